/*
 * Picks one of three sabotage plans when the goal is checked, walks Todd to the plan's target,
 * carries the plan out and then sends him running from the mark. The check stores the chosen plan
 * and target in fields that each tick reads. Stopping clears both fields and sets a cooldown, so
 * the plan runs once per activation. Each finished act is logged and ends with Todd back in the
 * stalking state.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * Sabotage once Todd is all out: sets fires around the mark's home, rigs the home's door, or drops
 * primed TNT on the mark, then slips away.
 */
public class ToddSabotageGoal extends Goal {
    private final ToddFangEntity todd;
    private enum Plan { ARSON, DOOR_TRAP, AMBUSH_TNT }
    /**
     * Set by the start check even when its final 10% roll fails; it is then overwritten on the
     * next check.
     */
    @Nullable private Plan plan;
    @Nullable private BlockPos targetPos;
    /**
     * Counts ticks since the goal started; the goal gives up after 600 ticks (30 seconds) if it
     * has not finished.
     */
    private int workTicks;

    public ToddSabotageGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public boolean m_8036_() {
        if (!todd.isAllOut() || todd.sabotageCooldown > 0 || todd.isWerewolf()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s == ToddFangEntity.State.TALKING || s == ToddFangEntity.State.TRANSFORMING
                || s == ToddFangEntity.State.HUNT) return false;
        if (todd.getSuspicion() < 70) return false;
        Player mark = todd.getMarkPlayer();
        if (mark == null || !mark.m_6084_()) return false;
        BlockPos home = todd.getEffectiveHome();
        // Close and hidden: TNT on the mark. At night with the mark away: door trap or arson. Otherwise arson when the mark is away.
        if (todd.m_20145_() && todd.m_20270_(mark) < 7 && todd.m_217043_().m_188501_() < 0.35F) {
            plan = Plan.AMBUSH_TNT;
            targetPos = mark.m_20183_();
        } else if (home != null && todd.m_9236_().m_46462_()
                && !mark.m_20183_().m_123314_(home, 16) && home.m_123314_(todd.m_20183_(), 64)) {
            // At night the door trap and arson are a coin flip.
            plan = todd.m_217043_().m_188499_() ? Plan.DOOR_TRAP : Plan.ARSON;
            targetPos = home;
        } else if (home != null && home.m_123314_(todd.m_20183_(), 64)
                && !mark.m_20183_().m_123314_(home, 24)) {
            plan = Plan.ARSON;
            targetPos = home;
        } else {
            return false;
        }
        // 10% chance per check.
        return todd.m_217043_().m_188501_() < 0.10F;
    }

    public void m_8056_() { workTicks = 0; }
    /**
     * 20 * 30 = 600 ticks. Once stopping clears the plan, this returns false, so the goal ends.
     */
    public boolean m_8045_() { return plan != null && targetPos != null && workTicks < 20 * 30; }

    public void m_8041_() {
        plan = null; targetPos = null;
        // Ticks between 20 * 120 = 2400 and 20 * 299 = 5980, about two to five minutes.
        todd.sabotageCooldown = 20 * (120 + todd.m_217043_().m_188503_(180));
    }

    public boolean m_183429_() { return true; }

    public void m_8037_() {
        if (plan == null || targetPos == null) return;
        workTicks++;
        // TNT needs no walk: it fires on the first tick at the mark's current position, then stops
        // at once.
        if (plan == Plan.AMBUSH_TNT) { executeAmbushTnt(); m_8041_(); return; }
        // A new path is only requested when the current one has finished, so it is not rebuilt
        // every tick while Todd is still more than 6 blocks away.
        if (!todd.m_20183_().m_123314_(targetPos, 6)) {
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(targetPos.m_123341_() + 0.5, targetPos.m_123342_(),
                        targetPos.m_123343_() + 0.5, 1.1);
            }
            return;
        }
        todd.m_21573_().m_26573_();
        switch (plan) {
            case ARSON -> { executeArson(); m_8041_(); }
            case DOOR_TRAP -> { executeDoorTrap(); m_8041_(); }
            // AMBUSH_TNT never reaches here, since it returns earlier.
            default -> m_8041_();
        }
    }

    private void executeArson() {
        Level level = todd.m_9236_();
        // Up to 10 air blocks next to something flammable around the target, all set alight at once.
        List<BlockPos> spots = new ArrayList<>();
        // Scans a 17 by 8 by 17 box, 2312 positions. The loop hands out one reused mutable
        // position, so each stored spot is copied to an immutable one.
        for (BlockPos p : BlockPos.m_121940_(targetPos.m_7918_(-8, -2, -8), targetPos.m_7918_(8, 5, 8))) {
            BlockState st = level.m_8055_(p);
            if (!st.m_60795_()) continue;
            // Checks all six faces and stops at the first match, so each air block is added at
            // most once.
            for (Direction d : Direction.values()) {
                BlockState n = level.m_8055_(p.m_121945_(d));
                if (n.isFlammable(level, p.m_121945_(d), d.m_122424_())
                        || n.m_204336_(BlockTags.f_13090_) || n.m_204336_(BlockTags.f_13106_)
                        || n.m_204336_(BlockTags.f_13089_)) {
                    spots.add(p.m_7949_());
                    break;
                }
            }
            if (spots.size() >= 10) break;
        }
        // With no fuel nearby nothing is lit, logged or fled from. The caller still stops the
        // goal.
        if (spots.isEmpty()) return;
        for (BlockPos p : spots) {
            // Flags 11 include neighbour updates and sending the change to clients.
            level.m_7731_(p, BaseFireBlock.m_49245_(level, p), 11);
        }
        level.m_5594_(null, targetPos, SoundEvents.f_11942_, SoundSource.HOSTILE, 1.0F, 1.0F);
        log("arson");
        slipAway();
    }

    /**
     * Door trap: finds a door near the home and rigs the free step on its outside, replacing the block
     * beneath the step and placing a block on the step.
     */
    private void executeDoorTrap() {
        Level level = todd.m_9236_();
        BlockPos door = findDoor(targetPos);
        // No door found means no trap, but the goal is still stopped and put on cooldown.
        if (door == null) return;
        BlockState st = level.m_8055_(door);
        Direction facing = st.m_61138_(BlockStateProperties.f_61374_)
                ? st.m_61143_(BlockStateProperties.f_61374_) : Direction.NORTH;
        // The outside is the side of the door farther from the home position.
        Direction outside = door.m_121945_(facing).m_123331_(targetPos)
                > door.m_121945_(facing.m_122424_()).m_123331_(targetPos) ? facing : facing.m_122424_();
        BlockPos step = door.m_121945_(outside);
        // The step must be air on solid ground; otherwise nothing is changed or logged.
        if (level.m_8055_(step).m_60795_() && level.m_8055_(step.m_7495_()).m_60804_(level, step.m_7495_())) {
            level.m_7731_(step.m_7495_(), Blocks.f_50077_.m_49966_(), 3);
            level.m_7731_(step, Blocks.f_50165_.m_49966_(), 3);
            log("door_trap");
            slipAway();
        }
    }

    /** Spawns primed TNT at the mark's position. */
    private void executeAmbushTnt() {
        Player mark = todd.getMarkPlayer();
        if (mark == null) return;
        Level level = todd.m_9236_();
        PrimedTnt tnt = new PrimedTnt(level, mark.m_20185_(), mark.m_20186_(), mark.m_20189_(), todd);
        tnt.m_32085_(50); // ~2.5 s fuse
        level.m_7967_(tnt);
        level.m_5594_(null, mark.m_20183_(), SoundEvents.f_12512_, SoundSource.HOSTILE, 1.0F, 1.0F);
        log("ambush_tnt");
        slipAway();
    }

    // Runs 24 blocks straight away from the mark and goes back to stalking.
    private void slipAway() {
        Player mark = todd.getMarkPlayer();
        if (mark != null) {
            // Target is Todd's position plus 24 blocks along the mark-to-Todd direction. If the
            // two stand on the same point, the normalised vector is zero and the target is Todd's
            // own spot.
            Vec3 away = todd.m_20182_().m_82546_(mark.m_20182_()).m_82541_().m_82490_(24).m_82549_(todd.m_20182_());
            todd.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.3);
        }
        todd.setToddState(ToddFangEntity.State.STALK);
    }

    @Nullable
    private BlockPos findDoor(BlockPos home) {
        Level level = todd.m_9236_();
        // Searches a 21 by 8 by 21 box and returns the first lower door half in iteration order,
        // so the result is always the door's bottom block.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-10, -3, -10), home.m_7918_(10, 4, 10))) {
            BlockState st = level.m_8055_(p);
            if (st.m_204336_(BlockTags.f_13103_)
                    && st.m_61138_(BlockStateProperties.f_61401_)
                    && st.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER) {
                return p.m_7949_();
            }
        }
        return null;
    }

    /**
     * Every sabotage event gets a "sabotage:" prefix in the shared memory. On a server level it
     * also calls reveal(0).
     */
    private void log(String what) {
        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("sabotage:" + what);
        if (todd.m_9236_() instanceof ServerLevel) todd.reveal(0);
    }
}
