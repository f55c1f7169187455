package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddAmbushManager;
import com.example.toddfang.todd.ToddFangEntity;
import com.example.toddfang.todd.ToddPlayerData;
import com.example.toddfang.todd.ToddRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;

import org.jetbrains.annotations.Nullable;

/**
 * How Todd gets on stage: ambient arrivals far from the mark, and set-pieces
 * that place him at a scripted spot.
 *
 * Invariants this class holds:
 *   - ambient arrivals never add a second Todd, and set-pieces reuse the
 *     existing Todd instead of spawning another;
 *   - the 10-day silence after a kill covers ambient starts.
 */
public final class ToddArrival {
    private ToddArrival() {}

    /** A safe arrival point is at least this far from the mark (blocks). */
    public static final int MIN_AMBIENT_DISTANCE = 96;
    private static final int MAX_AMBIENT_DISTANCE = 180;

    // ── Ambient (Todd isn't here yet) ────────────────────────────────────────

    /**
     * Spawn Todd far from the mark. Refuses for creative or spectator
     * players, before the mark has met him, where spawning is blocked, when
     * a Todd already exists, inside the kill-silence, or when no spot is found.
     */
    @Nullable
    public static ToddFangEntity ambient(ServerLevel level, ServerPlayer p,
                                         ToddFangEntity.State state) {
        // Cheap player checks come first, so the spot search below only runs when every refusal
        // has passed.
        if (p.m_7500_() || p.m_5833_()) return null;
        if (!ToddPlayerData.isMet(p)) return null;
        if (ToddAmbushManager.spawnBlockedHere(level)) return null;
        if (anyToddIn(level)) return null;
        long killedDay = ToddPlayerData.getKilledDay(p);
        // Days are game time / 24000. Example: killed on day 5, now day 14 gives 9 and refuses;
        // day 15 gives 10 and allows. A negative killedDay means no kill is recorded and skips the
        // check.
        if (killedDay >= 0 && level.m_46467_() / 24000L - killedDay < 10L) {
            return null;
        }

        BlockPos spot = farSpot(level, p);
        if (spot == null) return null;

        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return null;
        // Centred on the block, facing the player's yaw.
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                p.m_146908_(), 0.0f);
        // Finalised before the mark and state are set and before being added, so the entity enters
        // the level already configured.
        todd.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        todd.setMark(p);
        todd.setToddState(state);
        level.m_7967_(todd);
        return todd;
    }

    // ── Set-piece (an existing Todd is slotted in) ───────────────────────────

    /**
     * For the set-pieces: the existing Todd is moved onto the script's spot,
     * or a fresh one spawned there. Returns null when spawning is blocked
     * here or the entity can't be created.
     */
    @Nullable
    public static ToddFangEntity setPiece(ServerLevel level, BlockPos where,
                                          ServerPlayer mark) {
        ToddFangEntity existing = nearestIn(level);
        // The existing Todd is reused even where spawning is blocked, since the blocked check only
        // guards a fresh spawn. Here the state is left unchanged.
        if (existing != null && existing.m_6084_()) {
            existing.m_7678_(where.m_123341_() + 0.5, where.m_123342_(),
                    where.m_123343_() + 0.5, existing.m_146908_(), 0.0f);
            existing.setMark(mark);
            return existing;
        }
        if (ToddAmbushManager.spawnBlockedHere(level)) return null;
        ToddFangEntity todd = ToddRegistry.TODD_FANG.get().m_20615_(level);
        if (todd == null) return null;
        todd.m_7678_(where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5,
                todd.m_146908_(), 0.0f);
        todd.m_6518_(level, level.m_6436_(where), MobSpawnType.EVENT, null, null);
        todd.setMark(mark);
        level.m_7967_(todd);
        return todd;
    }

    /**
     * An already-present, living, non-werewolf Todd within {@code radius} of
     * {@code p} — for set-pieces whose spawn point doesn't match where he
     * actually is. Returns the first one found.
     */
    @Nullable
    public static ToddFangEntity availableNear(ServerLevel level, ServerPlayer p,
                                               int radius) {
        return level.m_45976_(ToddFangEntity.class, p.m_20191_().m_82400_(radius)).stream()
                .filter(t -> t.m_6084_() && !t.isWerewolf())
                .findFirst().orElse(null);
    }

    // ── helpers ──────────────────────────────────────────────────────────────

    public static boolean anyToddIn(ServerLevel level) {
        // Checks the whole level, not just near the player, so one living Todd anywhere blocks
        // ambient arrivals.
        return !level.m_143280_(ToddRegistry.TODD_FANG.get(),
                e -> e.m_6084_()).isEmpty();
    }

    /** The first living Todd in the level, or null. */
    @Nullable
    private static ToddFangEntity nearestIn(ServerLevel level) {
        // The order is whatever the level returns; despite the name, no distance is compared.
        return level.m_143280_(ToddRegistry.TODD_FANG.get(),
                e -> e.m_6084_()).stream().findFirst().orElse(null);
    }

    /** A loaded surface point, clear of blocks, 96 to 180 blocks from the player. */
    @Nullable
    private static BlockPos farSpot(ServerLevel level, ServerPlayer p) {
        for (int i = 0; i < 24; ++i) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // The random bound is exclusive, so r ranges from 96 to 179, never reaching 180.
            double r = MIN_AMBIENT_DISTANCE + level.f_46441_.m_188503_(MAX_AMBIENT_DISTANCE - MIN_AMBIENT_DISTANCE);
            int x = (int) (p.m_20185_() + Math.cos(ang) * r);
            int z = (int) (p.m_20189_() + Math.sin(ang) * r);
            // The loaded check uses the player's height; the column's surface is looked up only
            // after it passes.
            if (!level.m_46749_(new BlockPos(x, p.m_146904_(), z))) continue;
            BlockPos ground = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    new BlockPos(x, 0, z));
            // Columns whose surface is at or just above the level's minimum height are treated as
            // having no ground.
            if (ground.m_123342_() <= level.m_141937_() + 1) continue;
            if (!level.m_8055_(ground).m_60795_()) continue;
            return ground;
        }
        return null;
    }
}
