// Stand-in for Forge's NoteBlockEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** An event about a note block. */
public class NoteBlockEvent extends BlockEvent {

    protected NoteBlockEvent(Level level, BlockPos pos, BlockState state) {
        super(level, pos, state);
    }

    /** A note block is about to play; cancel = silence. */
    public static class Play extends NoteBlockEvent {
        public Play(Level level, BlockPos pos, BlockState state) {
            super(level, pos, state);
        }
    }
}
