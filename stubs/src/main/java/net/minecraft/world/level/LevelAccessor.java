// Stand-in for Minecraft's LevelAccessor: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A level blocks can be read from and written to. */
public interface LevelAccessor extends BlockGetter {
    /** setBlock (flags as vanilla: 3 = update and send; ignored here) */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
