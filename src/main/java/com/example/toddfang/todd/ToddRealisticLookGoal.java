package com.example.toddfang.todd;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * Idle glances instead of a fixed stare.
 * <p>
 * Three kinds, weighted: ahead along his own facing with some sideways
 * jitter, in a random direction around him, and at the ground a couple of
 * blocks in front of him.
 */
public class ToddRealisticLookGoal extends Goal {

    private final ToddFangEntity todd;
    private int lookTimer = 0;
    private double tx, ty, tz;

    public ToddRealisticLookGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // There are no idle glances while he has a target or is hunting, transforming or talking.
        if (todd.m_5448_() != null) return false;
        ToddFangEntity.State state = todd.getToddState();
        if (state == ToddFangEntity.State.HUNT
                || state == ToddFangEntity.State.TRANSFORMING
                || state == ToddFangEntity.State.TALKING) return false;
        // only takes over part of the time
        return todd.m_217043_().m_188501_() < 0.35F;
    }

    @Override
    public boolean m_8045_() {
        // lookTimer can be refilled in the tick step, which lets one run chain several glances.
        return lookTimer > 0 && todd.m_5448_() == null;
    }

    @Override
    public void m_8056_() {
        chooseGlance();
    }

    @Override
    public void m_8037_() {
        lookTimer--;
        todd.m_21563_().m_24950_(tx, ty, tz, 10.0F, 8.0F);
        // Once the timer runs out, a new glance has a 40% chance per tick. If it doesn't come, the
        // goal stops at the next continuation check.
        if (lookTimer <= 0 && todd.m_217043_().m_188501_() < 0.4F) chooseGlance();
    }

    private void chooseGlance() {
        // The timer is set to 30 to 99 ticks.
        lookTimer = 30 + todd.m_217043_().m_188503_(70); // 1.5–5 seconds
        Vec3 look = todd.m_20252_(1.0F);
        double roll = todd.m_217043_().m_188500_();
        double range = 6.0;
        // The three kinds are split 45% / 35% / 20%.
        if (roll < 0.45) {
            // ahead, jittered left/right of his actual forward vector
            double yawJitter = (todd.m_217043_().m_188500_() - 0.5) * 1.2;
            // This is a plain 2D rotation of the look's horizontal part, so its length is kept.
            double dx = look.f_82479_ * Math.cos(yawJitter) - look.f_82481_ * Math.sin(yawJitter);
            double dz = look.f_82479_ * Math.sin(yawJitter) + look.f_82481_ * Math.cos(yawJitter);
            tx = todd.m_20185_() + dx * range;
            ty = todd.m_20188_() + (todd.m_217043_().m_188500_() - 0.5) * 1.0;
            tz = todd.m_20189_() + dz * range;
        } else if (roll < 0.8) {
            // a random direction around him
            double ang = todd.m_217043_().m_188500_() * Math.PI * 2;
            tx = todd.m_20185_() + Math.cos(ang) * range;
            // The vertical offset runs from -0.6 to +1.4, so glances lean upward.
            ty = todd.m_20188_() + (todd.m_217043_().m_188500_() - 0.3) * 2.0;
            tz = todd.m_20189_() + Math.sin(ang) * range;
        } else {
            // the ground a couple of blocks ahead
            tx = todd.m_20185_() + look.f_82479_ * 2.0;
            // The glance aims just above his feet, not at eye height.
            ty = todd.m_20186_() + 0.2;
            tz = todd.m_20189_() + look.f_82481_ * 2.0;
        }
    }
}
