package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddPlayerData;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;

/**
 * Le cose che il giocatore ha raccontato a Todd, salvate come flag del giocatore.
 */
public final class ToddIntel {
    private ToddIntel() {}

    /** Le cose che si possono dire a Todd. */
    public enum Fact {
        /** Dove vive il giocatore. */
        WHERE_I_LIVE("knows_home_hint"),
        /** Il giocatore ha ammesso di essere solo. */
        I_AM_ALONE("alone_admitted"),
        /** I suoi animali. */
        MY_ANIMALS("intel_pets"),
        /** Dove tiene la sua roba. */
        WHERE_MY_STUFF_IS("intel_stash"),
        /** Cosa lo spaventa. */
        WHAT_SCARES_ME("intel_fear"),
        /** La strada che fa. */
        MY_ROUTE("intel_route"),
        /** Dove dorme. */
        WHERE_I_SLEEP("intel_sleep");

        /**
         * The flag string is the key stored in player data; changing it loses what was already
         * learned.
         */
        public final String flag;
        Fact(String flag) { this.flag = flag; }
    }

    /** Racconta questa cosa a Todd. Da qui in poi la conosce. */
    public static void learn(ServerPlayer sp, Fact f) {
        // Facts are only ever set, never cleared here; learning twice is harmless.
        ToddPlayerData.setFlag(sp, f.flag, true);
    }

    public static boolean knows(ServerPlayer sp, Fact f) {
        // A null player knows nothing, which also protects count and bonus.
        return sp != null && ToddPlayerData.getFlag(sp, f.flag);
    }

    /** Quante cose gli sono state raccontate. */
    public static int count(ServerPlayer sp) {
        if (sp == null) return 0;
        int n = 0;
        // The result ranges from 0 to the number of facts, currently 7.
        for (Fact f : Fact.values()) if (knows(sp, f)) n++;
        return n;
    }

    /**
     * Peso di un fatto nelle decisioni: 25 se Todd lo conosce, zero altrimenti.
     */
    public static int bonus(ServerPlayer sp, Fact f) {
        // Each known fact weighs the same 25 points.
        return knows(sp, f) ? 25 : 0;
    }

    /** Per la diagnosi: cosa gli ho raccontato. */
    public static String debugSummary(ServerPlayer sp) {
        if (sp == null) return "-";
        StringBuilder sb = new StringBuilder();
        for (Fact f : Fact.values()) {
            // Locale.ROOT keeps the lowercase names independent of the server's default locale.
            if (knows(sp, f)) sb.append(f.name().toLowerCase(Locale.ROOT)).append(' ');
        }
        return sb.length() == 0 ? "(non gli hai detto niente)" : sb.toString().trim();
    }
}
