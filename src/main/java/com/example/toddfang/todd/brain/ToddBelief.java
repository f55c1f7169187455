package com.example.toddfang.todd.brain;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Where he believes you are.
 *
 * A last known location with a halo of uncertainty, sharpened or blunted
 * by how he came by it. A sighting is exact. A scent is a direction.
 * Noise is a wider guess. Each decay step the radius grows and confidence
 * bleeds away: information goes stale because people move.
 *
 * Searching picks a point somewhere inside his own circle rather than
 * the true position; a search that finds nothing cuts his confidence and
 * widens the circle.
 */
public class ToddBelief {

    /** Below this he is searching, not hunting. */
    public static final float LOST = 0.35F;

    /**
     * Radius ceiling for searchedAndFailed and decay. From 0, decay alone reaches it after 30
     * calls, but confidence runs out first.
     */
    private static final float MAX_RADIUS = 48f;

    @Nullable private Vec3  pos;
    private float confidence;  // 0..1
    private float radius;      // blocks — where he'd look
    private long  lastUpdate;
    private String lastSource = "-";

    // ── Updating it ───────────────────────────────────────────────────────────

    /** Direct sight: exact and, until you move, true. */
    public void sight(Vec3 where, long gameTime) {
        pos = where;
        confidence = 1f;
        radius = 0f;
        lastUpdate = gameTime;
        lastSource = "vista";
    }

    /** Footsteps, a jump, combat. Directional, never as good as eyes. */
    public void sound(Vec3 where, float loudness, long gameTime) {
        // Among these updates only a sighting lifts confidence above 0.8 (sound caps at 0.75,
        // fresh blood at 0.7). So for 40 ticks after a fresh sighting, noise cannot move his
        // belief.
        if (confidence > 0.8f && gameTime - lastUpdate < 40) return; // don't shout over his eyes
        pos = where;
        // Confidence only rises here. For example loudness 0.35 gives 0.555 and radius 7.9;
        // loudness 1 gives 0.75 and radius 4.
        confidence = Math.max(confidence, Math.min(0.75f, 0.45f + loudness * 0.3f));
        radius = Math.max(3f, 10f - loudness * 6f);
        lastUpdate = gameTime;
        lastSource = "rumore";
    }

    /** Blood in the air — he heads for the source, which may be further along. */
    public void scent(Vec3 from, Vec3 toward, long gameTime, boolean fresh) {
        // Fresh blood is ignored only above 0.8 confidence, stale blood above 0.5.
        if (confidence > (fresh ? 0.8f : 0.5f)) return;
        Vec3 dir = toward.m_82546_(from);
        // When the two points nearly coincide there is no direction to follow.
        if (dir.m_82556_() < 1.0e-4) return;
        if (fresh) {
            // you're bleeding *here*, fresh: this is very nearly a position
            pos = toward;
            confidence = Math.max(confidence, 0.7f);
            radius = 5f;
            lastSource = "sangue fresco";
        } else {
            // A stale trail is followed at most 24 blocks toward the mark. A mark 40 blocks off is
            // believed 24 blocks out, with a 14-block circle.
            pos = from.m_82549_(dir.m_82541_().m_82490_(Math.min(24, dir.m_82553_())));
            confidence = Math.max(confidence, 0.4f);
            radius = 14f;
            lastSource = "sangue";
        }
        lastUpdate = gameTime;
    }

    /** The Director's nudge after a long loss — off to an angle, not the answer. */
    public void hint(Vec3 vaguely, long gameTime) {
        if (confidence > 0.5f) return;
        pos = vaguely;
        confidence = Math.max(confidence, 0.3f);
        radius = 28f;
        lastUpdate = gameTime;
        lastSource = "presentimento";
    }

    /** He went there, looked, found nothing. */
    public void searchedAndFailed() {
        // A failed search at 0.7 confidence leaves 0.245, below LOST, so he drops back to
        // searching.
        confidence *= 0.35f;
        radius = Math.min(MAX_RADIUS, radius + 12f);
        lastSource = "cercato invano";
    }

    public void forget() {
        pos = null;
        confidence = 0f;
        radius = 0f;
        lastSource = "-";
    }

    /** Called by the brain so knowledge goes stale at a fixed rate. */
    public void decay() {
        if (pos == null) return;
        // Fixed step per call. From a sighting, 15 calls pass LOST and the 23rd forgets him, with
        // the radius then at 36.8.
        confidence -= 0.045f;
        radius = Math.min(MAX_RADIUS, radius + 1.6f);
        // Keeps the rule that a zero or negative confidence never sits beside a position.
        if (confidence <= 0f) forget();
    }

    // ── Reading it ────────────────────────────────────────────────────────────

    public boolean knowsSomething() { return pos != null && confidence > 0f; }
    public boolean isLost()         { return !knowsSomething() || confidence < LOST; }
    public float confidence()       { return confidence; }
    public float radius()           { return radius; }
    public String source()          { return lastSource; }

    @Nullable public Vec3 believedPos()        { return pos; }
    @Nullable public BlockPos believedBlock()  { return pos == null ? null : BlockPos.m_274446_(pos); }

    /**
     * A point to walk to *inside* his own uncertainty circle: where he
     * actually looks. Tight when sure (straight there), spread when not.
     */
    @Nullable
    public Vec3 searchTarget(net.minecraft.util.RandomSource rnd) {
        if (pos == null) return null;
        // A sighting leaves radius 0, so the exact point is returned.
        if (radius < 1f) return pos;
        double a = rnd.m_188500_() * Math.PI * 2;
        // Distance is uniform in radius rather than area, so picks bunch toward the centre. Height
        // is never changed.
        double r = rnd.m_188500_() * radius;
        return pos.m_82520_(Math.cos(a) * r, 0, Math.sin(a) * r);
    }

    // ── Perception: what you'd have to fail to sense ──────────────────────────

    /**
     * How far he can see you this second. Light helps and darkness hurts;
     * crouching halves it, sprinting widens it, water narrows it.
     */
    public static double sightRange(net.minecraft.server.level.ServerLevel level,
                                    net.minecraft.server.level.ServerPlayer target, boolean werewolf) {
        double base = werewolf ? 40 : 32;
        int light = level.m_46803_(target.m_20183_());
        // At light 0 a plain 32 becomes 11.2 and a werewolf's 40 becomes 14. At light 15 the base
        // stays whole.
        base *= 0.35 + (light / 15.0) * 0.65;          // dark: down to 35%
        if (target.m_6047_())        base *= 0.5;
        if (target.m_20142_())       base *= 1.25;
        if (target.m_20069_())       base *= 0.8;
        // Never below 4 blocks. A crouching target in the dark, at 5.6, is the tightest case above
        // the floor.
        return Math.max(4, base);
    }

    /** Footstep loudness, 0..1. Sneaking and slow movement are nearly silent. */
    public static float noiseLevel(net.minecraft.server.level.ServerPlayer target) {
        float n = 0f;
        if (target.m_20142_()) n = 0.8f;
        else if (target.m_20184_().m_165925_() > 0.005
                && !target.m_6047_()) n = 0.35f;
        if (target.f_20911_)            n = Math.max(n, 0.6f);
        if (target.f_19789_ > 3f)       n = Math.max(n, 0.9f);   // a landing is loud
        // Sneaking cuts every source, even a landing: 0.9 becomes 0.27.
        if (target.m_6047_())           n *= 0.3f;
        return Math.min(1f, n);
    }

    // ── Persistence ───────────────────────────────────────────────────────────

    public void save(CompoundTag tag) {
        // With no position nothing is written, so a later load keeps whatever the belief already
        // held.
        if (pos == null) return;
        CompoundTag t = new CompoundTag();
        t.m_128347_("x", pos.f_82479_); t.m_128347_("y", pos.f_82480_); t.m_128347_("z", pos.f_82481_);
        t.m_128350_("c", confidence); t.m_128350_("r", radius);
        tag.m_128365_("ToddBelief", t);
    }

    public void load(CompoundTag tag) {
        if (!tag.m_128441_("ToddBelief")) return;
        CompoundTag t = tag.m_128469_("ToddBelief");
        // Only position, confidence and radius are stored. The update time and source are not
        // restored.
        pos = new Vec3(t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z"));
        confidence = t.m_128457_("c");
        radius = t.m_128457_("r");
    }

    public String debugSummary() {
        if (pos == null) return "non ha idea di dove tu sia";
        return String.format("%s conf=%.0f%% raggio=%.0fb via %s",
                isLost() ? "TI HA PERSO" : "ti ha", confidence * 100, radius, lastSource);
    }
}
