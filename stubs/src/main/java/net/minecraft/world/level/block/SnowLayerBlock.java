// Stand-in for Minecraft's SnowLayerBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Snow lying 1..8 layers deep. */
public class SnowLayerBlock extends Block {
    public SnowLayerBlock(Settings s) { super(s); addProperty(BlockStateProperties.f_61417_, 1); }
}
