// Stand-in for Minecraft's StainedGlassBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

/** Coloured glass. */
public class StainedGlassBlock extends Block {
    public StainedGlassBlock(Settings s) { super(s); }
}
