package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddDayProgression;

/**
 * Il direttore: quanta PAURA vale ciascuna famiglia di piani a questo punto
 * della storia, come mappa di pesi per fase, corretta dalla teoria.
 *
 * Vincoli:
 *  - all'inizio l'equilibrio sta dalla parte dell'INCERTEZZA,
 *    alla fine si sposta verso la competenza;
 *  - tre paure diverse devono restare udibili in OGNI fase:
 *    nessun peso e' mai azzerato del tutto;
 *  - un'innocenza creduta spegne il letale del tutto;
 *  - contro un mostro conclamato il piano letale torna.
 */
public final class ToddDirector {
    private ToddDirector() {}

    // Righe = fase (da DISTANT a INEVITABLE),
    // colonne = fear (INCERTEZZA, PERSECUZIONE, COMPETENZA). Mai zero.
    private static final float[][] W = {
            {1.00f, 0.15f, 0.15f},
            {0.70f, 0.80f, 0.15f},
            {0.40f, 1.00f, 0.50f},
            {0.30f, 0.60f, 1.00f},
    };

    /** Quanto vale quella paura ora, secondo la storia. Sempre > 0. */
    public static float weight(ToddDayProgression.Phase phase, ToddPlan.Fear fear) {
        // For example DISTANT/UNCERTAINTY gives 1.00 and INEVITABLE/COMPETENCE gives 1.00.
        return W[phase.ordinal()][fear.ordinal()];
    }

    /**
     * Cancello dei piani letali: solo COMPETENCE ne e' toccata. Sotto 0.25
     * di intento letale il piano e' spento, sopra scala con l'intento.
     */
    public static float lethalGate(ToddBlackboard bb, ToddPlan.Fear fear) {
        if (fear != ToddPlan.Fear.COMPETENCE) return 1.0f; // solo il letale passa dal cancello
        float intent = bb.lethalIntent();
        if (intent < 0.25f) return 0.0f; // bersaglio non credibile: piano spento
        // Output is 0.55 at intent 0.25 and 1.0 at intent 1.0; the gate jumps from 0 to 0.55 at
        // the threshold.
        return 0.4f + intent * 0.6f;
    }

    /**
     * Moltiplicatore della famiglia nella decisione di questo tick:
     * peso di fase x cancello letale (x cautela verso il bersaglio, per il letale).
     */
    public static float multiplier(ToddBlackboard bb, ToddPlan.Fear fear) {
        // A missing phase is treated as DISTANT.
        ToddDayProgression.Phase phase = bb.phase == null ? ToddDayProgression.Phase.DISTANT : bb.phase;
        float m = weight(phase, fear) * lethalGate(bb, fear);
        // Per il letale pesa anche la cautela verso il bersaglio
        if (fear == ToddPlan.Fear.COMPETENCE && bb.mark != null) {
            // Applied after the gate, so a closed gate stays 0.
            m *= com.example.toddfang.todd.brain.ToddStanding.lethalCaution(bb.mark);
        }
        return m;
    }

    /** Riassunto di debug. */
    public static String debugSummary(ToddBlackboard bb) {
        ToddDayProgression.Phase phase = bb.phase == null ? ToddDayProgression.Phase.DISTANT : bb.phase;
        return String.format("%s [inc=%.2f per=%.2f com=%.2f]",
                phase,
                multiplier(bb, ToddPlan.Fear.UNCERTAINTY),
                multiplier(bb, ToddPlan.Fear.PERSECUTION),
                multiplier(bb, ToddPlan.Fear.COMPETENCE));
    }
}
