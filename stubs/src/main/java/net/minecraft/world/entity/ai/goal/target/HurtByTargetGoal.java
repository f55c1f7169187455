// Stand-in for Minecraft's HurtByTargetGoal: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Targets whoever last hurt the mob (unless of an ignored class), once per new hit, and alerts
 * nearby mobs of the same class that have no target (m_5766_ alertOther).
 */
public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = f_26135_.m_21188_();
        if (attacker == null || f_26135_.m_21213_() == timestamp || attacker == f_26135_ || !attacker.m_6084_()) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return true;
    }

    @Override
    public void m_8056_() {
        LivingEntity attacker = f_26135_.m_21188_();
        f_26135_.m_6710_(attacker);
        targetMob = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        if (attacker != null) {
            double r = this.followDistance();
            for (Mob other : f_26135_.m_9236_().m_6443_(f_26135_.getClass(), f_26135_.m_20191_().m_82400_(r),
                    m -> m != f_26135_ && m.m_5448_() == null)) {
                this.m_5766_(other, attacker);
            }
        }
        super.m_8056_();
    }

    /** alertOther: make another mob target the attacker. */
    protected void m_5766_(Mob mob, LivingEntity target) {
        mob.m_6710_(target);
    }
}
