package com.example.toddfang.todd.brain;

import java.util.List;

/**
 * Un piano: un modo concreto di arrivare a un obiettivo.
 * Senza stato di esecuzione: tutto lo stato vive nel {@link ToddPlanner} che lo esegue.
 */
public abstract class ToddPlan {

    /** Paura che questo piano sfrutta — il Regista ne decide il peso. */
    public enum Fear { UNCERTAINTY, PERSECUTION, COMPETENCE }

    /**
     * The id is the key for cooldowns, failure counts and saved data, and plans are found by the
     * first matching id, so it must be unique.
     */
    public abstract String id();

    public abstract Fear fear();

    /** Fattibile coi fatti noti? */
    public abstract boolean canStart(ToddBlackboard bb);

    /** Punteggio grezzo, prima dei moltiplicatori. */
    public abstract int score(ToddBlackboard bb);

    /** Costruisce la catena di step per questo bersaglio. */
    public abstract List<Step> chain(ToddBlackboard bb);

    /** 2 minuti di attesa prima di poterlo riproporre. */
    public int cooldownTicks() {
        // 2400 ticks is two minutes at 20 ticks per second; after a failure only half of it, 1200,
        // applies.
        return 2400;
    }

    public void onAbort(ToddBlackboard bb) {
        // default: niente
    }

    /** True se il piano gestisce da sé la battuta all'abort. */
    public boolean barksOnAbort() {
        // When false, the planner adds its generic "spotted" line after onAbort.
        return false;
    }

    public void onFail(ToddBlackboard bb) {
        // default: niente
    }

    public void onSuccess(ToddBlackboard bb) {
        // default: niente
    }

    /** Teoria testata da questo piano, se ne ha una. */
    public ToddTheory.Theory tests() {
        // Null means no theory test is begun or resolved.
        return null;
    }

    /** Fatto intel sfruttato da questo piano, se ne sfrutta uno. */
    public ToddIntel.Fact usedIntel() {
        return null;
    }

    /** Riga di motivazione per la diagnostica. */
    public String reason(ToddBlackboard bb) {
        return "";
    }

    @Override
    public String toString() {
        return id();
    }
}
