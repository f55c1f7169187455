// Stand-in for Minecraft's FallingBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

/** A block that falls when unsupported (sand, gravel). */
public class FallingBlock extends Block {
    public FallingBlock(Settings s) { super(s); }
}
