// Stand-in for Minecraft's SoundType: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block material; its break and step sounds. */
public class SoundType {
    private final String material;
    private SoundEvent breakSound, stepSound;

    public SoundType(String material) { this.material = material; }

    /** getBreakSound: the event "minecraft:block.MATERIAL.break". */
    public SoundEvent m_56778_() {
        if (breakSound == null) breakSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + ".break"));
        return breakSound;
    }

    /** getStepSound: the event "minecraft:block.MATERIAL.step". */
    public SoundEvent m_56776_() {
        if (stepSound == null) stepSound = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block." + material + ".step"));
        return stepSound;
    }
}
