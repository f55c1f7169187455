package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Gets Todd out of lava and fire.
 *
 *   1. In lava: he leaps toward the nearest dry, stand-able block; with none in reach he bobs up and,
 *      from the lava surface, turns an adjacent lava block into water as a stepping stone.
 *   2. Burning on land: he puts a water source at his feet if he can, otherwise his fire is put out.
 *   3. Near lava: he walks away from it.
 * Any water he placed is removed again.
 */
public class ToddLavaEscapeGoal extends Goal {
    private final ToddFangEntity todd;
    private int waterCd;
    /** The water block he placed, to be removed again on escape. */
    @Nullable private BlockPos placedWater;
    private int waterLife; // ticks left on the placed water before it is removed

    public ToddLavaEscapeGoal(ToddFangEntity todd) {
        this.todd = todd;
        // Claims MOVE and JUMP, so other goals needing either are held off while this runs.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        // Run while in lava, OR while burning with lava close by, OR while a placed water block still
        // needs cleaning up.
        return todd.m_20077_() || (todd.m_6060_() && lavaWithin(2)) || placedWater != null;
    }

    @Override
    public boolean m_8045_() { return todd.m_20077_() || todd.m_6060_() || placedWater != null; }

    @Override
    public boolean m_183429_() { return true; }

    /**
     * Stopping always removes any placed water and resets the cooldown, so the next run can place
     * at once.
     */
    @Override
    public void m_8041_() { cleanupWater(); waterCd = 0; }

    @Override
    public void m_8037_() {
        todd.m_9236_();
        if (waterCd > 0) waterCd--;
        // Safety: placed water is removed after a while.
        if (placedWater != null && --waterLife <= 0) cleanupWater();

        if (todd.m_20077_()) {
            Vec3 v = todd.m_20184_();
            BlockPos edge = nearestSafeEdge(7);
            if (edge != null) {
                // Leap toward the dry edge.
                Vec3 dir = new Vec3(edge.m_123341_() + 0.5 - todd.m_20185_(), 0.0, edge.m_123343_() + 0.5 - todd.m_20189_());
                // Horizontal push of 0.26 toward the edge. With the edge straight above or below,
                // the vector is near zero and is replaced rather than normalised.
                if (dir.m_82556_() > 0.0001) dir = dir.m_82541_().m_82490_(0.26);
                else dir = Vec3.f_82478_;
                todd.m_20334_(dir.f_82479_, 0.42, dir.f_82481_);
                todd.m_21563_().m_24946_(edge.m_123341_() + 0.5, edge.m_123342_(), edge.m_123343_() + 0.5);
            } else {
                // No edge in reach: keep bobbing up and lay water stepping stones from the surface.
                todd.m_20334_(v.f_82479_ * 0.7, 0.42, v.f_82481_ * 0.7);
                if (waterCd <= 0 && atLavaSurface()) {
                    placeWaterStep();
                    // At least 25 ticks between stepping stones.
                    waterCd = 25;
                }
            }
            todd.m_7311_(0);
            return;
        }
        if (todd.m_6060_()) {
            douseSelf();
            return;
        }
        // Out of lava and not burning: walk away from any lava close by.
        BlockPos lava = nearestLava(3);
        if (lava != null) {
            Vec3 away = todd.m_20182_().m_82546_(Vec3.m_82512_(lava));
            if (away.m_82556_() > 0.0001) {
                // The walk target is 6 blocks from the lava centre, horizontally, at his current
                // height.
                away = away.m_82541_().m_82490_(6.0);
                todd.m_21573_().m_26519_(todd.m_20185_() + away.f_82479_, todd.m_20186_(), todd.m_20189_() + away.f_82481_, 1.2);
            }
        }
    }

    /** Burning on land: a water source at his feet if there's air there and solid, non-lava ground below; otherwise the fire is put out. */
    private void douseSelf() {
        Level level = todd.m_9236_();
        BlockPos feet = todd.m_20183_();
        BlockPos below = feet.m_7495_();
        boolean solidNonLava = level.m_8055_(below).m_60804_(level, below)
                && !level.m_6425_(below).m_205070_(FluidTags.f_13132_);
        // Only one water block is tracked. With one already placed, he falls back to the else
        // branch.
        if (placedWater == null && level.m_8055_(feet).m_60795_() && solidNonLava) {
            level.m_7731_(feet, Blocks.f_49990_.m_49966_(), 3);
            placedWater = feet;
            // The water is removed after 25 ticks.
            waterLife = 25;
        } else {
            todd.m_7311_(0);
        }
    }

    /** Turns the first adjacent lava block with air above it into a water source. */
    private void placeWaterStep() {
        Level level = todd.m_9236_();
        BlockPos feet = todd.m_20183_();
        // The first match in direction order wins, not the one closest to dry land.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos ahead = feet.m_121945_(d);
            if (level.m_6425_(ahead).m_205070_(FluidTags.f_13132_) && level.m_8055_(ahead.m_7494_()).m_60795_()) {
                cleanupWater();
                level.m_7731_(ahead, Blocks.f_49990_.m_49966_(), 3);
                placedWater = ahead;
                waterLife = 30;
                return;
            }
        }
    }

    private void cleanupWater() {
        if (placedWater == null) return;
        Level level = todd.m_9236_();
        // Cleared only if the block is still water. Anything else placed there is left alone.
        if (level.m_8055_(placedWater).m_60713_(Blocks.f_49990_)) level.m_7731_(placedWater, Blocks.f_50016_.m_49966_(), 3);
        placedWater = null;
    }

    private boolean atLavaSurface() {
        // Measured at eye height, so this is true once his eyes are up to the air block above.
        BlockPos p = BlockPos.m_274561_(todd.m_20185_(), todd.m_20188_(), todd.m_20189_());
        return todd.m_9236_().m_8055_(p.m_7494_()).m_60795_();
    }

    /** The closest dry, stand-able block within r. */
    @Nullable
    private BlockPos nearestSafeEdge(int r) {
        Level level = todd.m_9236_();
        BlockPos base = todd.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // The box runs y-2 to y+3. At r = 7 that is 15 × 6 × 15 = 1350 positions, checked every
        // tick while in lava.
        for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-r, -2, -r), base.m_7918_(r, 3, r))) {
            if (level.m_6425_(p).m_205070_(FluidTags.f_13132_)) continue; // not lava itself
            boolean stand = level.m_8055_(p).m_60795_()
                    && level.m_8055_(p.m_7494_()).m_60795_()
                    && level.m_8055_(p.m_7495_()).m_60804_(level, p.m_7495_()) // real ground
                    && !level.m_6425_(p.m_7495_()).m_205070_(FluidTags.f_13132_); // not standing on lava
            if (!stand) continue;
            double d = p.m_123331_(base);
            // Strict less-than, so on equal distance the first one found is kept.
            if (d < bestD) { bestD = d; best = p.m_7949_(); }
        }
        return best;
    }

    /** The first lava block found within r. */
    @Nullable
    private BlockPos nearestLava(int r) {
        Level level = todd.m_9236_();
        BlockPos base = todd.m_20183_();
        // Returns the first hit in scan order, not the nearest. The vertical range is y-2 to y+1.
        for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-r, -2, -r), base.m_7918_(r, 1, r))) {
            if (level.m_6425_(p).m_205070_(FluidTags.f_13132_)) return p.m_7949_();
        }
        return null;
    }

    private boolean lavaWithin(int r) {
        return nearestLava(r) != null;
    }
}
