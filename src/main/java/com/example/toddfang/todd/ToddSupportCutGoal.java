package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Support-cut ambush: if the marked player stands under a column of falling
 * blocks, break the support block directly under that column so it drops.
 * Failing that, at a cliff edge he cuts the block under the player instead.
 */
public class ToddSupportCutGoal extends Goal {

    private final ToddFangEntity todd;
    @Nullable private BlockPos cutPos;
    private int workTicks;

    public ToddSupportCutGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        // Checks run in order: not a werewolf, cooldown spent, suspicion at least 70, a living
        // mark within 20, then a 6% roll. The block search runs only after all of them pass.
        if (todd.isWerewolf() || todd.supportCutCooldown > 0) return false;
        if (todd.getSuspicion() < 70) return false;
        Player p = todd.getMarkPlayer();
        if (p == null || !p.m_6084_()) return false;
        if (todd.m_20270_(p) > 20) return false;
        if (todd.m_217043_().m_188501_() > 0.06f) return false;
        cutPos = findSupport((ServerLevel) todd.m_9236_(), p);
        return cutPos != null;
    }

    @Nullable
    private BlockPos findSupport(ServerLevel level, Player p) {
        BlockPos feet = p.m_20183_();
        // look up 2–8 for a falling block, then target a non-falling block
        // directly below it.
        for (int up = 2; up <= 8; up++) {
            BlockPos col = feet.m_6630_(up);
            BlockState colState = level.m_8055_(col);
            if (colState.m_60734_() instanceof FallingBlock) {
                BlockPos support = col.m_7495_();
                BlockState supportState = level.m_8055_(support);
                // A falling or empty block under the column is skipped, and the scan moves on to
                // the next height.
                if (!(supportState.m_60734_() instanceof FallingBlock)
                        && !supportState.m_60795_()
                        && todd.canBreak(supportState, support)
                        && allowed(support)
                        // must be higher than the player's feet
                        && support.m_123342_() > feet.m_123342_()) {
                    return support;
                }
            }
        }
        // fallback: if the block under the player's feet is breakable and open space
        // below is large (a cliff edge), cut the player's own support so they fall.
        BlockPos below = feet.m_7495_();
        BlockState belowState = level.m_8055_(below);
        if (!belowState.m_60795_() && todd.canBreak(belowState, below) && allowed(below)) {
            // verify there's air underneath (cliff)
            int air = 0;
            // Only an unbroken run of air counts. A solid block at depth 2 stops the count at 1,
            // so 4 means at least four open blocks straight down.
            for (int f = 1; f <= 6; f++) {
                if (level.m_8055_(below.m_6625_(f)).m_60795_()) air++; else break;
            }
            // The drop alone is not enough; m_20280_ to the player must also be under 36.
            if (air >= 4 && todd.m_20280_(p) < 36) {
                return below;
            }
        }
        return null;
    }

    private boolean allowed(BlockPos pos) {
        // In HUNT any breakable block qualifies. Otherwise blocks recorded by ToddPlacedBlocks are
        // left alone.
        if (todd.getToddState() == ToddFangEntity.State.HUNT) return true;
        return !ToddPlacedBlocks.isPlayerPlaced(pos);
    }

    @Override
    public void m_8056_() { workTicks = 0; }

    @Override
    public boolean m_8045_() {
        // The 240 ticks include the walk. If they run out first, the goal ends without breaking
        // anything.
        return cutPos != null && workTicks < 240;
    }

    @Override
    public void m_8041_() {
        cutPos = null;
        // 1200 × (4..9) gives a cooldown of 4800 to 10800 ticks.
        todd.supportCutCooldown = 1200 * (4 + todd.m_217043_().m_188503_(6));
    }

    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (cutPos == null) return;
        workTicks++;
        // Outside 4.0 he only paths, re-issuing the move when m_26571_ is true. The break waits
        // until he is close.
        if (!todd.m_20183_().m_123314_(cutPos, 4.0)) {
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(cutPos.m_123341_() + 0.5, cutPos.m_123342_(), cutPos.m_123343_() + 0.5, 1.2);
            }
            return;
        }
        todd.m_21573_().m_26573_();
        todd.m_21563_().m_24964_(Vec3.m_82512_(cutPos));
        todd.m_6674_(InteractionHand.MAIN_HAND);
        ServerLevel level = (ServerLevel) todd.m_9236_();
        // a single deliberate break — drop the support, stand back.
        level.m_46953_(cutPos, false, todd);
        if (todd.getMarkPlayer() instanceof ServerPlayer sp && todd.m_217043_().m_188501_() < 0.5f) {
            ToddDialogue.bark(todd, sp, "support.cut");
        }
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("support_cut");
        // The cut happens once. Ending here clears cutPos and sets the cooldown right after the
        // break.
        m_8041_();
    }
}
