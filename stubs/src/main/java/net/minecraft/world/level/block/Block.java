// Stand-in for Minecraft's Block: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** A block kind: its plain physical traits (see Settings) and its state properties with defaults. */
public class Block {
    /** The traits of a block, set up in Blocks. */
    public static class Settings {
        boolean air, solid = true, opaque = true, replaceable, flammable, collides;
        float hardness = 1.5f;
        int light, litLight = -1;
        Fluid fluid = Fluids.f_76191_;
        SoundType sound = new SoundType("stone");

        public static Settings of() { return new Settings(); }
        /** Air: nothing there. */
        public Settings air() { air = true; solid = false; opaque = false; replaceable = true; hardness = 0; return this; }
        /** Not a full solid cube (plants, torches, doors, bars, snow layers...). */
        public Settings notSolid() { solid = false; opaque = false; return this; }
        /** Not a full cube, yet it stops movement (bars, iron doors). */
        public Settings collides() { collides = true; return this; }
        /** A full cube that lets light through (glass). */
        public Settings transparent() { opaque = false; return this; }
        public Settings replaceable() { replaceable = true; return this; }
        public Settings flammable() { flammable = true; return this; }
        /** Destroy speed; negative = unbreakable. */
        public Settings hardness(float h) { hardness = h; return this; }
        /** Light emitted. */
        public Settings light(int l) { light = l; return this; }
        /** Light emitted only while the LIT property is true. */
        public Settings litLight(int l) { litLight = l; return this; }
        /** A liquid block holding this fluid. */
        public Settings fluid(Fluid f) { fluid = f; solid = false; opaque = false; replaceable = true; hardness = 100; return this; }
        public Settings sound(String material) { sound = new SoundType(material); return this; }
    }

    final Settings settings;
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private BlockState defaultState;
    private String id = "unregistered";

    public Block(Settings settings) { this.settings = settings; }

    /** Declares a state property and its default value (called from constructors). */
    protected final <T extends Comparable<T>> void addProperty(Property<T> p, T def) {
        defaults.put(p, def);
        defaultState = null;
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        if (defaultState == null) defaultState = new BlockState(this, new LinkedHashMap<>(defaults));
        return defaultState;
    }

    // Plain traits read by BlockState.
    public boolean isAirBlock() { return settings.air; }
    public boolean isSolidBlock() { return settings.solid; }
    /** Whether the state stops movement (has a collision shape). */
    public boolean hasCollision(BlockState state) { return settings.solid || settings.collides; }
    public boolean isOpaqueBlock() { return settings.opaque; }
    public boolean isReplaceableBlock() { return settings.replaceable; }
    public boolean isFlammableBlock() { return settings.flammable; }
    public float hardness() { return settings.hardness; }
    public Fluid fluid() { return settings.fluid; }
    public SoundType soundType() { return settings.sound; }
    public int lightEmission(BlockState state) {
        if (settings.litLight >= 0 && state.m_61138_(BlockStateProperties.f_61443_))
            return state.m_61143_(BlockStateProperties.f_61443_) ? settings.litLight : 0;
        return settings.light;
    }

    /** use: a player right-clicks this block (nothing happens by default). */
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) { return InteractionResult.PASS; }

    void setId(String id) { this.id = id; }

    @Override public String toString() { return "Block{" + id + "}"; }
}
