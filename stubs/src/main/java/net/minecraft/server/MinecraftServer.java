// Stand-in for Minecraft's MinecraftServer: only what the mod calls, plain behaviour.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

/** A server with one overworld kept in a world folder; the host ticks it. */
public class MinecraftServer {
    private final Path worldDir;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    private int tickCount;

    /** Creates the world folder (if missing) and the overworld, and becomes the current server. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** One tick: ServerTickEvent START, every level ticks, ServerTickEvent END, tick count + 1. */
    public void tickServer() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
        tickCount++;
    }

    /** The player joins: into the player list and its level's entity list. */
    public void addPlayer(ServerPlayer player) {
        playerList.add(player);
        player.m_9236_().m_7967_(player);
    }

    /** getLevel (null for a dimension this server does not have) */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return Collections.unmodifiableCollection(levels.values()); }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getGameRules */
    public GameRules m_129900_() { return gameRules; }

    /** getWorldPath: a place inside the world folder. */
    public Path m_129843_(LevelResource resource) { return worldDir.resolve(resource.id()).normalize(); }

    /** getAdvancements */
    public ServerAdvancementManager m_129889_() { return advancements; }

    /** getCommands */
    public Commands m_129892_() { return commands; }

    /** The loot tables loaded at start, by id. */
    public Map<ResourceLocation, LootTable> lootTables() { return lootTables; }
}
