/*
 * Holds the facts the plans read about the entity itself, its current mark, the light and sky
 * around them, and the long-lived models it is handed. refreshIfDue rebuilds the self and mark
 * fields on a throttled schedule, and between rebuilds the same values are served. attachModels is
 * a separate call that stores the theory, route and belief references and recomputes the route
 * prediction from the mark's live position. The query methods at the end combine these fields, and
 * each returns a safe default when no mark is set.
 */
package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;
import com.example.toddfang.todd.ToddLearning;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.LightLayer;

import org.jetbrains.annotations.Nullable;

/**
 * The facts the plans read.
 *
 * The blackboard is rebuilt at most every {@value #REFRESH} ticks and
 * read as a snapshot in between, so plans running in the same tick see
 * the same world.
 */
public class ToddBlackboard {

    /**
     * Used both as the minimum wait between rebuilds and as the modulus for the per-entity offset
     * in refreshIfDue.
     */
    public static final int REFRESH = 10;

    public final ToddFangEntity todd;

    /**
     * Starts far in the past so that the first call at any non-negative game time rebuilds at
     * once.
     */
    private long lastRefresh = -1000;

    // ── Self ──────────────────────────────────────────────────────────────────
    public float healthPct;
    public boolean werewolf;
    public boolean stealthed;
    public boolean bandaged;
    public BlockPos self;
    public boolean inDanger;

    // ── Mark ──────────────────────────────────────────────────────────────────
    @Nullable public ServerPlayer mark;
    public double distToMark;
    public float markHealthPct;
    public int markThreat;
    public boolean markFacingMe;
    public boolean markSeesMe;
    public boolean markSleeping;
    public boolean markSneaking;
    public boolean markBusy;
    public boolean markInWater;
    public boolean markOnHighGround;
    public net.minecraft.world.phys.Vec3 markHeading = net.minecraft.world.phys.Vec3.f_82478_;

    // ── The sky and the crowd ─────────────────────────────────────────────────
    public int lightAtSelf;
    public boolean daytime;
    public boolean stormy;
    public boolean selfUnderSky;
    public boolean markUnderSky;
    public boolean markIndoors;

    /** Is anyone else near the mark? */
    public boolean witnesses;

    // ── The world he knows ────────────────────────────────────────────────────
    @Nullable public BlockPos markHome;
    public int markPetsNear;

    // ── Beliefs that outlive a tick ───────────────────────────────────────────
    public ToddLearning learning;
    public com.example.toddfang.todd.brain.ToddTheory theory;
    public com.example.toddfang.todd.brain.ToddRouteModel route;
    public com.example.toddfang.todd.brain.ToddBelief belief;
    @Nullable public BlockPos predicted;          // where his route model expects you next
    public boolean routeConfident;
    public com.example.toddfang.todd.ToddDayProgression.Phase phase;

    public ToddBlackboard(ToddFangEntity todd) { this.todd = todd; }

    /** Rebuild the facts, at most every {@link #REFRESH} ticks. */
    public boolean refreshIfDue(ServerLevel level) {
        long now = level.m_46467_();
        // Between rebuilds this reports whether a mark was found at the last rebuild, not whether
        // one exists now.
        if (now - lastRefresh < REFRESH) return mark != null;
        // Storing a future time pushes each rebuild back by the entity id's remainder. For
        // example, id 23 rebuilding at tick 100 stores 103, so the next rebuild comes at tick 113,
        // and then 126.
        lastRefresh = now + (todd.m_19879_() % REFRESH); // spread the cost across entities
        refresh(level);
        return mark != null;
    }

    private void refresh(ServerLevel level) {
        // ── Self ──
        self = todd.m_20183_();
        healthPct = todd.m_21223_() / todd.m_21233_();
        werewolf = todd.isWerewolf();
        stealthed = todd.isStealthed();
        bandaged = todd.isBandaged();
        inDanger = todd.m_6060_() || todd.m_20077_() || todd.m_204029_(FluidTags.f_13131_);
        lightAtSelf = level.m_45517_(LightLayer.BLOCK, self);
        selfUnderSky = level.m_45527_(self);
        daytime = level.m_46461_();
        stormy = todd.isStormCover();
        learning = todd.getLearning();

        // ── Mark ──
        mark = todd.getMarkPlayer() instanceof ServerPlayer sp
                && sp.m_6084_() && !sp.m_7500_() && !sp.m_5833_() ? sp : null;
        // Distance becomes Double.MAX_VALUE so any "closer than" test fails. predicted and
        // routeConfident are cleared here because attachModels only sets them while a mark exists.
        if (mark == null) {
            // Clear everything read off the previous mark.
            distToMark = Double.MAX_VALUE;
            markThreat = 0;
            markBusy = markSneaking = markSleeping = markSeesMe = markFacingMe = witnesses = markOnHighGround = markIndoors = markUnderSky = markInWater = false;
            markHeading = net.minecraft.world.phys.Vec3.f_82478_;
            markPetsNear = 0;
            predicted = null;
            routeConfident = false;
            return;
        }
        distToMark = todd.m_20270_(mark);
        markHealthPct = mark.m_21223_() / mark.m_21233_();
        markThreat = todd.assessThreat(mark);
        markFacingMe = ToddFangEntity.isFacing(mark, todd.m_146892_(), 0.5D);
        // Requires markFacingMe first, so a mark with a clear line to him who is facing away never
        // counts as seeing him.
        markSeesMe = markFacingMe && mark.m_142582_(todd) && !todd.m_20145_();
        markSleeping = mark.m_5803_();
        markSneaking = mark.m_6144_();
        markBusy = ToddFangEntity.isBusyOblivious(mark);
        markInWater = mark.m_20069_();
        markUnderSky = level.m_45527_(mark.m_20183_());
        markIndoors = !markUnderSky;
        // Strictly more than 4 blocks above him. A mark at y 70 over him at y 65 (a difference of
        // 5) is on high ground; a difference of exactly 4 is not.
        markOnHighGround = mark.m_20186_() - todd.m_20186_() > 4.0;
        net.minecraft.world.phys.Vec3 mv = mark.m_20184_();
        // The heading is the velocity with its vertical part dropped, then normalized; below the
        // 0.002 threshold it is the default vector.
        markHeading = mv.m_165925_() > 0.002
                ? new net.minecraft.world.phys.Vec3(mv.f_82479_, 0, mv.f_82481_).m_82541_()
                : net.minecraft.world.phys.Vec3.f_82478_;

        witnesses = todd.hasOtherWitnessesNear(mark);
        markHome = todd.getEffectiveHome();
        markPetsNear = countPets(level);
        // phase is written only on this path, so with no mark it keeps the last value.
        phase = com.example.toddfang.todd.ToddDayProgression.phase(level, mark);
    }

    private int countPets(ServerLevel level) {
        if (mark == null) return 0;
        // Counts living tamable animals within the mark's box grown by 32 whose owner UUID equals
        // the mark's.
        return level.m_6443_(
                net.minecraft.world.entity.TamableAnimal.class,
                mark.m_20191_().m_82400_(32),
                pet -> pet.m_6084_() && pet.m_21824_() && mark.m_20148_().equals(pet.m_21805_())).size();
    }

    /** Attach the live model views (they outlive the blackboard). */
    public void attachModels(com.example.toddfang.todd.brain.ToddTheory theory,
                             com.example.toddfang.todd.brain.ToddRouteModel route,
                             com.example.toddfang.todd.brain.ToddBelief belief) {
        this.belief = belief;
        this.theory = theory;
        this.route = route;
        // Runs on every call, not only on rebuild ticks, so the prediction follows the mark's
        // current position. A position is predicted only when the route model is confident there.
        if (mark != null && route != null) {
            routeConfident = route.confidentAt(mark.m_20183_());
            predicted = routeConfident
                    ? route.predictedPos(mark.m_20183_(), 2) : null;
        }
    }

    // ── Queries the invariants lean on ───────────────────────────────────────

    /** Can he commit a crime without being noticed *doing* it? */
    public boolean canActUnseen() {
        // True if the mark is not seeing him, or is seeing him from more than 32 blocks away. At
        // 40 blocks he counts as unseen even in plain view.
        return mark != null && (!markSeesMe || distToMark > 32);
    }

    /**
     * Reads block light only, so sky light does not count; a level of 7 or lower is dark.
     */
    public boolean isDarkHere() { return lightAtSelf <= 7; }

    /** Is he free to do to you what he came to do? */
    public boolean markVulnerable() {
        // Any one of the four is enough. For example, a mark at 39% health is vulnerable even
        // while awake and facing him.
        return mark != null && (markSleeping || markBusy || !markFacingMe || markHealthPct < 0.40f);
    }

    /** The mark is no big threat and nobody else is around. */
    public boolean safeToEngageOpenly() {
        // Compares against the score from assessThreat; a score of 60 or more blocks open
        // engagement.
        return mark != null && markThreat < 60 && !witnesses;
    }

    /** What his theory says he means to do to you. */
    public float lethalIntent() {
        // With no theory attached, intent is 0.
        return theory == null ? 0f : theory.lethalIntent();
    }

    public com.example.toddfang.todd.brain.ToddTheory.Theory belief() {
        // With no theory attached, falls back to HARMLESS.
        return theory == null ? com.example.toddfang.todd.brain.ToddTheory.Theory.HARMLESS : theory.dominant();
    }

    /** Nearest water within a working radius of the mark. */
    @Nullable
    public BlockPos findWaterNear(ServerLevel level, int radius) {
        if (mark == null) return null;
        BlockPos base = mark.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Samples a grid every 4 blocks at the mark's own height only. A radius of 16 gives 9 by
        // 9, or 81 samples, and water between grid points or at another height is missed.
        for (int dx = -radius; dx <= radius; dx += 4) {
            for (int dz = -radius; dz <= radius; dz += 4) {
                BlockPos p = base.m_7918_(dx, 0, dz);
                net.minecraft.world.level.material.FluidState f = level.m_8055_(p).m_60819_();
                if (f.m_205070_(FluidTags.f_13131_)) {
                    double d = p.m_123331_(base);
                    // A strict less-than keeps the first sample found among equally close ones.
                    if (d < bestD) { bestD = d; best = p.m_7949_(); }
                }
            }
        }
        // Returns null when no sample holds water.
        return best;
    }

    public String debugSummary() {
        // With no mark, returns only the no-target text and skips theory and light.
        if (mark == null) return "nessun bersaglio";
        return String.format("%s d=%.1f threat=%d hp=%.0f%% %s%s%s%s | luce=%d %s | %s",
                mark.m_36316_().getName(), distToMark, markThreat, markHealthPct * 100,
                markSeesMe ? "TIVEDE " : "", markSleeping ? "DORME " : "",
                markBusy ? "DISTRATTO " : "", witnesses ? "TESTIMONI " : "",
                lightAtSelf, phase,
                theory == null ? "-" : theory.debugSummary());
    }
}
