package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;

/** When a wounded Todd retreats he may come back a few minutes later, bandaged and already hunting
 *  the same player. Returns are scheduled per player and counted down on the server tick; the new
 *  Todd spawns near the player.
 *
 *  Hooked from the retreat path (onRetreat). */
public final class ToddBandagedReturn {

    /**
     * Static-only holder; the pending map below is shared server-wide state.
     */
    private ToddBandagedReturn() {}

    private static final class Pending {
        UUID player;
        int ticks;     // server ticks until reappearance
        int dimHash;
    }

    /**
     * Keyed by player UUID, so each player has at most one scheduled return.
     */
    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    /** Call when Todd is retreating. Only schedules a return if woundFraction is at most 0.35; the
     *  lower it is, the higher the chance. */
    public static void onRetreat(ToddFangEntity todd, ServerPlayer player, float woundFraction) {
        if (todd.isBandaged()) return;
        if (woundFraction > 0.35f) return;
        // Lower wounds raise the odds: 0.35 gives 0.5, 0.1 gives 0.75, 0 gives 0.85. The chance
        // never reaches 1, so a return is never certain.
        float chance = 0.5f + (0.35f - woundFraction);
        if (todd.m_217043_().m_188501_() > chance) return;
        // A retreat while a return is already pending neither reschedules nor resets that
        // countdown, and skips the evidence below.
        if (PENDING.containsKey(player.m_20148_())) return;

        // record what drove Todd off
        todd.observe(ToddTheory.Evidence.FOUGHT_BACK);
        todd.observe(ToddTheory.Evidence.STRONG_GEAR);

        Pending p = new Pending();
        p.player = player.m_20148_();
        // Seconds are turned into ticks at 20 per second, so the 60 s base alone is 1200 ticks.
        p.ticks = 20 * (60 + todd.m_217043_().m_188503_(180)); // 1-4 min
        p.dimHash = player.m_9236_().m_46472_().m_135782_().hashCode();
        PENDING.put(player.m_20148_(), p);

        ToddMemory mem = ToddMemory.get(player.f_8924_);
        if (mem != null) mem.logEvent("bandaged_scheduled");
    }

    /** Server tick: counts down pending returns, drops those whose player is offline and spawns the
     *  ones that are due. */
    public static void tick(MinecraftServer server) {
        if (PENDING.isEmpty()) return;
        Iterator<Map.Entry<UUID, Pending>> it = PENDING.entrySet().iterator();
        while (it.hasNext()) {
            Pending p = it.next().getValue();
            ServerPlayer sp = server.m_6846_().m_11259_(p.player);
            // An offline player's return is dropped outright, not kept for a later login.
            if (sp == null) { it.remove(); continue; }
            // Decrement happens before the test, so a count of 1 fires on the very next tick.
            if (--p.ticks > 0) continue;
            // Removed through the iterator, and before spawning, so a spawn that bails out is not
            // retried later.
            it.remove();
            spawnBandaged(sp);
        }
    }

    private static void spawnBandaged(ServerPlayer sp) {
        if (!( sp.m_9236_() instanceof ServerLevel level )) return;
        // skip if a bandaged Todd is already nearby
        for (ToddFangEntity existing : level.m_45976_(ToddFangEntity.class,
                sp.m_20191_().m_82400_(48))) {
            // Returning here discards the return; its pending entry is already gone.
            if (existing.isBandaged()) return;
        }
        BlockPos spot = ToddAmbushManager.findSpawnNear(level, sp, 12, 22);
        // Falls back to the player's own block when no spot 12 to 22 blocks away is found.
        if (spot == null) spot = sp.m_20183_();

        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return;
        // The 0.5 offsets centre Todd in the block; he takes the player's yaw.
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, sp.m_146908_(), 0);
        todd.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        todd.setBandaged(true);
        todd.setMark(sp);
        todd.setSuspicion(100);
        level.m_7967_(todd);
        todd.beginHunt(sp, "bandaged_return");

        ToddDialogue.bark(todd, sp, "bandaged.return");
        ToddMemory mem = ToddMemory.get(sp.f_8924_);
        if (mem != null) mem.logEvent("bandaged_returned");
    }

    /** Drops all scheduled returns. */
    public static void clear() { PENDING.clear(); }

    /** Forces Todd to flee without the wound and chance checks of onRetreat, and schedules a quick
     *  bandaged return for the player. */
    public static void forceFleeAndReturn(ToddFangEntity todd, ServerPlayer sp) {
        todd.setFleeing(true);
        ToddDialogue.bark(todd, sp, "flee.wounded");
        // shorter delay on the forced path
        ToddBandagedReturn.Pending p = new ToddBandagedReturn.Pending();
        p.player = sp.m_20148_();
        // 20 * 6 = 120 ticks.
        p.ticks = 20 * 6;  // ~6 seconds
        p.dimHash = sp.m_9236_().m_46472_().m_135782_().hashCode();
        // Unlike onRetreat, this overwrites any pending return, so a minutes-long countdown
        // becomes 120 ticks.
        ToddBandagedReturn.PENDING.put(sp.m_20148_(), p);
        // flee, then vanish
        todd.fleeThenVanish(40);
        ToddMemory mem = ToddMemory.get(sp.f_8924_);
        if (mem != null) mem.logEvent("flee_return_forced");
    }
}
