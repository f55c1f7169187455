package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** The bridger. When Todd is hunting and the step ahead toward his mark has no floor, he places a
 *  cobble block there so he can cross. Skipped when a jumpable landing is within reach.
 *
 *  Never used by werewolves. */
public class ToddBuildGoal extends Goal {

    private final ToddFangEntity todd;
    @Nullable private Player target;
    private int placeCooldown;
    private int idleTicks;
    /**
     * Shared static template for the offhand display.
     */
    private static final ItemStack COBBLE = new ItemStack(Items.f_42594_);

    public ToddBuildGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;   // wolf Todd doesn't bridge
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        Player mark = todd.getMarkPlayer();
        if (mark == null || !mark.m_6084_() || mark.m_7500_() || mark.m_5833_()) return false;
        if (gapAhead(mark) == null) return false;
        // prefer jumping the gap if there's a landing in reach
        if (canJumpGapInstead(mark)) return false;
        // only bridge when navigation is done or stuck
        if (!todd.m_21573_().m_26571_() && !todd.m_21573_().m_26577_()) return false;
        target = mark;
        return true;
    }

    /** True if there's a standable landing 2-4 blocks ahead toward the mark (solid ground with two
     *  non-solid blocks above), at most one block higher or lower than Todd's feet. */
    private boolean canJumpGapInstead(Player aim) {
        Vec3 toAim = new Vec3(aim.m_20185_() - todd.m_20185_(), 0,
                aim.m_20189_() - todd.m_20189_());
        if (toAim.m_82556_() < 1e-4) return false;
        Vec3 dir = toAim.m_82541_();
        BlockPos feet = todd.m_20183_();
        Level level = todd.m_9236_();
        for (int gap = 1; gap <= 3; gap++) {
            // The landing column is gap + 1 blocks out, i.e. 2 to 4. Facing +x with gap 1, lx is
            // feet x + 2.
            int lx = (int)Math.round(feet.m_123341_() + dir.f_82479_ * (gap + 1));
            int lz = (int)Math.round(feet.m_123343_() + dir.f_82481_ * (gap + 1));
            // accept landing one block up OR same OR one block down (steps/slopes)
            for (int dy = 1; dy >= -1; dy--) {
                BlockPos ground = new BlockPos(lx, (int) feet.m_123342_() + dy - 1, lz);
                BlockPos stand = ground.m_7494_();
                BlockPos head = stand.m_7494_();
                if (level.m_8055_(ground).m_60804_(level, ground)
                        && !level.m_8055_(stand).m_60804_(level, stand)
                        && !level.m_8055_(head).m_60804_(level, head)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        // idleTicks resets on every placement. 160 ticks, or 8 seconds, with no block placed ends
        // the goal.
        return idleTicks < 160 && gapAhead(target) != null;
    }

    @Override
    public void m_8056_() {
        placeCooldown = 0;
        idleTicks = 0;
        // Show the cobble in the offhand while building.
        todd.m_21008_(InteractionHand.OFF_HAND, COBBLE.m_41777_());
    }

    @Override
    public void m_8041_() {
        todd.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        target = null;
    }

    @Override public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        // Counts every tick, including cooldown ticks.
        idleTicks++;
        todd.m_21563_().m_24960_(target, 30f, 30f);

        if (placeCooldown > 0) { placeCooldown--; return; }

        BlockPos gap = gapAhead(target);
        if (gap == null) return;

        Level level = todd.m_9236_();
        // Set straight into the level; nothing is taken from the offhand stack.
        level.m_46597_(gap, Blocks.f_50652_.m_49966_());
        todd.m_6674_(InteractionHand.OFF_HAND);
        level.m_5594_(null, gap, SoundEvents.f_12447_, SoundSource.HOSTILE, 0.8f, 1.0f);
        // With 8 ticks between blocks, placements come well inside the 160-tick idle limit.
        placeCooldown = 8;
        idleTicks = 0;

        // Quiet memory log so the brain can pick up "Todd bridged" facts.
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("bridge_build");
    }

    /** Looks one block ahead of Todd, in the horizontal direction nearest to the mark. If the
     *  feet-level block ahead and the block below it are both non-solid, there's a gap: returns the
     *  one-below position, where the block gets placed. Null = no gap. */
    @Nullable
    private BlockPos gapAhead(Player p) {
        Vec3 toTarget = new Vec3(p.m_20185_() - todd.m_20185_(), 0, p.m_20189_() - todd.m_20189_());
        if (toTarget.m_82556_() < 1e-4) return null;
        // atan2 measures from +x; subtracting 90 turns it into yaw, where 0 faces +z. The result
        // snaps to the nearest horizontal direction.
        Direction dir = Direction.m_122364_(
                Math.toDegrees(Math.atan2(toTarget.f_82481_, toTarget.f_82479_)) - 90.0);

        BlockPos feet = todd.m_20183_();
        BlockPos ahead = feet.m_121945_(dir);
        Level level = todd.m_9236_();
        boolean aheadAir = !level.m_8055_(ahead).m_60804_(level, ahead);
        boolean belowAheadAir = !level.m_8055_(ahead.m_7495_()).m_60804_(level, ahead.m_7495_());
        // Only one block deep is tested. A solid block under the feet-level block ahead counts as
        // floor and gives null.
        if (aheadAir && belowAheadAir) return ahead.m_7495_();
        return null;
    }
}
