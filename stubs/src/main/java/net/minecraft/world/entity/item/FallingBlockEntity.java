// Stand-in for Minecraft's FallingBlockEntity: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block that falls: it leaves its place as air, falls like any entity and, when it lands,
 * is set again where it lies (if that spot is free); after 600 ticks in the air it is gone.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.f_50016_.m_49966_();
    private int time;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    /** fall: turn the block at pos into a falling block entity. */
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.f_20450_, level);
        e.blockState = state;
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(e);
        return e;
    }

    @Override
    public void m_8119_() {
        if (blockState.m_60795_()) {
            this.m_146870_();
            return;
        }
        super.m_8119_();
        Level level = this.m_9236_();
        if (level.f_46443_ || this.m_213877_()) return;
        time++;
        if (this.m_20096_()) {
            BlockPos at = this.m_20183_();
            if (level.m_8055_(at).m_60795_()) level.m_7731_(at, blockState, 3);
            this.m_146870_();
        } else if (time > 600) {
            this.m_146870_();
        }
    }
}
