package com.example.toddfang.todd;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Todd will not leave you at peace. After a week of grinning from the trees
 * with no word exchanged, he loses patience and comes to you anyway.
 *
 * Only for a player he has met and not yet spoken with, only after he's been
 * aware of them for at least seven days, and not within ten days of the
 * player killing him.
 */
public final class ToddForcedTalk {

    private ToddForcedTalk() {}

    /** Per-player game time of the last attempt. */
    private static final Map<UUID, Long> LAST = new HashMap<>();

    /** Minimum ticks between attempts for the same player. */
    private static final long RETRY = 3600L;

    /**
     * Entries are only ever removed here, so the map keeps one entry per player that was ever
     * tried.
     */
    public static void clear() { LAST.clear(); }

    public static void tryForce(ServerLevel level, ServerPlayer sp) {
        if (!ToddPlayerData.isMet(sp))                        return;
        if (ToddPlayerData.getFlag(sp, "spoken"))             return;

        long aware = ToddPlayerData.getAwareSinceDay(sp);
        // NOT_AWARE means no awareness is recorded. A negative killed day below means he was
        // never killed.
        if (aware == ToddPlayerData.NOT_AWARE) return;
        // This counts whole days since awareness. Aware on day 3 with the game on day 9 gives 6,
        // which is too soon.
        if (level.m_46468_() / 24_000L - aware < 7)         return;

        // Leave the player alone for ten days after they killed him.
        long killedDay = ToddPlayerData.getKilledDay(sp);
        if (killedDay >= 0) {
            long today = level.m_46468_() / 24_000L;
            if (today - killedDay < 10) return;
        }

        long now = level.m_46467_();
        Long last = LAST.get(sp.m_20148_());
        if (last != null && now - last < RETRY) return;
        // The time is stamped before the spawn checks, so a blocked or crowded attempt still waits
        // the full 3600 ticks before the next try.
        LAST.put(sp.m_20148_(), now);

        if (ToddAmbushManager.spawnBlockedHere(level)) return;
        // Don't stack on a Todd who's already nearby.
        if (!level.m_45976_(ToddFangEntity.class,
                sp.m_20191_().m_82400_(64.0)).isEmpty()) return;

        // Deep underground, he comes through the caves.
        if (ToddCaveEncounter.isDeepCave(level, sp)) {
            ToddCaveEncounter.spawn(level, sp);
            return;
        }
        // Otherwise a coin flip between the zombie scrap and the usual encounter.
        if (level.f_46441_.m_188499_()) {
            ToddZombieScrap.spawn(level, sp);
            return;
        }
        ToddEncounter.forceEncounter(level, sp);
    }
}
