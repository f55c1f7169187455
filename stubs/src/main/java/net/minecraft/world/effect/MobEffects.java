// Stand-in for Minecraft's MobEffects: only what the mod calls, plain behaviour.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/** The vanilla effects the mod uses, registered under their vanilla ids. */
public class MobEffects {
    /** MOVEMENT_SLOWDOWN: -15% speed per level */
    public static final MobEffect f_19597_ = register("slowness", new MobEffect(MobEffectCategory.HARMFUL, 0x8BAFE0)
            .m_19472_(Attributes.f_22279_, "7107DE5E-7CE8-4030-940E-514C1F160890", -0.15, AttributeModifier.Operation.MULTIPLY_TOTAL));
    /** CONFUSION (nausea: only the client's view wobbles) */
    public static final MobEffect f_19604_ = register("nausea", new MobEffect(MobEffectCategory.HARMFUL, 0x551D4A));
    /** REGENERATION: heals 1 every 50 ticks, halved per level */
    public static final MobEffect f_19605_ = register("regeneration", new MobEffect(MobEffectCategory.BENEFICIAL, 0xCD5CAB) {
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() < entity.m_21233_()) entity.m_5634_(1.0F);
        }
        @Override public boolean m_6584_(int duration, int amplifier) { return every(50, duration, amplifier); }
    });
    /** DAMAGE_RESISTANCE: -20% damage per level (in LivingEntity's hurt) */
    public static final MobEffect f_19606_ = register("resistance", new MobEffect(MobEffectCategory.BENEFICIAL, 0x99453A));
    /** HUNGER: a player's food exhausts faster */
    public static final MobEffect f_19612_ = register("hunger", new MobEffect(MobEffectCategory.HARMFUL, 0x587653) {
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity instanceof Player p) p.m_36324_().m_38703_(0.005F * (amplifier + 1));
        }
        @Override public boolean m_6584_(int duration, int amplifier) { return true; }
    });
    /** POISON: 1 magic damage every 25 ticks (halved per level), never below 1 health */
    public static final MobEffect f_19614_ = register("poison", new MobEffect(MobEffectCategory.HARMFUL, 0x4E9331) {
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            if (entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
        }
        @Override public boolean m_6584_(int duration, int amplifier) { return every(25, duration, amplifier); }
    });
    /** WITHER: 1 wither damage every 40 ticks (halved per level) */
    public static final MobEffect f_19615_ = register("wither", new MobEffect(MobEffectCategory.HARMFUL, 0x352A27) {
        @Override public void m_6742_(LivingEntity entity, int amplifier) {
            entity.m_6469_(entity.m_269291_().wither(), 1.0F);
        }
        @Override public boolean m_6584_(int duration, int amplifier) { return every(40, duration, amplifier); }
    });
    /** ABSORPTION: 4 extra hearts-points per level while it runs */
    public static final MobEffect f_19617_ = register("absorption", new MobEffect(MobEffectCategory.BENEFICIAL, 0x2552A5) {
        @Override public void onAdded(LivingEntity entity, int amplifier) {
            entity.m_7911_(Math.max(entity.m_6103_(), 4.0F * (amplifier + 1)));
        }
        @Override public void onRemoved(LivingEntity entity, int amplifier) {
            entity.m_7911_(Math.max(0.0F, entity.m_6103_() - 4.0F * (amplifier + 1)));
        }
    });
    /** DARKNESS (only the client's view darkens) */
    public static final MobEffect f_216964_ = register("darkness", new MobEffect(MobEffectCategory.HARMFUL, 0x292721));

    private static boolean every(int base, int duration, int amplifier) {
        int interval = base >> amplifier;
        return interval <= 0 || duration % interval == 0;
    }

    private static MobEffect register(String id, MobEffect effect) {
        return Registry.register(BuiltInRegistries.MOB_EFFECT, id, effect);
    }
}
