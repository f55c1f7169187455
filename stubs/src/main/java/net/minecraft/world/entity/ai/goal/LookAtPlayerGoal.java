// Stand-in for Minecraft's LookAtPlayerGoal: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Now and then (2% a check) looks at the nearest entity of a kind within range, for 2-4 seconds. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    @Nullable protected Entity lookAt;
    protected final float lookDistance;
    protected final Class<? extends LivingEntity> lookAtType;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= 0.02F) return false;
        if (mob.m_5448_() != null) {
            lookAt = mob.m_5448_();
        } else if (lookAtType == Player.class) {
            lookAt = mob.m_9236_().m_45930_(mob, lookDistance);
        } else {
            // This box grows by lookDistance on every axis, while Minecraft's grows it by only 3
            // blocks vertically, so this stub can pick entities from further above or below.
            lookAt = mob.m_9236_().m_6443_(lookAtType, mob.m_20191_().m_82400_(lookDistance), e -> e != mob)
                    .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        return lookAt != null && lookAt.m_6084_()
                && mob.m_20280_(lookAt) <= (double) (lookDistance * lookDistance) && lookTime > 0;
    }

    @Override
    public void m_8056_() { lookTime = 40 + mob.m_217043_().m_188503_(40); }

    @Override
    public void m_8041_() { lookAt = null; }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (lookAt != null && lookAt.m_6084_()) mob.m_21563_().m_148051_(lookAt);
        lookTime--;
    }
}
