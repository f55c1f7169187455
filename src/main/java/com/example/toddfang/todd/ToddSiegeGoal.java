package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * When Todd's mark has sealed themselves in: find a spot outside near them, go
 * there, hold still and watch, until the player is no longer enclosed or the
 * wait runs out.
 */
public class ToddSiegeGoal extends Goal {
    private final ToddFangEntity todd;
    private int checkCd;
    private int holdTicks;
    @Nullable private BlockPos waitSpot;

    public ToddSiegeGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // The flood fill is costly, so a full check runs at most once every 21 calls; the first 20
        // calls after one just count down.
        if (checkCd > 0) { checkCd--; return false; }
        checkCd = 20;
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State st = todd.getToddState();
        if (st != ToddFangEntity.State.HUNT && st != ToddFangEntity.State.STALK
                && st != ToddFangEntity.State.AMBUSH) return false;
        if (todd.getSuspicion() < 40) return false;

        Player mark = todd.getMarkPlayer();
        if (!(mark instanceof ServerPlayer sp) || !sp.m_6084_()
                || sp.m_7500_() || sp.m_5833_()) return false;
        if (todd.m_20270_(sp) > 28.0f) return false;
        if (!ToddSiege.isSealed(sp.m_9236_(), sp)) return false;

        // Burrow test: Todd must be outside an enclosure himself.
        if (ToddSiege.reachableAir(sp.m_9236_(), todd.m_20183_()) < 64) return false;

        // m_9236_ on todd is cast to ServerLevel here. sp is already a ServerPlayer.
        this.waitSpot = findWaitSpotOutside((ServerLevel) todd.m_9236_(), sp);
        return waitSpot != null;
    }

    @Override
    public void m_8056_() {
        holdTicks = 0;
        todd.setBesieging(true);
    }

    @Override
    public boolean m_8045_() {
        if (waitSpot == null) return false;
        Player mark = todd.getMarkPlayer();
        if (!(mark instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
        // The siege ends once the player is no longer enclosed.
        if (holdTicks % 40 == 0 && !ToddSiege.isSealed(sp.m_9236_(), sp)) return false;
        // 12000 ticks at 20 per second is 10 minutes.
        return holdTicks < 12000; // give up after ~10 minutes of waiting
    }

    @Override
    public void m_8041_() {
        todd.setBesieging(false);
        this.waitSpot = null;
        // Show himself if the player is close when the siege ends.
        Player mark = todd.getMarkPlayer();
        if (mark instanceof ServerPlayer sp && sp.m_6084_() && todd.m_20270_(sp) < 8) {
            todd.reveal(60);
        }
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (waitSpot == null) return;
        holdTicks++;

        // Within 2 blocks counts as arrived. Otherwise a new path is issued only when m_26571_
        // returns true, so an active path is not restarted every tick.
        if (todd.m_20183_().m_123314_(waitSpot, 2)) {
            todd.m_21573_().m_26573_();
            // At the spot: hold still.
            todd.beginStealthApproach();
        } else if (todd.m_21573_().m_26571_()) {
            // Aim at the block centre horizontally.
            todd.m_21573_().m_26519_(waitSpot.m_123341_() + 0.5, waitSpot.m_123342_(),
                    waitSpot.m_123343_() + 0.5, 1.0);
        }

        Player mark = todd.getMarkPlayer();
        if (mark != null) todd.m_21563_().m_24960_(mark, 30.0f, 30.0f);
    }

    /** Nearest spot around the player with room for the body, a solid block below, and open surroundings. */
    @Nullable
    private BlockPos findWaitSpotOutside(ServerLevel level, ServerPlayer sp) {
        BlockPos around = sp.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Scans 13 × 13 × 7 = 1183 positions, and each passing one may run a flood fill of up to
        // 200 blocks.
        for (BlockPos c : BlockPos.m_121940_(around.m_7918_(-6, -3, -6), around.m_7918_(6, 3, 6))) {
            if (!level.m_8055_(c).m_60812_(level, c).m_83281_()) continue;
            if (!level.m_8055_(c.m_7494_()).m_60812_(level, c.m_7494_()).m_83281_()) continue;
            if (!level.m_8055_(c.m_7495_()).m_60804_(level, c.m_7495_())) continue;
            // Skips spots inside the player's enclosure or any other sealed pocket.
            if (ToddSiege.reachableAir(level, c) < 64) continue; // enclosed
            // Squared distance, so only its ordering matters.
            double d = c.m_123331_(around);
            if (d < bestD) { bestD = d; best = c.m_7949_(); }
        }
        return best;
    }
}
