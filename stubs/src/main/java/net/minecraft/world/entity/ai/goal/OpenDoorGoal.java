// Stand-in for Minecraft's OpenDoorGoal: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;

/**
 * Opens a closed wooden door on the mob's path when it is within 1.5 blocks; if closeDoor,
 * shuts it again 20 ticks later. Needs a GroundPathNavigation that may open doors.
 */
public class OpenDoorGoal extends Goal {
    private final Mob mob;
    private final boolean closeDoor;
    @Nullable private BlockPos doorPos;
    private int forgetTime;

    public OpenDoorGoal(Mob mob, boolean closeDoor) {
        this.mob = mob;
        this.closeDoor = closeDoor;
    }

    @Override
    public boolean m_8036_() {
        // Minecraft also needs the mob to have collided horizontally before it looks for a door;
        // this stub skips that check.
        if (!(mob.m_21573_() instanceof GroundPathNavigation nav) || !nav.m_26576_()) return false;
        Path path = nav.m_26570_();
        if (path == null || path.m_77392_()) return false;
        int from = Math.max(0, path.getNextNodeIndex() - 1), to = Math.min(path.m_77398_() - 1, path.getNextNodeIndex() + 1);
        for (int i = from; i <= to; i++) {
            BlockPos node = path.m_77396_(i);
            for (int up = 0; up <= 1; up++) {
                BlockPos p = node.m_6630_(up);
                if (isClosedWoodDoor(p) && mob.m_20275_(p.m_123341_() + 0.5, mob.m_20186_(), p.m_123343_() + 0.5) < 2.25) {
                    doorPos = p;
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isClosedWoodDoor(BlockPos p) {
        BlockState s = mob.m_9236_().m_8055_(p);
        return s.m_60734_() instanceof DoorBlock && !s.m_60713_(Blocks.f_50166_) && !s.m_61143_(DoorBlock.f_52727_);
    }

    @Override
    public boolean m_8045_() { return closeDoor && forgetTime > 0; }

    @Override
    public void m_8056_() {
        forgetTime = 20;
        setOpen(true);
    }

    @Override
    public void m_8041_() {
        if (closeDoor) setOpen(false);
    }

    @Override
    public void m_8037_() { forgetTime--; }

    private void setOpen(boolean open) {
        if (doorPos == null) return;
        BlockState s = mob.m_9236_().m_8055_(doorPos);
        if (s.m_60734_() instanceof DoorBlock door) door.m_153165_(mob, mob.m_9236_(), s, doorPos, open);
    }
}
