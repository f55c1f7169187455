/*
 * A melee goal for Todd that runs only in the HUNT state with a live target. m_8056_ sets m_6858_
 * to true and primes a repath, and m_8041_ sets it back to false. Each tick either plants Todd
 * when he is within the reach from m_6639_, or re-paths on a counter unless a pursuit obstacle is
 * being handled. Every tick ends in performAttack, which swings on this goal's own 20-tick
 * cooldown.
 */
package com.example.toddfang.todd;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

public class ToddHuntGoal extends MeleeAttackGoal {

    private final ToddFangEntity todd;
    private final double speed;
    private int sinceRepath;
    private int attackCooldown;
    private static final int ATTACK_COOLDOWN = 20;

    public ToddHuntGoal(ToddFangEntity todd, double speed) {
        super(todd, speed, true);
        this.todd = todd;
        this.speed = speed;
    }

    @Override
    public boolean m_8036_() {
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        if (todd.m_5448_() == null) return false;
        return super.m_8036_();
    }

    @Override
    public boolean m_8045_() {
        // Unlike m_8036_, this does not consult super; only the HUNT state and a living target
        // keep the goal running.
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        return todd.m_5448_() != null && todd.m_5448_().m_6084_();
    }

    @Override
    public void m_8056_() {
        super.m_8056_();
        todd.m_6858_(true);
        // Starting sinceRepath at 99 makes the first out-of-reach tick re-path at once.
        sinceRepath = 99;
        attackCooldown = 0;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = todd.m_5448_();
        if (target == null) return;

        // The cooldown is decremented before the attack check, so after a swing the next one comes
        // 20 ticks later.
        if (attackCooldown > 0) attackCooldown--;

        double distSqr = todd.m_20275_(target.m_20185_(), target.m_20186_(), target.m_20189_());
        double reachSqr = this.m_6639_(target);
        boolean inMelee = distSqr <= reachSqr;

        todd.m_21563_().m_24960_(target, 60.0F, 60.0F);

        if (inMelee) {
            // close enough to swing — plant and strike
            todd.m_21573_().m_26573_();
            // The move control is pinned to Todd's own position at speed 0, so he holds still
            // while swinging.
            todd.m_21566_().m_6849_(todd.m_20185_(), todd.m_20186_(), todd.m_20189_(), 0.0);
        } else {
            sinceRepath++;
            // while a pursuit obstacle is being handled, don't re-issue the path toward the target
            ToddFangEntity.ObstacleKind obs = todd.getPursuitObstacle();
            boolean obstacleGoalHandling = todd.isPursuitBlocked() && obs != ToddFangEntity.ObstacleKind.NONE;
            // With no obstacle being handled, a re-path happens every 5 ticks, or after 3 if the
            // navigation's m_26571_ check passes.
            boolean needRepath = obstacleGoalHandling
                    ? false
                    : sinceRepath >= 5 || (todd.m_21573_().m_26571_() && sinceRepath >= 3);
            if (needRepath) {
                todd.m_21573_().m_5624_(target, speed);
                sinceRepath = 0;
            }
        }

        // attack on this goal's own cooldown
        performAttack(target, distSqr, reachSqr);
    }

    private void performAttack(LivingEntity target, double distSqr, double reachSqr) {
        if (attackCooldown <= 0 && distSqr <= reachSqr) {
            attackCooldown = ATTACK_COOLDOWN;
            todd.m_6674_(InteractionHand.MAIN_HAND);
            todd.m_7327_(target);
        }
    }

    @Override
    public void m_8041_() {
        super.m_8041_();
        todd.m_6858_(false);
    }

    /**
     * Returns a squared reach: r² plus target.m_20205_(). With r = 1.9 and a value of 0.6, that is
     * 3.61 + 0.6 = 4.21, about 2.05 blocks when compared with distSqr.
     */
    protected double m_6639_(LivingEntity target) {
        // werewolf form has a longer reach
        double r = todd.isWerewolf() ? 2.6 : 1.9;
        return r * r + target.m_20205_();
    }
}
