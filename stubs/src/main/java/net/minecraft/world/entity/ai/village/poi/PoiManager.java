// Stand-in for Minecraft's PoiManager: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.village.poi;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Points of interest of a level: the village blocks a player has set (beds, the bell, and the job
 * sites barrel, smoker, blast furnace, brewing stand). The generated flat world has none.
 */
public class PoiManager {
    private static final Holder<PoiType> HOME = type("home"), FISHERMAN = type("fisherman"),
            BUTCHER = type("butcher"), ARMORER = type("armorer"), CLERIC = type("cleric"), MEETING = type("meeting");

    private final Level level;

    public PoiManager(Level level) { this.level = level; }

    private static Holder<PoiType> type(String name) {
        ResourceKey<Registry<PoiType>> registry = ResourceKey.m_135788_(new ResourceLocation("point_of_interest_type"));
        return new Holder.Reference<>(ResourceKey.m_135785_(registry, new ResourceLocation(name)), new PoiType());
    }

    @Nullable
    private static Holder<PoiType> typeOf(BlockState state) {
        Block b = state.m_60734_();
        if (b instanceof BedBlock) return HOME;
        if (b instanceof BarrelBlock) return FISHERMAN;
        if (b == Blocks.f_50619_) return BUTCHER;
        if (b == Blocks.f_50620_) return ARMORER;
        if (b == Blocks.f_50255_) return CLERIC;
        if (new ResourceLocation("bell").equals(BuiltInRegistries.BLOCK.m_7981_(b))) return MEETING;
        return null;
    }

    private static boolean inRange(BlockPos p, BlockPos centre, int radius) {
        return p.m_123331_(centre) <= (double) radius * radius;
    }

    /** getCountInRange: POIs of a matching type within the radius. */
    public long m_27121_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        long n = 0;
        for (Map.Entry<Long, BlockState> e : level.setBlocks().entrySet()) {
            Holder<PoiType> t = typeOf(e.getValue());
            if (t != null && type.test(t) && inRange(BlockPos.m_122022_(e.getKey()), pos, radius)) n++;
        }
        return n;
    }

    /** findClosest: the nearest POI of a matching type within the radius. */
    public Optional<BlockPos> m_27192_(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        BlockPos best = null;
        for (Map.Entry<Long, BlockState> e : level.setBlocks().entrySet()) {
            Holder<PoiType> t = typeOf(e.getValue());
            BlockPos p = BlockPos.m_122022_(e.getKey());
            if (t != null && type.test(t) && inRange(p, pos, radius)
                    && (best == null || p.m_123331_(pos) < best.m_123331_(pos))) best = p;
        }
        return Optional.ofNullable(best);
    }

    /** Which POIs count: ANY = occupied or free (nobody claims them here). */
    public enum Occupancy { ANY }
}
