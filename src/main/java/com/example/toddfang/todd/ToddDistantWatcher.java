/*
 * Runs timed stalking scenes, one per player. tryStart checks the player's Todd record and a
 * per-player cooldown before spawn reuses a nearby Todd or brings in an ambient one. spawn then
 * puts Todd into stealth stalking and records the scene in the shared static maps. tick walks
 * those maps and ends each scene when either side is gone or dead, when Todd reveals himself, or
 * when time runs out.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddArrival;
import com.example.toddfang.todd.brain.ToddFate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Distant Watcher beat: Todd stalks a player he has met from a distance.
 * The scene is bounded in time; if the player gets close and can see him,
 * Todd drops his stealth, reveals himself and speaks.
 */
public final class ToddDistantWatcher {
    private ToddDistantWatcher() {}

    /**
     * Keeps Todd's entity id rather than the entity, so tick looks him up again in the player's
     * current level; expire is the world time at which the scene ends.
     */
    private static final class Scene { int toddId; long expire; }
    private static final Map<UUID, Scene> ACTIVE = new HashMap<>();
    /**
     * World time of each player's latest scene start; it outlives the scene, so the cooldown runs
     * from start, not finish.
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();
    /**
     * 14400 ticks, which is 0.6 of a 24000-tick day.
     */
    private static final long COOLDOWN = 4 * 60 * 60L; // ticks between watcher scenes per player
    private static final int FOLLOW_TICKS = 60 * 60; // how long a watcher scene lasts

    public static void clear() { ACTIVE.clear(); LAST.clear(); }

    public static void tryStart(ServerLevel level, ServerPlayer sp) {
        if (!ToddPlayerData.isMet(sp)) return;
        // Integer division: suspicion 699 gives 69 and passes, while 700 gives 70 and blocks.
        if (ToddPlayerData.getSuspicion(sp) / 10 >= 70) return;
        long killedDay = ToddPlayerData.getKilledDay(sp);
        // A negative killed day skips this check; otherwise the current day (time / 24000) must be
        // 10 past it, so a kill on day 5 blocks through day 14.
        if (killedDay >= 0L && level.m_46467_() / 24000L - killedDay < 10L) return;
        if (ACTIVE.containsKey(sp.m_20148_())) return;
        long now = level.m_46467_();
        Long last = LAST.get(sp.m_20148_());
        if (last != null && now - last < COOLDOWN) return;
        if (!ToddFate.rollAtTime(sp, "distantwatcher", 0.04F)) return;
        spawn(level, sp);
    }

    /**
     * Applies none of tryStart's gates; an existing scene for the player is replaced by the put
     * below.
     */
    public static boolean spawn(ServerLevel level, ServerPlayer sp) {
        ToddFangEntity todd = ToddArrival.availableNear(level, sp, 80);
        if (todd == null) todd = ToddArrival.ambient(level, sp, ToddFangEntity.State.STALK);
        if (todd == null) return false;
        todd.setMark(sp);
        todd.claimScene(600);
        todd.setToddState(ToddFangEntity.State.STALK);
        todd.beginStealthApproach();
        Scene sc = new Scene();
        sc.toddId = todd.m_19879_();
        sc.expire = level.m_46467_() + FOLLOW_TICKS;
        ACTIVE.put(sp.m_20148_(), sc);
        LAST.put(sp.m_20148_(), level.m_46467_());
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("distant_watcher");
        return true;
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Keys are collected and removed after the loop because removing from ACTIVE during
        // iteration would throw ConcurrentModificationException.
        List<UUID> done = new ArrayList<>();
        for (var e : ACTIVE.entrySet()) {
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            Scene sc = e.getValue();
            if (sp == null || !sp.m_6084_()) { done.add(e.getKey()); continue; }
            var ent = sp.m_284548_().m_6815_(sc.toddId);
            if (!(ent instanceof ToddFangEntity todd) || !todd.m_6084_()) { done.add(e.getKey()); continue; }
            double d = todd.m_20270_(sp);
            // player is close and sees him → Todd reveals himself and speaks
            if (d < 5.5 && sp.m_142582_(todd)) {
                todd.setStealth(false);
                todd.reveal(220);
                todd.m_21573_().m_26573_();
                todd.m_21563_().m_24960_(sp, 30f, 30f);
                ToddDialogue.bark(todd, sp, "meet.cautious");
                // The scene ends here at once instead of waiting for expiry.
                ToddPlayerData.setFlag(sp, "spoken", true);
                done.add(e.getKey());
                continue;
            }
            // scene time is up → scene ends
            if (sp.m_284548_().m_46467_() >= sc.expire) done.add(e.getKey());
        }
        for (UUID id : done) ACTIVE.remove(id);
    }
}
