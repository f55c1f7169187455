// Stand-in for Minecraft's LevelAccessor: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

/** A level blocks can be read from and written to. */
public interface LevelAccessor extends BlockGetter {
}
