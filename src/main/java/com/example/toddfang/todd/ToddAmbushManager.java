package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddArrival;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Ambush-style terror events: deep-earth ambushes, frequent hunts and torch-lure hiding, plus the
 * spawn-permission checks every ambient Todd entry goes through.
 */
public final class ToddAmbushManager {
    private ToddAmbushManager() {}

    /**
     * Deep-earth ambush: a rare event while the player is underground (below y=40 with almost no
     * skylight reaching them). An available Todd nearby marks the player and starts a stealthy
     * approach.
     */
    public static void tryDeepAmbush(ServerLevel level, ServerPlayer player, boolean forced) {
        if (player.m_7500_() || player.m_5833_()) return;
        BlockPos pos = player.m_20183_();
        boolean deep = pos.m_123342_() < 40 && level.m_45517_(LightLayer.SKY, pos) < 4;
        if (!deep) return;
        // Rolls 1.2% per call, only after the cheap depth and skylight checks pass. A forced call
        // skips the roll.
        if (!forced && level.f_46441_.m_188501_() > 0.012F) return;

        ToddFangEntity todd = ToddArrival.availableNear(level, player, 64);
        if (todd == null) return;
        // A Todd already in HUNT is left alone rather than downgraded to an ambush.
        if (todd.getToddState() == ToddFangEntity.State.HUNT) return;
        todd.setMark(player);
        todd.setToddState(ToddFangEntity.State.AMBUSH);
        todd.beginStealthApproach();
        ToddMemory memory = ToddMemory.get(level.m_7654_());
        if (memory != null) memory.logEvent("deep_ambush");
    }

    /**
     * Frequent hunts: at high suspicion (90 or more) or when the day progression allows it, Todd
     * arrives far more often. A nearby Todd switches to an ambush; otherwise a new one arrives to
     * stalk.
     */
    public static void tryFrequentHunt(ServerLevel level, ServerPlayer player) {
        if (player.m_7500_() || player.m_5833_()) return;
        int susp = ToddPlayerData.getSuspicion(player) / 10;
        boolean byArc = ToddDayProgression.allowsFrequentHunts(level, player);
        // Either condition is enough. When only the day progression allows it, suspicion may be
        // under 90 and the chance stays at the flat 0.02.
        if (susp < 90 && !byArc) return;
        // Chance scales with suspicion above 90.
        float chance = susp >= 90
                ? 0.02F + (susp - 90) * 0.004F
                : 0.02F;
        // At suspicion 100 the chance is 0.02 + 10 * 0.004 = 0.06 per call.
        if (level.f_46441_.m_188501_() > chance) return;

        ToddFangEntity todd = ToddArrival.availableNear(level, player, 96);
        if (todd == null) {
            // A newly arrived Todd starts in STALK, while one already nearby is switched straight
            // to AMBUSH.
            todd = ToddArrival.ambient(level, player, ToddFangEntity.State.STALK);
            if (todd == null) return;
        } else {
            todd.setMark(player);
            todd.setToddState(ToddFangEntity.State.AMBUSH);
            todd.beginStealthApproach();
        }
        // Raises suspicion to at least 90 on both paths and never lowers a higher value.
        todd.setSuspicion(Math.max(todd.getSuspicion(), 90));
        ToddMemory memory = ToddMemory.get(level.m_7654_());
        if (memory != null) memory.logEvent("frequent_hunt");
    }

    /**
     * Torch-lure hiding: while stalking or ambushing at suspicion 50 or more and within 48 blocks
     * of the player, Todd occasionally places a torch in a dark spot ahead of the player and hides
     * in the dark nearby. A per-Todd cooldown keeps it rare.
     */
    public static void tryTorchLure(ToddFangEntity todd, ServerPlayer player, boolean forced) {
        // The cooldown is checked first, so a Todd on cooldown skips every other check and the
        // random roll.
        if (todd.torchLureCooldown > 0) return;
        ToddFangEntity.State s = todd.getToddState();
        if (!forced && s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return;
        if (todd.getSuspicion() < 50) return;
        if (player.m_20270_(todd) > 48.0F) return;
        // The 2% roll comes after the cheap state, suspicion and distance checks. A forced call
        // skips the state check and the roll.
        if (!forced && todd.m_217043_().m_188501_() > 0.02F) return;

        ServerLevel level = (ServerLevel) todd.m_9236_();
        // Candidates are 10 to 22 blocks from the player.
        BlockPos torchSpot = findLureSpot(level, player, 10, 22);
        if (torchSpot == null) return;
        // Place the torch against a side wall if there is one, else on the floor.
        BlockState torch = Blocks.f_50082_.m_49966_();
        Direction face = null;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // A wall counts only if the neighbour's face pointing back at the torch spot is
            // sturdy, so the torch always has something to hang on.
            if (level.m_8055_(torchSpot.m_121945_(d)).m_60783_(level, torchSpot.m_121945_(d), d.m_122424_())) {
                face = d; break;
            }
        }
        // If the torch state has no facing property, the wall branch is skipped and floor
        // placement is used instead.
        if (face != null && torch.m_61138_(BlockStateProperties.f_61374_)) {
            // A wall torch faces away from the wall it hangs on.
            level.m_7731_(torchSpot, torch.m_61124_(BlockStateProperties.f_61374_, face.m_122424_()), 3);
        } else {
            if (!level.m_8055_(torchSpot.m_7495_()).m_60783_(level, torchSpot.m_7495_(), Direction.UP)) return;
            level.m_7731_(torchSpot, Blocks.f_50081_.m_49966_(), 3);
        }

        // Move off to a dark spot near the torch.
        BlockPos hide = findDarkSpotNear(level, torchSpot, 3, 6);
        // The +0.5 offsets aim at the centre of the hiding block rather than its corner. If no
        // dark spot turns up, Todd stays put but still switches to AMBUSH.
        if (hide != null) todd.m_21573_().m_26519_(hide.m_123341_() + 0.5, hide.m_123342_(), hide.m_123343_() + 0.5, 1.0D);
        todd.setToddState(ToddFangEntity.State.AMBUSH);
        todd.reveal(0);
        int base = 1200;
        // Ranges from 1200 * 6 = 7200 to 1200 * 15 = 18000.
        todd.torchLureCooldown = base * (6 + todd.m_217043_().m_188503_(10)); // 6–15 min
        ToddMemory memory = ToddMemory.get(level.m_7654_());
        if (memory != null) memory.logEvent("torch_lure");
    }

    // --- spawn-permission checks ------------------------------------------------------------------

    /**
     * True when no new Todd may appear: one already exists in the level, the absence window is
     * still running, or a player killed Todd recently.
     */
    public static boolean spawnBlockedHere(ServerLevel level) {
        // Any existing Todd blocks a new one, so ambient entries never add a second. The entity
        // scan stops at the first match.
        if (toddAlreadyPresent(level)) return true;
        return bannedBySpawnRules(level);
    }

    private static boolean toddAlreadyPresent(ServerLevel level) {
        return level.m_143280_(ToddRegistry.TODD_FANG.get(), e -> true).iterator().hasNext();
    }

    private static boolean bannedBySpawnRules(ServerLevel level) {
        // Whole days since time zero. For example, 50000 / 24000 = day 2.
        long today = level.m_46468_() / 24000L;
        ToddMemory memory = ToddMemory.get(level.m_7654_());
        // A negative absent day means no absence window. The window ends on that day itself,
        // because only days strictly before it are blocked.
        if (memory != null && memory.getAbsentUntilDay() >= 0
                && today < memory.getAbsentUntilDay()) {
            return true;
        }
        // A Todd kill by any player in this level keeps him away for 10 days.
        for (ServerPlayer pl : level.m_6907_()) {
            long killed = ToddPlayerData.getKilledDay(pl);
            // A kill on day 5 blocks days 5 through 14, and day 15 is allowed again. A negative
            // killed day means no kill is recorded.
            if (killed >= 0 && today - killed < 10L) return true;
        }
        return false;
    }

    // --- placement / geometry helpers ----------------------------------------------------------

    /** A spot within [min,max] blocks of the player that is BEHIND the player's view and dark. */
    @Nullable
    private static BlockPos findDarkSpotBehind(ServerLevel level, ServerPlayer p, int min, int max) {
        Vec3 look = p.m_20252_(1.0F);
        for (int i = 0; i < 24; i++) {
            double d = min + level.f_46441_.m_188500_() * (max - min);
            // A cone behind the player, ±90°.
            double ang = Math.atan2(-look.f_82481_, -look.f_82479_) + (level.f_46441_.m_188500_() - 0.5) * Math.PI;
            BlockPos cand = BlockPos.m_274561_(p.m_20185_() + Math.cos(ang) * d, p.m_20186_(),
                    p.m_20189_() + Math.sin(ang) * d);
            BlockPos ground = groundAt(level, cand);
            if (ground == null) continue;
            if (level.m_45517_(LightLayer.BLOCK, ground) >= 6) continue; // needs to be dark
            if (outOfView(level, p, ground)) return ground;
        }
        return null;
    }

    /** True if {@code pos} is well off the player's look direction or hidden behind a block. */
    private static boolean outOfView(ServerLevel level, ServerPlayer p, BlockPos pos) {
        Vec3 eye = p.m_146892_();
        Vec3 to = Vec3.m_82512_(pos).m_82546_(eye);
        double dot = to.m_82541_().m_82526_(p.m_20154_().m_82541_());
        if (dot <= 0.35) return true; // well off to the side or behind
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, Vec3.m_82512_(pos),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    /** A lure spot: a free, dark block above standable ground, roughly ahead of the player. */
    @Nullable
    private static BlockPos findLureSpot(ServerLevel level, ServerPlayer p, int min, int max) {
        Vec3 look = p.m_20252_(1.0F);
        for (int i = 0; i < 24; i++) {
            double d = min + level.f_46441_.m_188500_() * (max - min);
            // Math.PI / 1.5 spreads the angle by at most ±60° around the look direction, giving a
            // 120° arc ahead of the player.
            double ang = Math.atan2(look.f_82481_, look.f_82479_) + (level.f_46441_.m_188500_() - 0.5) * (Math.PI / 1.5);
            BlockPos cand = BlockPos.m_274561_(p.m_20185_() + Math.cos(ang) * d, p.m_20186_(),
                    p.m_20189_() + Math.sin(ang) * d);
            BlockPos ground = groundAt(level, cand);
            if (ground == null) continue;
            BlockPos torchPos = ground;
            if (!level.m_8055_(torchPos).m_60795_()) continue;
            if (level.m_46803_(torchPos) >= 7) continue; // dark spot wanted
            return torchPos;
        }
        return null;
    }

    /** A nearby dark open floor spot to hide at after planting a lure. */
    @Nullable
    private static BlockPos findDarkSpotNear(ServerLevel level, BlockPos center, int min, int max) {
        for (int i = 0; i < 16; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double d = min + level.f_46441_.m_188500_() * (max - min);
            // The offsets are truncated to whole blocks, so a 3 to 6 block distance can land a
            // little closer along each axis.
            BlockPos cand = center.m_7918_((int) (Math.cos(ang) * d), 0, (int) (Math.sin(ang) * d));
            BlockPos ground = groundAt(level, cand);
            if (ground == null) continue;
            if (level.m_46803_(ground) < 6) return ground;
        }
        return null;
    }

    /** A two-high air gap over a solid block in the column, scanning from 3 above down to 8 below. */
    @Nullable
    private static BlockPos groundAt(ServerLevel level, BlockPos near) {
        // Scans top-down, so the highest fitting gap within 3 above to 8 below is returned. The
        // result is the lower air block, where the feet go.
        for (int dy = 3; dy >= -8; dy--) {
            BlockPos foot = near.m_7918_(0, dy, 0);
            if (level.m_8055_(foot).m_60795_() && level.m_8055_(foot.m_7494_()).m_60795_()
                    && level.m_8055_(foot.m_7495_()).m_60804_(level, foot.m_7495_())) {
                return foot;
            }
        }
        return null;
    }

    /** Public: a free standable spot near the player at ring distance [min,max], for arrival brains. */
    @Nullable
    public static BlockPos findSpawnNear(ServerLevel level, ServerPlayer p, int min, int max) {
        for (int i = 0; i < 30; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double d = min + level.f_46441_.m_188500_() * (max - min);
            BlockPos cand = BlockPos.m_274561_(p.m_20185_() + Math.cos(ang) * d, p.m_20186_(), p.m_20189_() + Math.sin(ang) * d);
            BlockPos ground = groundAt(level, cand);
            if (ground != null) return ground;
        }
        return null;
    }
}
