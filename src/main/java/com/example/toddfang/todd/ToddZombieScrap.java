package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Zombie;

/** Zombie scrap: Todd turns up near a player with a small pack of zombies on
 *  him and fights them off. Afterwards he reacts depending on whether the
 *  player joined in. Only for players who have met him and aren't too
 *  suspicious to him. */
public final class ToddZombieScrap {
    private ToddZombieScrap() {}

    /**
     * One scene per player: Todd's entity id, the ids of the zombies spawned with him, and the
     * level time at which the scrap times out.
     */
    private static final class Scene {
        int toddId;
        List<Integer> zombies = new ArrayList<>();
        UUID player;
        boolean helped;
        long expire;
    }

    /**
     * Keyed by player UUID, so a player has at most one scrap running. Both maps are static and
     * persist until clear() runs.
     */
    private static final Map<UUID, Scene> ACTIVE = new HashMap<>();
    private static final Map<UUID, Long> LAST = new HashMap<>();
    /**
     * In level-time ticks; at 20 ticks per second, 14400 is 12 minutes.
     */
    private static final long COOLDOWN = 14400L;

    public static void clear() { ACTIVE.clear(); LAST.clear(); }

    /** Attempts a scrap for the player. Checks all conditions then rolls 3%. */
    public static void tryStart(ServerLevel level, ServerPlayer sp) {
        if (!ToddPlayerData.isMet(sp) || ToddPlayerData.getSuspicion(sp) / 10 >= 80) return;
        // No scrap within ten days of the recorded kill day.
        long killedDay = ToddPlayerData.getKilledDay(sp);
        // A negative kill day means none is recorded. Dividing level time by 24000 gives the day
        // number: with a kill on day 5 and time 300000 (day 12), 12 - 5 = 7 < 10, so no scrap.
        if (killedDay >= 0 && (level.m_46467_() / 24000L) - killedDay < 10L) return;
        if (ACTIVE.containsKey(sp.m_20148_())) return;
        long now = level.m_46467_();
        Long last = LAST.get(sp.m_20148_());
        if (last != null && now - last < COOLDOWN) return;
        // Only rolls of 0.03 or less pass, so about 3% of calls that reach here go on to spawn.
        if (level.f_46441_.m_188501_() > 0.03f) return;
        spawn(level, sp);
    }

    public static boolean spawn(ServerLevel level, ServerPlayer sp) {
        if (ToddAmbushManager.spawnBlockedHere(level)) return false;
        // No scrap if any Todd is already within 64 blocks of the player.
        if (!level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(64)).isEmpty()) return false;
        BlockPos spot = ToddAmbushManager.findSpawnNear(level, sp, 8, 14);
        if (spot == null) return false;
        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return false;
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, sp.m_146908_(), 0);
        todd.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        todd.setMark(sp);
        todd.setToddState(ToddFangEntity.State.WANDER);
        todd.reveal(20 * 60);
        level.m_7967_(todd);

        Scene sc = new Scene();
        sc.toddId = todd.m_19879_();
        sc.player = sp.m_20148_();
        // 1200 ticks, the same span as the reveal above.
        sc.expire = level.m_46467_() + 20 * 60;
        // Spawn the pack in a ring around Todd's spot, all going for him.
        int count = 4;
        for (int i = 0; i < count; i++) {
            // Radius-2 ring at Todd's height: offsets round to (2,0), (0,2), (-2,0), (0,-2).
            double ang = Math.PI * 2.0 / count * i;
            BlockPos at = spot.m_7918_((int) Math.round(Math.cos(ang) * 2.0), 0,
                    (int) Math.round(Math.sin(ang) * 2.0));
            Zombie z = EntityType.f_20501_.m_20615_(level);
            if (z == null) continue;
            z.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5, 0, 0);
            z.m_6518_(level, level.m_6436_(at), MobSpawnType.EVENT, null, null);
            z.m_21530_();
            z.m_6710_(todd);
            level.m_7967_(z);
            sc.zombies.add(z.m_19879_());
        }
        // With no zombies there is no fight, so Todd is removed and LAST stays untouched, leaving
        // the cooldown unspent.
        if (sc.zombies.isEmpty()) { todd.m_146870_(); return false; }
        retargetTodd(level, todd, sc);
        ACTIVE.put(sp.m_20148_(), sc);
        // The cooldown counts from the start of the scrap, not its end.
        LAST.put(sp.m_20148_(), level.m_46467_());
        ToddDialogue.bark(todd, sp, "scrap.start");
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("zombie_scrap");
        return true;
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        List<UUID> done = new ArrayList<>();
        for (var e : ACTIVE.entrySet()) {
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            Scene sc = e.getValue();
            // An offline player's scene is dropped, and its zombies are removed.
            if (sp == null) {
                for (ServerLevel l : server.m_129785_()) cleanup(l, sc);
                done.add(e.getKey()); continue;
            }
            ServerLevel level = sp.m_284548_();
            // If Todd is gone, the remaining zombies are removed and nothing is said.
            if (!(level.m_6815_(sc.toddId) instanceof ToddFangEntity todd) || !todd.m_6084_()) {
                cleanup(level, sc); done.add(e.getKey()); continue;
            }
            // Collect the zombies still alive and note whether the player hurt any.
            List<Zombie> living = new ArrayList<>();
            for (int id : sc.zombies) {
                if (level.m_6815_(id) instanceof Zombie z) {
                    if (z.m_6084_()) living.add(z);
                    // The player counts as helping if they were the last to hurt this zombie.
                    if (z.m_21188_() == sp) sc.helped = true;
                }
            }
            boolean timeout = level.m_46467_() >= sc.expire;
            if (living.isEmpty() || timeout) {
                // On timeout the surviving zombies are removed; if all died, there is nothing left
                // to remove.
                if (timeout) { cleanup(level, sc); }
                ToddDialogue.bark(todd, sp, sc.helped ? "scrap.thanks" : "scrap.brag");
                ToddPlayerData.setFlag(sp, "spoken", true);
                if (sc.helped) todd.addSuspicion(-3, "helped_in_scrap");
                else todd.observe(ToddTheory.Evidence.IGNORED_ME);
                done.add(e.getKey());
            } else {
                // Keep him targeting a zombie.
                if (todd.m_5448_() == null || !todd.m_5448_().m_6084_()
                        || !(todd.m_5448_() instanceof Zombie)) {
                    todd.m_6710_(living.get(0));
                }
                // Any zombie that lost its target goes back for Todd.
                for (Zombie z : living) {
                    if (z.m_5448_() == null) z.m_6710_(todd);
                }
            }
        }
        // Removed after the loop so the map isn't changed while it is being iterated.
        for (UUID u : done) ACTIVE.remove(u);
    }

    private static void retargetTodd(ServerLevel level, ToddFangEntity todd, Scene sc) {
        for (int id : sc.zombies) {
            if (level.m_6815_(id) instanceof Zombie z && z.m_6084_()) { todd.m_6710_(z); return; }
        }
    }

    private static void cleanup(ServerLevel level, Scene sc) {
        for (int id : sc.zombies) {
            if (level.m_6815_(id) instanceof Zombie z && z.m_6084_()) z.m_146870_();
        }
    }
}
