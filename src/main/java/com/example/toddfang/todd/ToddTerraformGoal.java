/*
 * Runs one rare terrain-editing job: the start check calls planWork, which fills the block queue
 * and sets plan, and the tick then walks to the queue head, digs it and removes it until the queue
 * is empty. Only one planner's blocks are queued per run, because planWork clears the queue first
 * and returns on the first planner that succeeds. The job keeps going while blocks remain, for at
 * most about 600 ticks, and while Todd is neither hunting nor transforming. Stopping clears the
 * crack shown on the head block, empties the queue, drops the plan and sets a long cooldown.
 */
package com.example.toddfang.todd;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Terraforming / lane clearing. Todd decides the world needs... editing.
 *
 * <p>Three plans, picked by opportunity and chance:
 * <ol>
 *   <li>{@link Plan#FELL_TREE} — break a short column of logs (up to 8)
 *       near where he stands.</li>
 *   <li>{@link Plan#DIG_TUNNEL} — carve a short two-high tunnel toward the
 *       marked player, or in a random direction if there is none.</li>
 *   <li>{@link Plan#CLEAR_LANE} — break up to three obstructions on the line
 *       between Todd and his mark.</li>
 * </ol>
 *
 * <p>Safety: skips player-placed blocks unless he is in
 * {@link ToddFangEntity.State#HUNT}, and stops once he starts hunting or
 * transforming. Runs rarely ({@code terraformCooldown}) so the world doesn't
 * get demolished.
 */
public class ToddTerraformGoal extends Goal {

    private enum Plan { FELL_TREE, DIG_TUNNEL, CLEAR_LANE }

    private final ToddFangEntity todd;
    @Nullable private Plan plan;
    /**
     * Blocks are broken in the order the planner added them, and the head is always the current
     * target.
     */
    private final ArrayDeque<BlockPos> queue = new ArrayDeque<>();
    private int workTicks;
    /**
     * Counts the ticks spent within reach of the current head; it goes back to 0 each time the
     * head is removed, so digging progress never carries over to the next block.
     */
    private int blockTimer;

    public ToddTerraformGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.terraformCooldown > 0) return false;
        var state = todd.getToddState();
        if (state != ToddFangEntity.State.STALK && state != ToddFangEntity.State.WANDER) return false;
        if (todd.getSuspicion() < 25) return false; // needs some paranoia before he edits
        // keep away from the marked player
        var p = todd.getMarkPlayer();
        // Todd starts only when the marked player is at least 24 blocks away, or when there is no
        // mark.
        if (p != null && todd.m_20270_(p) < 24) return false;
        if (todd.m_217043_().m_188501_() > 0.04f) return false; // ~rare
        // Planning happens inside the start check, so a true result means plan and queue are
        // already filled for the run.
        return planWork();
    }

    private boolean planWork() {
        Level level = todd.m_9236_();
        BlockPos base = todd.m_20183_();
        queue.clear();
        // underground he sometimes tunnels first; otherwise try tree, then lane,
        // then tunnel.
        boolean underground = base.m_123342_() < 50 && level.m_45517_(LightLayer.SKY, base) < 6;
        // Underground means Y below 50 with sky light below 6. A coin flip then tries the tunnel
        // first; if that fails, the normal order runs and may try the tunnel again.
        if (underground && todd.m_217043_().m_188499_() && planTunnel(base)) {
            plan = Plan.DIG_TUNNEL;
            return true;
        }
        if (planTree(base)) { plan = Plan.FELL_TREE; return true; }
        if (planLane(base)) { plan = Plan.CLEAR_LANE; return true; }
        if (planTunnel(base)) { plan = Plan.DIG_TUNNEL; return true; }
        return false;
    }

    private boolean planTree(BlockPos base) {
        Level level = todd.m_9236_();
        BlockPos lo = base.m_7918_(-6, -2, -6);
        BlockPos hi = base.m_7918_(6, 3, 6);
        // Scans a 13x6x13 box (x and z from -6 to 6, y from -2 to 3). The first log in scan order
        // with at least one more allowed log stacked above it wins.
        for (BlockPos p : BlockPos.m_121940_(lo, hi)) {
            BlockState bs = level.m_8055_(p);
            if (bs.m_204336_(BlockTags.f_13106_) && allowed(p, bs)) {
                // queue a short column of logs going up
                List<BlockPos> logs = new ArrayList<>();
                BlockPos.MutableBlockPos q = p.m_122032_();
                // Climbs from the found log and stops at the first non-log, a disallowed log, or 8
                // entries.
                while (level.m_8055_(q).m_204336_(BlockTags.f_13106_) && allowed(q, level.m_8055_(q)) && logs.size() < 8) {
                    logs.add(q.m_7949_());
                    q.m_122184_(0, 1, 0);
                }
                // A lone log is not enough; the scan moves on to the next position.
                if (logs.size() >= 2) { queue.addAll(logs); return true; }
            }
        }
        return false;
    }

    private boolean planTunnel(BlockPos base) {
        Level level = todd.m_9236_();
        // bearing toward the marked player if any, otherwise a random direction
        Player p = todd.getMarkPlayer();
        Vec3 dir;
        if (p != null) {
            // The bearing is horizontal only, because y is zeroed.
            dir = new Vec3(p.m_20185_() - todd.m_20185_(), 0, p.m_20189_() - todd.m_20189_());
        } else {
            // Each axis is -1, 0 or 1 at random, so a diagonal or straight bearing is possible,
            // and so is (0, 0).
            dir = new Vec3(todd.m_217043_().m_188503_(3) - 1, 0, todd.m_217043_().m_188503_(3) - 1);
        }
        // A zero or near-zero bearing, such as a random (0, 0) or a player straight above, falls
        // back to +X so that normalising has a direction.
        if (dir.m_82556_() < 0.1) dir = new Vec3(1, 0, 0);
        dir = dir.m_82541_();
        // The tunnel is 4 to 7 steps long.
        int len = 4 + todd.m_217043_().m_188503_(4);
        List<BlockPos> dig = new ArrayList<>();
        for (int i = 1; i <= len; i++) {
            // Each step checks the feet-level block and the one above it. Air and disallowed
            // blocks are skipped, so the queued tunnel can have gaps.
            BlockPos foot = BlockPos.m_274561_(base.m_123341_() + dir.f_82479_ * i, base.m_123342_(), base.m_123343_() + dir.f_82481_ * i);
            for (int dy = 0; dy <= 1; dy++) {
                BlockPos b = foot.m_6630_(dy);
                BlockState bs = level.m_8055_(b);
                if (bs.m_60795_()) continue;
                if (!todd.canBreak(bs, b) || !allowed(b, bs)) continue;
                dig.add(b);
            }
        }
        // Needs at least 3 breakable cells. For example, a 4-step tunnel through solid stone
        // queues 8 blocks.
        if (dig.size() >= 3) { queue.addAll(dig); return true; }
        return false;
    }

    private boolean planLane(BlockPos base) {
        Level level = todd.m_9236_();
        Player p = todd.getMarkPlayer();
        if (p == null) return false;
        Vec3 from = todd.m_146892_();
        Vec3 to = p.m_146892_();
        // step along the sightline and collect up to three breakable blocks
        Vec3 step = to.m_82546_(from).m_82541_().m_82490_(0.5);
        Vec3 cur = from;
        List<BlockPos> obstr = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            cur = cur.m_82549_(step);
            BlockPos bp = BlockPos.m_274446_(cur);
            BlockState bs = level.m_8055_(bp);
            if (bs.m_60795_() || bs.m_204336_(BlockTags.f_13035_)) continue;
            if (!todd.canBreak(bs, bp) || !allowed(bp, bs)) continue;
            if (bs.m_204336_(BlockTags.f_13106_)) continue; // that's tree plan
            // Consecutive steps can land in the same block, so it can be queued twice; the second
            // copy is then found as air in the tick and dropped.
            obstr.add(bp);
            if (obstr.size() >= 3) break;
        }
        if (!obstr.isEmpty()) { queue.addAll(obstr); return true; }
        return false;
    }

    /**
     * Air is never a target, and HUNT lifts the player-placed restriction.
     */
    private boolean allowed(BlockPos pos, BlockState state) {
        if (state.m_60795_()) return false;
        if (todd.getToddState() == ToddFangEntity.State.HUNT) return true;
        return !ToddPlacedBlocks.isPlayerPlaced(pos);
    }

    @Override
    public void m_8056_() {
        workTicks = 0; blockTimer = 0;
    }

    @Override
    public boolean m_8045_() {
        // workTicks also counts walking ticks, so a long path eats into the 600-tick limit.
        return plan != null && !queue.isEmpty()
                && workTicks <= 600
                && todd.getToddState() != ToddFangEntity.State.HUNT
                && todd.getToddState() != ToddFangEntity.State.TRANSFORMING;
    }

    @Override
    public void m_8041_() {
        // Sends -1 for the head under the same id the tick uses, so a job cut short does not leave
        // that block's dig progress showing.
        if (!queue.isEmpty()) todd.m_9236_().m_6801_(todd.m_19879_() + 1000, queue.peek(), -1);
        queue.clear();
        // The cooldown set next is 1200 times 3 to 8, which is 3600 to 9600 ticks.
        plan = null;
        // big cooldown so he doesn't demolish terrain constantly
        todd.terraformCooldown = 1200 * (3 + todd.m_217043_().m_188503_(6));
    }

    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (queue.isEmpty()) return;
        workTicks++;
        BlockPos target = queue.peek();
        // Out of reach (3.5 blocks), Todd only gets a new path once the current one is done. The
        // early return keeps walking time from counting as digging.
        if (!todd.m_20183_().m_123314_(target, 3.5)) {
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 1.0);
            }
            return;
        }
        todd.m_21573_().m_26573_();
        todd.m_21563_().m_24964_(Vec3.m_82512_(target));
        BlockState state = todd.m_9236_().m_8055_(target);
        // A head that is already gone or now disallowed is dropped at no cost, and the timer
        // resets.
        if (state.m_60795_() || !allowed(target, state)) { queue.poll(); blockTimer = 0; return; }
        blockTimer++;
        // Every fourth tick Todd swings, a sound plays and the crack stage is min(9, blockTimer /
        // 2). For example, blockTimer 4 gives stage 2 and blockTimer 8 gives stage 4.
        if (blockTimer % 4 == 0) {
            todd.m_6674_(InteractionHand.MAIN_HAND);
            todd.m_9236_().m_5594_(null, target, state.m_60827_().m_56778_(), SoundSource.HOSTILE, 0.8f, 0.9f);
            todd.m_9236_().m_6801_(todd.m_19879_() + 1000, target, Math.min(9, blockTimer / 2));
        }
        // A non-log breaks at tick 6 after one swing at tick 4; a log gets swings at 4 and 8 and
        // breaks at 10.
        int needed = state.m_204336_(BlockTags.f_13106_) ? 10 : 6;
        if (blockTimer >= needed) {
            todd.m_9236_().m_6801_(todd.m_19879_() + 1000, target, -1);
            // Decided from the state read before the break, because the block is gone afterwards.
            boolean leaveSign = state.m_204336_(BlockTags.f_13106_) && todd.m_217043_().m_188501_() < 0.5f;
            todd.m_9236_().m_46953_(target, false, todd);
            // sometimes leaves a few logs behind
            if (leaveSign && todd.m_9236_() instanceof ServerLevel sl) {
                // Spawns 1 or 2 items at the block's centre, 0.2 above its base.
                ItemEntity drop = new ItemEntity(
                        sl, target.m_123341_() + 0.5, target.m_123342_() + 0.2, target.m_123343_() + 0.5,
                        new ItemStack(Items.f_42398_, 1 + todd.m_217043_().m_188503_(2)));
                sl.m_7967_(drop);
            }
            queue.poll();
            blockTimer = 0;
            // Logged only when this branch breaks the last queued block of a tree plan; if the
            // last entry was skipped as air or disallowed, nothing is logged.
            if (plan == Plan.FELL_TREE && queue.isEmpty()) {
                ToddMemory mem = ToddMemory.get(todd.m_9236_().m_7654_());
                if (mem != null) mem.logEvent("felled_tree");
            }
        }
    }
}
