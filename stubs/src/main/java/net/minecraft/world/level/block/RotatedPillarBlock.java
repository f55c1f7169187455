// Stand-in for Minecraft's RotatedPillarBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A block with a grain axis (logs, pillars). */
public class RotatedPillarBlock extends Block {
    public RotatedPillarBlock(Settings s) { super(s); addProperty(BlockStateProperties.f_61365_, Direction.Axis.Y); }
}
