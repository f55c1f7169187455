package com.example.toddfang.todd;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/**
 * Tracks block positions recorded as placed by players, so Todd can ask
 * directly whether a block was built rather than guess from its type.
 *
 * Bounded to MAX entries (oldest dropped first) and not persisted: after a
 * fresh load nothing is known to be player-placed.
 */
public final class ToddPlacedBlocks {
    private static final int MAX = 8192;
    /**
     * Insertion order drives eviction. Re-recording an existing position does not refresh its age.
     */
    private static final Set<Long> PLACED =
            Collections.synchronizedSet(new LinkedHashSet<>());

    public static void record(Level level, BlockPos pos) {
        // Client-side calls are ignored, so only server placements are tracked.
        if (level.f_46443_) return;
        // The key holds only coordinates, so equal positions in different levels share one entry.
        long key = pos.m_121878_();
        // Iterating a synchronized set needs the lock held by hand. Single add, contains and
        // remove calls lock themselves.
        synchronized (PLACED) {
            PLACED.add(key);
            if (PLACED.size() > MAX) {
                // Evict the oldest entries.
                Iterator<Long> it = PLACED.iterator();
                // Normally 1: at 8193 entries, the single oldest one is dropped.
                int toRemove = PLACED.size() - MAX;
                for (int i = 0; i < toRemove && it.hasNext(); i++) {
                    it.next();
                    it.remove();
                }
            }
        }
    }

    /** Is this position recorded as player-placed? */
    public static boolean isPlayerPlaced(BlockPos pos) {
        return PLACED.contains(pos.m_121878_());
    }

    /** Stop tracking this position. */
    public static void forget(BlockPos pos) {
        PLACED.remove(pos.m_121878_());
    }

    public static void clear() {
        PLACED.clear();
    }

    private ToddPlacedBlocks() {}
}
