// Stand-in for Minecraft's Snowball: only what the host example needs, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** A thrown snowball: it hits an entity for no damage and is gone on any hit. */
public class Snowball extends Projectile {
    public Snowball(EntityType<? extends Snowball> type, Level level) { super(type, level); }

    @Override
    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult eh) eh.m_82443_().m_6469_(this.damageSource(), 0.0F);
        this.m_146870_();
    }
}
