// Stand-in for Minecraft's MobEffect: only what the mod calls, plain behaviour.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * A status effect. While it runs, its tick hook (m_6742_) is applied on the ticks m_6584_ picks,
 * and its attribute modifiers (scaled by amplifier + 1) are on the entity.
 */
public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> modifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** applyEffectTick: what the effect does on one of its ticks. */
    public void m_6742_(LivingEntity entity, int amplifier) {}

    /** isDurationEffectTick: whether m_6742_ runs with this many ticks left. */
    public boolean m_6584_(int duration, int amplifier) { return false; }

    /** addAttributeModifier: an attribute change applied while the effect runs. */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        modifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), "effect", amount, operation));
        return this;
    }

    /** The effect starts on an entity (or its amplifier changed). */
    public void onAdded(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance inst = entity.m_21051_(attribute);
            if (inst != null) {
                inst.removeModifier(m.m_22209_());
                inst.addModifier(new AttributeModifier(m.m_22209_(), m.m_22214_(), m.m_22218_() * (amplifier + 1), m.m_22217_()));
            }
        });
    }

    /** The effect ended or was removed. */
    public void onRemoved(LivingEntity entity, int amplifier) {
        modifiers.forEach((attribute, m) -> {
            AttributeInstance inst = entity.m_21051_(attribute);
            if (inst != null) inst.removeModifier(m.m_22209_());
        });
    }
}
