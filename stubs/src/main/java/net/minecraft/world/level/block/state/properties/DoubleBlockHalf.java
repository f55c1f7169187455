// Stand-in for Minecraft's DoubleBlockHalf: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state.properties;

/** Which half of a two-block-tall block (doors). */
public enum DoubleBlockHalf {
    UPPER, LOWER;

    @Override public String toString() { return name().toLowerCase(); }
}
