package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

// Hunt counter to player pillar-crawling. Learning-aware:
//   - COLLAPSE: turn the thin pillar under the player into FallingBlocks
//   - CLIMB: get under the player and jump-place cobblestone up in a loop
//   - BREAK: break the lowest reachable breakable block of the player's pillar
public class ToddAntiPillarGoal extends Goal {

    /**
     * The plan is picked once, when the goal starts. Only BREAK changes it later, falling back to
     * CLIMB when no reachable block is left.
     */
    private enum Plan { COLLAPSE, CLIMB, BREAK }

    private final ToddFangEntity todd;
    private Player target;
    private Plan plan;
    private int actTicks;
    private int placeCooldown;
    /**
     * This stack is never handed out itself. Every equip passes m_41777_() of it to the off hand.
     */
    private static final ItemStack COBBLE = new ItemStack(Items.f_42594_);

    public ToddAntiPillarGoal(ToddFangEntity todd) {
        this.todd = todd;
        // MOVE and JUMP: goals that claim either flag cannot run at the same time as this one.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        Player mark = todd.getMarkPlayer();
        if (mark == null || !mark.m_6084_() || mark.m_7500_() || mark.m_5833_()) return false;
        ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
        int pillarInstinct = mem != null ? mem.getDeathPattern("pillar") : 0;

        // dy is positive when the player is higher than Todd.
        double dy = mark.m_20186_() - todd.m_20186_();
        double horiz = Math.hypot(mark.m_20185_() - todd.m_20185_(), mark.m_20189_() - todd.m_20189_());
        // The more Todd has died to pillaring, the LOWER he waits before acting
        // (ambush sooner). Threshold ranges from 3.0 down to 1.5.
        double minDy = todd.getLearning().expectsPillar() ? 2.0 : (pillarInstinct >= 3 ? 2.0 : 3.0);
        // Six or more pillar deaths override even the learning flag. For example, a player 2
        // blocks up already qualifies once the count reaches 6.
        if (pillarInstinct >= 6) minDy = 1.5;
        // Only players nearly straight overhead count. A player 5 blocks off to the side is not
        // handled here.
        if (dy < minDy || horiz > 4.0) return false;
        // Conditions for Todd to care: navigation is done/stuck OR player is far above
        boolean pathStuck = todd.m_21573_().m_26571_() || todd.m_21573_().m_26577_();
        // While the path is still working, Todd waits until the player is 5 blocks up. With dy 4
        // and a moving path, the goal does not start.
        if (!pathStuck && dy < 5) return false;

        // target is set only on the path that returns true.
        target = mark;
        // Plan depends on the pillar: thin pillar → BREAK or COLLAPSE;
        // anything else → CLIMB.
        boolean stationary = standsOnColumn(mark);
        // thinPillar requires standsOnColumn first: a non-air block below, at least 2 air sides,
        // and at most 1 non-air neighbour.
        boolean thinPillar = stationary && isThinPillar(mark);
        // BREAK is chosen when the block directly under the player is breakable. Otherwise a thin
        // pillar gets COLLAPSE, which skips unbreakable blocks one by one.
        if (thinPillar && pillarIsBreakable(mark)) {
            plan = Plan.BREAK;
        } else if (thinPillar) {
            plan = Plan.COLLAPSE;
        } else {
            plan = Plan.CLIMB;
        }
        return true;
    }

    // True if the block under the player is one Todd can actually break.
    private boolean pillarIsBreakable(Player p) {
        BlockPos below = p.m_20183_().m_7495_();
        return todd.canBreak(todd.m_9236_().m_8055_(below), below);
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        // Keep going while player is still above Todd
        double dy = target.m_20186_() - todd.m_20186_();
        // The run is capped at 300 ticks, which is 15 s at 20 ticks per second. It ends as soon as
        // Todd is within 1.5 blocks below the player.
        return dy > 1.5 && actTicks < 300;
    }

    @Override
    public void m_8056_() {
        actTicks = 0;
        placeCooldown = 0;
        if (plan == Plan.CLIMB) {
            // The cobble in hand is for show only. Placement in doClimb sets the block directly.
            todd.m_21008_(InteractionHand.OFF_HAND, COBBLE.m_41777_());
            ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
            if (mem != null) mem.logEvent("pillar_climb");
        }
    }

    @Override
    public void m_8041_() {
        // The off hand is cleared whatever the plan was, because BREAK can switch to CLIMB and
        // equip cobble mid-run.
        todd.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        todd.m_21573_().m_26573_();
        // -1 removes this entity's crack overlay, so an interrupted break leaves no half-cracked
        // block on screen.
        if (breakingPos != null) { todd.m_9236_().m_6801_(todd.m_19879_(), breakingPos, -1); breakingPos = null; }
        target = null;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        actTicks++;
        todd.m_21563_().m_148051_(target);
        if (plan == Plan.COLLAPSE) doCollapse();
        else if (plan == Plan.BREAK) doBreakPillar();
        else doClimb();
    }

    // Break blocks of the player's pillar from below.
    private int breakTicks = 0;
    /**
     * breakingPos is kept across ticks so that progress restarts at 0 whenever the chosen block
     * changes.
     */
    private BlockPos breakingPos = null;

    private void doBreakPillar() {
        Level level = todd.m_9236_();
        BlockPos base = lowestReachablePillarBlock();
        if (base == null) { // no breakable block → fall back to climb
            plan = Plan.CLIMB;
            // The cobble has to be equipped here, because the start method only does it when the
            // plan began as CLIMB.
            todd.m_21008_(InteractionHand.OFF_HAND, COBBLE.m_41777_());
            return;
        }
        if (!todd.m_20183_().m_123314_(base, 2.5)) {
            todd.m_21573_().m_26519_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5, 1.2);
            // Progress is reset while walking, so travel time never counts as mining.
            if (breakingPos != null) level.m_6801_(todd.m_19879_(), breakingPos, -1);
            breakingPos = null; breakTicks = 0;
            return;
        }
        todd.m_21573_().m_26573_();
        todd.m_21563_().m_24964_(Vec3.m_82512_(base));
        if (!base.equals(breakingPos)) { breakingPos = base; breakTicks = 0; }
        breakTicks++;
        // Arm swing + hit sound every 4 ticks.
        if (breakTicks % 4 == 0) {
            todd.m_6674_(InteractionHand.MAIN_HAND);
            BlockState st = level.m_8055_(base);
            level.m_5594_(null, base, st.m_60827_().m_56778_(), SoundSource.HOSTILE, 1.0F, 0.8F);
        }
        // progress bar 0-9
        int total = todd.isWerewolf() ? 10 : 18;
        int progress = (int) ((float) breakTicks / total * 10);
        // The clamp keeps the overlay at 9 or below until the block actually breaks.
        level.m_6801_(todd.m_19879_(), base, Mth.m_14045_(progress, 0, 9));
        if (breakTicks >= total) {
            level.m_6801_(todd.m_19879_(), base, -1);
            level.m_46953_(base, false, todd);
            level.m_5594_(null, base, SoundEvents.f_12442_, SoundSource.HOSTILE, 1.0F, 0.9F);
            breakingPos = null; breakTicks = 0;
            // The "pillar.collapse" bark is reused for each broken block.
            if (target instanceof ServerPlayer sp) ToddDialogue.bark(todd, sp, "pillar.collapse");
        }
    }

    // Walk down target's column (stopping at air) to find the lowest block Todd
    // can break, as long as it is within 3 blocks of Todd's Y.
    private BlockPos lowestReachablePillarBlock() {
        Level level = todd.m_9236_();
        BlockPos.MutableBlockPos c = target.m_20183_().m_7495_().m_122032_();
        BlockPos best = null;
        // The scan covers at most 24 blocks and stops at the first air or below Todd's feet, so
        // only the contiguous column counts. best is overwritten on every hit, so it ends as the
        // lowest one.
        for (int i = 0; i < 24; i++) {
            BlockState st = level.m_8055_(c);
            if (st.m_60795_() || c.m_123342_() < todd.m_20183_().m_123342_()) break;
            if (todd.canBreak(st, c)) best = c.m_7949_(); // keep going down → lowest breakable
            c.m_122184_(0, -1, 0);
        }
        // A block is accepted only within 3 blocks of Todd's Y. For example, with Todd at Y 64, a
        // block at Y 68 is rejected.
        if (best != null && Math.abs(best.m_123342_() - todd.m_20183_().m_123342_()) <= 3) return best;
        // Fall back: try the block directly below the player.
        BlockPos justBelow = target.m_20183_().m_7495_();
        // This check has only an upper bound: the block just below the player must be at most 3
        // above Todd's block Y.
        if (todd.canBreak(level.m_8055_(justBelow), justBelow)
                && justBelow.m_123342_() - todd.m_20183_().m_123342_() <= 3) return justBelow;
        // best may still be out of vertical reach here. The caller then paths toward it.
        return best;
    }

    // --- COLLAPSE: drop FallingBlocks from the pillar column ---
    private void doCollapse() {
        BlockPos base = baseOfColumn(target);
        if (base == null) { m_8041_(); return; }
        if (!todd.m_20183_().m_123314_(base, 2.5)) {
            todd.m_21573_().m_26519_(base.m_123341_() + 0.5, base.m_123342_(), base.m_123343_() + 0.5, 1.2);
            return;
        }
        todd.m_21573_().m_26573_();
        // There is a single swing because the whole collapse happens in one tick.
        todd.m_6674_(InteractionHand.MAIN_HAND);

        Level level = todd.m_9236_();
        List<BlockPos> column = collectColumn(target);
        if (column.isEmpty()) { m_8041_(); return; }
        int converted = 0;
        // Up to 24 breakable non-air blocks become falling blocks in this one tick. Air or
        // unbreakable blocks are skipped without stopping the loop.
        for (BlockPos p : column) {
            BlockState st = level.m_8055_(p);
            if (st.m_60795_() || !todd.canBreak(st, p)) continue;
            FallingBlockEntity.m_201971_(level, p, st);
            converted++;
            if (converted >= 24) break;
        }
        level.m_5594_(null, base, SoundEvents.f_11993_, SoundSource.HOSTILE, 1.0F, 0.7F);
        if (target instanceof ServerPlayer sp) ToddDialogue.bark(todd, sp, "pillar.collapse");
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("pillar_collapse");
        // Collapse is one-shot. Cleanup clears target, so the goal stops and later ticks return
        // early.
        m_8041_();
    }

    // --- CLIMB: get under the target and jump-place cobblestone toward its Y ---
    private void doClimb() {
        Level level = todd.m_9236_();
        double dy = target.m_20186_() - todd.m_20186_();
        if (dy < 1.5) { m_8041_(); return; }
        // Get underneath the player
        double horiz = Math.hypot(target.m_20185_() - todd.m_20185_(), target.m_20189_() - todd.m_20189_());
        // Within 1.6 blocks horizontally counts as underneath. The path keeps Todd's own Y so he
        // stays on his current level.
        if (horiz > 1.6) {
            todd.m_21573_().m_26519_(target.m_20185_(), todd.m_20186_(), target.m_20189_(), 1.1);
            return;
        }
        todd.m_21573_().m_26573_();
        // Jump when on ground, place cobble under himself near the top of the jump
        if (placeCooldown > 0) { placeCooldown--; return; }
        BlockPos under = todd.m_20183_();
        boolean onGround = todd.m_20096_();
        if (onGround) {
            todd.m_21569_().m_24901_();
        } else if (todd.m_20184_().f_82480_ < 0.1 && level.m_8055_(under).m_247087_()) {
            level.m_46597_(under, Blocks.f_50652_.m_49966_());
            // Todd is moved to stand on top of the block just set at his feet. Without this he
            // would be inside it.
            todd.m_6034_(under.m_123341_() + 0.5, under.m_123342_() + 1.0, under.m_123343_() + 0.5);
            todd.m_6674_(InteractionHand.OFF_HAND);
            level.m_5594_(null, under, SoundEvents.f_12447_, SoundSource.HOSTILE, 0.8F, 1.0F);
            placeCooldown = 5;
        }
    }

    private boolean standsOnColumn(Player p) {
        Level level = todd.m_9236_();
        BlockPos below = p.m_20183_().m_7495_();
        // With air below, the player is not standing on a column.
        if (level.m_8055_(below).m_60795_()) return false;
        // Require at least two sides free (not a 2x2 pillar with walls)
        int openSides = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (level.m_8055_(below.m_121945_(d)).m_60795_()) openSides++;
        }
        return openSides >= 2;
    }

    // At most one solid horizontal neighbour under the player.
    private boolean isThinPillar(Player p) {
        Level level = todd.m_9236_();
        BlockPos below = p.m_20183_().m_7495_();
        int solidNeighbors = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState s = level.m_8055_(below.m_121945_(d));
            if (!s.m_60795_()) solidNeighbors++;
        }
        // For example, a pillar with one block beside it still counts as thin, but two neighbours
        // do not.
        return solidNeighbors <= 1;
    }

    private BlockPos baseOfColumn(Player p) {
        Level level = todd.m_9236_();
        BlockPos.MutableBlockPos c = p.m_20183_().m_7495_().m_122032_();
        // The walk down is capped at 64 blocks and stops above the first air or the first block
        // that is not part of a pillar. The result is never null.
        for (int i = 0; i < 64; i++) {
            BlockPos under = c.m_7495_();
            if (level.m_8055_(under).m_60795_()) break;
            if (level.m_8055_(under).m_60804_(level, under) && hasSolidFooting(under)) {
                c.m_122184_(0, -1, 0);
            } else {
                break;
            }
        }
        return c.m_7949_();
    }

    private boolean hasSolidFooting(BlockPos pos) {
        Level level = todd.m_9236_();
        int neighbors = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (!level.m_8055_(pos.m_121945_(d)).m_60795_()) neighbors++;
        }
        return neighbors < 3; // a real pillar, not a ledge
    }

    private List<BlockPos> collectColumn(Player p) {
        Level level = todd.m_9236_();
        List<BlockPos> col = new ArrayList<>();
        BlockPos.MutableBlockPos c = p.m_20183_().m_7495_().m_122032_();
        // The list runs top-down from just below the player, so doCollapse converts the highest
        // blocks first.
        for (int i = 0; i < 24; i++) {
            if (level.m_8055_(c).m_60795_()) break;
            col.add(c.m_7949_());
            c.m_122184_(0, -1, 0);
        }
        return col;
    }
}
