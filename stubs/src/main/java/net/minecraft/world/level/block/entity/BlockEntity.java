// Stand-in for Minecraft's BlockEntity: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Extra data attached to a placed block (chests, barrels). */
public class BlockEntity {
    @Nullable protected Level f_58857_;          // level
    protected final BlockPos f_58858_;           // worldPosition
    private BlockState blockState;
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) { this.f_58858_ = pos.m_7949_(); this.blockState = state; }

    public void m_142339_(Level level) { f_58857_ = level; } // setLevel

    /** setChanged: marks the data as modified. */
    public void m_6596_() { changed = true; }
}
