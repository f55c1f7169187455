// Stand-in for Minecraft's BarrelBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** A barrel: holds a BarrelBlockEntity (27 slots). */
public class BarrelBlock extends Block implements EntityBlock {
    public BarrelBlock(Settings s) { super(s); }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new BarrelBlockEntity(pos, state); }
}
