// Stand-in for Minecraft's NearestAttackableTargetGoal: only what the host calls, plain behaviour.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

/** Targets the nearest living entity of a class (passing a filter) within the mob's follow range. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final Predicate<LivingEntity> selector;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee, Predicate<LivingEntity> selector) {
        super(mob, mustSee);
        this.targetType = targetType;
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        double r = this.followDistance();
        found = f_26135_.m_9236_().m_6443_(targetType, f_26135_.m_20191_().m_82377_(r, 4.0, r),
                        e -> e != f_26135_ && e.m_6084_() && selector.test(e) && (!mustSee || f_26135_.m_142582_(e)))
                .stream().min(Comparator.comparingDouble(f_26135_::m_20280_)).orElse(null);
        return found != null;
    }

    /** start: the mob takes the target (a cancelled target change leaves it without one, and the goal then ends). */
    @Override
    public void m_8056_() {
        f_26135_.m_6710_(found);
        targetMob = f_26135_.m_5448_();
        super.m_8056_();
    }
}
