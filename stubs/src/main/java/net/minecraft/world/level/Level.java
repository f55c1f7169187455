// Stand-in for Minecraft's Level: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flat world: stone below y=64, air from y=64 up (build limits -64..320), with the blocks that
 * were set kept as overrides; plains everywhere; a list of entities; time and weather.
 */
public class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = dimension("overworld");
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = dimension("the_nether");

    public static final int MIN_Y = -64, MAX_Y = 320, SURFACE_Y = 64;
    private static final Holder<Biome> PLAINS = new Holder.Reference<>(Biomes.PLAINS, new Biome());

    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide */
    public final boolean f_46443_;

    private final ResourceKey<Level> dimension;
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = RegistryAccess.create();
    private final DamageSources damageSources = new DamageSources();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Set<Long> lightSources = new HashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> dimension(String name) {
        ResourceKey<Registry<Level>> registry = ResourceKey.m_135788_(new ResourceLocation("dimension"));
        return ResourceKey.m_135785_(registry, new ResourceLocation(name));
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getServer (null off the server) */
    @Nullable
    public MinecraftServer m_7654_() { return null; }

    /** getGameRules */
    public GameRules m_46469_() { return gameRules; }

    /** registryAccess */
    public RegistryAccess m_9598_() { return registryAccess; }

    /** damageSources */
    public DamageSources m_269111_() { return damageSources; }

    // ---------------------------------------------------------------- blocks

    /** getMinBuildHeight */
    public int m_141937_() { return MIN_Y; }

    /** isLoaded: inside the build height (the whole flat world is loaded). */
    public boolean m_46749_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    private static BlockState defaultState(int y) {
        return (y < SURFACE_Y && y >= MIN_Y ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_();
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos.m_121878_());
        return s != null ? s : defaultState(pos.m_123342_());
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /** The blocks that were set (differ from the flat world), by BlockPos.asLong: a read-only view. */
    public Map<Long, BlockState> setBlocks() { return Collections.unmodifiableMap(blocks); }

    /** setBlock: stores the state (false outside the build height or when nothing changes). */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (!m_46749_(pos)) return false;
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        long key = pos.m_121878_();
        if (state.equals(defaultState(pos.m_123342_()))) blocks.remove(key);
        else blocks.put(key, state);
        if (state.m_60791_() > 0) lightSources.add(key);
        else lightSources.remove(key);
        if (old.m_60734_() != state.m_60734_()) {
            blockEntities.remove(key);
            if (state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos.m_7949_(), state);
                if (be != null) {
                    be.m_142339_(this);
                    blockEntities.put(key, be);
                }
            }
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /** removeBlock: air in its place. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** destroyBlock */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) { return m_46953_(pos, dropBlock, null); }

    /**
     * destroyBlock: the block becomes air (false if it already was). No drops are made: the mod
     * always passes dropBlock=false.
     */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        if (m_8055_(pos).m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** destroyBlockProgress: the crack overlay is client-only; accepted and dropped. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    /** levelEvent (door sounds, particles...): client-only effects; accepted and dropped. */
    public void m_5898_(@Nullable Player player, int type, BlockPos pos, int data) {
    }

    /** broadcastEntityEvent: tells clients (animations); accepted and dropped. */
    public void m_7605_(Entity entity, byte event) {
    }

    // ---------------------------------------------------------------- light, height, biome, rays

    private boolean blocksSky(BlockPos pos) {
        BlockState s = m_8055_(pos);
        return !s.m_60795_() && s.m_60815_();
    }

    private int skyLight(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y < MAX_Y; y++) {
            if (blocksSky(new BlockPos(pos.m_123341_(), y, pos.m_123343_()))) return 0;
        }
        return 15;
    }

    private int blockLight(BlockPos pos) {
        int best = 0;
        for (long key : lightSources) {
            BlockPos src = BlockPos.m_122022_(key);
            int dist = Math.abs(src.m_123341_() - pos.m_123341_()) + Math.abs(src.m_123342_() - pos.m_123342_())
                    + Math.abs(src.m_123343_() - pos.m_123343_());
            best = Math.max(best, blocks.get(key).m_60791_() - dist);
        }
        return best;
    }

    /** getBrightness: sky light (15 under open sky, else 0) or block light (sources fade 1 per block). */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        return layer == LightLayer.SKY ? skyLight(pos) : blockLight(pos);
    }

    /** canSeeSky */
    public boolean m_45527_(BlockPos pos) { return skyLight(pos) >= 15; }

    /** getMaxLocalRawBrightness: block light, or sky light dimmed by 11 at night. */
    public int m_46803_(BlockPos pos) {
        return Math.max(blockLight(pos), skyLight(pos) - (m_46461_() ? 0 : 11));
    }

    /** getHeightmapPos: above the highest block the heightmap counts in that column. */
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockPos p = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (type.counts(this, p, m_8055_(p))) return p.m_7494_();
        }
        return new BlockPos(pos.m_123341_(), MIN_Y, pos.m_123343_());
    }

    /** getBiome: plains everywhere. */
    public Holder<Biome> m_204166_(BlockPos pos) { return PLAINS; }

    /**
     * clip: walks the ray block by block from its start and stops in the first block that blocks
     * it (a non-air block with a collision shape; fluids never do with Fluid.NONE).
     */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from(), to = ctx.to();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tdx = sx == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x) * tdx;
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y) * tdy;
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z) * tdz;
        Direction travel = mainDirection(dx, dy, dz);
        Direction face = travel.m_122424_();
        double t = 0;
        while (true) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = m_8055_(p);
            if (!s.m_60795_() && !s.m_60812_(this, p).m_83281_()) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t),
                        face, p, false);
            }
            if (tx > 1 && ty > 1 && tz > 1) break;
            if (tx <= ty && tx <= tz) {
                x += sx; t = tx; tx += tdx; face = sx > 0 ? Direction.WEST : Direction.EAST;
            } else if (ty <= tz) {
                y += sy; t = ty; ty += tdy; face = sy > 0 ? Direction.DOWN : Direction.UP;
            } else {
                z += sz; t = tz; tz += tdz; face = sz > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.m_82426_(to, travel, BlockPos.m_274561_(to.f_82479_, to.f_82480_, to.f_82481_));
    }

    private static Direction mainDirection(double dx, double dy, double dz) {
        double ax = Math.abs(dx), ay = Math.abs(dy), az = Math.abs(dz);
        if (ax >= ay && ax >= az) return dx >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return dy >= 0 ? Direction.UP : Direction.DOWN;
        return dz >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---------------------------------------------------------------- time and weather

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** getDayTime */
    public long m_46468_() { return dayTime; }

    /** isDay: from dawn to dusk (day time 23460..12541 of each 24000). */
    public boolean m_46461_() {
        long t = Math.floorMod(dayTime, 24000L);
        return t < 12542 || t >= 23460;
    }

    /** isNight */
    public boolean m_46462_() { return !m_46461_(); }

    /** isRaining */
    public boolean m_46471_() { return raining; }

    /** isThundering */
    public boolean m_46470_() { return thundering; }

    // ---------------------------------------------------------------- entities

    /** addFreshEntity: the entity joins the level's list (once). */
    public boolean m_7967_(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** All entities in the level, removed ones excepted (a copy). */
    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    /** getEntity by id */
    @Nullable
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id && !e.m_213877_()) return e;
        return null;
    }

    /** getEntitiesOfClass (spectators excepted) */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    /** getEntitiesOfClass: entities of that class whose box meets the given one and pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** getEntities of an entity type passing the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e.m_6095_() == type && filter.test((T) e)) out.add((T) e);
        }
        return out;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) out.add(p);
        return out;
    }

    /** getPlayerByUUID */
    @Nullable
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getNearestPlayer: the closest non-spectator within the distance (any distance if negative). */
    @Nullable
    public Player m_45930_(Entity from, double distance) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || p.m_213877_()) continue;
            double d = p.m_20275_(from.m_20185_(), from.m_20186_(), from.m_20189_());
            if ((distance < 0 || d < distance * distance) && d < bestD) {
                best = p;
                bestD = d;
            }
        }
        return best;
    }

    // ---------------------------------------------------------------- sounds, explosions

    /** playSound at a block's centre. */
    public void m_5594_(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /**
     * playSound: every player but {@code except} within hearing range (16 blocks, times the
     * volume when it is above 1) hears it: "[sound] id".
     */
    public void m_6263_(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                        float volume, float pitch) {
        double range = volume > 1.0F ? 16.0 * volume : 16.0;
        for (Player p : m_6907_()) {
            if (p == except || !(p instanceof ServerPlayer sp)) continue;
            if (p.m_20275_(x, y, z) < range * range) sp.m_6330_(sound, source, volume, pitch);
        }
    }

    /** How an explosion treats blocks: NONE leaves them, the others break them. */
    public enum ExplosionInteraction { NONE, MOB, TNT }

    /**
     * explode: entities within twice the radius are hurt (more when closer), non-air blocks
     * within the radius (bedrock excepted) become air unless the interaction is NONE, and the
     * explosion is heard.
     */
    public void m_254849_(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        m_6263_(null, x, y, z, SoundEvents.GENERIC_EXPLODE, SoundSource.BLOCKS, 4.0F, 1.0F);
        double reach = radius * 2.0;
        for (Entity e : m_6443_(Entity.class, new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach), e -> true)) {
            if (e == source) continue;
            double d = Math.sqrt(e.m_20275_(x, y, z));
            if (d >= reach) continue;
            double impact = 1.0 - d / reach;
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            e.m_6469_(e.m_269291_().m_269425_(), damage);
        }
        if (interaction == ExplosionInteraction.NONE) return;
        int r = (int) Math.ceil(radius);
        BlockPos c = BlockPos.m_274561_(x, y, z);
        for (int ix = -r; ix <= r; ix++) for (int iy = -r; iy <= r; iy++) for (int iz = -r; iz <= r; iz++) {
            if (ix * ix + iy * iy + iz * iz > radius * radius) continue;
            BlockPos p = c.m_7918_(ix, iy, iz);
            BlockState s = m_8055_(p);
            if (!s.m_60795_() && !s.m_60713_(Blocks.f_50752_)) m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
