/*
 * Spawns a fresh Todd near a player he has met, in the overworld or the Nether only, with a
 * greeting chosen from where the player stands. tryEncounter applies the player gates, the
 * cooldown and a chance roll. forceEncounter skips those but keeps the dimension and crowding
 * checks. Both go through spawnEncounter, which finds a spot, picks the bark, creates and places
 * Todd, and logs the event. Both stamp the cooldown only when it returns true.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Contextual, biome/structure-aware encounters. Todd appears near a player
 * he has already met, with a greeting chosen by where the player is: a
 * structure such as a village or a desert pyramid, a cave, a biome such as
 * a swamp or snowy tundra, or the Nether.
 */
public final class ToddEncounter {
    private ToddEncounter() {}

    /**
     * World time of each player's last successful encounter; a failed spawn leaves it unchanged,
     * so the next call can retry.
     */
    private static final Map<UUID, Long> LAST_ENCOUNTER = new HashMap<>();
    /**
     * 9600 ticks, 0.4 of a 24000-tick day.
     */
    private static final long COOLDOWN = 160 * 60L;

    public static void clear() { LAST_ENCOUNTER.clear(); }

    public static void tryEncounter(ServerLevel level, ServerPlayer sp) {
        if (!ToddPlayerData.isMet(sp)) return;
        // Suspicion of 850 or more (850 / 10 = 85) blocks encounters.
        if (ToddPlayerData.getSuspicion(sp) / 10 >= 85) return;
        long killedDay = ToddPlayerData.getKilledDay(sp);
        // Same ten-day wait after a recorded kill as the watcher uses; a negative day skips it.
        if (killedDay >= 0L && level.m_46467_() / 24000L - killedDay < 10L) return;
        long now = level.m_46467_();
        Long last = LAST_ENCOUNTER.get(sp.m_20148_());
        if (last != null && now - last < COOLDOWN) return;
        if (!ToddFate.rollAtTime(sp, "encounter", 0.04f)) return;
        // Any Todd within the player's bounding box grown by 64 blocks on each side cancels, so no
        // second Todd is added near one.
        if (!level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(64)).isEmpty()) return;
        boolean nether = level.m_46472_() == Level.f_46429_;
        // Only the overworld and the Nether pass; this check runs after the chance roll.
        if (level.m_46472_() != Level.f_46428_ && !nether) return;

        if (spawnEncounter(level, sp)) LAST_ENCOUNTER.put(sp.m_20148_(), now);
    }

    /** Spawns an encounter without the met, suspicion, cooldown and chance checks; the dimension and nearby-Todd checks still apply. */
    public static boolean forceEncounter(ServerLevel level, ServerPlayer sp) {
        boolean nether = level.m_46472_() == Level.f_46429_;
        if (level.m_46472_() != Level.f_46428_ && !nether) return false;
        if (!level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(64)).isEmpty()) return false;
        boolean ok = spawnEncounter(level, sp);
        if (ok) LAST_ENCOUNTER.put(sp.m_20148_(), level.m_46467_());
        return ok;
    }

    private static boolean spawnEncounter(ServerLevel level, ServerPlayer sp) {
        boolean nether = level.m_46472_() == Level.f_46429_;
        // Without a spot, nothing is spawned and the cooldown stays unset.
        BlockPos spot = ToddAmbushManager.findSpawnNear(level, sp, 10, 22);
        if (spot == null) return false;
        // The bark is picked first so the same key feeds the greeting and the logged event name,
        // for example encounter_meet.swamp.
        String barkKey = pickContextBark(level, sp, nether);

        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return false;
        // Centered on the spot's block, facing the same yaw as the player.
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, sp.m_146908_(), 0f);
        // Spawn setup runs with the EVENT spawn type and the local difficulty at the spot, before
        // Todd is added to the level.
        todd.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        todd.setMark(sp);
        todd.reveal(220);
        todd.armCampGreeting(barkKey);
        level.m_7967_(todd);
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("encounter_" + barkKey);
        return true;
    }

    /** Nether first, then structure, then cave, then biome. */
    private static String pickContextBark(ServerLevel level, ServerPlayer sp, boolean nether) {
        if (nether) return "meet.nether";
        String struct = currentStructure(level, sp.m_20183_());
        if (struct != null) return struct;
        return biomeBark(level, sp.m_20183_());
    }

    /**
     * Returns the bark for the first structure at pos whose registry path matches a keyword, or
     * null if none does.
     */
    private static String currentStructure(ServerLevel level, BlockPos pos) {
        StructureManager structureManager = level.m_215010_();
        Map<Structure, LongSet> refs = structureManager.m_220522_(pos);
        Registry<Structure> structReg = level.m_9598_().m_175515_(Registries.f_256944_);
        for (Structure s : refs.keySet()) {
            // A reference alone is not enough; the structure start at pos must also be valid.
            if (!structureManager.m_220524_(pos, s).m_73603_()) continue;
            Optional<ResourceKey<Structure>> keyOpt = structReg.m_7854_(s);
            if (keyOpt.isEmpty()) continue;
            String path = keyOpt.get().m_135782_().m_135815_();
            // The checks run in order and the first hit wins, so a path like village_desert gives
            // meet.village, not meet.pyramid.
            if (path.contains("village")) return "meet.village";
            if (path.contains("fortress")) return "meet.fortress";
            if (path.contains("mineshaft")) return "meet.mineshaft";
            if (path.contains("stronghold")) return "meet.stronghold";
            if (path.contains("monument")) return "meet.monument";
            if (path.contains("mansion")) return "meet.mansion";
            // desert_pyramid gives meet.pyramid, while jungle_pyramid fails here and reaches
            // meet.jungletemple below.
            if ((path.contains("pyramid") && !path.contains("jungle")) || path.contains("desert")) return "meet.pyramid";
            if (path.contains("igloo")) return "meet.igloo";
            if (path.contains("outpost")) return "meet.outpost";
            if (path.contains("ruined_portal")) return "meet.ruinedportal";
            if (path.contains("temple") || path.contains("jungle")) return "meet.jungletemple";
        }
        return null;
    }

    private static String biomeBark(ServerLevel level, BlockPos pos) {
        // Caves win over biomes: below y 40 with sky light under 4.
        if (pos.m_123342_() < 40 && level.m_45517_(LightLayer.SKY, pos) < 4) return "meet.cave";
        Holder<Biome> holder = level.m_204166_(pos);
        // A biome with no registry key gives an empty path, which matches nothing and ends in
        // meet.generic.
        String path = holder.m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("");
        if (path.contains("desert") || path.contains("badlands")) return "meet.desert";
        // Runs before the forest and water checks, so any grove or taiga path, such as
        // cherry_grove, and frozen_river or snowy_beach give meet.snow.
        if (path.contains("snow") || path.contains("frozen") || path.contains("ice")
                || path.contains("grove") || path.contains("taiga")) return "meet.snow";
        if (path.contains("jungle")) return "meet.jungle";
        if (path.contains("swamp") || path.contains("mangrove")) return "meet.swamp";
        if (path.contains("ocean") || path.contains("beach") || path.contains("river")) return "meet.water";
        // A path such as windswept_forest stops here as meet.mountain.
        if (path.contains("mountain") || path.contains("peak") || path.contains("hill")
                || path.contains("windswept")) return "meet.mountain";
        if (path.contains("mushroom")) return "meet.mushroom";
        if (path.contains("forest") || path.contains("grove") || path.contains("taiga")
                || path.contains("birch") || path.contains("woods")) return "meet.forest";
        if (path.contains("plains") || path.contains("meadow") || path.contains("savanna")) return "meet.plains";
        return "meet.generic";
    }
}
