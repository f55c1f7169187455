// Stand-in for Minecraft's PlayerList: only what the mod calls, plain behaviour.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;

/** The players connected to the server. */
public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /** Adds a player (MinecraftServer.addPlayer). */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    /** getPlayer by UUID, or null */
    @Nullable
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }
}
