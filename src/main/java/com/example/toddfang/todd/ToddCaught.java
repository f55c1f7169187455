/*
 * Schedules Todd's return after a player catches him watching. fleeAndReturn records the evidence,
 * makes Todd flee and vanish, and stores a per-player return tick in a shared static map. On each
 * server tick, any player whose return tick has been reached gets Todd back, either as a forced
 * encounter or as a distant watcher, chosen by a coin flip. clear empties all pending returns.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** "Catturato": quando il player sorprende Todd a osservarlo, Todd fugge e svanisce, poi rientra
 * dopo 2–3 minuti con un incontro forzato oppure come avvistamento lontano. */
public final class ToddCaught {
    private ToddCaught() {}

    private static final Map<UUID, Long> RETURN_AT = new HashMap<>();

    public static void clear() { RETURN_AT.clear(); }

    public static void fleeAndReturn(ToddFangEntity todd, ServerPlayer sp) {
        todd.observe(ToddTheory.Evidence.CAUGHT_ME_WATCHING);
        // The roll gives 0–59, so the delay is 2400–3580 ticks; a roll of 30 gives 20 × 150 = 3000
        // ticks.
        long delay = 20L * (120 + sp.m_217043_().m_188503_(60)); // 120–179 s
        // Keyed by player UUID, so a second catch before the return replaces the earlier time.
        RETURN_AT.put(sp.m_20148_(), sp.m_284548_().m_46467_() + delay);
        todd.fleeThenVanish(40);
        ToddMemory mem = ToddMemory.get(sp.f_8924_);
        if (mem != null) mem.logEvent("caught_flee");
    }

    public static void tick(MinecraftServer server) {
        if (RETURN_AT.isEmpty()) return;
        // Keys are gathered here and removed after the loop, because removing entries while
        // iterating the entry set would break the iteration.
        List<UUID> done = new ArrayList<>();
        for (Map.Entry<UUID, Long> e : RETURN_AT.entrySet()) {
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            if (sp == null) { done.add(e.getKey()); continue; }
            ServerLevel level = sp.m_284548_();
            if (level.m_46467_() < e.getValue()) continue;
            // The key is removed before the creative/spectator and nearby-Todd checks, so a
            // skipped return is dropped, not retried.
            done.add(e.getKey());
            if (sp.m_7500_() || sp.m_5833_()) continue;
            if (!level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(64.0)).isEmpty()) continue;
            // rientra con un incontro forzato oppure come avvistamento lontano
            if (level.f_46441_.m_188499_()) {
                ToddEncounter.forceEncounter(level, sp);
            } else {
                ToddDistantWatcher.spawn(level, sp);
            }
        }
        for (UUID id : done) RETURN_AT.remove(id);
    }
}
