package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Side/back-pursuit for STALK and AMBUSH states.
 *
 * - In STALK: circle the player from 14–28 blocks, trailing from behind/side.
 * - In AMBUSH: aim for ~6–14 block range, closing in behind the player.
 * - When the player looks at him, he slips out of sight, or holds still if invisible.
 * - With blood scent the goal stays active out to 256 blocks instead of 80.
 */
public class ToddStalkGoal extends Goal {
    private final ToddFangEntity todd;
    private int repathCooldown = 0;
    /** Ticks since we acquired the mark; used to tighten the orbit over time. */
    private int patience = 0;
    /** Brief cooldown to avoid flicker between "stop" and "move" when a player faces us. */
    private int slipCooldown = 0;

    public ToddStalkGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        ToddFangEntity.State st = todd.getToddState();
        if (st != ToddFangEntity.State.STALK && st != ToddFangEntity.State.AMBUSH) return false;
        Player mark = todd.getMarkPlayer();
        if (mark == null || !mark.m_6084_()) return false;
        double range = todd.hasBloodScent() ? 256.0 : 80.0;
        return todd.m_20270_(mark) < range;
    }

    @Override
    public void m_8041_() {
        patience = 0;
        todd.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        Player mark = todd.getMarkPlayer();
        if (mark == null) return;

        // Stop circling while a dialogue/confrontation is in progress.
        if (todd.isConfronting()) {
            todd.m_21573_().m_26573_();
            return;
        }

        boolean ambush = todd.getToddState() == ToddFangEntity.State.AMBUSH;
        double dist = todd.m_20270_(mark);
        patience++;
        if (slipCooldown > 0) slipCooldown--;

        // Player is looking at Todd with clear line of sight — shift out of their view.
        boolean watched = isPlayerFacing(mark, 0.6) && mark.m_142582_(todd);
        if (watched && !todd.m_20145_()) {
            if (slipCooldown <= 0) {
                // At most one retreat order every 8 ticks while watched.
                slipCooldown = 8;
                // Prefer a spot out of the view cone or behind an occluder; otherwise
                // step away and sideways.
                Vec3 hide = findHiddenRetreat(mark);
                if (hide != null) {
                    todd.m_21573_().m_26519_(hide.f_82479_, hide.f_82480_, hide.f_82481_, 1.2);
                } else {
                    Vec3 away = todd.m_20182_().m_82546_(mark.m_20182_()).m_82541_();
                    Vec3 perp = new Vec3(-away.f_82481_, 0, away.f_82479_).m_82490_(
                            mark.m_217043_().m_188499_() ? 3.0 : -3.0);
                    // Example: 4 blocks straight away plus 3 to one side puts the target 5 blocks
                    // from Todd.
                    Vec3 to = todd.m_20182_().m_82549_(away.m_82490_(4.0)).m_82549_(perp);
                    todd.m_21573_().m_26519_(to.f_82479_, to.f_82480_, to.f_82481_, 1.2);
                }
            }
            return;
        }
        if (watched) {
            // Watched while invisible — hold still.
            todd.m_21573_().m_26573_();
            return;
        }

        // Desired orbit parameters.
        double minR = ambush ? 6.0 : 14.0;
        double maxR = ambush ? 14.0 : 28.0;
        // Tighten over time by one block per 30s, up to 3 (6 in ambush).
        double tighten = Math.min(ambush ? 6.0 : 3.0, patience / 600.0);
        // Example, STALK after 1200 ticks: tighten = 2, minR = max(11, 12) = 12, maxR = max(16,
        // 26) = 26. Fully tightened AMBUSH: minR = max(4, 0) = 4, maxR = max(8, 8) = 8.
        minR = Math.max(ambush ? 4.0 : 11.0, minR - tighten);
        // maxR always stays at least 4 above minR, so the band never collapses.
        maxR = Math.max(minR + 4.0, maxR - tighten);

        // The cooldown only holds while m_26571_ returns false; when it returns true, a new path
        // is planned on the next tick.
        if (--repathCooldown > 0 && !todd.m_21573_().m_26571_()) return;
        // Waits a random 20 to 49 ticks before the next replan.
        repathCooldown = 20 + todd.m_217043_().m_188503_(30);

        Vec3 target;
        if (dist > maxR) {
            // Aim 2 blocks inside the near edge so arriving does not land right at minR.
            target = behindPlayer(mark, minR + 2.0);
        } else if (dist < minR) {
            // Step back a touch so we don't sit on top of them.
            Vec3 away = todd.m_20182_().m_82546_(mark.m_20182_()).m_82541_();
            target = todd.m_20182_().m_82549_(away.m_82490_(6.0));
        } else {
            // Inside the band.
            if (ambush) {
                // Close the last stretch from behind.
                if (dist > 3.5) target = behindPlayer(mark, 2.0);
                else return;
            } else {
                // In STALK, drift behind the player at the current distance.
                target = behindPlayer(mark, dist);
            }
        }

        Path path = todd.m_21573_().m_7864_(BlockPos.m_274446_(target), 0);
        // With no path the tick ends and repathCooldown keeps the value set above.
        if (path == null) return;
        todd.m_21573_().m_26536_(path, ambush ? 0.85 : 1.0);
    }

    /** The nearest of 20 random standable spots 4–11 blocks from Todd that lies outside the
     *  player's view cone or behind a block from the player's eyes, or null. */
    @Nullable
    private Vec3 findHiddenRetreat(Player mark) {
        Vec3 eye = mark.m_146892_();
        Vec3 look = mark.m_20252_(1.0F).m_82541_();
        Level level = todd.m_9236_();
        BlockPos base = todd.m_20183_();
        Vec3 best = null;
        double bestD = Double.MAX_VALUE;
        for (int i = 0; i < 20; i++) {
            double ang = todd.m_217043_().m_188500_() * Math.PI * 2.0;
            // Distances run from 4 up to just under 11 blocks from Todd's block.
            double dist = 4.0 + todd.m_217043_().m_188500_() * 7.0;
            BlockPos c = BlockPos.m_274561_(
                    base.m_123341_() + Math.cos(ang) * dist,
                    base.m_123342_(),
                    base.m_123343_() + Math.sin(ang) * dist);
            c = groundAt(c);
            if (c == null) continue;
            // Raised 0.2 so the ray aims just above the candidate's floor and is not stopped by
            // the floor itself.
            Vec3 to = Vec3.m_82512_(c).m_82520_(0, 0.2, 0);
            Vec3 dir = to.m_82546_(eye);
            // The length check avoids normalising a near-zero vector. A dot product below 0.3
            // means more than about 73 degrees off the look direction.
            boolean outOfCone = dir.m_82556_() > 1.0e-4 && dir.m_82541_().m_82526_(look) < 0.3;
            // Occlusion: does a ray from the eye to the candidate hit a block first?
            boolean blocked = level.m_45547_(new ClipContext(eye, to,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, mark))
                    .m_6662_() == HitResult.Type.BLOCK;
            if (outOfCone || blocked) {
                // The nearest qualifying spot wins, not the one best hidden.
                double d = c.m_123331_(base);
                if (d < bestD) { bestD = d; best = Vec3.m_82539_(c); }
            }
        }
        return best;
    }

    /** A standable spot in the column: two air blocks above a solid one. */
    @Nullable
    private BlockPos groundAt(BlockPos near) {
        Level level = todd.m_9236_();
        // Scans from 3 above down to 5 below, so the highest standable block in that range is
        // returned.
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos c = near.m_7918_(0, dy, 0);
            if (level.m_8055_(c).m_60795_()
                    && level.m_8055_(c.m_7494_()).m_60795_()
                    && level.m_8055_(c.m_7495_()).m_60804_(level, c.m_7495_())) {
                return c;
            }
        }
        return null;
    }

    /** A point on a ring around the player, picked to land on the back-ish quadrant
     *  (opposite the player's facing) but with a random offset per cycle so pathing
     *  doesn't ride a single straight line. */
    private Vec3 behindPlayer(Player player, double radius) {
        Vec3 look = player.m_20252_(1.0F);
        // atan2 of the reversed look gives the angle pointing away from the player's facing. cos
        // of it goes to x and sin to z, matching that order.
        double baseAngle = Math.atan2(-look.f_82481_, -look.f_82479_); // directly behind
        // Jitter ±45° so each repath wanders the ring.
        double jitter = (todd.m_217043_().m_188500_() - 0.5) * (Math.PI / 2);
        double angle = baseAngle + jitter;
        return new Vec3(
                player.m_20185_() + Math.cos(angle) * radius,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * radius);
    }

    private boolean isPlayerFacing(Player player, double threshold) {
        Vec3 look = player.m_20252_(1.0F).m_82541_();
        Vec3 toTodd = todd.m_20182_().m_82546_(player.m_20182_());
        // Standing in the same spot counts as being faced.
        if (toTodd.m_82556_() < 1.0e-4) return true;
        return look.m_82526_(toTodd.m_82541_()) > Mth.m_14008_(threshold, -1.0, 1.0);
    }
}
