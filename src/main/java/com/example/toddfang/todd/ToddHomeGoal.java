/*
 * A hiding goal for Todd. m_8036_ admits it only for a non-werewolf Todd in STALK or AMBUSH with
 * suspicion of at least 50, no hide cooldown, a home and a mark player, and a 2% roll; it then
 * caches a door and a hide spot. m_8056_ sets the HIDE state and starts the phases. m_8037_ moves
 * Todd through phase 0 (reach the door), phase 1 (reach the hide spot and close the door), phase 2
 * (wait until seen) and phase 3 (found). m_8045_ bounds the goal by time, and m_8041_ sets a
 * 3600-tick cooldown and restores the state.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Hide inside Todd's house: walk to the door, step inside to a spot the doorway can't see, shut
 * the door behind, and wait until the player finds him.
 */
public class ToddHomeGoal extends Goal {

    private final ToddFangEntity todd;
    private BlockPos doorPos;
    private BlockPos hideSpot;
    /**
     * phase 3 is set when the player finds Todd; m_8037_ then does nothing, through its default
     * branch.
     */
    private int phase;       // 0 door, 1 hide spot, 2 waiting
    private int waitTicks;
    /**
     * A tick budget for phases 0 and 1. m_8045_ decrements it on each check that reaches it.
     */
    private int giveUpTicks;

    public ToddHomeGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;
        if (todd.getSuspicion() < 50 || todd.hideCooldown > 0) return false;

        BlockPos home = todd.getEffectiveHome();
        Player player = todd.getMarkPlayer();
        if (home == null || player == null) return false;
        // Home must be within 80 blocks of Todd.
        if (!home.m_123314_(todd.m_20183_(), 80)) return false;

        boolean away = !player.m_20183_().m_123314_(home, 20);
        boolean night = todd.m_9236_().m_46462_();
        // Either the player is more than 20 blocks from home, or the level's m_46462_ check is
        // true; with neither, the goal does not start.
        if (!away && !night) return false;

        // small random chance per check
        if (todd.m_217043_().m_188501_() > 0.02f) return false;

        // doorPos and hideSpot are computed only here, and m_8037_ then relies on both being
        // non-null.
        doorPos = findDoor(home);
        if (doorPos == null) return false;
        hideSpot = findHideSpot(home, doorPos);
        return hideSpot != null;
    }

    @Override
    public void m_8056_() {
        phase = 0;
        waitTicks = 0;
        // Phases 0 and 1 together get 1200 ticks.
        giveUpTicks = 1200;
        todd.setToddState(ToddFangEntity.State.HIDE);
        todd.hideSpot = hideSpot;

        // Todd learns the player's home while trying to hide there
        if (todd.getMarkPlayer() instanceof ServerPlayer sp) {
            ToddPlayerData.setFlag(sp, "knows_home", true);
        }

        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        if (mem != null) mem.logEvent("hide_in_home");
    }

    /**
     * giveUpTicks-- runs only when the earlier conditions pass, and it is evaluated even in phase
     * 2, where "|| phase == 2" keeps the goal alive until waitTicks exceeds 4800. In phase 3
     * neither limit applies, so the goal lasts only while the rest of giveUpTicks holds out.
     */
    @Override
    public boolean m_8045_() {
        return todd.getToddState() == ToddFangEntity.State.HIDE
                && todd.getMarkPlayer() != null
                && todd.getMarkPlayer().m_6084_()
                && !(phase == 2 && waitTicks > 4800)
                && (giveUpTicks-- > 0 || phase == 2);
    }

    @Override
    public void m_8041_() {
        todd.hideSpot = null;
        // The cooldown and the cleared hide spot apply however the goal ended. The state is reset
        // only if it is still HIDE: to AMBUSH at suspicion 75 or more, otherwise to STALK.
        todd.hideCooldown = 3600;
        if (todd.getToddState() == ToddFangEntity.State.HIDE) {
            todd.setToddState(todd.getSuspicion() >= 75 ? ToddFangEntity.State.AMBUSH : ToddFangEntity.State.STALK);
        }
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        switch (phase) {
            case 0 -> { // get to the door and step inside
                // Within 2.2 blocks of the door the goal moves to phase 1. Otherwise a path is
                // issued only when the navigation's m_26571_ check passes, so a path in progress
                // is not restarted every tick.
                if (todd.m_20183_().m_123314_(doorPos, 2.2)) phase = 1;
                else if (todd.m_21573_().m_26571_())
                    todd.m_21573_().m_26519_(doorPos.m_123341_() + 0.5, doorPos.m_123342_(), doorPos.m_123343_() + 0.5, 1.0);
            }
            case 1 -> { // walk to the hide spot, out of the doorway's view
                // Arriving within 1.2 blocks of the hide spot stops navigation and closes the
                // door, so the door shuts only once Todd is inside.
                if (todd.m_20183_().m_123314_(hideSpot, 1.2)) {
                    phase = 2;
                    todd.m_21573_().m_26573_();
                    closeDoorBehind();
                } else if (todd.m_21573_().m_26571_())
                    todd.m_21573_().m_26519_(hideSpot.m_123341_() + 0.5, hideSpot.m_123342_(), hideSpot.m_123343_() + 0.5, 0.9);
            }
            case 2 -> {
                // waitTicks counts only in phase 2, which feeds the 4800-tick limit in m_8045_.
                waitTicks++;
                todd.m_21573_().m_26573_();
                todd.m_21563_().m_24964_(Vec3.m_82512_(doorPos));

                Player player = todd.getMarkPlayer();
                if (player == null) return;
                double dd = todd.m_20270_(player);
                // Discovery needs the player within 6 blocks, facing Todd's eye position at the
                // 0.5 threshold, the m_142582_ check to pass, and Todd's m_20145_ to be false.
                // Setting phase 3 makes the reveal and the dialogue fire once.
                if (dd < 6.0 && ToddFangEntity.isFacing(player, todd.m_146892_(), 0.5)
                        && player.m_142582_(todd) && !todd.m_20145_()) {
                    todd.reveal(60);
                    if (player instanceof ServerPlayer sp) {
                        ToddDialogue.bark(todd, sp, "found.hiding");
                        ToddDialogue.startOrContinue(todd, sp);
                    }
                    phase = 3;
                }
            }
            default -> { }
        }
    }

    private void closeDoorBehind() {
        Level level = todd.m_9236_();
        BlockState ds = level.m_8055_(doorPos);
        // Acts only on a DoorBlock that passes the tag check and whose f_61446_ property is true,
        // calling m_153165_ with false.
        if (ds.m_60734_() instanceof DoorBlock door && ds.m_204336_(BlockTags.f_13095_)
                && ds.m_61143_(BlockStateProperties.f_61446_)) {
            door.m_153165_(todd, level, ds, doorPos, false);
        }
    }

    private BlockPos findDoor(BlockPos home) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        // Scans a box of 21 × 8 × 21 = 3528 positions around home for the lower half of a door.
        // The strict < keeps the first match found on ties.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-10, -3, -10), home.m_7918_(10, 4, 10))) {
            BlockState s = todd.m_9236_().m_8055_(p);
            if (s.m_204336_(BlockTags.f_13103_) && s.m_61138_(BlockStateProperties.f_61401_)
                    && s.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER) {
                double d = p.m_123331_(home);
                if (d < bestD) {
                    bestD = d;
                    best = p.m_7949_();
                }
            }
        }
        return best;
    }

    /**
     * Pick a hide spot a few blocks inside the door, biased toward positions the doorway cannot
     * see. Visibility is tested with a ray from just outside the door to the spot — any block in
     * between counts as concealment.
     */
    private BlockPos findHideSpot(BlockPos home, BlockPos door) {
        Level level = todd.m_9236_();
        BlockState ds = level.m_8055_(door);
        // Blocks without the facing property fall back to NORTH.
        Direction facing = ds.m_61138_(BlockStateProperties.f_61374_) ? ds.m_61143_(BlockStateProperties.f_61374_)
                : Direction.NORTH;
        // inside side = the neighbour closer to the home position
        Direction inward = door.m_121945_(facing).m_123331_(home) < door.m_121945_(facing.m_122424_()).m_123331_(home)
                ? facing : facing.m_122424_();
        // The viewpoint is the centre of the block on the outer side of the door, raised 0.6.
        Vec3 view = Vec3.m_82512_(door.m_121945_(inward.m_122424_())).m_82520_(0, 0.6, 0);

        List<BlockPos> candidates = new ArrayList<>();
        // The candidates form a grid 5 wide (side -2..2) and 4 deep (1 to 4 blocks inward), so at
        // most 20 positions.
        for (int side = -2; side <= 2; side++) {
            for (int step = 0; step <= 3; step++) {
                BlockPos p = door.m_5484_(inward, 1 + step).m_5484_(inward.m_122427_(), side);
                if (isStandable(p)) candidates.add(p);
            }
        }

        BlockPos best = null;
        double bestScore = -1;
        for (BlockPos p : candidates) {
            Vec3 feet = Vec3.m_82512_(p).m_82520_(0, 0.8, 0);
            BlockHitResult hit = level.m_45547_(new ClipContext(view, feet,
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, todd));
            boolean hidden = hit.m_6662_() == HitResult.Type.BLOCK; // wall between = out of sight
            // A hidden spot scores 100 minus half its squared distance to the door. The farthest
            // candidate is 4² + 2² = 20, so any hidden spot scores at least 90. For example, 2 in
            // and 1 aside gives 100 − 2.5 = 97.5. An unhidden spot scores at most -0.5, below the
            // threshold of 50.
            double score = (hidden ? 100 : 0) - p.m_123331_(door) * 0.5;
            if (score > bestScore) {
                bestScore = score;
                best = p.m_7949_();
            }
        }
        // a hidden spot scores above 50; with none, fall back to the first standable spot
        return bestScore >= 50 ? best : (candidates.isEmpty() ? null : candidates.get(0));
    }

    /**
     * A position is standable when the m_60795_ check passes at the block and the block above, and
     * m_60804_ passes for the block below.
     */
    private boolean isStandable(BlockPos p) {
        Level level = todd.m_9236_();
        return level.m_8055_(p).m_60795_()
                && level.m_8055_(p.m_7494_()).m_60795_()
                && level.m_8055_(p.m_7495_()).m_60804_(level, p.m_7495_());
    }
}
