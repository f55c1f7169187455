// Stand-in for Minecraft's FenceGateBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A fence gate with a facing and an open flag. */
public class FenceGateBlock extends Block {
    public FenceGateBlock(Settings s) {
        super(s);
        addProperty(BlockStateProperties.f_61374_, Direction.NORTH);
        addProperty(BlockStateProperties.f_61446_, false);
    }
}
