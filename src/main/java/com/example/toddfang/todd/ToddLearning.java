package com.example.toddfang.todd;

import net.minecraft.nbt.CompoundTag;

/**
 * Apprendimento del cacciatore: conta quali contro-azioni del Todd
 * "funzionano" e quali tattiche usano i giocatori, e sposta le scelte del
 * combattimento di conseguenza.
 *
 * Semplice di proposito: contatori saturi + decadimento, niente modelli
 * addestrati. Deterministico e leggibile nel riepilogo di debug.
 */
public class ToddLearning {

    /** Contro-azioni del Todd che possono andare a segno. */
    public enum Counter { AMBUSH, FRONTAL, TRAP }

    /** Cosa fa il giocatore quando Todd lo insegue: l'osservazione chiave. */
    public enum Tactic { FLEE_WATER, WALL_UP, PILLAR_UP, FIGHT_BACK, RUN_AWAY, HIGH_GROUND }

    // quante volte il giocatore ha usato una tattica (decade verso zero)
    private int fleesToWater, wallsUp, pillarsUp, fightsBack, runsAway, usesHighGround;
    // quante volte una contro-azione del Todd ha funzionato
    private int ambushWorked, frontalWorked, trapWorked;
    private int observations;

    /**
     * Every call counts toward observations, even when the tactic's counter is already at its cap.
     */
    public void observePlayerTactic(Tactic t) {
        observations++;
        switch (t) {
            case FLEE_WATER -> fleesToWater = bump(fleesToWater);
            case WALL_UP -> wallsUp = bump(wallsUp);
            case PILLAR_UP -> pillarsUp = bump(pillarsUp);
            case FIGHT_BACK -> fightsBack = bump(fightsBack);
            case RUN_AWAY -> runsAway = bump(runsAway);
            case HIGH_GROUND -> usesHighGround = bump(usesHighGround);
        }
    }

    public void observeToddSuccess(Counter c) {
        switch (c) {
            case AMBUSH -> ambushWorked = bump(ambushWorked);
            case FRONTAL -> frontalWorked = bump(frontalWorked);
            case TRAP -> trapWorked = bump(trapWorked);
        }
    }

    /**
     * A counter rises by 2 and is capped at 50, while decay() lowers it by 1. One observation
     * therefore outlasts two decay passes, and a counter at the cap needs 50 passes to reach zero.
     */
    private int bump(int v) {
        return Math.min(v + 2, 50); // satura, non esplode mai
    }

    /** Decadimento periodico delle tattiche osservate: il passato sbiadisce. */
    public void decay() {
        // Only player tactics fade here; the three Todd success counters never go down.
        fleesToWater = Math.max(0, fleesToWater - 1);
        wallsUp = Math.max(0, wallsUp - 1);
        pillarsUp = Math.max(0, pillarsUp - 1);
        fightsBack = Math.max(0, fightsBack - 1);
        runsAway = Math.max(0, runsAway - 1);
        usesHighGround = Math.max(0, usesHighGround - 1);
    }

    // ---- decisioni di adattamento (soglie) ----
    /** Il giocatore combatte/resta: l'agguato paga piu' dell'attacco frontale. */
    public boolean prefersAmbush() {
        // Ambush needs a patient score at least equal to the rush score and above 4. A tie favours
        // ambush. One wall-up plus two fight-backs give 6 against 0 and switch it on, but a single
        // observation (2) never does.
        int patientReward = fightsBack + wallsUp + pillarsUp + ambushWorked;
        int rushReward = runsAway + fleesToWater + frontalWorked;
        return patientReward >= rushReward && patientReward > 4;
    }

    /**
     * Counters move up by 2 and down by 1, so 6 means, for example, three recent observations. 5
     * is reached by three observations followed by one decay.
     */
    public boolean expectsWalling() { return wallsUp >= 6; }
    public boolean expectsWaterFlee() { return fleesToWater >= 6; }
    public boolean expectsPillar() { return pillarsUp >= 5; }
    public boolean expectsHighGround() { return usesHighGround >= 5; }

    /** Quanto il Todd si e' "adattato" (0..1), per il debug. */
    public float adaptationLevel() {
        // A total of 40 means full adaptation; for example, 20 gives 0.5. Anything above 40 stays
        // at 1.
        int total = fleesToWater + wallsUp + pillarsUp + fightsBack + runsAway + usesHighGround;
        return Math.min(1.0f, total / 40.0f);
    }

    // ---- persistenza ----

    public void save(CompoundTag tag) {
        // Keys here must match load() exactly; renaming one loses that value on the next load.
        CompoundTag t = new CompoundTag();
        t.m_128405_("fleeWater", fleesToWater); t.m_128405_("wallUp", wallsUp);
        t.m_128405_("pillar", pillarsUp); t.m_128405_("fight", fightsBack);
        t.m_128405_("run", runsAway); t.m_128405_("high", usesHighGround);
        t.m_128405_("ambushOk", ambushWorked); t.m_128405_("frontalOk", frontalWorked);
        t.m_128405_("trapOk", trapWorked); t.m_128405_("obs", observations);
        tag.m_128365_("ToddLearning", t);
    }

    public void load(CompoundTag tag) {
        // With no saved compound, the current values are kept rather than zeroed.
        if (!tag.m_128441_("ToddLearning")) return;
        CompoundTag t = tag.m_128469_("ToddLearning");
        fleesToWater = t.m_128451_("fleeWater"); wallsUp = t.m_128451_("wallUp");
        pillarsUp = t.m_128451_("pillar"); fightsBack = t.m_128451_("fight");
        runsAway = t.m_128451_("run"); usesHighGround = t.m_128451_("high");
        ambushWorked = t.m_128451_("ambushOk"); frontalWorked = t.m_128451_("frontalOk");
        trapWorked = t.m_128451_("trapOk"); observations = t.m_128451_("obs");
    }

    /** Riga leggibile per il debug. */
    public String debugSummary() {
        return String.format("learn[water=%d wall=%d pillar=%d fight=%d run=%d high=%d | aOk=%d fOk=%d | adapt=%.2f]",
                fleesToWater, wallsUp, pillarsUp, fightsBack, runsAway, usesHighGround,
                ambushWorked, frontalWorked, adaptationLevel());
    }
}
