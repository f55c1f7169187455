/*
 * Picks a moment, a hidden spot near a player and then one trace to build there. leaveTrace draws
 * the chance, findHidden samples ground spots that pass outOfView, and the spot's height and sky
 * light decide between an underground table and a surface table of trace builders. Every builder
 * draws from the level's shared random source. Each builder re-checks its own spot and can quietly
 * do nothing. The memory event is logged whenever a spot was found, even when the chosen builder
 * bails out.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Now and then leaves a trace of Todd somewhere near a player, out of the
 * player's sight.
 * <p>
 * Underground that is a dug tunnel, a camp block or an unlit campfire; above
 * ground it can also be footprints in snow, logs taken off a tree or a
 * tripwire hook on a wall.
 */
public final class ToddPresence {

    private ToddPresence() {}

    public static void leaveTrace(ServerLevel level, ServerPlayer player) {
        // The "presence" key and 0.02 go to ToddFate; a false result ends the call before any
        // world lookup.
        if (!ToddFate.rollAtTime(player, "presence", 0.02F)) return;

        // 14 and 40 are the inner and outer sampling radii around the player.
        BlockPos spot = findHidden(level, player, 14, 40);
        if (spot == null) return;

        // Both tests must hold: below height 55 and sky light under 6. A deep but sky-lit spot,
        // such as a ravine floor, takes the surface table.
        boolean underground = spot.m_123342_() < 55
                && level.m_45517_(LightLayer.SKY, spot) < 6;
        // The one roll feeds cumulative thresholds. Underground, 0–59 gives a tunnel, 60–81 a
        // campfire and 82–99 a camp block.
        int roll = level.f_46441_.m_188503_(100);

        if (underground) {
            if (roll < 60) dryTunnel(level, spot);
            else if (roll < 82) coldCampfire(level, spot);
            else campTrace(level, spot);
        } else {
            BlockState ground = level.m_8055_(spot.m_7495_());
            // The first branch only takes rolls under 35 when the block below matches; otherwise
            // rolls 0–39 all fall to strippedTree. So the tree's share is 40 of 100 off that block
            // and 5 on it.
            if (ground.m_60713_(Blocks.f_50125_) && roll < 35) snowTracks(level, spot);
            else if (roll < 40) strippedTree(level, spot);
            else if (roll < 62) coldCampfire(level, spot);
            else if (roll < 80) sprungSnare(level, spot);
            else campTrace(level, spot);
        }

        // A null memory only skips the log; the trace is already placed.
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("presence_trace");
    }

    // ── the traces ──────────────────────────────────────────────────────────

    /** A short two-high tunnel dug in a random horizontal direction, with the odd wall torch. */
    private static void dryTunnel(ServerLevel level, BlockPos start) {
        // The tunnel starts at the found spot, so its first two-high slice sits where the player
        // could reach.
        Direction dir = Direction.Plane.HORIZONTAL.m_235690_(level.f_46441_);
        // Length is 5 plus a draw bounded by 7.
        int len = 5 + level.f_46441_.m_188503_(7);
        BlockPos.MutableBlockPos cursor = start.m_122032_();
        for (int i = 0; i < len; i++) {
            for (int dy = 0; dy <= 1; dy++) {
                BlockPos target = cursor.m_6630_(dy);
                BlockState state = level.m_8055_(target);
                // A block is skipped if it fails the m_60795_ test, if its m_60800_ value is
                // negative, if it carries the f_13070_ tag, or if ToddPlacedBlocks records it as
                // player-placed.
                if (!state.m_60795_() && state.m_60800_(level, target) >= 0.0F
                        && !state.m_204336_(BlockTags.f_13070_)
                        && !ToddPlacedBlocks.isPlayerPlaced(target)) {
                    level.m_46961_(target, false);
                }
            }
            // a torch on the side wall every few blocks
            if (i % 4 == 2) {
                Direction wall = dir.m_122427_();
                BlockPos torchAt = cursor.m_7949_();
                // The torch needs the m_60795_ test at its own cell and a sturdy face on the
                // neighbouring wall block.
                if (level.m_8055_(torchAt).m_60795_()
                        && level.m_8055_(torchAt.m_121945_(wall.m_122424_()))
                                .m_60783_(level, torchAt.m_121945_(wall.m_122424_()), wall)) {
                    level.m_7731_(torchAt, Blocks.f_50082_.m_49966_()
                            .m_61124_(BlockStateProperties.f_61374_, wall), 3);
                }
            }
            // Moving the cursor only after both slices and the torch check keeps each step's work
            // on the same column.
            cursor.m_122173_(dir);
        }
    }

    /** Takes up to three logs off the first trunk found near the spot and drops a few items at its foot. */
    private static void strippedTree(ServerLevel level, BlockPos near) {
        // The box spans 9 by 6 by 9, 486 positions, from one below to four above the spot.
        for (BlockPos pos : BlockPos.m_121940_(near.m_7918_(-4, -1, -4), near.m_7918_(4, 4, 4))) {
            BlockState state = level.m_8055_(pos);
            if (!state.m_204336_(BlockTags.f_13106_) || ToddPlacedBlocks.isPlayerPlaced(pos)) continue;
            // remove at most three logs, going upwards
            int taken = 0;
            BlockPos.MutableBlockPos cursor = pos.m_122032_();
            // The loop climbs from the first tagged position. That position already passed the tag
            // test, so at least one block is always taken.
            while (level.m_8055_(cursor).m_204336_(BlockTags.f_13106_) && taken < 3) {
                level.m_46961_(cursor, false);
                taken++;
                cursor.m_122184_(0, 1, 0);
            }
            // Items drop only on a sturdy upward face under the trunk's base.
            if (taken > 0 && level.m_8055_(pos.m_7495_())
                    .m_60783_(level, pos.m_7495_(), Direction.UP)) {
                ItemEntity drop = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.1,
                        pos.m_123343_() + 0.5, new ItemStack(Items.f_42398_, 1 + level.f_46441_.m_188503_(3)));
                level.m_7967_(drop);
            }
            // Returning here means only the first qualifying trunk is touched, whether or not
            // items dropped.
            return;
        }
    }

    /**
     * Places one block on a cell that passes m_60795_ above a sturdy floor. pick 0–79 places
     * f_50081_, 80–91 places f_50091_ and 92–99 places f_50094_.
     */
    private static void campTrace(ServerLevel level, BlockPos spot) {
        if (!level.m_8055_(spot).m_60795_()
                || !level.m_8055_(spot.m_7495_()).m_60783_(level, spot.m_7495_(), Direction.UP)) return;
        int pick = level.f_46441_.m_188503_(100);
        if (pick < 80) level.m_7731_(spot, Blocks.f_50081_.m_49966_(), 3);
        else if (pick < 92) level.m_7731_(spot, Blocks.f_50091_.m_49966_(), 3);
        else level.m_7731_(spot, Blocks.f_50094_.m_49966_(), 3);
    }

    /**
     * Same spot test as campTrace. The fire is placed with the f_61443_ property set to false.
     */
    private static void coldCampfire(ServerLevel level, BlockPos spot) {
        if (!level.m_8055_(spot).m_60795_()
                || !level.m_8055_(spot.m_7495_()).m_60783_(level, spot.m_7495_(), Direction.UP)) return;
        level.m_7731_(spot, Blocks.f_50683_.m_49966_()
                .m_61124_(BlockStateProperties.f_61443_, false), 3);
        // The first boolean decides whether anything drops; the second picks a single f_42500_ or
        // one to two f_42414_.
        if (level.f_46441_.m_188499_()) {
            // sometimes an item is left lying beside it
            ItemStack item = level.f_46441_.m_188499_() ? new ItemStack(Items.f_42500_)
                    : new ItemStack(Items.f_42414_, 1 + level.f_46441_.m_188503_(2));
            level.m_7967_(new ItemEntity(level, spot.m_123341_() + 0.5, spot.m_123342_() + 0.1,
                    spot.m_123343_() + 0.5, item));
        }
    }

    /** Alternating left/right footprints pressed into the snow along a random direction. */
    private static void snowTracks(ServerLevel level, BlockPos start) {
        Direction dir = Direction.Plane.HORIZONTAL.m_235690_(level.f_46441_);
        // Steps run from 5 plus a draw bounded by 6.
        int steps = 5 + level.f_46441_.m_188503_(6);
        BlockPos.MutableBlockPos cursor = start.m_122032_();
        boolean leftFoot = false;
        for (int i = 0; i < steps; i++) {
            // The walk follows the matching block within two up or down of the cursor, so it
            // climbs gentle slopes. It stops at the first step with none.
            BlockPos snow = surfaceSnow(level, cursor);
            if (snow == null) break;
            Direction side = leftFoot ? dir.m_122427_() : dir.m_122428_();
            // Each print is offset sideways from the path block. Its height is searched again
            // because the side cell can differ.
            BlockPos print = surfaceSnow(level, snow.m_121945_(side).m_122032_());
            if (print != null) level.m_7471_(print, false);
            leftFoot = !leftFoot;
            cursor.m_122173_(dir);
        }
    }

    @Nullable
    private static BlockPos surfaceSnow(ServerLevel level, BlockPos near) {
        // The scan runs top-down over five heights, so the highest matching block wins.
        for (int dy = 2; dy >= -2; dy--) {
            BlockPos pos = near.m_7918_(0, dy, 0);
            if (level.m_8055_(pos).m_60713_(Blocks.f_50125_)) return pos;
        }
        return null;
    }

    /** A tripwire hook hung on the first sturdy wall beside the spot, with some items dropped under it. */
    private static void sprungSnare(ServerLevel level, BlockPos spot) {
        if (!level.m_8055_(spot).m_60795_()
                || !level.m_8055_(spot.m_7495_()).m_60783_(level, spot.m_7495_(), Direction.UP)) return;
        // Sides are tried in Direction.Plane.HORIZONTAL order. Only the first wall with a sturdy
        // face toward the spot gets the hook, which faces away from it.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos wall = spot.m_121945_(side);
            if (level.m_8055_(wall).m_60783_(level, wall, side.m_122424_())) {
                level.m_7731_(spot, Blocks.f_50266_.m_49966_()
                        .m_61124_(BlockStateProperties.f_61374_, side.m_122424_()), 3);
                level.m_7967_(new ItemEntity(level, spot.m_123341_() + 0.5, spot.m_123342_() + 0.1,
                        spot.m_123343_() + 0.5, new ItemStack(Items.f_42401_, 1 + level.f_46441_.m_188503_(2))));
                return;
            }
        }
    }

    // ── placement helpers ───────────────────────────────────────────────────

    @Nullable
    private static BlockPos findHidden(ServerLevel level, ServerPlayer player, int min, int max) {
        // Up to 30 samples are tried; null means none was both standable and hidden.
        for (int i = 0; i < 30; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = min + level.f_46441_.m_188500_() * (max - min);
            // The player's own Y is kept, so groundAt can only correct the height by +3 to −5.
            BlockPos cand = BlockPos.m_274561_(player.m_20185_() + Math.cos(ang) * dist, player.m_20186_(),
                    player.m_20189_() + Math.sin(ang) * dist);
            BlockPos ground = groundAt(level, cand);
            if (ground != null && outOfView(level, player, ground)) return ground;
        }
        return null;
    }

    private static boolean outOfView(ServerLevel level, ServerPlayer player, BlockPos pos) {
        Vec3 eye = player.m_146892_();
        Vec3 toward = Vec3.m_82512_(pos).m_82546_(eye);
        double dot = toward.m_82541_().m_82526_(player.m_20154_().m_82541_());
        // The dot of two normalised vectors is the cosine of their angle. At 0.35 or less, about
        // 69.5 degrees or more off the look direction, the spot counts as hidden without a ray
        // test.
        if (dot <= 0.35) return true;
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, Vec3.m_82512_(pos),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        // Nearer the view centre the spot counts as hidden only if the ray from the eye hits a
        // block before reaching it.
        return hit.m_6662_() == HitResult.Type.BLOCK;
    }

    @Nullable
    private static BlockPos groundAt(ServerLevel level, BlockPos near) {
        // Nine heights from three above down to five below are tried, highest first. The foot cell
        // and the cell above it must pass m_60795_, and the cell below must pass m_60804_.
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos foot = near.m_7918_(0, dy, 0);
            if (level.m_8055_(foot).m_60795_() && level.m_8055_(foot.m_7494_()).m_60795_()
                    && level.m_8055_(foot.m_7495_()).m_60804_(level, foot.m_7495_())) {
                return foot;
            }
        }
        return null;
    }
}
