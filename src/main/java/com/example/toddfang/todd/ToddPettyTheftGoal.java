/*
 * Gives Todd a vandalism goal for when his mark is away from home: the start check confirms state,
 * suspicion, the mark's distance from home and Todd's own distance from it, then scans around the
 * home for a target. Each tick walks Todd to the chosen block; once within 3 blocks he performs
 * one act, logs it, may speak, and ends the run by clearing the target and setting a cooldown. The
 * scan sets homePos, targetBlock and action, which the tick relies on.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The little crimes. Sneaking back near the player's home while they are away
 * to do a petty, ugly thing they will find later: smash a light, strip a log,
 * flip a trapdoor.
 */
public class ToddPettyTheftGoal extends Goal {
    private final ToddFangEntity todd;
    /**
     * Set by the start check before the scan, which reads it as the centre of its search box.
     */
    @Nullable private BlockPos homePos;
    @Nullable private BlockPos targetBlock;
    /**
     * Chosen by the scan to match the list targetBlock was picked from, so the tick's switch knows
     * what kind of block is expected there.
     */
    private int action;   // 0 = break light, 1 = strip log, 2 = toggle trapdoor
    /**
     * Reset on start; the run gives up after 500 ticks even if Todd never reaches the block.
     */
    private int workTicks;

    public ToddPettyTheftGoal(ToddFangEntity todd) {
        this.todd = todd;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // pettyTheftCooldown is set by this goal's stop, so the goal cannot start again until that
        // count has run out.
        if (todd.isWerewolf() || todd.pettyTheftCooldown > 0) return false;
        // Not while talking, transforming or hunting.
        ToddFangEntity.State s = todd.getToddState();
        if (s == ToddFangEntity.State.TALKING || s == ToddFangEntity.State.TRANSFORMING
                || s == ToddFangEntity.State.HUNT) return false;
        if (todd.getSuspicion() < 55) return false;
        Player mark = todd.getMarkPlayer();
        homePos = todd.getEffectiveHome();
        if (mark == null || homePos == null) return false;
        // Mark within 24 blocks of home means they are home and the goal refuses; otherwise Todd
        // himself must be within 96 blocks of home.
        if (!mark.m_20183_().m_123314_(homePos, 24.0D)) {
            // Player away — Todd must be near the home.
            if (!homePos.m_123314_(todd.m_20183_(), 96.0D)) return false;
        } else {
            return false; // player is home
        }
        // A 2% pass rate per check keeps the costly block scan below rarely.
        if (todd.m_217043_().m_188501_() > 0.02F) return false;
        return findSomethingToTouch();
    }

    @Override
    public void m_8056_() { workTicks = 0; }

    @Override
    public boolean m_8045_() {
        return targetBlock != null && workTicks < 500
                && todd.getToddState() != ToddFangEntity.State.HUNT;
    }

    @Override
    public void m_8041_() {
        targetBlock = null;
        // Cooldown in ticks is 20 × 60 × (8 + 0..11), so 8 to 19 minutes; a roll of 3 gives 20 ×
        // 60 × 11 = 13200.
        todd.pettyTheftCooldown = 20 * 60 * (8 + todd.m_217043_().m_188503_(12));
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (targetBlock == null) return;
        workTicks++;
        if (!todd.m_20183_().m_123314_(targetBlock, 3.0D)) {
            // A new path is asked for only when navigation is idle, so a path already underway is
            // not replaced every tick.
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(
                        targetBlock.m_123341_() + 0.5, targetBlock.m_123342_(), targetBlock.m_123343_() + 0.5, 1.0D);
            }
            return;
        }
        todd.m_21573_().m_26573_();
        Level level = todd.m_9236_();
        switch (action) {
            case 0 -> level.m_7471_(targetBlock, false);
            case 1 -> {
                // The block is read again here because it may have changed since the scan;
                // anything without a stripped form is broken instead.
                BlockState st = level.m_8055_(targetBlock);
                BlockState stripped = strippedOf(st);
                if (stripped != null) level.m_7731_(targetBlock, stripped, 3);
                else level.m_7471_(targetBlock, false);
            }
            case 2 -> {
                BlockState st = level.m_8055_(targetBlock);
                // If the block no longer has the property being flipped, it is broken rather than
                // left alone.
                if (st.m_61138_(BlockStateProperties.f_61446_)) {
                    boolean open = !st.m_61143_(BlockStateProperties.f_61446_);
                    level.m_7731_(targetBlock,
                            st.m_61124_(BlockStateProperties.f_61446_, open), 3);
                } else {
                    level.m_7471_(targetBlock, false);
                }
            }
            default -> {}
        }
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        // The log entry carries the action number, for example "petty_theft:2" after flipping a
        // trapdoor.
        if (mem != null) mem.logEvent("petty_theft:" + action);
        Player mark = todd.getMarkPlayer();
        if (mark instanceof ServerPlayer && todd.m_217043_().m_188501_() < 0.15F) {
            ToddDialogue.say(todd, mark, "...");
        }
        // Calling stop here clears the target, so the continue check fails next tick and each run
        // does at most one act.
        m_8041_();
    }

    /** Scan around the player's home for a vandalizable target. */
    private boolean findSomethingToTouch() {
        Level level = todd.m_9236_();
        List<int[]> torches = new ArrayList<>();
        List<int[]> logs = new ArrayList<>();
        List<int[]> trapdoors = new ArrayList<>();
        // The box spans 17 × 8 × 17 positions, three below to four above the home; each match is
        // copied out as plain coordinates.
        for (BlockPos p : BlockPos.m_121940_(homePos.m_7918_(-8, -3, -8), homePos.m_7918_(8, 4, 8))) {
            BlockState st = level.m_8055_(p);
            if (st.m_60713_(Blocks.f_50081_)
                    || st.m_60713_(Blocks.f_50082_)
                    || st.m_60713_(Blocks.f_50681_)
                    || st.m_60713_(Blocks.f_50139_)
                    || st.m_60713_(Blocks.f_50140_)) {
                torches.add(new int[]{p.m_123341_(), p.m_123342_(), p.m_123343_()});
            } else if (st.m_204336_(BlockTags.f_13106_) && strippedOf(st) != null) {
                logs.add(new int[]{p.m_123341_(), p.m_123342_(), p.m_123343_()});
            } else if (st.m_204336_(BlockTags.f_13036_)) {
                trapdoors.add(new int[]{p.m_123341_(), p.m_123342_(), p.m_123343_()});
            }
        }
        // Lights first, then logs, then trapdoors.
        if (!torches.isEmpty()) { action = 0; targetBlock = pick(torches); return true; }
        if (!logs.isEmpty()) { action = 1; targetBlock = pick(logs); return true; }
        if (!trapdoors.isEmpty()) { action = 2; targetBlock = pick(trapdoors); return true; }
        return false;
    }

    private BlockPos pick(List<int[]> list) {
        // Callers only pass non-empty lists, so the random index is always in range.
        int[] c = list.get(todd.m_217043_().m_188503_(list.size()));
        return new BlockPos(c[0], c[1], c[2]);
    }

    /** Stripped counterpart of one of the known vanilla logs, or null. */
    @Nullable
    private BlockState strippedOf(BlockState log) {
        BlockState r;
        if ((r = map(log, Blocks.f_49999_, Blocks.f_50010_)) != null) return r;
        if ((r = map(log, Blocks.f_50000_, Blocks.f_50005_)) != null) return r;
        if ((r = map(log, Blocks.f_50001_, Blocks.f_50006_)) != null) return r;
        if ((r = map(log, Blocks.f_50002_, Blocks.f_50007_)) != null) return r;
        if ((r = map(log, Blocks.f_50003_, Blocks.f_50008_)) != null) return r;
        if ((r = map(log, Blocks.f_50004_, Blocks.f_50009_)) != null) return r;
        if ((r = map(log, Blocks.f_220832_, Blocks.f_220835_)) != null) return r;
        if ((r = map(log, Blocks.f_271170_, Blocks.f_271326_)) != null) return r;
        return null;
    }

    @Nullable
    private BlockState map(BlockState src, Block from,
                           Block to) {
        // Returns null when the block is not the source, letting strippedOf try each pair in turn.
        if (!src.m_60713_(from)) return null;
        BlockState out = to.m_49966_();
        // Logs → stripped preserves the grain axis.
        if (src.m_61138_(BlockStateProperties.f_61365_)
                && out.m_61138_(BlockStateProperties.f_61365_)) {
            out = out.m_61124_(BlockStateProperties.f_61365_, src.m_61143_(BlockStateProperties.f_61365_));
        }
        return out;
    }
}
