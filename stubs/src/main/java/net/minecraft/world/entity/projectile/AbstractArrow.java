// Stand-in for Minecraft's AbstractArrow: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * An arrow: hitting an entity hurts it for twice its speed (rounded up) and the arrow is gone;
 * hitting a block it sticks there (no more motion, no more hits) and is gone after 1200 ticks.
 */
public abstract class AbstractArrow extends Projectile {
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    @Override
    protected boolean flying() { return !inGround; }

    @Override
    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult eh) {
            float damage = (float) Math.ceil(Math.sqrt(this.m_20184_().m_82556_()) * 2.0);
            eh.m_82443_().m_6469_(this.damageSource(), damage);
            this.m_146870_();
        } else {
            Vec3 at = hit.m_82450_();
            this.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
            this.m_20334_(0.0, 0.0, 0.0);
            inGround = true;
        }
    }

    @Override
    public void m_8119_() {
        if (inGround) {
            this.m_20334_(0.0, 0.0, 0.0);
            if (++life >= 1200) {
                this.m_146870_();
                return;
            }
        }
        super.m_8119_();
    }
}
