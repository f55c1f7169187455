// Stand-in for Minecraft's SoundEvents: only what the mod calls, plain behaviour.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod names, registered under their vanilla ids. */
public class SoundEvents {
    public static final SoundEvent f_11747_ = register("block.barrel.close");
    public static final SoundEvent f_11873_ = register("block.fence_gate.open");
    public static final SoundEvent f_11915_ = register("entity.evoker.prepare_wololo");
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    public static final SoundEvent f_11942_ = register("item.flintandsteel.use");
    public static final SoundEvent f_11951_ = register("entity.fox.sniff");
    public static final SoundEvent f_11992_ = register("block.grass.step");
    public static final SoundEvent f_11993_ = register("block.gravel.break");
    public static final SoundEvent f_11998_ = register("block.grindstone.use");
    public static final SoundEvent f_12062_ = register("block.metal.break");
    public static final SoundEvent f_12203_ = register("block.netherrack.break");
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12314_ = register("entity.player.attack.knockback");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12322_ = register("entity.player.death");
    public static final SoundEvent f_12323_ = register("entity.player.hurt");
    public static final SoundEvent f_12347_ = register("item.shield.break");
    public static final SoundEvent f_12357_ = register("entity.ravager.attack");
    public static final SoundEvent f_12359_ = register("entity.ravager.death");
    public static final SoundEvent f_12360_ = register("entity.ravager.hurt");
    public static final SoundEvent f_12363_ = register("entity.ravager.roar");
    public static final SoundEvent f_12442_ = register("block.stone.break");
    public static final SoundEvent f_12447_ = register("block.stone.place");
    public static final SoundEvent f_12503_ = register("entity.villager.ambient");
    public static final SoundEvent f_12507_ = register("entity.villager.no");
    public static final SoundEvent f_12512_ = register("entity.tnt.primed");
    public static final SoundEvent f_12599_ = register("entity.zombie.attack_wooden_door");
    public static final SoundEvent f_12601_ = register("entity.zombie.break_wooden_door");
    public static final SoundEvent f_12619_ = register("entity.wolf.growl");
    public static final SoundEvent f_12620_ = register("entity.wolf.howl");
    public static final SoundEvent f_12627_ = register("block.wooden_door.open");
    public static final SoundEvent f_12630_ = register("block.wood.break");
    public static final SoundEvent f_144058_ = register("block.azalea_leaves.break");
    /** Played by Level explosions (the stand-in's own use, not named by the mod). */
    public static final SoundEvent GENERIC_EXPLODE = register("entity.generic.explode");
    /** A note block sound: vanilla keeps these as holders. */
    public static final Holder<SoundEvent> f_12216_ = Holder.m_205709_(register("block.note_block.guitar"));

    /**
     * Only the sounds listed here are put into the sound registry, unlike vanilla, which registers
     * every sound, so any other vanilla sound id is absent from it.
     */
    private static SoundEvent register(String id) {
        ResourceLocation loc = new ResourceLocation(id);
        return Registry.register(BuiltInRegistries.f_256894_, loc, SoundEvent.m_262824_(loc));
    }
}
