package com.example.toddfang.todd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Breve immunità dal danno di Todd, per-player, basata su un contatore di tick del server. */
public final class ToddDamageGrace {
    private ToddDamageGrace() {}

    private static final Map<UUID, Long> UNTIL = new HashMap<>();
    /**
     * A private counter advanced only by tick(), independent of level time. It is not reset by
     * clear().
     */
    private static long gameTick = 0L;

    public static void tick() { gameTick++; }

    /**
     * grant overwrites, so a shorter grant can cut an active one short.
     */
    public static void grant(UUID id, int ticks) { UNTIL.put(id, gameTick + ticks); }

    public static boolean isActive(UUID id) {
        Long until = UNTIL.get(id);
        // Strictly greater: grant(id, 5) stays active for 5 calls of tick().
        return until != null && until > gameTick;
    }

    public static void clear() { UNTIL.clear(); }
}
