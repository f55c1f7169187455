// Stand-in for Minecraft's NoteBlock: only what the host example needs, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.NoteBlockEvent;

/** A note block: right-clicked with air above it, it plays (NoteBlockEvent.Play first; cancel = silence). */
public class NoteBlock extends Block {
    public NoteBlock(Settings s) { super(s); }

    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) {
        if (level.m_8055_(pos.m_7494_()).m_60795_() && !MinecraftForge.EVENT_BUS.post(new NoteBlockEvent.Play(level, pos, state))) {
            level.m_5594_(null, pos, SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.note_block.harp")),
                    SoundSource.BLOCKS, 3.0F, 1.0F);
        }
        return InteractionResult.CONSUME;
    }
}
