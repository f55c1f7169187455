package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddArrival;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;

/**
 * Todd's instinct: chunks where players have died become hotspots. A suspicious critic standing in
 * one can draw a nearby available Todd in, on a cooldown that shortens as the chunk heats up.
 */
public final class ToddInstinct {

    /**
     * Maps the player UUID to the game time of that player's last lurk. It is shared across levels
     * and emptied only by clear().
     */
    private static final Map<UUID, Long> LAST_LURK = new HashMap<>();
    /**
     * 4800 ticks is 240 s.
     */
    private static final long LURK_COOLDOWN = 240 * 20; // base cooldown; scales down with chunk heat
    private static final int HOT_THRESHOLD = 4;

    /** Key for a chunk position: the chunk's packed long. */
    private static long keyOf(BlockPos pos) { return new ChunkPos(pos).m_45588_(); }

    public static void recordDeath(ServerPlayer sp) {
        ToddMemory mem = ToddMemory.get(sp.m_20194_());
        if (mem != null) mem.bumpInstinct(keyOf(sp.m_20183_()));
    }

    /** Total heat of a player's chunk: its own score plus today's global pressure. */
    public static int heatAt(ServerLevel level, ServerPlayer p) {
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem == null) return 0;
        // A day lasts 24000 ticks, so time 50000 falls on day 2.
        long today = level.m_46468_() / 24000L;
        return mem.getInstinct(keyOf(p.m_20183_())) + mem.getPressure(today);
    }

    public static boolean isHotspot(ServerLevel level, ServerPlayer p) {
        return heatAt(level, p) >= HOT_THRESHOLD;
    }

    /** Try to lurk Todd toward a suspicious critic standing in a hot chunk. */
    public static void tryLurkInHotspot(ServerLevel level, ServerPlayer p) {
        if (p.m_7500_() || p.m_5833_()) return;
        if (!ToddPlayerData.isMet(p)) return;
        if (ToddPlayerData.getSuspicion(p) / 10 < 40) return;
        if (!isHotspot(level, p)) return;

        long now = level.m_46467_();
        Long last = LAST_LURK.get(p.m_20148_());
        // hotter chunk = shorter cooldown: base scaled down by heat (min 30 s)
        long cd = Math.max(600L, LURK_COOLDOWN - heatAt(level, p) * 20L * 8L);
        // A player with no recorded lurk passes immediately.
        if (last != null && now - last < cd) return;

        ToddFangEntity todd = ToddArrival.availableNear(level, p, 64);
        if (todd == null) return;

        // The time is stamped only after a Todd is found, so a miss can retry on the next call.
        LAST_LURK.put(p.m_20148_(), now);
        todd.setMark(p);
        // Only a wandering Todd switches state. A Todd in any other state just takes the new mark.
        if (todd.getToddState() == ToddFangEntity.State.WANDER) {
            todd.setToddState(ToddFangEntity.State.STALK);
            todd.beginStealthApproach();
        }
        ToddMemory logMem = ToddMemory.get(level.m_7654_());
        if (logMem != null) logMem.logEvent("instinct_lurk@" + heatAt(level, p));
    }

    public static void clear() { LAST_LURK.clear(); }

    private ToddInstinct() {}
}
