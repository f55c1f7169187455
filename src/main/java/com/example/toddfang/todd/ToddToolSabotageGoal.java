/*
 * Picks apart blocks around the effective home. It scans a 25x9x25 box around home once, at start,
 * for lit furnaces, closed fence gates and crops at age 7 or more. It then chooses a single
 * category in priority order (furnaces, then gates, then crops) and keeps the first 3, 2 or 4
 * found. Each tick walks to the first target; once within 3 blocks, it changes that block if it
 * still matches the plan and removes it from the list. After the last target it logs the plan and
 * stops itself, which sets the long cooldown. The job also ends after 500 ticks.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;

/**
 * Tool sabotage — Todd picks apart the work at his target's base. Rather than
 * killing things, he degrades their sustenance: puts out lit furnaces, pops
 * open closed fence gates, breaks mature crops.
 *
 * <p>Runs only while stalking or ambushing (STALK or AMBUSH), when the player
 * is away from home and Todd is within range of it, on a long cooldown.
 */
public class ToddToolSabotageGoal extends Goal {

    private enum Plan { FURNACE, PENS, CROPS }

    private final ToddFangEntity todd;
    /**
     * Set together with targets in planSabotage, so targets is non-empty only while a plan is set;
     * the tick's switch relies on this.
     */
    @Nullable private Plan plan;
    /**
     * Kept in scan order; index 0 is the current target.
     */
    private final List<BlockPos> targets = new ArrayList<>();
    private int workTicks;

    public ToddToolSabotageGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.toolSabotageCooldown > 0) return false;
        var state = todd.getToddState();
        if (state != ToddFangEntity.State.STALK && state != ToddFangEntity.State.AMBUSH) return false;
        if (todd.getSuspicion() < 50) return false;
        Player p = todd.getMarkPlayer();
        BlockPos home = todd.getEffectiveHome();
        if (p == null) return false;
        if (home == null) return false;
        // Todd waits while the mark is within 18 blocks of home, and he must be within 96 blocks
        // of home himself.
        if (p.m_20183_().m_123314_(home, 18)) return false; // player's at base, wait
        if (!home.m_123314_(todd.m_20183_(), 96)) return false;
        if (todd.m_217043_().m_188501_() > 0.05f) return false;
        return planSabotage((ServerLevel) todd.m_9236_(), home);
    }

    private boolean planSabotage(ServerLevel level, BlockPos home) {
        targets.clear();
        // scan a radius for specific sabotage targets
        BlockPos lo = home.m_7918_(-12, -4, -12);
        BlockPos hi = home.m_7918_(12, 4, 12);
        List<BlockPos> furnaces = new ArrayList<>();
        List<BlockPos> gates = new ArrayList<>();
        List<BlockPos> crops = new ArrayList<>();
        // Covers 25 x 25 x 9 = 5625 positions. The else-if chain puts each position in at most one
        // list.
        for (BlockPos p : BlockPos.m_121940_(lo, hi)) {
            BlockState st = level.m_8055_(p);
            if (st.m_60713_(Blocks.f_50094_) && st.m_61143_(BlockStateProperties.f_61443_)) {
                furnaces.add(p.m_7949_());
            } else if (st.m_60734_() instanceof FenceGateBlock && !st.m_61143_(BlockStateProperties.f_61446_)) {
                gates.add(p.m_7949_());
            } else if (st.m_204336_(BlockTags.f_13073_) && isMatureCrop(st)) {
                crops.add(p.m_7949_());
            }
        }
        // Only one category runs per start, even when several are present. Taking a subList up to
        // the smaller of the cap and the list size handles lists shorter than the cap.
        if (!furnaces.isEmpty()) { plan = Plan.FURNACE; targets.addAll(furnaces.subList(0, Math.min(3, furnaces.size()))); return true; }
        if (!gates.isEmpty()) { plan = Plan.PENS; targets.addAll(gates.subList(0, Math.min(2, gates.size()))); return true; }
        if (!crops.isEmpty()) { plan = Plan.CROPS; targets.addAll(crops.subList(0, Math.min(4, crops.size()))); return true; }
        return false;
    }

    private boolean isMatureCrop(BlockState st) {
        try {
            // crops without the 0–7 age property throw and count as not mature
            return st.m_61143_(BlockStateProperties.f_61409_) >= 7;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void m_8056_() { workTicks = 0; }

    @Override
    public boolean m_8045_() {
        return !targets.isEmpty() && workTicks < 500;
    }

    @Override
    public void m_8041_() {
        targets.clear();
        plan = null;
        // The cooldown is 1200 times 6 to 13, which is 7200 to 15600 ticks.
        todd.toolSabotageCooldown = 1200 * (6 + todd.m_217043_().m_188503_(8));
    }

    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (targets.isEmpty()) return;
        workTicks++;
        BlockPos target = targets.get(0);
        // Out of reach, Todd only gets a new path once the current one is finished.
        if (!todd.m_20183_().m_123314_(target, 3.0)) {
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 1.0);
            }
            return;
        }
        todd.m_21573_().m_26573_();
        todd.m_21563_().m_24964_(Vec3.m_82512_(target));
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockState state = level.m_8055_(target);
        // Each case checks again that the block still fits the plan; a target that has changed
        // since the scan is removed without effect.
        switch (plan) {
            case FURNACE -> {
                if (state.m_60713_(Blocks.f_50094_)) {
                    level.m_7731_(target, state.m_61124_(BlockStateProperties.f_61443_, false), 3); // extinguish
                    level.m_5594_(null, target, SoundEvents.f_11937_, SoundSource.BLOCKS, 0.5f, 1.2f);
                }
            }
            case PENS -> {
                if (state.m_60734_() instanceof FenceGateBlock) {
                    level.m_7731_(target, state.m_61124_(BlockStateProperties.f_61446_, true), 3);
                    level.m_5594_(null, target, SoundEvents.f_11873_, SoundSource.BLOCKS, 0.6f, 1.0f);
                }
            }
            case CROPS -> {
                if (state.m_204336_(BlockTags.f_13073_)) {
                    level.m_46961_(target, false);
                }
            }
        }
        // Removed whether or not it was changed, so each target takes exactly one in-reach tick.
        targets.remove(0);
        if (targets.isEmpty()) {
            ToddMemory mem = ToddMemory.get(level.m_7654_());
            if (mem != null) mem.logEvent("tool_sabotage:" + plan);
            // Calling stop here clears plan and sets the cooldown at once; the continue check then
            // fails because targets is empty.
            m_8041_();
        }
    }
}
