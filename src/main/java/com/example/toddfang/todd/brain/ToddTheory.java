package com.example.toddfang.todd.brain;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;

/**
 * Todd's theory of the player — the model he forms but never announces.
 *
 * <p>Every observation Todd makes about the player lands here as a nudge
 * of belief toward one or more {@link Theory theories} of what the player
 * really is.</p>
 *
 * <p>The table is authored: every {@link Evidence} observation carries its
 * own weight vector across the {@link Theory suspicion spectrum}, so it can
 * be read and tuned in this one file.</p>
 */
public class ToddTheory {

    /** The suspicion spectrum, most to least welcoming. */
    public enum Theory {
        /**
         * Lethality runs 0..1 in declaration order. Decay speed and lethalIntent both read it, and
         * dominant() breaks ties toward the earlier, more welcoming constant.
         */
        HARMLESS(0.0f),   // someone warm enough to live with
        PREY(0.2f),       // weak, alone, vulnerable — prey, not person
        THIEF(0.35f),     // thieving hands, not hostile intent
        PREDATOR(0.6f),   // real intent to hurt
        SPY(0.85f),       // not a guest at all — a watcher
        MONSTER(1.0f);    // literally not human

        /** Todd's own claim: how lethal these people probably are. */
        public final float lethality;

        Theory(float lethality) { this.lethality = lethality; }
    }

    /** Every observation Todd can make. Fixed enum so persistence is stable. */
    public enum Evidence {
        // --- intent / watching ---
        SNEAKING_TOWARD,        // approaching crouched
        STARING,                // long unbroken gaze
        CIRCLING,               // lining up an angle
        NEVER_TURNS_BACK,       // closing distance, eyes locked
        FOLLOWED_ME,            // shadowing several blocks away
        ANSWERED_EVASIVELY,     // answered but dodged
        STORY_CHANGED,          // a statement contradicted an earlier one
        ASKED_ABOUT_ME,         // asking others about Todd
        REFUSED_TO_TALK,        // a greeting ignored
        TALKED_OPENLY,          // answered a question warmly

        // --- hostile act ---
        WEAPON_AIMED,           // sword/axe raised toward Todd
        BOW_DRAWN,              // bow or crossbow drawn toward Todd
        KILLED_NPC,             // witnessed a murder
        ATTACKED_ME,            // struck Todd
        FOUGHT_BACK,            // held the line against Todd
        KILLED_ANIMALS,         // farm slaughter

        // --- survival feats (Todd's diagnosis: not human) ---
        SURVIVED_LETHAL,        // survived what should have killed them
        HEALED_UNNATURALLY,     // visible sustained regeneration
        CAME_BACK,              // returned after dying
        IGNORED_PAIN,           // kept going at critical health
        KNEW_SOMETHING_IMPOSSIBLE, // inexplicable knowledge

        // --- heuristics ---
        FLED,                   // ran away
        WEAK_GEAR,              // poorly equipped
        ALONE_AT_NIGHT,         // out alone after dark
        LOW_HEALTH,             // visibly hurt
        ATE_THE_GIFT,           // consumed food Todd offered = vulnerability
        SLEPT_OUTSIDE,
        STRONG_GEAR,            // well equipped
        KILLED_MONSTERS,
        TOOK_MY_STUFF,          // took Todd's belongings
        MINED_NEAR_ME,
        BUILT_NEAR_ME,
        FOUND_MY_TRAP,
        DESTROYED_MY_TRAP,
        AVOIDED_MY_AMBUSH,
        CAUGHT_ME_WATCHING,
        CAUGHT_MY_LIE,          // a stated intent betrayed by action

        // --- warmth ---
        HELPED_ME,
        GAVE_ME_SOMETHING,
        IGNORED_ME,
    }

    /** Suspicion changes in points; scaled to 0..1000 storage internally. */
    private record Weight(Theory theory, int points) {}

    private static Weight w(Theory t, int pts) { return new Weight(t, pts); }

    /**
     * Filled once by the static block below. Each weight array is stored and handed back as is.
     */
    private static final Map<Evidence, Weight[]> TABLE = new EnumMap<>(Evidence.class);

    /**
     * A second call for the same evidence would replace its row, not add to it.
     */
    private static void o(Evidence e, Weight... weights) { TABLE.put(e, weights); }

    static {
        // Intent / watching
        o(Evidence.SNEAKING_TOWARD, w(Theory.SPY, 12), w(Theory.PREDATOR, 6), w(Theory.HARMLESS, -8));
        o(Evidence.STARING, w(Theory.SPY, 8), w(Theory.HARMLESS, -4));
        o(Evidence.CIRCLING, w(Theory.PREDATOR, 10), w(Theory.SPY, 5));
        o(Evidence.NEVER_TURNS_BACK, w(Theory.PREDATOR, 8), w(Theory.SPY, 8), w(Theory.PREY, -10));
        o(Evidence.FOLLOWED_ME, w(Theory.SPY, 15), w(Theory.HARMLESS, -10));
        o(Evidence.ANSWERED_EVASIVELY, w(Theory.SPY, 10), w(Theory.HARMLESS, -5));
        o(Evidence.STORY_CHANGED, w(Theory.SPY, 22), w(Theory.MONSTER, 8), w(Theory.HARMLESS, -15));
        o(Evidence.ASKED_ABOUT_ME, w(Theory.SPY, 14));
        o(Evidence.REFUSED_TO_TALK, w(Theory.SPY, 6), w(Theory.PREDATOR, 4));
        o(Evidence.TALKED_OPENLY, w(Theory.HARMLESS, 8), w(Theory.SPY, -6));

        // Hostile act
        o(Evidence.WEAPON_AIMED, w(Theory.PREDATOR, 16), w(Theory.HARMLESS, -12));
        o(Evidence.BOW_DRAWN, w(Theory.PREDATOR, 25), w(Theory.HARMLESS, -20));
        o(Evidence.KILLED_NPC, w(Theory.PREDATOR, 30), w(Theory.MONSTER, 10), w(Theory.HARMLESS, -30));
        o(Evidence.ATTACKED_ME, w(Theory.PREDATOR, 40), w(Theory.HARMLESS, -40));
        o(Evidence.FOUGHT_BACK, w(Theory.PREDATOR, 18), w(Theory.PREY, -20));
        o(Evidence.KILLED_ANIMALS, w(Theory.PREDATOR, 6));

        // Survival feats — Todd can't find another explanation
        o(Evidence.SURVIVED_LETHAL, w(Theory.MONSTER, 35), w(Theory.HARMLESS, -25));
        o(Evidence.HEALED_UNNATURALLY, w(Theory.MONSTER, 30), w(Theory.PREY, -15));
        o(Evidence.CAME_BACK, w(Theory.MONSTER, 28));
        o(Evidence.IGNORED_PAIN, w(Theory.MONSTER, 20), w(Theory.PREY, -12));
        o(Evidence.KNEW_SOMETHING_IMPOSSIBLE, w(Theory.MONSTER, 40), w(Theory.SPY, 15));

        // Heuristics
        o(Evidence.FLED, w(Theory.PREY, 14), w(Theory.PREDATOR, -8));
        o(Evidence.WEAK_GEAR, w(Theory.PREY, 10));
        o(Evidence.ALONE_AT_NIGHT, w(Theory.PREY, 8));
        o(Evidence.LOW_HEALTH, w(Theory.PREY, 12));
        o(Evidence.ATE_THE_GIFT, w(Theory.PREY, 25), w(Theory.SPY, -15));
        o(Evidence.SLEPT_OUTSIDE, w(Theory.PREY, 15), w(Theory.HARMLESS, 5));
        o(Evidence.STRONG_GEAR, w(Theory.PREDATOR, 12), w(Theory.PREY, -15));
        o(Evidence.KILLED_MONSTERS, w(Theory.PREDATOR, 10), w(Theory.PREY, -10));
        o(Evidence.TOOK_MY_STUFF, w(Theory.THIEF, 30), w(Theory.HARMLESS, -10));
        o(Evidence.MINED_NEAR_ME, w(Theory.THIEF, 8));
        o(Evidence.BUILT_NEAR_ME, w(Theory.THIEF, 5), w(Theory.HARMLESS, 3));
        o(Evidence.FOUND_MY_TRAP, w(Theory.SPY, 20), w(Theory.PREY, -15));
        o(Evidence.DESTROYED_MY_TRAP, w(Theory.SPY, 25), w(Theory.PREDATOR, 10));
        o(Evidence.AVOIDED_MY_AMBUSH, w(Theory.SPY, 22), w(Theory.MONSTER, 10), w(Theory.PREY, -20));
        o(Evidence.CAUGHT_ME_WATCHING, w(Theory.SPY, 18), w(Theory.PREY, -12));
        o(Evidence.CAUGHT_MY_LIE, w(Theory.SPY, 30), w(Theory.HARMLESS, -20), w(Theory.PREY, -25));

        // Warmth
        o(Evidence.HELPED_ME, w(Theory.HARMLESS, 12), w(Theory.SPY, 4));
        o(Evidence.GAVE_ME_SOMETHING, w(Theory.HARMLESS, 10), w(Theory.SPY, 6));
        o(Evidence.IGNORED_ME, w(Theory.HARMLESS, 6), w(Theory.SPY, -8));
    }

    /** Theory id -> suspicion points, scaled by 10 so 0..1000 holds decimals. */
    private final int[] belief = new int[Theory.values().length];

    /** Observations folded in so far — builds confidence over time. */
    private int evidenceCount;

    /**
     * Null until the first observation. resolveTest never changes it.
     */
    private Evidence lastEvidence;

    /** Theory being actively tested in the current dialogue, if any. */
    private Theory testing;

    /**
     * HARMLESS starting value and decay floor in stored units: 200 is 20 points.
     */
    private static final int BASELINE = 200;

    /**
     * A fresh model leans harmless, with HARMLESS at 200 and every other theory at 0.
     */
    public ToddTheory() {
        belief[Theory.HARMLESS.ordinal()] = BASELINE;
    }

    /** Record an observation and shift suspicion. */
    public void observe(Evidence e) {
        // EnumMap returns null for a null key too. A null evidence, or one without a row, does
        // nothing and is not counted.
        Weight[] weights = TABLE.get(e);
        if (weights == null) {
            return; // unknown evidence is ignored, never guessed at
        }
        evidenceCount++;
        lastEvidence = e;
        for (Weight wt : weights) {
            int i = wt.theory().ordinal();
            // Points are multiplied by 10 and the result is clamped to 0..1000. ATTACKED_ME moves
            // PREDATOR by +400 and HARMLESS by -400 from wherever they stood.
            belief[i] = Math.max(0, Math.min(1000, belief[i] + wt.points() * 10));
        }
    }

    /**
     * One passive tick of decay toward the baseline. The more lethal a
     * theory, the more slowly belief in it fades.
     */
    public void decay() {
        for (Theory t : Theory.values()) {
            int i = t.ordinal();
            // Only HARMLESS keeps a floor. A value already at or below its floor is left alone, so
            // decay never raises belief.
            int floor = (t == Theory.HARMLESS) ? BASELINE : 0;
            if (belief[i] > floor) {
                // Per-tick loss by lethality is HARMLESS 5, PREY 4, THIEF 3, PREDATOR 2, SPY 1 and
                // MONSTER 1 (0.75 truncates to 0 and is raised to the minimum of 1).
                int speed = Math.max(1, (int) (5 * (1.0f - t.lethality * 0.85f)));
                belief[i] = Math.max(floor, belief[i] - speed);
            }
        }
    }

    public Theory dominant() {
        Theory best = Theory.HARMLESS;
        // Starting below zero lets an all-zero table still pick a theory. Strict > keeps the
        // first, most welcoming theory on ties.
        int bestVal = -1;
        for (Theory t : Theory.values()) {
            if (belief[t.ordinal()] > bestVal) {
                bestVal = belief[t.ordinal()];
                best = t;
            }
        }
        return best;
    }

    /**
     * Confidence ramps with the winning margin over the runner-up AND with
     * how much has been observed: 0 = no idea, approaching 1 = Todd is sure.
     */
    public float confidence() {
        int first = -1;
        int second = -1;
        for (int v : belief) {
            // Equal top values push the first into second, so a tie gives a margin of 0.
            if (v > first) { second = first; first = v; }
            else if (v > second) { second = v; }
        }
        // Nothing is believed at all, and this also avoids dividing by zero below.
        if (first <= 0) {
            return 0f;
        }
        // PREDATOR at 400 over HARMLESS at 200 gives a margin of 0.5. After 6 observations
        // experience is 0.5, so confidence is 0.25. Full experience needs 12 observations.
        float margin = (first - Math.max(0, second)) / (float) first;
        float experience = Math.min(1.0f, evidenceCount / 12.0f);
        return margin * experience;
    }

    public int beliefIn(Theory t) {
        return belief[t.ordinal()];
    }

    public int getEvidenceCount() {
        return evidenceCount;
    }

    public Evidence getLastEvidence() {
        return lastEvidence;
    }

    /**
     * Behavioural intent, 0..1.
     * The dominant theory's lethality, modulated by how sure Todd is: an
     * unsure predator reads as a cautious predator, not a charging one.
     */
    public float lethalIntent() {
        // Confidence is floored at 0.25, so a dominant MONSTER reads at least 0.25 and a dominant
        // HARMLESS always reads 0.
        return dominant().lethality * Math.max(0.25f, confidence());
    }

    /** Lethal intent as a 0..100 suspicion score. */
    public int asSuspicion() {
        // PREDATOR at confidence 0.5 gives 0.6 × 0.5 = 0.3, reported as 30.
        return Math.round(lethalIntent() * 100.0f);
    }

    /** Flag that the current dialogue should quietly test this hypothesis. */
    public void beginTest(Theory t) {
        // Replaces any test still pending, so only the last one set is resolved.
        this.testing = t;
    }

    public Theory getTesting() {
        return testing;
    }

    /**
     * Resolve an in-dialogue test: if the player's answers were consistent
     * with {@link #testing}, that theory gains; otherwise it loses ground.
     */
    public void resolveTest(boolean consistent) {
        if (testing == null) {
            return;
        }
        int i = testing.ordinal();
        // A test moves belief by +20 or -10 points (stored +200 or -100), clamped to 0..1000, and
        // counts as one observation.
        belief[i] = Math.max(0, Math.min(1000, belief[i] + (consistent ? 200 : -100)));
        // Cleared so that a second resolveTest for the same dialogue does nothing.
        testing = null;
        evidenceCount++;
    }

    // --- persistence --------------------------------------------------

    public void save(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        for (Theory theory : Theory.values()) {
            // Keys are constant names. Reordering the enums keeps saves readable, while renaming a
            // constant drops its stored value.
            t.m_128405_(theory.name(), belief[theory.ordinal()]);
        }
        t.m_128405_("count", evidenceCount);
        if (lastEvidence != null) {
            t.m_128359_("last", lastEvidence.name());
        }
        if (testing != null) {
            t.m_128359_("testing", testing.name());
        }
        tag.m_128365_("ToddTheory", t);
    }

    public void load(CompoundTag tag) {
        // With no saved block, the current state stays as it is.
        if (!tag.m_128441_("ToddTheory")) {
            return;
        }
        CompoundTag t = tag.m_128469_("ToddTheory");
        for (Theory theory : Theory.values()) {
            belief[theory.ordinal()] = t.m_128451_(theory.name());
        }
        this.evidenceCount = t.m_128451_("count");
        this.lastEvidence = readEnum(t, "last", Evidence.class);
        this.testing = readEnum(t, "testing", Theory.class);
    }

    private static <E extends Enum<E>> E readEnum(CompoundTag t, String key, Class<E> cls) {
        if (!t.m_128441_(key)) {
            return null;
        }
        try {
            // A stored name that matches no constant loads as null instead of throwing.
            return Enum.valueOf(cls, t.m_128461_(key));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /** Debug readout — never player-facing text. */
    public String debugSummary() {
        StringBuilder sb = new StringBuilder();
        for (Theory t : Theory.values()) {
            if (belief[t.ordinal()] > 0) {
                // Prints the initial plus whole points. PREY and PREDATOR both show as P and are
                // told apart only by their order.
                sb.append(t.name().charAt(0)).append(belief[t.ordinal()] / 10).append(' ');
            }
        }
        return String.format("%s(%.0f%%) [%s] intent=%.2f n=%d",
                dominant().name(), confidence() * 100,
                sb.toString().trim(), lethalIntent(), evidenceCount);
    }
}
