package com.example.toddfang.todd;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Enclosure tests for the siege: a breadth-first flood fill through blocks without
 * collision, counting up to a cap of 200. A player who can reach fewer than 64 such
 * blocks counts as sealed in. Closed doors are not passable.
 */
public final class ToddSiege {
    private static final int CAP = 200;
    /** Fewer reachable blocks than this means the player is sealed in. */
    private static final int SEALED_BELOW = 64;

    /** Passable blocks reachable from start, capped (counting stops at the cap). */
    public static int reachableAir(Level level, BlockPos start) {
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Set<Long> seen = new HashSet<>();
        // If the start block is blocked, the block above it is tried before giving up.
        BlockPos origin = passable(level, start) ? start : start.m_7494_();
        // A blocked origin reports CAP, so that position never counts as sealed.
        if (!passable(level, origin)) return CAP;
        queue.add(origin);
        seen.add(origin.m_121878_());

        // The cap is only checked between polls and each poll can add up to six neighbours, so the
        // result can go a few past 200. Callers only compare it with 64.
        while (!queue.isEmpty() && seen.size() < CAP) {
            BlockPos pos = queue.poll();
            for (Direction dir : Direction.values()) {
                BlockPos next = pos.m_121945_(dir);
                if (!seen.contains(next.m_121878_()) && passable(level, next)) {
                    seen.add(next.m_121878_());
                    queue.add(next);
                }
            }
        }
        return seen.size();
    }

    /** Whether the player is enclosed. */
    public static boolean isSealed(Level level, Player p) {
        return reachableAir(level, p.m_20183_()) < SEALED_BELOW;
    }

    private static boolean passable(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    private ToddSiege() {}
}
