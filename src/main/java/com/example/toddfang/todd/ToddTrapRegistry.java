package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * The tripwires Todd strung himself (see {@link ToddTripwireGoal}). A player who walks into one
 * springs it: the Todd who laid it is told, and the wire is forgotten. Not persisted: after a restart
 * the wires are plain string.
 */
public final class ToddTrapRegistry {
    /** One wire: its level, the string positions, and the entity id of the Todd who laid it. */
    private record Wire(Level level, List<BlockPos> span, int toddId) {}

    private static final List<Wire> WIRES = Collections.synchronizedList(new ArrayList<>());

    public static void register(Level level, List<BlockPos> span, ToddFangEntity owner) {
        WIRES.add(new Wire(level, List.copyOf(span), owner.m_19879_()));
    }

    /** Runs every tick for every player, so it only looks until a player stands on a wire. */
    public static void checkPlayer(ServerPlayer sp) {
        if (WIRES.isEmpty()) return;
        BlockPos feet = sp.m_20183_();
        Wire sprung = null;
        synchronized (WIRES) {
            for (Iterator<Wire> it = WIRES.iterator(); it.hasNext(); ) {
                Wire w = it.next();
                if (w.level() == sp.m_9236_() && w.span().contains(feet)) {
                    it.remove();
                    if (sp.m_9236_().m_8055_(feet).m_60713_(Blocks.f_50267_)) {
                        sprung = w;
                    }
                    break;
                }
            }
        }
        // A Todd who is gone by now hears nothing; the wire is spent either way.
        if (sprung != null && sp.m_284548_().m_6815_(sprung.toddId()) instanceof ToddFangEntity todd && todd.m_6084_()) {
            todd.onTripwireTriggered(sp, feet);
        }
    }

    public static void clear() {
        WIRES.clear();
    }

    private ToddTrapRegistry() {}
}
