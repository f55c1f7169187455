// Stand-in for Minecraft's MeleeAttackGoal: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.pathfinder.Path;

/** Walks to the mob's target and hits it (doHurtTarget) when in reach, once every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private final boolean followEvenIfNotSeen;
    @Nullable private Path path;
    private int ticksUntilRepath;
    private int ticksUntilAttack;
    private long lastCanUseCheck = -20L;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speed = speed;
        this.followEvenIfNotSeen = followEvenIfNotSeen;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        long now = mob.m_9236_().m_46467_();
        if (now - lastCanUseCheck < 20L) return false;
        lastCanUseCheck = now;
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        path = mob.m_21573_().m_6570_(target, 0);
        return path != null || mob.m_20280_(target) <= this.m_6639_(target);
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        // Minecraft also ends the goal when the mob leaves its restriction area or the target is a
        // player in creative or spectator mode; this stub checks neither.
        return followEvenIfNotSeen || !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        // Minecraft's start also marks the mob aggressive, and its stop clears that again; this
        // stub does neither.
        mob.m_21573_().m_26536_(path, speed);
        ticksUntilRepath = 0;
        ticksUntilAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double distSqr = mob.m_20280_(target);
        if (--ticksUntilRepath <= 0 && (followEvenIfNotSeen || mob.m_142582_(target))) {
            ticksUntilRepath = 4 + mob.m_217043_().m_188503_(7);
            if (!mob.m_21573_().m_5624_(target, speed)) ticksUntilRepath += 15;
        }
        if (ticksUntilAttack > 0) ticksUntilAttack--;
        if (distSqr <= this.m_6639_(target) && ticksUntilAttack <= 0) {
            ticksUntilAttack = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }

    /** getAttackReachSqr: the squared reach, from the mob's width and the target's. */
    protected double m_6639_(LivingEntity target) {
        double reach = mob.m_20205_() * 2.0;
        return reach * reach + target.m_20205_();
    }
}
