package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/**
 * Automated parkour: Todd gets over gaps and ledges while pursuing.
 * He jumps to a landing spot toward the target, or blindly when the brain reports he is stuck.
 */
public class ToddParkourGoal extends Goal {

    private enum Phase { NONE, JUMP }

    private final ToddFangEntity todd;
    private Phase phase = Phase.NONE;
    @Nullable private BlockPos landing;
    /**
     * This counts down once per m_8036_ call, not per tick.
     */
    private int cooldown;
    private int jumpTicks;

    public ToddParkourGoal(ToddFangEntity todd) {
        this.todd = todd;
        // Claiming JUMP and MOVE makes this goal compete with any other goal holding either flag.
        this.m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // A cooldown poll returns before any other check, so 10 failed polls must pass after
        // m_8041_.
        if (cooldown > 0) { cooldown--; return false; }
        if (todd.isWerewolf()) return false;
        if (!isPursuing()) return false;
        if (!todd.m_20096_()) return false;
        // the brain reports a gap or a step it can't walk
        ToddFangEntity.ObstacleKind obs = todd.getPursuitObstacle();
        // This is worked out before the lava check, so lava ahead vetoes even a jump the brain
        // asks for.
        boolean brainWantsJump = todd.isPursuitBlocked()
                && (obs == ToddFangEntity.ObstacleKind.GAP
                || obs == ToddFangEntity.ObstacleKind.VERTICAL_UP);
        // lava ahead: don't launch over it
        Player aim = aimEntity();
        if (aim != null) {
            Vec3 dir = new Vec3(aim.m_20185_() - todd.m_20185_(), 0, aim.m_20189_() - todd.m_20189_());
            // The squared-length guard skips normalizing when the target is directly above or
            // below.
            if (dir.m_82556_() > 1.0E-4D && lavaInLeapPath(dir.m_82541_())) return false;
        }
        // The landing field is set here as a side effect and read by m_8056_. A null landing with
        // brainWantsJump means a blind leap.
        landing = findLanding();
        return landing != null || brainWantsJump;
    }

    /** Lava (or one of the listed blocks) within four blocks along dir, from two below the feet to body height. */
    private boolean lavaInLeapPath(Vec3 dir) {
        BlockPos feet = todd.m_20183_();
        Level level = todd.m_9236_();
        // Four steps times four heights gives 16 positions checked per direction.
        for (int step = 1; step <= 4; step++) {
            int x = (int) Math.round(feet.m_123341_() + dir.f_82479_ * step);
            int z = (int) Math.round(feet.m_123343_() + dir.f_82481_ * step);
            // below (what he lands on) and at body height
            for (int dy = -2; dy <= 1; dy++) {
                BlockPos p = new BlockPos(x, feet.m_123342_() + dy, z);
                if (level.m_8055_(p).m_60819_().m_205070_(FluidTags.f_13132_)) return true;
                if (level.m_8055_(p).m_60713_(Blocks.f_50083_)
                        || level.m_8055_(p).m_60713_(Blocks.f_50084_)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        // Continuing needs the m_20096_ check to be false, the opposite of what m_8036_ needs to
        // start. Twenty ticks caps a jump that never lands.
        return phase == Phase.JUMP && jumpTicks < 20 && !todd.m_20096_();
    }

    @Override
    public void m_8056_() {
        phase = Phase.JUMP;
        jumpTicks = 0;
        if (landing == null) {
            // stuck without a landing block: blind leap toward the target
            Player aim = aimEntity();
            // Phase NONE makes m_8045_ false, so the goal ends without applying any impulse.
            if (aim == null) { phase = Phase.NONE; return; }
            Vec3 dir = new Vec3(aim.m_20185_() - todd.m_20185_(), 0, aim.m_20189_() - todd.m_20189_());
            if (dir.m_82556_() < 1.0E-4D) { phase = Phase.NONE; return; }
            dir = dir.m_82541_();
            todd.m_20334_(dir.f_82479_ * 0.34D, 0.46D, dir.f_82481_ * 0.34D);
            todd.f_19812_ = true;
            return;
        }
        Vec3 from = todd.m_20182_();
        Vec3 to = Vec3.m_82539_(landing);
        Vec3 dir = new Vec3(to.f_82479_ - from.f_82479_, 0, to.f_82481_ - from.f_82481_);
        double horiz = dir.m_82553_();
        if (horiz < 1.0E-4D) { phase = Phase.NONE; return; }
        dir = dir.m_82541_();
        // impulse grows with the distance, capped
        double speed = Math.min(0.42D, 0.28D + horiz * 0.06D);
        double yVel = 0.42D;
        // Each block of rise adds 0.18, so a landing one block up launches at 0.60.
        if (to.f_82480_ > from.f_82480_) yVel += (to.f_82480_ - from.f_82480_) * 0.18D;
        todd.m_20334_(dir.f_82479_ * speed, yVel, dir.f_82481_ * speed);
        todd.f_19812_ = true;
        todd.m_21563_().m_24946_(to.f_82479_, to.f_82480_, to.f_82481_);
    }

    @Override
    public void m_8041_() {
        phase = Phase.NONE;
        landing = null;
        cooldown = 10;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        jumpTicks++;
        if (landing != null) {
            Vec3 to = Vec3.m_82539_(landing);
            todd.m_21563_().m_24946_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        // The jump can only end early after more than two ticks, so a ground check right after
        // launch doesn't cut it short.
        if (todd.m_20096_() && jumpTicks > 2) m_8041_();
    }

    private boolean isPursuing() {
        if (todd.isFleeing()) return false;
        ToddFangEntity.State s = todd.getToddState();
        // HUNT counts only while m_5448_ is set.
        if (s == ToddFangEntity.State.HUNT) return todd.m_5448_() != null;
        // stalking or ambushing: only while the mark can't see him
        if (s == ToddFangEntity.State.STALK || s == ToddFangEntity.State.AMBUSH) {
            Player mark = todd.getMarkPlayer();
            return mark != null && !mark.m_142582_(todd);
        }
        return false;
    }

    /** Best-scoring landing spot toward the target, within leap reach. */
    @Nullable
    private BlockPos findLanding() {
        Player aim = aimEntity();
        if (aim == null) return null;
        Vec3 toAim = new Vec3(aim.m_20185_() - todd.m_20185_(), 0, aim.m_20189_() - todd.m_20189_());
        if (toAim.m_82556_() < 1.0E-4D) return null;
        Vec3 dir = toAim.m_82541_();
        BlockPos feet = todd.m_20183_();
        Level level = todd.m_9236_();

        // solid ground right ahead: no gap to jump
        BlockPos justAhead = BlockPos.m_274561_(feet.m_123341_() + dir.f_82479_,
                feet.m_123342_() - 1, feet.m_123343_() + dir.f_82481_);
        if (level.m_8055_(justAhead).m_60804_(level, justAhead)) return null;

        // longer reach when sprinting
        int maxGap = todd.m_20142_() ? 4 : 3;
        BlockPos best = null;
        double bestScore = Double.NEGATIVE_INFINITY;
        // frontal cone: straight ahead and up to 60 degrees to either side
        for (double angle : new double[]{0, Math.toRadians(30), Math.toRadians(-30),
                Math.toRadians(60), Math.toRadians(-60)}) {
            double cos = Math.cos(angle), sin = Math.sin(angle);
            Vec3 d = new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, 0,
                    dir.f_82479_ * sin + dir.f_82481_ * cos);
            if (lavaInLeapPath(d)) continue; // skip directions with lava
            for (int gap = 1; gap <= maxGap; gap++) {
                int lx = (int) Math.round(feet.m_123341_() + d.f_82479_ * (gap + 1));
                int lz = (int) Math.round(feet.m_123343_() + d.f_82481_ * (gap + 1));
                // from one block up to three blocks down
                for (int dy = 1; dy >= -3; dy--) {
                    // ground must be solid and not lava, with two non-solid blocks above it for
                    // stand and head room.
                    BlockPos ground = new BlockPos(lx, feet.m_123342_() + dy - 1, lz);
                    BlockPos stand = ground.m_7494_();
                    if (!level.m_8055_(ground).m_60804_(level, ground)) continue;
                    if (level.m_8055_(stand).m_60804_(level, stand)) continue;
                    if (level.m_8055_(stand.m_7494_()).m_60804_(level, stand.m_7494_())) continue;
                    if (level.m_8055_(ground).m_60819_().m_205070_(FluidTags.f_13132_)) continue;
                    // real horizontal progress toward the target
                    double gain = Math.sqrt(feet.m_123331_(new BlockPos(
                            (int) aim.m_20185_(), feet.m_123342_(), (int) aim.m_20189_())))
                            - Math.sqrt(stand.m_123331_(new BlockPos(
                            (int) aim.m_20185_(), stand.m_123342_(), (int) aim.m_20189_())));
                    // The aim position is cast to int, which truncates toward zero. Spots gaining
                    // half a block or less are dropped.
                    if (gain <= 0.5D) continue;
                    // prefer progress, the straight line, small drops and spots with a way out
                    double score = gain * 3.0D;
                    // Example: a gain of 3 straight ahead with dy -2 scores 9 - 2 = 7. At 30° it
                    // scores about 5.69, and at 60° it loses about 2.62.
                    score -= Math.abs(angle) * 2.5D;
                    if (dy < -1) score -= (-dy - 1) * 2.0D;
                    // The -12 penalty outweighs up to 4 blocks of gain.
                    if (isDeadEnd(stand)) score -= 12.0D;
                    // Strict > keeps the first on ties. Order runs straight ahead first, then
                    // shorter gaps, then higher spots.
                    if (score > bestScore) { bestScore = score; best = stand; }
                }
            }
        }
        return best;
    }

    /** No free side to walk to from the spot. */
    private boolean isDeadEnd(BlockPos stand) {
        Level level = todd.m_9236_();
        int exits = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos side = stand.m_121945_(d);
            // Only the side block and the one above it are checked, not the floor under them.
            boolean walkable = !level.m_8055_(side).m_60804_(level, side)
                    && !level.m_8055_(side.m_7494_()).m_60804_(level, side.m_7494_());
            if (walkable) exits++;
        }
        return exits == 0;
    }

    @Nullable
    private Player aimEntity() {
        if (todd.m_5448_() instanceof Player p) return p;
        // The mark player may be null, and callers treat null as no aim.
        return todd.getMarkPlayer();
    }
}
