package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The long stalk: find a potential spawn site near the player, walk there
 * in the dark, set a lure, wait, then spring when the player comes to the
 * lure or gets close to him.
 */
public class ToddFormalAmbushGoal extends Goal {

    /**
     * The lure distance is compared squared (5 × 5 = 25), while the Todd distance is compared
     * directly.
     */
    private static final int SPRING_AT_LURE  = 5;   //player within this many blocks of the lure
    private static final int SPRING_AT_TODD  = 4;   //player within this many blocks of Todd
    /**
     * One counter covers both the walk and the wait and is not reset between phases, so a long
     * walk shortens the wait.
     */
    private static final int MAX_WAIT        = 1000;

    private final ToddFangEntity todd;
    @Nullable
    private ServerPlayer  target;
    @Nullable
    private BlockPos      lureSpot;
    @Nullable
    private BlockPos      waitSpot;
    private int           phase;        //0 = walking in, 1 = waiting
    private int           ticks;
    private boolean       setBuilt;

    public ToddFormalAmbushGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.formalAmbushCooldown > 0) return false;
        ToddFangEntity.State st = todd.getToddState();
        if (st != ToddFangEntity.State.STALK && st != ToddFangEntity.State.AMBUSH) return false;

        if (!(todd.m_9236_() instanceof ServerLevel level)) return false;

        Player p = todd.getMarkPlayer();
        if (!(p instanceof ServerPlayer sp) || !sp.m_6084_()
                || sp.m_7500_() || sp.m_5833_()) return false;

        //only while hunts are frequent for this player, unless his suspicion
        //is already high
        if (!ToddDayProgression.allowsFrequentHunts(level, sp)
                && todd.getSuspicion() < 85) {
            return false;
        }

        double dist = todd.m_20270_(sp);
        // The goal only starts with the mark 16 to 40 blocks away.
        if (dist < 16.0 || dist > 40.0) return false;
        //not while you're already looking at him
        if (ToddFangEntity.isFacing(sp, todd.m_146892_(), 0.5)
                && sp.m_142582_(todd)) return false;
        // Even when every other check passes, there is only a 5% chance per check.
        if (todd.m_217043_().m_188501_() > 0.05F) return false;

        // Lure and wait spots are fixed here and kept for the whole run. If either can't be found,
        // the goal doesn't start.
        BlockPos lure = ToddAmbushManager.findSpawnNear(level, sp, 12, 24);
        if (lure == null) return false;

        BlockPos wait = darkStandableNear(level, lure);
        if (wait == null) return false;

        this.target  = sp;
        this.lureSpot = lure;
        this.waitSpot = wait;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // A null spot, a dead target or a state outside STALK/AMBUSH ends it. sprung() clears
        // target, which ends it on the next check.
        if (target == null || !target.m_6084_()
                || lureSpot == null || waitSpot == null) return false;
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State st = todd.getToddState();
        if (st != ToddFangEntity.State.STALK && st != ToddFangEntity.State.AMBUSH) return false;
        return ticks < MAX_WAIT;
    }

    @Override
    public void m_8056_() {
        phase = 0;
        ticks = 0;
        setBuilt = false;
        todd.beginStealthApproach();
    }

    @Override
    public void m_8041_() {
        target = null;
        lureSpot = null;
        waitSpot = null;
        phase = 0;
        setBuilt = false;
        todd.m_21573_().m_26573_();
        //8 to 15 minutes between these, same shape as ToddGiftGoal's cooldown
        todd.formalAmbushCooldown = 1200 * (8 + todd.m_217043_().m_188503_(8));
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null || lureSpot == null || waitSpot == null) return;
        if (!(todd.m_9236_() instanceof ServerLevel level)) return;
        ticks++;

        if (phase == 0) {
            //walk to the waiting spot first
            double d2 = todd.m_20275_(waitSpot.m_123341_() + 0.5, waitSpot.m_123342_(), waitSpot.m_123343_() + 0.5);
            // This is a squared distance, so 2.0 means within about 1.4 blocks of the wait spot's
            // centre.
            if (d2 > 2.0) {
                // He repaths when the path has ended or every 8 ticks, rather than every tick.
                if (todd.m_21573_().m_26571_() || todd.f_19797_ % 8 == 0) {
                    todd.m_21573_().m_26519_(waitSpot.m_123341_() + 0.5, waitSpot.m_123342_(), waitSpot.m_123343_() + 0.5, 1.0);
                }
                return;
            }
            // setBuilt keeps the lure from being placed twice. It is reset in both m_8056_ and
            // m_8041_.
            if (!setBuilt) {
                placeLure(level, lureSpot);
                setBuilt = true;
            }
            todd.m_21573_().m_26573_();
            // Arrival switches to AMBUSH and phase 1, and continuing still accepts AMBUSH.
            todd.setToddState(ToddFangEntity.State.AMBUSH);
            todd.reveal(0);
            phase = 1;
            return;
        }

        //waiting at the site: hold still and watch the player
        todd.m_21573_().m_26573_();
        todd.m_20334_(0, todd.m_20184_().f_82480_, 0);   //settle, don't coast past it
        todd.m_21563_().m_24960_(target, 30.0F, 30.0F);

        double distLure = target.m_20275_(lureSpot.m_123341_() + 0.5, lureSpot.m_123342_(), lureSpot.m_123343_() + 0.5);
        boolean took = distLure < SPRING_AT_LURE * SPRING_AT_LURE
                || todd.m_20270_(target) < SPRING_AT_TODD;
        if (took) {
            sprung();
        }
    }

    private void sprung() {
        if (target == null) return;
        todd.reveal(60);
        todd.m_6842_(false);
        ToddDialogue.bark(todd, target, "formal.ambush");
        todd.beginHunt(target, "formal_ambush");

        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("formal_ambush");

        target = null;
    }

    // ── The lure ──────────────────────────────────────────────────────────────

    /**
     * Places the lure at an empty spot: the wall-mounted block against the
     * first sturdy horizontal neighbour, otherwise the standing block on a
     * sturdy floor, otherwise nothing.
     */
    private void placeLure(ServerLevel level, BlockPos spot) {
        // The lure only goes into air. An occupied spot gets no lure, and the wait goes ahead
        // anyway.
        if (!level.m_8055_(spot).m_60795_()) return;
        BlockState wall = Blocks.f_50082_.m_49966_();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos against = spot.m_121945_(d);
            // Horizontal neighbours are tried in order, and the first with a sturdy face toward
            // the spot is used.
            if (level.m_8055_(against).m_60783_(level, against, d.m_122424_())
                    && wall.m_61138_(BlockStateProperties.f_61374_)) {
                level.m_7731_(spot,
                        wall.m_61124_(BlockStateProperties.f_61374_, d.m_122424_()), 3);
                return;
            }
        }
        BlockPos floor = spot.m_7495_();
        if (level.m_8055_(floor).m_60783_(level, floor, Direction.UP)) {
            level.m_7731_(spot, Blocks.f_50081_.m_49966_(), 3);
        }
    }

    // ── Site picking ──────────────────────────────────────────────────────────

    /**
     * The spot with the least block light within a 7×5×7 box around the lure
     * (not right at the lure) where he can stand: two air blocks above the
     * floor block.
     */
    @Nullable
    private BlockPos darkStandableNear(ServerLevel level, BlockPos lure) {
        BlockPos best = null;
        int bestLight = Integer.MAX_VALUE;
        // This scans 7 × 5 × 7 = 245 positions and skips the lure and the blocks right around it.
        for (BlockPos p : BlockPos.m_121940_(
                lure.m_7918_(-3, -2, -3), lure.m_7918_(3, 2, 3))) {
            if (p.m_123314_(lure, 1.5)) continue;
            if (!level.m_8055_(p).m_60795_()) continue;
            if (!level.m_8055_(p.m_7494_()).m_60795_()) continue;
            if (!level.m_8055_(p.m_7495_())
                    .m_60804_(level, p.m_7495_())) continue;
            // Only block light counts. Strict less-than keeps the first of equally dark spots.
            int light = level.m_45517_(LightLayer.BLOCK, p);
            if (light < bestLight) {
                bestLight = light;
                // Keep a fixed copy, since the iterated position may be reused.
                best = p.m_7949_();
            }
        }
        return best;
    }
}
