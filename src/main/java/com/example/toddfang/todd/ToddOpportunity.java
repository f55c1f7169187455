package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddArrival;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Watches for presented opportunities (a lethal edge or a closed door nearby) and points a
 * nearby Todd at the player.
 *
 * <p>Only arms for a player who has actually met Todd.
 */
public final class ToddOpportunity {

    /**
     * Must stay below the 24-block scan limit, or only floorless columns could ever count as
     * lethal.
     */
    private static final int LETHAL_DROP = 12;
    /**
     * Game ticks per player between triggers: 500 ticks is 25 seconds at 20 ticks per second.
     */
    private static final long COOLDOWN = 500;
    /**
     * Keyed by player UUID. Entries are never removed one at a time, only wiped together by
     * clear().
     */
    private static final Map<UUID, Long> LAST = new HashMap<>();
    private static final Map<UUID, Long> LAST_STALKER = new HashMap<>();
    /**
     * 160 ticks is 8 seconds at 20 ticks per second.
     */
    private static final long STALKER_CHECK = 160;

    /**
     * Once the day progression allows a persistent stalker, checks every {@code STALKER_CHECK}
     * ticks and summons a stalking Todd if there is none in the level.
     */
    public static void ensureStalkerNear(ServerLevel level, ServerPlayer p) {
        if (p.m_7500_() || p.m_5833_()) return;
        if (!ToddPlayerData.isMet(p)) return;
        if (!ToddDayProgression.allowsPersistentStalker(level, p)) return;
        long now = level.m_46467_();
        Long last = LAST_STALKER.get(p.m_20148_());
        if (last != null && now - last < STALKER_CHECK) return;
        // Recorded before the presence check, so even when a Todd already exists the next check
        // waits another STALKER_CHECK ticks.
        LAST_STALKER.put(p.m_20148_(), now);
        if (ToddArrival.anyToddIn(level)) return; // already present — never stack a second
        ToddArrival.ambient(level, p, ToddFangEntity.State.STALK);
    }

    public static void clear() { LAST.clear(); LAST_STALKER.clear(); }

    public static void tick(ServerLevel level, ServerPlayer p) {
        if (p.m_7500_() || p.m_5833_()) return;
        if (!ToddPlayerData.isMet(p)) return;
        // Below 30 suspicion, opportunities never fire.
        if (ToddPlayerData.getSuspicion(p) / 10 < 30) return;
        long now = level.m_46467_();
        Long last = LAST.get(p.m_20148_());
        if (last != null && now - last < COOLDOWN) return;
        boolean edge = nearLethalEdge(level, p);
        boolean door = nearClosedDoor(level, p);
        if (!edge && !door) return;
        // The cooldown starts only once an edge or door is found. It starts even if no Todd is
        // available, so a missed chance still waits the full cooldown.
        LAST.put(p.m_20148_(), now);
        ToddFangEntity todd = ToddArrival.availableNear(level, p, 48);
        if (todd == null) return;
        // hand Todd the mark without forcing a hunt; a wandering Todd starts stalking.
        todd.setMark(p);
        // Only WANDER is promoted to STALK. Any other state is left as it is and just receives the
        // mark.
        if (todd.getToddState() == ToddFangEntity.State.WANDER) todd.setToddState(ToddFangEntity.State.STALK);
    }

    /** True when any closed door lies within 3 blocks horizontally of the player. */
    public static boolean nearClosedDoor(ServerLevel level, ServerPlayer p) {
        BlockPos base = p.m_20183_();
        // The box covers ±3 horizontally, from one below to two above: 7 × 4 × 7 = 196 states.
        for (BlockPos bp : BlockPos.m_121940_(base.m_7918_(-3, -1, -3), base.m_7918_(3, 2, 3))) {
            BlockState st = level.m_8055_(bp);
            if (st.m_60734_() instanceof DoorBlock && !st.m_61143_(DoorBlock.f_52727_)) return true;
        }
        return false;
    }

    public static boolean nearLethalEdge(ServerLevel level, ServerPlayer p) {
        BlockPos base = p.m_20183_();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Checks the adjacent column and the one two out in each of four directions, eight
            // columns in all. Each column is scanned from the player's own level downward.
            if (isLethalColumn(level, base.m_121945_(d))) return true;
            if (isLethalColumn(level, base.m_5484_(d, 2))) return true;
        }
        return false;
    }

    /**
     * Scans down up to 24 blocks: the void or lava is fatal, water is safe, and a solid floor is
     * fatal only if it is at least {@code LETHAL_DROP} blocks below. No floor found counts as fatal.
     */
    private static boolean isLethalColumn(ServerLevel level, BlockPos top) {
        BlockPos.MutableBlockPos cursor = top.m_122032_();
        for (int i = 0; i < 24; i++) {
            // Tested before reading the block, so a column that passes the level's minimum is
            // fatal even before 24 steps.
            if (cursor.m_123342_() < level.m_141937_()) return true; // bottomless
            BlockState st = level.m_8055_(cursor);
            FluidState fl = st.m_60819_();
            if (fl.m_205070_(FluidTags.f_13132_)) return true; // lava anywhere in the column
            // Water ends the scan as safe however deep it is. Lava higher in the column has
            // already returned true.
            if (fl.m_205070_(FluidTags.f_13131_)) return false;
            // i counts the open blocks above this floor. A floor at i = 12 is lethal and one at i
            // = 11 is not. A solid block at the top itself (i = 0) means no edge.
            if (!st.m_60795_()) return i >= LETHAL_DROP;
            cursor.m_122184_(0, -1, 0);
        }
        // 24 open, fluid-free blocks in a row count as a fatal drop.
        return true;
    }

    private ToddOpportunity() {}
}
