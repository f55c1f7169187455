package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Watches Todd's hunt and judges how stuck he is.
 *
 * <p>Movement belongs to {@link ToddPursuitGoal}; this class only measures progress towards the
 * target each tick, classifies the obstacle in front of him once he stalls, and triggers a
 * transformation when he is caged by unbreakable walls.</p>
 */
public class ToddPursuitBrain {

    /** Ticks of being stuck before Todd counts as blocked. */
    private static final int BLOCKED_THRESHOLD = 8;
    /** Stuck-SOLID ticks before the panic shift. */
    private static final int WALLED_PANIC = 120;

    private final ToddFangEntity todd;

    /** Ticks spent unable to close the distance. */
    private int blockedTicks;
    /** Ticks spent closing the distance. */
    private int progressTicks;
    /** What is ahead, for the transformation decision and the debug HUD. */
    private ToddFangEntity.ObstacleKind obstacle = ToddFangEntity.ObstacleKind.NONE;

    /* Progress sensor state. */
    private double lastDist = -1;
    private Vec3 lastPos = Vec3.f_82478_;

    public ToddPursuitBrain(ToddFangEntity todd) {
        this.todd = todd;
    }

    /** Observes and classifies; never moves. */
    public void tick() {
        LivingEntity tgt = todd.m_5448_();
        if (tgt == null || todd.getToddState() != ToddFangEntity.State.HUNT) {
            reset();
            return;
        }
        double dist = todd.m_20270_(tgt);
        double meleeRange = todd.m_20205_() * 2.0F + tgt.m_20205_() + 1.0;
        if (dist <= meleeRange) {                 // arrived — nothing to solve
            blockedTicks = 0; progressTicks++;
            obstacle = ToddFangEntity.ObstacleKind.NONE;
            lastDist = dist; lastPos = todd.m_20182_();
            return;
        }

        /* Progress needs both real movement and a shrinking distance; anything else counts as
         * stuck. A tick that closes the distance on real movement forgives a slice of the counter. */
        Vec3 pos = todd.m_20182_();
        // The movement threshold is compared as a squared distance: 0.05 squared is 0.0025.
        boolean movedLittle = pos.m_82557_(lastPos) < 2.5e-3;      // moved less than 0.05 blocks
        // A negative lastDist means there is no sample since reset, so the first tick counts as
        // closing in and only movement decides. Otherwise the distance must shrink by more than
        // 0.01.
        boolean closingIn = lastDist < 0 || dist < lastDist - 0.01;
        if (closingIn && !movedLittle) {
            progressTicks++;
            // Each good tick takes back two stuck ticks, so 10 stuck ticks need 5 good ones to
            // clear. The obstacle is kept until the counter reaches zero, so a partial recovery
            // does not erase it.
            blockedTicks = Math.max(0, blockedTicks - 2);
            if (blockedTicks == 0) obstacle = ToddFangEntity.ObstacleKind.NONE;
        } else {
            blockedTicks++; progressTicks = 0;
        }
        lastPos = pos; lastDist = dist;

        // The obstacle is only re-sampled after 8 stuck ticks and beyond 2 blocks. Otherwise it
        // keeps its last value.
        if (blockedTicks >= BLOCKED_THRESHOLD && dist > 2.0) {     // sampling a non-trivial stall
            obstacle = classify(tgt);
        }

        /* Transformation: a solid wall that denies him for too long while he is caged shifts him. */
        if (!todd.isWerewolf() && obstacle == ToddFangEntity.ObstacleKind.WALL_SOLID
                && blockedTicks >= WALLED_PANIC && walledByUnbreakable()) {
            todd.beginTransformation();
            // Zeroing the counter stops the shift from firing again next tick. Another 120 stuck
            // ticks are needed.
            blockedTicks = 0;
        }
    }

    private void reset() {
        // lastPos is not reset here. lastDist of -1 is what marks the next tick as a fresh sample.
        blockedTicks = 0; progressTicks = 0; obstacle = ToddFangEntity.ObstacleKind.NONE; lastDist = -1;
    }

    /** Walled on (nearly) every horizontal side by unbreakable blocks. */
    private boolean walledByUnbreakable() {
        int unbreakableSides = 0, solidSides = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = todd.m_20183_().m_121945_(d);
            BlockState st = todd.m_9236_().m_8055_(p);
            if (st.m_60804_(todd.m_9236_(), p)) {
                solidSides++;
                if (ToddFangEntity.isUnbreakable(st)) unbreakableSides++;
            }
        }
        // At least 3 of the 4 sides must be solid, with at most one of them breakable. For
        // example, 4 solid with 3 unbreakable passes, and 3 solid with 1 unbreakable fails.
        return solidSides >= 3 && unbreakableSides >= solidSides - 1;
    }

    /** The answer to "what is in front of me". */
    private ToddFangEntity.ObstacleKind classify(LivingEntity tgt) {
        Vec3 to = new Vec3(tgt.m_20185_() - todd.m_20185_(), 0, tgt.m_20189_() - todd.m_20189_());
        // A target almost straight above or below (offset under 0.01 blocks) gives no direction to
        // normalize, so nothing is classified.
        if (to.m_82556_() < 1.0e-4) return ToddFangEntity.ObstacleKind.NONE;
        Vec3 dir = to.m_82541_();
        Level lvl = todd.m_9236_();
        // Samples the block one unit ahead along the horizontal direction, at foot height.
        BlockPos aheadFeet = BlockPos.m_274561_(todd.m_20185_() + dir.f_82479_, todd.m_20186_(),
                todd.m_20189_() + dir.f_82481_);
        BlockPos aheadHead = aheadFeet.m_7494_();
        BlockPos aheadBelow = aheadFeet.m_7495_();
        boolean feetBlocked = lvl.m_8055_(aheadFeet).m_60804_(lvl, aheadFeet);
        boolean headBlocked = lvl.m_8055_(aheadHead).m_60804_(lvl, aheadHead);
        boolean groundAhead = lvl.m_8055_(aheadBelow).m_60804_(lvl, aheadBelow);
        boolean targetAbove = tgt.m_20186_() - todd.m_20186_() > 2.0;
        boolean targetBelow = todd.m_20186_() - tgt.m_20186_() > 2.0;

        // Water is checked first and overrides every other kind.
        if (todd.m_20069_()) return ToddFangEntity.ObstacleKind.WATER;
        /* As the wolf, a solid block over his own head is the obstacle: breakable or a wall. */
        if (todd.isWerewolf()) {
            // This checks two blocks above his position, over his own head as the wolf.
            BlockPos ownHead = todd.m_20183_().m_6630_(2);
            BlockState hs = lvl.m_8055_(ownHead);
            if (hs.m_60804_(lvl, ownHead)) {
                return todd.canBreak(hs, ownHead)
                        ? ToddFangEntity.ObstacleKind.WALL_BREAKABLE
                        : ToddFangEntity.ObstacleKind.WALL_SOLID;
            }
        }

        if (!feetBlocked && !headBlocked) {
            /* Nothing in the way: either a real drop ahead (gap/pit) or just bad pathing. */
            if (!groundAhead) {
                return targetBelow ? ToddFangEntity.ObstacleKind.PIT_DOWN : ToddFangEntity.ObstacleKind.GAP;
            }
            /* Ground ahead, target above, path not progressing → climb needed. */
            if (targetAbove) return ToddFangEntity.ObstacleKind.VERTICAL_UP;
            return ToddFangEntity.ObstacleKind.NONE;   // open ground
        }
        // When both blocks are solid, the foot block decides.
        BlockState st = feetBlocked ? lvl.m_8055_(aheadFeet) : lvl.m_8055_(aheadHead);
        BlockPos wallPos = feetBlocked ? aheadFeet : aheadHead;
        if (todd.canBreak(st, wallPos)) return ToddFangEntity.ObstacleKind.WALL_BREAKABLE;
        // An unbreakable wall with the target more than 2 blocks above counts as a climb rather
        // than a wall.
        return targetAbove ? ToddFangEntity.ObstacleKind.VERTICAL_UP : ToddFangEntity.ObstacleKind.WALL_SOLID;
    }

    /* --- read API ------------------------------------------------------------------------------ */

    /** True while Todd has been stuck for at least the threshold. */
    public boolean isBlocked() { return blockedTicks >= BLOCKED_THRESHOLD; }

    public int getBlockedTicks() { return blockedTicks; }

    public ToddFangEntity.ObstacleKind getObstacle() { return obstacle; }
}
