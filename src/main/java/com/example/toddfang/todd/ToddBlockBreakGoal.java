package com.example.toddfang.todd;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** While hunting, if the pursuit is blocked (or the target is close but out of sight behind a wall)
 *  and the pathfinder can't reach the target, Todd breaks the obstructing block in front of him.
 *
 *  Tagged doors are dealt with in a single hit. Other breakable blocks take a fixed number of ticks,
 *  fewer for a werewolf. */
public class ToddBlockBreakGoal extends Goal {

    private static final int BLOCK_TICKS_NORMAL = 18;  // ~0.9s for light obstacles
    private static final int BLOCK_TICKS_WOLF = 10;    // werewolves break faster

    private final ToddFangEntity todd;
    private BlockPos targetPos;
    private int breakTicks, totalTicks;
    private int stuckTicks;
    private int reachCheckCd;
    private boolean cachedCanReach;

    public ToddBlockBreakGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isBesieging()) return false;   // siege handles its own breaking
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        LivingEntity target = todd.m_5448_();
        if (target == null || !target.m_6084_()) return false;
        boolean canSee = todd.m_21574_().m_148306_(target);
        // Distances here are squared, matching the 16.0 used as 4 blocks in the continue check:
        // 4.0 is 2 blocks.
        if (todd.m_20280_(target) < 4.0 && canSee) return false;

        // walled-close: Todd's stuck face-to-face with you possibly through a wall. Engage even if
        // getPursuitObstacle is null - we know he needs to punch somewhere, we just don't know where yet.
        boolean walledClose = !canSee && todd.m_20280_(target) < 16.0;
        // With no blocked pursuit and no wall between them up close, there is nothing to break.
        if (!todd.isPursuitBlocked() && !walledClose) return false;

        ToddFangEntity.ObstacleKind obs = todd.getPursuitObstacle();
        // Walled-close skips the obstacle-kind check, so a null obstacle still gets through.
        if (!walledClose && obs != ToddFangEntity.ObstacleKind.WALL_BREAKABLE
                && obs != ToddFangEntity.ObstacleKind.WALL_SOLID) return false;

        // cache pathfinder reach - only recomputed every 10 checks
        if (--reachCheckCd <= 0) {
            reachCheckCd = 10;
            Path path =
                    todd.m_21573_().m_6570_(target, 0);
            cachedCanReach = path != null && path.m_77403_();
        }
        if (cachedCanReach) return false; // pathfinding already works - don't break, just walk

        // A null block here keeps the goal from starting.
        targetPos = findObstructingBlock(target);
        return targetPos != null;
    }

    @Override
    public void m_8056_() {
        breakTicks = 0;
        BlockState state = todd.m_9236_().m_8055_(targetPos);

        // tagged doors take no break ticks: breakDoor() handles them on the first tick
        if (state.m_60734_() instanceof DoorBlock && state.m_204336_(BlockTags.f_13103_)) {
            // A totalTicks of 0 marks the door case for tick, which returns before the progress
            // division.
            totalTicks = 0; // instant - breakDoor() applies on first tick
        } else {
            totalTicks = todd.isWerewolf() ? BLOCK_TICKS_WOLF : BLOCK_TICKS_NORMAL;
        }

        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("breaking_in");
    }

    @Override
    public boolean m_8045_() {
        if (todd.isBesieging()) return false;
        if (todd.getToddState() != ToddFangEntity.State.HUNT || targetPos == null) return false;
        BlockState state = todd.m_9236_().m_8055_(targetPos);
        // keep going while the block is still there, breakable and within 4 blocks
        return !state.m_60795_() && todd.canBreak(state, targetPos)
                && todd.m_20238_(Vec3.m_82512_(targetPos)) < 16.0;
    }

    @Override
    public void m_8041_() {
        // -1 clears the crack overlay; progress values run 0 to 9.
        if (targetPos != null) todd.m_9236_().m_6801_(todd.m_19879_(), targetPos, -1);
        targetPos = null;
        stuckTicks = 0;
    }

    /** Runs every game tick. */
    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (targetPos == null) return;
        todd.m_21563_().m_24964_(Vec3.m_82512_(targetPos));
        // Navigation is stopped so Todd stays put while he hits the block.
        todd.m_21573_().m_26573_();

        // doors: dealt with in one go
        if (totalTicks == 0) {
            breakDoor();
            // With targetPos null, the goal ends; a new obstacle is found only when it starts
            // again.
            targetPos = null;
            stuckTicks = 0;
            return;
        }


        breakTicks++;
        // fist swing visual every 4 ticks
        if (breakTicks % 4 == 0) {
            todd.m_6674_(InteractionHand.MAIN_HAND);
            BlockState state = todd.m_9236_().m_8055_(targetPos);
            todd.m_9236_().m_5594_(null, targetPos, state.m_60827_().m_56778_(),
                    SoundSource.HOSTILE, 1.0f, 0.8f);
        }

        // Worked example with 18 ticks: tick 9 gives 5, tick 18 gives 10. That is clamped to 9,
        // but the block breaks the same tick.
        int progress = (int) ((float) breakTicks / (float) totalTicks * 10f);
        todd.m_9236_().m_6801_(todd.m_19879_(), targetPos, Mth.m_14045_(progress, 0, 9));

        if (breakTicks >= totalTicks) {
            // done: destroy the block
            todd.m_9236_().m_6801_(todd.m_19879_(), targetPos, -1);
            todd.m_9236_().m_46953_(targetPos, false, todd);
            todd.m_9236_().m_5594_(null, targetPos, SoundEvents.f_12601_,
                    SoundSource.HOSTILE, 1.0f, todd.isWerewolf() ? 0.6f : 1.0f);
            // clear the target so the next obstacle is picked fresh
            targetPos = null;
            stuckTicks = 0;
        }
    }

    /** One blow on a door: a werewolf destroys a door with the second tag outright, otherwise the
     *  door is opened. */
    private void breakDoor() {
        BlockState state = todd.m_9236_().m_8055_(targetPos);
        if (!( state.m_60734_() instanceof DoorBlock door )) return;
        if (state.m_204336_(BlockTags.f_13095_) && todd.isWerewolf()) {
            todd.m_9236_().m_46953_(targetPos, false, todd);
        } else {
            door.m_153165_(todd, todd.m_9236_(), state, targetPos, true);
        }
        todd.m_6674_(InteractionHand.MAIN_HAND);
        todd.m_9236_().m_5594_(null, targetPos, SoundEvents.f_12627_,
                SoundSource.HOSTILE, 1.0f, 0.7f);
    }

    /** Looks up to two blocks from Todd toward the target (horizontally) for the first breakable
     *  block in his body column. Returns null if nothing there can be broken. */
    private BlockPos findObstructingBlock(LivingEntity target) {
        Vec3 dir = target.m_20182_().m_82546_(todd.m_20182_());
        dir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        // Target is straight above or below, so there is no horizontal direction to search.
        if (dir.m_82556_() < 1e-4) return null;
        dir = dir.m_82541_();
        BlockPos base = todd.m_20183_();
        int maxUp = todd.isWerewolf() ? 2 : 1;
        // werewolves are taller: clear solid blocks overhead first
        if (todd.isWerewolf()) {
            // Checks top down, and only solid blocks, so the highest head block clears first.
            for (int dy = 2; dy >= 1; dy--) {
                BlockPos head = base.m_6630_(dy);
                BlockState hs = todd.m_9236_().m_8055_(head);
                if (!hs.m_60795_() && hs.m_60804_(todd.m_9236_(), head) && todd.canBreak(hs, head)) return head;
            }
        }
        // tagged doors in the forward corridor are preferred over any other block
        for (int fwd = 1; fwd <= 2; fwd++) {
            // Rounding on a diagonal: direction (0.707, 0.707) gives (1,1) at both fwd 1 and fwd 2
            // (1.414 rounds to 1), so one block is checked twice. (0.6, 0.8) gives (1,1), then
            // (1,2).
            int bx = (int) Math.round(dir.f_82479_ * fwd), bz = (int) Math.round(dir.f_82481_ * fwd);
            for (int dy = 0; dy <= maxUp; dy++) {
                BlockPos pos = base.m_7918_(bx, dy, bz);
                BlockState st = todd.m_9236_().m_8055_(pos);
                if (st.m_204336_(BlockTags.f_13103_) && todd.canBreak(st, pos)) return pos;
            }
        }
        // Within each step the first non-air breakable block wins; solidity is not required.
        for (int fwd = 1; fwd <= 2; fwd++) {
            int bx = (int) Math.round(dir.f_82479_ * fwd), bz = (int) Math.round(dir.f_82481_ * fwd);
            // feet first, then upward
            for (int dy = 0; dy <= maxUp; dy++) {
                BlockPos pos = base.m_7918_(bx, dy, bz);
                BlockState state = todd.m_9236_().m_8055_(pos);
                if (!state.m_60795_() && todd.canBreak(state, pos)) return pos;
            }
            // target is higher up: also try the block just above the column ahead
            if (target.m_20186_() > todd.m_20186_() + 1.0) {
                // The block just above the column is 2 up for normal Todd and 3 for a werewolf.
                BlockPos up = base.m_7918_(bx, maxUp + 1, bz);
                BlockState s = todd.m_9236_().m_8055_(up);
                if (!s.m_60795_() && todd.canBreak(s, up)) return up;
            }
        }
        return null;
    }
}
