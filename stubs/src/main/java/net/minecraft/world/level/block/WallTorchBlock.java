// Stand-in for Minecraft's WallTorchBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A torch on a wall, facing away from the wall it hangs on. */
public class WallTorchBlock extends TorchBlock {
    public WallTorchBlock(Settings s) { super(s); addProperty(BlockStateProperties.f_61374_, Direction.NORTH); }
}
