package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Lies in wait near the mark's top routine waypoint while the mark is away from it.
 * Ends when the mark arrives, after three minutes, or when Todd starts hunting.
 */
public class ToddRoutineAmbushGoal extends Goal {
    private final ToddFangEntity todd;
    @Nullable private BlockPos ambushSpot;
    private int holdTicks;

    public ToddRoutineAmbushGoal(ToddFangEntity todd) {
        this.todd = todd;
        // MOVE and LOOK keep other goals using these flags from running alongside.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.routineCooldown > 0) return false;
        ToddFangEntity.State s = todd.getToddState();
        // Only while stalking or already ambushing.
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;

        if (todd.getSuspicion() < 70) return false;
        Player mark = todd.getMarkPlayer();
        if (mark == null) return false;
        BlockPos wp = todd.getTopRoutineWaypoint();
        if (wp == null) return false;
        // The mark is away from the waypoint right now.
        if (mark.m_20183_().m_123314_(wp, 24)) return false;
        // The waypoint is within 96 blocks of Todd.
        if (!wp.m_123314_(todd.m_20183_(), 96)) return false;
        // 5% chance per check.
        if (todd.m_217043_().m_188501_() > 0.05F) return false;
        // The search runs only after every other check and the 5% roll pass. A null spot keeps the
        // goal from starting.
        ambushSpot = findAmbushNear((ServerLevel) todd.m_9236_(), mark, wp);
        return ambushSpot != null;
    }

    public void m_8056_() { holdTicks = 0; }

    public boolean m_8045_() {
        if (ambushSpot == null) return false;
        Player mark = todd.getMarkPlayer();
        if (mark == null) return false;
        // Ends as soon as the mark arrives at the ambush spot.
        if (mark.m_20183_().m_123314_(ambushSpot, 6)) return false;
        // 20 * 180 = 3600 ticks, three minutes at 20 ticks per second.
        return holdTicks < 20 * 180 && todd.getToddState() != ToddFangEntity.State.HUNT;
    }

    public void m_8041_() {
        ambushSpot = null;
        // Cooldown of 4 to 9 minutes.
        todd.routineCooldown = 1200 * (4 + todd.m_217043_().m_188503_(6));
    }

    public boolean m_183429_() { return true; }

    public void m_8037_() {
        if (ambushSpot == null) return;
        // Counted from the first tick, so the three-minute limit includes the walk.
        holdTicks++;
        if (!todd.m_20183_().m_123314_(ambushSpot, 2)) {
            // A new path is only asked for once the current one is done.
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(ambushSpot.m_123341_() + 0.5,
                        ambushSpot.m_123342_(), ambushSpot.m_123343_() + 0.5, 1.1);
            }
            return;
        }
        todd.m_21573_().m_26573_();
        // The state switches to AMBUSH only on arrival within 2 blocks.
        todd.setToddState(ToddFangEntity.State.AMBUSH);
        todd.reveal(0);
        // 100 ticks: one log entry every five seconds of waiting.
        if (holdTicks % 100 == 0) {
            ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
            if (mem != null) mem.logEvent("routine_ambush_waiting");
        }
    }

    /** Dark or covered ground spot 3-8 blocks from the waypoint; falls back to a spot right next to it. */
    @Nullable
    private BlockPos findAmbushNear(ServerLevel level, Player mark, BlockPos wp) {
        for (int i = 0; i < 24; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // d falls in [3, 8).
            double d = 3 + level.f_46441_.m_188500_() * 5;
            BlockPos cand = BlockPos.m_274561_(wp.m_123341_() + Math.cos(ang) * d,
                    wp.m_123342_(), wp.m_123343_() + Math.sin(ang) * d);
            BlockPos g = groundAt(level, cand);
            if (g == null) continue;
            // Dark: low light or deep down. Covered: something overhead or solid blocks on two sides.
            boolean dark = level.m_46803_(g) < 7
                    || g.m_123342_() < 50;
            boolean hasCover = !level.m_8055_(g.m_6630_(2)).m_60795_()
                    || countSolidNeighbors(level, g) >= 2;
            if (!dark && !hasCover) continue;
            return g;
        }
        // The fallback sits 2 east and 2 south of the waypoint and may itself be null.
        return groundAt(level, wp.m_7918_(2, 0, 2));
    }

    private int countSolidNeighbors(ServerLevel level, BlockPos g) {
        int n = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (level.m_8055_(g.m_121945_(dir)).m_60804_(level, g.m_121945_(dir))) n++;
        }
        return n;
    }

    /**
     * Same search as ToddRescueTrap.groundAt: from 3 above to 5 below.
     */
    @Nullable
    private BlockPos groundAt(ServerLevel level, BlockPos near) {
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos foot = near.m_7918_(0, dy, 0);
            if (level.m_8055_(foot).m_60795_()
                    && level.m_8055_(foot.m_7494_()).m_60795_()
                    && level.m_8055_(foot.m_7495_())
                            .m_60804_(level, foot.m_7495_())) {
                return foot;
            }
        }
        return null;
    }
}
