// Stand-in for Minecraft's AbstractMinecart: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.vehicle;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A minecart: something to ride; hits add up damage (10 per point) and above 40 it breaks. */
public abstract class AbstractMinecart extends Entity {
    private float damage;

    protected AbstractMinecart(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (this.m_9236_().f_46443_ || this.m_213877_()) return false;
        damage += amount * 10.0F;
        if (damage > 40.0F) this.m_146870_();
        return true;
    }
}
