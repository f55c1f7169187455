// Stand-in for Minecraft's TorchBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

/** A standing torch (light comes from its Settings). */
public class TorchBlock extends Block {
    public TorchBlock(Settings s) { super(s); }
}
