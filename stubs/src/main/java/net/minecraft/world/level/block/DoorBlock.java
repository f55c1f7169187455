// Stand-in for Minecraft's DoorBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** A two-block-tall door with a facing, an open flag and a lower/upper half. */
public class DoorBlock extends Block {
    public static final BooleanProperty f_52727_ = BlockStateProperties.f_61446_; // OPEN

    private final String soundName; // "wooden_door" or "iron_door"

    public DoorBlock(Settings s, String soundName) {
        super(s);
        this.soundName = soundName;
        addProperty(BlockStateProperties.f_61374_, Direction.NORTH);
        addProperty(f_52727_, false);
        addProperty(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER);
    }

    /** A door that collides stops movement only while shut. */
    @Override
    public boolean hasCollision(BlockState state) { return super.hasCollision(state) && !state.m_61143_(f_52727_); }

    /** setOpen: opens or closes both halves of the door at pos and plays the door sound. */
    public void m_153165_(@Nullable Entity entity, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(f_52727_) == open) return;
        level.m_7731_(pos, state.m_61124_(f_52727_, open), 10);
        BlockPos other = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        if (otherState.m_60713_(this)) level.m_7731_(other, otherState.m_61124_(f_52727_, open), 10);
        SoundEvent sound = SoundEvent.m_262824_(new ResourceLocation("minecraft",
                "block." + soundName + (open ? ".open" : ".close")));
        level.m_5594_(null, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /** A right-click opens or shuts the door; an iron door does not move by hand. */
    @Override
    public InteractionResult use(BlockState state, Level level, BlockPos pos, Player player) {
        if (soundName.equals("iron_door")) return InteractionResult.PASS;
        m_153165_(player, level, state, pos, !state.m_61143_(f_52727_));
        return InteractionResult.CONSUME;
    }
}
