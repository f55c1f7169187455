package com.example.toddfang.todd;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

/**
 * "Sanguinamento" — damage-over-time effect. Each pulse deals magic damage
 * scaled by the amplifier, but only while the target has more than 1 HP.
 * Higher amplifiers pulse more often.
 */
public class BleedEffect extends MobEffect {

    public BleedEffect() {
        super(MobEffectCategory.HARMFUL, 0x7A0A0E); // dark red
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        if (entity.m_9236_().f_46443_) return;
        // Pulses stop at 1 HP or less, but one pulse can still overshoot. At amp 2 a pulse deals
        // 2.0, so a target at 1.5 HP can die.
        if (entity.m_21223_() > 1.0F) {
            // Damage is 1 + 0.5 × amplifier: amp 0 gives 1.0 and amp 3 gives 2.5.
            entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F + amplifier * 0.5F);
        }
    }

    /**
     * Tick interval shrinks as amplifier rises; returning true runs
     * applyEffectTick now.
     * Amp 0 → every 40 ticks (2s). Amp 1 → 32t, amp 2 → 24t, amp 3 → 16t, amp 4+ → 15t.
     */
    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // The 15-tick floor is reached only from amp 4 (40 − 32 = 8). The interval is never 0, so
        // the modulo cannot divide by zero.
        int interval = Math.max(15, 40 - amplifier * 8);
        return duration % interval == 0;
    }
}
