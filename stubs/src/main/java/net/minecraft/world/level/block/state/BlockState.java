// Stand-in for Minecraft's BlockState: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A block with values for its properties. Immutable; setValue returns another state. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }                              // getBlock
    public boolean m_60713_(Block b) { return block == b; }                 // is(block)
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(BuiltInRegistries.BLOCK.m_7981_(block)); } // is(tag)

    public boolean m_60795_() { return block.isAirBlock(); }               // isAir
    public boolean m_278721_() { return !m_60819_().m_76178_(); }          // liquid
    public boolean m_247087_() { return block.isReplaceableBlock(); }      // canBeReplaced
    public boolean m_60815_() { return block.isSolidBlock() && block.isOpaqueBlock(); } // canOcclude
    public int m_60791_() { return block.lightEmission(this); }            // getLightEmission
    public FluidState m_60819_() { return block.fluid().m_76145_(); }      // getFluidState
    public SoundType m_60827_() { return block.soundType(); }              // getSoundType

    /** getDestroySpeed: hardness, negative for unbreakable blocks. */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.hardness(); }
    /** isRedstoneConductor: a full opaque solid cube (what the mod treats as solid ground). */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return m_60815_(); }
    /** isFaceSturdy: a full solid cube (glass included) offers a sturdy face on every side. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) { return block.isSolidBlock(); }
    /** Forge isFlammable: whether fire can catch on this block. */
    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return block.isFlammableBlock(); }

    /** getCollisionShape: a full cube for solid blocks and other blocks that stop movement, empty for the others. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return block.hasCollision(this) ? VoxelShape.BLOCK : VoxelShape.EMPTY; }

    /** hasProperty */
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    /** getValue: throws if the block has no such property. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + block);
        return (T) v;
    }

    /** setValue: a state with the property changed; throws if absent or the value is not allowed. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + block);
        if (!p.allows(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + block);
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(p, value);
        return new BlockState(block, copy);
    }

    @Override public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
}
