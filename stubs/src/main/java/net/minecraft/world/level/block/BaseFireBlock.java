// Stand-in for Minecraft's BaseFireBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Fire (normal or soul). */
public class BaseFireBlock extends Block {
    public BaseFireBlock(Settings s) { super(s); }

    /** getState: the fire to place at pos (soul fire over soul soil/sand, which this world lacks). */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) { return Blocks.f_50083_.m_49966_(); }
}
