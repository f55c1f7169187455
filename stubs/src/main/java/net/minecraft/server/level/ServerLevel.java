// Stand-in for Minecraft's ServerLevel: only what the mod calls, plain behaviour.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;

/** A level run by a server: it ticks its entities and its clock. */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureManager structureManager = new StructureManager();
    private final PoiManager poiManager = new PoiManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    /**
     * One tick: game time and day time advance, then every entity in the list (a copy of it)
     * that is not removed ticks; removed ones are dropped from the list.
     */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public ServerLevel m_6018_() { return this; }

    @Override public GameRules m_46469_() { return server.m_129900_(); }

    /** setDayTime */
    public void m_8615_(long time) { this.dayTime = time; }

    /** getSharedSpawnPos: where new players appear. */
    public BlockPos m_220360_() { return new BlockPos(0, SURFACE_Y, 0); }

    /** players */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /** getPlayers passing the filter */
    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> filter) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) if (filter.test(p)) out.add(p);
        return out;
    }

    /** sendParticles: particles are only seen by clients; accepted and dropped (0 players reached). */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    /** getCurrentDifficultyAt: the same everywhere in the flat world. */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(2.0F); }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** structureManager */
    public StructureManager m_215010_() { return structureManager; }

    /** getPoiManager */
    public PoiManager m_8904_() { return poiManager; }
}
