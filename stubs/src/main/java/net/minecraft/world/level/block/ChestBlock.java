// Stand-in for Minecraft's ChestBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.core.Direction;

/** A chest: holds a ChestBlockEntity (27 slots). */
public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(Settings s) { super(s); addProperty(BlockStateProperties.f_61374_, Direction.NORTH); }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
