// Stand-in for Minecraft's Heightmap: only what the mod calls, plain behaviour.
package net.minecraft.world.level.levelgen;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Column heights; Level.m_5452_ scans a column down from the top for the first block a type counts. */
public class Heightmap {
    public enum Types {
        /** any non-air block */
        WORLD_SURFACE,
        /** blocks that stop movement (or hold a fluid), leaves excepted */
        MOTION_BLOCKING_NO_LEAVES;

        /** Whether this heightmap counts the block at pos. */
        public boolean counts(BlockGetter level, BlockPos pos, BlockState state) {
            if (this == WORLD_SURFACE) return !state.m_60795_();
            boolean blocks = !state.m_60812_(level, pos).m_83281_() || !state.m_60819_().m_76178_();
            return blocks && !state.m_204336_(BlockTags.f_13035_);
        }
    }
}
