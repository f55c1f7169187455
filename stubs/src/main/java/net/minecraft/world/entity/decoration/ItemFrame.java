// Stand-in for Minecraft's ItemFrame: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * An item frame hung in a block space, facing away from the block it hangs on, holding one item.
 * It doesn't fall; when the block behind it is gone it drops its item and is gone (checked every 100 ticks).
 */
public class ItemFrame extends Entity {
    private BlockPos pos = BlockPos.f_121853_;
    private Direction facing = Direction.SOUTH;
    private ItemStack item = ItemStack.f_41583_;

    public ItemFrame(EntityType<? extends ItemFrame> type, Level level) {
        super(type, level);
    }

    public ItemFrame(Level level, BlockPos pos, Direction facing) {
        this(EntityType.f_20462_, level);
        this.pos = pos;
        this.facing = facing;
        double y = facing == Direction.UP ? pos.m_123342_() : facing == Direction.DOWN ? pos.m_123342_() + 0.9375 : pos.m_123342_() + 0.25;
        this.m_6034_(pos.m_123341_() + 0.5 - facing.m_122429_() * 0.46875, y, pos.m_123343_() + 0.5 - facing.m_122431_() * 0.46875);
    }

    /** setItem */
    public void m_31789_(ItemStack stack, boolean updateNeighbours) { this.item = stack.m_41777_(); }

    /** survives: the block it hangs on has a sturdy face toward it and its own space is free of blocks. */
    public boolean m_7088_() {
        Level level = this.m_9236_();
        BlockPos behind = pos.m_121945_(facing.m_122424_());
        return level.m_8055_(behind).m_60783_(level, behind, facing)
                && level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    @Override
    public void m_8119_() {
        this.f_19797_++;
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.f_19797_ % 100 != 0) return;
        if (!this.m_7088_()) {
            if (!item.m_41619_()) this.m_19983_(item);
            this.m_146870_();
        }
    }
}
