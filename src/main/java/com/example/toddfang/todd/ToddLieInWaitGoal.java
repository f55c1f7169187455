package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Il Todd "sta in agguato": si apposta in un punto buio o coperto vicino alla
 * waypoint piu' frequentata del giocatore, PRIMA che il giocatore ci arrivi,
 * e si mostra quando il giocatore arriva li' vicino.
 */
public class ToddLieInWaitGoal extends Goal {
    private final ToddFangEntity todd;
    /**
     * The first attempt waits out this cooldown. It drops by one per call of the start check, not
     * per game tick.
     */
    private int cooldown = 3600;
    @Nullable private BlockPos waitSpot;
    private BlockPos waypoint;
    private int holdTicks;
    private boolean greeted;

    public ToddLieInWaitGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override public boolean m_8036_() {
        if (cooldown > 0) { cooldown--; return false; }
        if (todd.isWerewolf()) return false;
        // solo durante il pedinaggio
        if (todd.getToddState() != ToddFangEntity.State.STALK) return false;
        // solo con un sospetto intermedio
        int susp = todd.getSuspicion();
        // Only suspicion from 40 to 69 inclusive qualifies.
        if (susp < 40 || susp >= 70) return false;

        Player mark = todd.getMarkPlayer();
        if (!(mark instanceof ServerPlayer sp) || !sp.m_6084_()) return false;

        // la waypoint piu' frequentata del giocatore
        BlockPos wp = todd.getTopRoutineWaypoint();
        if (wp == null) return false;
        // il giocatore e' gia' troppo vicino alla waypoint: tardi per appostarsi
        if (sp.m_20183_().m_123314_(wp, 28.0)) return false;
        // non mentre il giocatore lo vede
        if (sp.m_142582_(todd)) return false;

        BlockPos spot = findCoverNear((ServerLevel) todd.m_9236_(), wp);
        if (spot == null) return false;
        // Both fields are read by the start and tick methods. The start method uses waitSpot
        // without a null check and relies on it being set here.
        waypoint = wp; waitSpot = spot;
        return true;
    }

    @Override public void m_8056_() {
        holdTicks = 0; greeted = false;
        // Todd is placed on the centre of the spot block and keeps his current yaw.
        todd.m_7678_(waitSpot.m_123341_() + 0.5, waitSpot.m_123342_(), waitSpot.m_123343_() + 0.5, todd.m_146908_(), 0.0F);
        todd.m_21573_().m_26573_();
        todd.beginStealthApproach();
        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("lie_in_wait");
    }

    @Override public boolean m_8045_() {
        if (waitSpot == null || greeted) return false;
        Player mark = todd.getMarkPlayer();
        if (!(mark instanceof ServerPlayer) || !mark.m_6084_()) return false;
        if (todd.getToddState() == ToddFangEntity.State.HUNT) return false; // lo hanno trovato per strada
        // 4800 ticks at 20 per second is four minutes. holdTicks also grows while Todd is still
        // walking to the spot.
        return holdTicks < 4800; // ~4 minuti
    }

    @Override public boolean m_183429_() { return true; }

    @Override public void m_8041_() {
        waitSpot = null;
        // 1200 ticks is one minute, and a bound of 6 adds 0 to 5, so the wait is 5 to 10 minutes.
        cooldown = 1200 * (5 + todd.m_217043_().m_188503_(6)); // 5-10 minuti
    }

    @Override public void m_8037_() {
        if (waitSpot == null) return;
        holdTicks++;
        Player mark = todd.getMarkPlayer();
        if (!(mark instanceof ServerPlayer sp)) return;

        // Todd raggiunge il punto di appostamento e si ferma li'
        if (!todd.m_20183_().m_123314_(waitSpot, 2.0)) {
            if (todd.m_21573_().m_26571_())
                todd.m_21573_().m_26519_(waitSpot.m_123341_() + 0.5, waitSpot.m_123342_(), waitSpot.m_123343_() + 0.5, 1.0);
            return;
        }
        todd.m_21573_().m_26573_();

        // il giocatore e' arrivato alla waypoint ed e' abbastanza vicino: si mostra
        if (sp.m_20183_().m_123314_(waypoint, 7.0) && sp.m_20270_(todd) < 14.0F) {
            greeted = true;
            todd.setStealth(false);
            todd.reveal(220);
            todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);
            ToddDialogue.bark(todd, sp, "knew.here");
            ToddPlayerData.setFlag(sp, "spoken", true);
        }
    }

    /** Punto buio o coperto vicino alla waypoint; in mancanza, il suolo accanto alla waypoint. */
    @Nullable private BlockPos findCoverNear(ServerLevel level, BlockPos wp) {
        // 24 random samples in a ring 3 to 8 blocks from the waypoint. The first dark or covered
        // standable spot wins, not the best one.
        for (int i = 0; i < 24; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double d = 3 + level.f_46441_.m_188500_() * 5;
            BlockPos cand = BlockPos.m_274561_(wp.m_123341_() + Math.cos(ang) * d, wp.m_123342_(),
                    wp.m_123343_() + Math.sin(ang) * d);
            BlockPos g = groundAt(level, cand);
            if (g == null) continue;
            // Below y 50 a spot counts as dark whatever its light level.
            boolean dark = level.m_46803_(g) < 7 || g.m_123342_() < 50;
            boolean cover = !level.m_8055_(g.m_6630_(2)).m_60795_() || solidNeighbors(level, g) >= 2;
            if (dark || cover) return g;
        }
        // The fallback can still be null when no standable ground lies within the vertical scan.
        return groundAt(level, wp.m_7918_(2, 0, 2));
    }

    private int solidNeighbors(ServerLevel level, BlockPos g) {
        int n = 0;
        for (Direction dir : Direction.Plane.HORIZONTAL)
            if (level.m_8055_(g.m_121945_(dir)).m_60804_(level, g.m_121945_(dir))) n++;
        return n;
    }

    @Nullable private BlockPos groundAt(ServerLevel level, BlockPos near) {
        // The scan runs top-down, from 3 above to 5 below, so the highest standable position wins.
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos foot = near.m_7918_(0, dy, 0);
            if (level.m_8055_(foot).m_60795_() && level.m_8055_(foot.m_7494_()).m_60795_()
                    && level.m_8055_(foot.m_7495_()).m_60804_(level, foot.m_7495_()))
                return foot;
        }
        return null;
    }
}
