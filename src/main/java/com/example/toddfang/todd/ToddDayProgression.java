package com.example.toddfang.todd;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Progressione giornaliera per-player della minaccia di Todd, contata dal giorno in cui il player
 * ne diventa consapevole (aware_since_day):
 *
 * - Giorni effettivi 0-2: DISTANT.
 * - Giorni effettivi 3-5: APPROACHING.
 * - Giorni effettivi 6-11: OBSERVING.
 * - Giorni effettivi 12+: INEVITABLE.
 *
 * effective_days scala con il sospetto:
 * eff_days = real_days * (1 + susp/2500) → a susp=1000 accelera del 40% per giorno reale.
 */
public final class ToddDayProgression {
    private ToddDayProgression() {}

    public enum Phase {
        DISTANT,        // giorni effettivi 0-2
        APPROACHING,    // giorni effettivi 3-5
        OBSERVING,      // giorni effettivi 6-11
        INEVITABLE      // giorni effettivi 12+
    }

    public static void ensureStarted(ServerLevel level, ServerPlayer sp) {
        if (ToddPlayerData.getAwareSinceDay(sp) == ToddPlayerData.NOT_AWARE) {
            // Set only once. NOT_AWARE means the count has not started.
            ToddPlayerData.setAwareSinceDay(sp, level.m_46468_() / 24000L);
        }
    }

    public static int effectiveDays(ServerLevel level, ServerPlayer sp) {
        long start = ToddPlayerData.getAwareSinceDay(sp);
        // Not started gives 0 days, which means DISTANT.
        if (start == ToddPlayerData.NOT_AWARE) return 0;
        // Clamped at 0 in case the clock is before the start day.
        long real = Math.max(0, (level.m_46468_() / 24000L) - start);
        int suspMilli = ToddPlayerData.getSuspicion(sp);
        // Example: suspicion 500 and 5 real days give 5 × 1.2 = 6 effective days, which is
        // OBSERVING.
        double mult = 1.0 + (suspMilli / 2500.0);
        // Floored, so 2.9 effective days still count as 2.
        return (int) Math.floor(real * mult);
    }

    public static Phase phase(ServerLevel level, ServerPlayer sp) {
        int d = effectiveDays(level, sp);
        if (d >= 12) return Phase.INEVITABLE;
        if (d >= 6)  return Phase.OBSERVING;
        if (d >= 3)  return Phase.APPROACHING;
        return Phase.DISTANT;
    }

    /** True da OBSERVING in poi o con sospetto ≥ 800. */
    public static boolean allowsPersistentStalker(ServerLevel level, ServerPlayer sp) {
        return phase(level, sp).ordinal() >= Phase.OBSERVING.ordinal()
            || ToddPlayerData.getSuspicion(sp) >= 800;
    }

    /** True da APPROACHING in poi. */
    public static boolean allowsAmbushEvents(ServerLevel level, ServerPlayer sp) {
        return phase(level, sp).ordinal() >= Phase.APPROACHING.ordinal();
    }

    /** True in fase INEVITABLE o con sospetto ≥ 950. */
    public static boolean allowsFrequentHunts(ServerLevel level, ServerPlayer sp) {
        // At 950 or more suspicion, frequent hunts are allowed from day 0.
        return phase(level, sp) == Phase.INEVITABLE || ToddPlayerData.getSuspicion(sp) >= 950;
    }
}
