/*
 * Places Todd in the dark near a player deep underground. tryEncounter runs a chain of gates
 * before calling spawn: the player has met Todd, suspicion is below the cutoff, ten days have
 * passed since the killed day, the player is in a deep cave, the per-player cooldown is over, and
 * a 5% fate roll succeeds. spawn can also be called directly and then applies only its own
 * placement checks. The cooldown map is static, shared across levels and written only on a
 * successful spawn.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;

/** Incontro nelle caverne profonde: Todd appare nel buio. Raro, con cooldown per player, e non
 * avviene se il sospetto è già alto. */
public final class ToddCaveEncounter {
    private ToddCaveEncounter() {}

    private static final Map<UUID, Long> LAST = new HashMap<>();
    private static final long COOLDOWN = 12000L; // ~10 min tra un incontro e l'altro per player

    public static void clear() { LAST.clear(); }

    public static void tryEncounter(ServerLevel level, ServerPlayer sp) {
        if (!ToddPlayerData.isMet(sp)) return;
        // Integer division: 849 gives 84 and passes, 850 gives 85 and stops here.
        if (ToddPlayerData.getSuspicion(sp) / 10 >= 85) return; // sospetto già alto
        long killedDay = ToddPlayerData.getKilledDay(sp);
        // A negative killed day skips this check; otherwise, killed on day 4, day 13 gives 9 and
        // returns, while day 14 proceeds.
        if (killedDay >= 0 && (level.m_46467_() / 24000L) - killedDay < 10L) return;
        if (!isDeepCave(level, sp)) return;
        long now = level.m_46467_();
        Long last = LAST.get(sp.m_20148_());
        if (last != null && now - last < COOLDOWN) return;
        if (!ToddFate.rollAtTime(sp, "caveencounter", 0.05f)) return;
        spawn(level, sp);
    }

    public static boolean spawn(ServerLevel level, ServerPlayer sp) {
        if (ToddAmbushManager.spawnBlockedHere(level)) return false;
        if (!level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(64.0)).isEmpty()) return false;
        BlockPos spot = ToddAmbushManager.findSpawnNear(level, sp, 8, 18);
        // The spot is searched 8 to 18 blocks away; no spot means no spawn and no cooldown.
        if (spot == null) return false;
        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return false;
        // Centred on the block and turned to the player's yaw.
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, sp.m_146908_(), 0);
        todd.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        todd.setMark(sp);
        todd.reveal(220);
        todd.armCampGreeting("meet.cave");
        level.m_7967_(todd);
        // The cooldown starts only here, so failed spawns leave the next attempt free.
        LAST.put(sp.m_20148_(), level.m_46467_());
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("cave_encounter");
        return true;
    }

    /** Caverna "profonda": Overworld, sotto Y 45 e con poca luce del cielo. */
    public static boolean isDeepCave(ServerLevel level, ServerPlayer sp) {
        if (level.m_46472_() != Level.f_46428_) return false;
        if (sp.m_146904_() >= 45) return false;
        return level.m_45517_(LightLayer.SKY, sp.m_20183_()) < 5;
    }
}
