/*
 * Triggers two non-lethal scares for one player: moving him to a hidden spot from which he stares
 * at them, and swinging open a closed door near them while they sleep. The chance-gated entry
 * points first check his form and state, then pass a per-event key and chance to
 * ToddFate.rollAtTime, and quietly return on any failed step. The forced entry points skip those
 * checks, teleport him instead of pathing, and report a failed search to the player in chat. All
 * four share the spot and door searches below, which sample or scan blocks around the player's
 * position.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.StainedGlassBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Non-lethal events: the peek (him watching from a hidden spot, without approaching)
 * and the door that opens on its own while the player sleeps.
 * Both go through the Fate roll; the forced versions skip it.
 */
public final class ToddParanoiaEvents {

    /**
     * Passed as the chance argument of ToddFate.rollAtTime under the keys "peek" and "dooropen";
     * how the roll uses them is decided there.
     */
    private static final float CHANCE_PEEK = 0.015F;
    private static final float CHANCE_DOOR = 0.06F;

    private ToddParanoiaEvents() {}

    /** Walks to a hidden spot and watches the player, unless hunting or ambushing. */
    public static void tryPeek(ToddFangEntity todd, ServerPlayer sp) {
        if (todd.isWerewolf()) return;
        ToddFangEntity.State s = todd.getToddState();
        if (s == ToddFangEntity.State.HUNT || s == ToddFangEntity.State.AMBUSH) return;
        if (!ToddFate.rollAtTime(sp, "peek", CHANCE_PEEK)) return;

        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos spot = null;
        // The check on the player's block chooses the search: a true result looks for a tree to
        // hide behind, otherwise for a window near them.
        if (level.m_45527_(sp.m_20183_())) spot = findTreeSpot(todd, sp);
        else spot = findWindowSpot(todd, sp);
        if (spot == null) return;

        Path path = todd.m_21573_().m_7864_(spot, 0);
        // A null path, or one that fails this check, ends the peek before it starts, so beginPeek
        // and the look target are only set once he has a path to follow.
        if (path == null || !path.m_77403_()) return;
        todd.m_21573_().m_26536_(path, 0.85D);
        todd.beginPeek(160);
        todd.m_21563_().m_24946_(sp.m_20185_(), sp.m_20188_(), sp.m_20189_());
    }

    /** A closed door near the sleeping player opens on its own. */
    public static void tryDoorOpenWhileSleeping(ToddFangEntity todd, ServerPlayer sp) {
        if (todd.isWerewolf() || !sp.m_5803_()) return;
        if (!ToddFate.rollAtTime(sp, "dooropen", CHANCE_DOOR)) return;
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos door = findNearbyClosedDoor(level, sp.m_20183_(), 8);
        if (door == null) return;
        BlockState state = level.m_8055_(door);
        if (!(state.m_60734_() instanceof DoorBlock doorBlock)) return;
        // Reads the same door property that findNearbyClosedDoor filters on, on the freshly read
        // state, and leaves the door alone when it is set.
        if (state.m_61143_(BlockStateProperties.f_61446_)) return;
        doorBlock.m_153165_(null, level, state, door, true);
        level.m_5594_(null, door, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.9F, 1.0F);
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        // ToddMemory.get can return null, in which case the event is simply not logged.
        if (mem != null) mem.logEvent("door_opened_while_sleeping");
    }

    // ---------- forced versions ----------

    public static void tryPeekForced(ToddFangEntity todd, ServerPlayer sp) {
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos spot = level.m_45527_(sp.m_20183_()) ? findTreeSpot(todd, sp) : findWindowSpot(todd, sp);
        // A second tree search is a fresh random sample, so it can succeed even when the first
        // choice was already the tree search.
        if (spot == null) spot = findTreeSpot(todd, sp);
        if (spot == null) {
            sp.m_213846_(Component.m_237113_("§7(nessun albero/finestra adatto vicino per il peek)"));
            return;
        }
        // Teleports to the block centre, facing the player through yawToward; pitch is zero.
        todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                yawToward(spot, sp.m_20183_()), 0);
        todd.beginPeek(160);
        todd.m_21563_().m_24946_(sp.m_20185_(), sp.m_20188_(), sp.m_20189_());
    }

    public static void tryDoorOpenForced(ToddFangEntity todd, ServerPlayer sp) {
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos door = findNearbyClosedDoor(level, sp.m_20183_(), 10);
        if (door == null) {
            sp.m_213846_(Component.m_237113_("§7(nessuna porta chiusa vicina da aprire)"));
            return;
        }
        BlockState state = level.m_8055_(door);
        if (state.m_60734_() instanceof DoorBlock doorBlock) {
            doorBlock.m_153165_(null, level, state, door, true);
            level.m_5594_(null, door, SoundEvents.f_12627_, SoundSource.BLOCKS, 0.9F, 1.0F);
        }
    }

    // ---------- helpers ----------

    /** Air spot behind a tree trunk, on the side away from the player, a few blocks from them. */
    @Nullable
    private static BlockPos findTreeSpot(ToddFangEntity todd, ServerPlayer sp) {
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos origin = sp.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Twenty-four random columns in a 17 by 17 square around the player (offsets -8 to 8),
        // each dropped from the surface to the ground under any tree.
        for (int i = 0; i < 24; i++) {
            int dx = todd.m_217043_().m_188503_(17) - 8;
            int dz = todd.m_217043_().m_188503_(17) - 8;
            BlockPos base = origin.m_7918_(dx, 0, dz);
            base = level.m_5452_(Heightmap.Types.WORLD_SURFACE, base)
                    .m_7495_();
            // The surface of a tree is its crown: walk down through leaves and trunk to the ground.
            while (level.m_8055_(base).m_204336_(BlockTags.f_13035_) || level.m_8055_(base).m_204336_(BlockTags.f_13106_)) base = base.m_7495_();
            // The two blocks above the ground must both carry the second tag, or the column is
            // skipped.
            if (!level.m_8055_(base.m_7494_()).m_204336_(BlockTags.f_13106_)
                    || !level.m_8055_(base.m_6630_(2)).m_204336_(BlockTags.f_13106_)) continue;
            // side away from the player
            Vec3 away = Vec3.m_82512_(base).m_82546_(Vec3.m_82512_(origin)).m_82541_();
            // Each axis of the unit vector is rounded on its own: away (0.8, 0, 0.6) gives offset
            // (1, 0, 1), while (0.9, 0, 0.3) gives (1, 0, 0).
            BlockPos hide = base.m_7918_((int) Math.round(away.f_82479_), 0, (int) Math.round(away.f_82481_));
            BlockPos stand = hide.m_7494_();
            if (!level.m_8055_(stand).m_60795_()) continue;
            // squared distance
            double d = base.m_123331_(origin);
            // Squared distance, measured from the trunk's ground block, must be 16 to 64, meaning
            // 4 to 8 blocks; for example a trunk 5 blocks east gives 25 and is kept. The nearest
            // accepted trunk wins.
            if (d < 16 || d > 64) continue;
            if (d < bestDist) { bestDist = d; best = stand; }
        }
        return best;
    }

    /** Air block just outside a nearby window, away from the player, with solid ground under it. */
    @Nullable
    private static BlockPos findWindowSpot(ToddFangEntity todd, ServerPlayer sp) {
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos origin = sp.m_20183_();
        // Thirty-two samples with dx and dz from -5 to 5 and dy from 0 to 2; unlike the tree
        // search, the first match is returned, not the nearest.
        for (int i = 0; i < 32; i++) {
            int dx = todd.m_217043_().m_188503_(11) - 5;
            int dy = todd.m_217043_().m_188503_(3);
            int dz = todd.m_217043_().m_188503_(11) - 5;
            BlockPos glass = origin.m_7918_(dx, dy, dz);
            if (!level.m_8055_(glass).m_204336_(BlockTags.f_13049_)
                    && !isGlass(level.m_8055_(glass))) continue;
            Vec3 out = Vec3.m_82512_(glass).m_82546_(Vec3.m_82512_(origin)).m_82541_();
            // The candidate is one rounded step further from the player than the glass, at the
            // same height, and needs air there and a ground block passing m_60804_ under it.
            BlockPos outside = glass.m_7918_((int) Math.round(out.f_82479_), 0, (int) Math.round(out.f_82481_));
            BlockPos ground = outside.m_7495_();
            if (level.m_8055_(outside).m_60795_() && level.m_8055_(ground).m_60804_(level, ground)) {
                return outside;
            }
        }
        return null;
    }

    /**
     * Accepts the block Blocks.f_50058_, anything with the glass tag, and any StainedGlassBlock or
     * IronBarsBlock.
     */
    private static boolean isGlass(BlockState s) {
        Block b = s.m_60734_();
        return b == Blocks.f_50058_ || s.m_204336_(BlockTags.f_13049_)
                || b instanceof StainedGlassBlock
                || b instanceof IronBarsBlock;
    }

    @Nullable
    private static BlockPos findNearbyClosedDoor(ServerLevel level, BlockPos around, int radius) {
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Scans a box 2 * radius + 1 wide and 7 tall; radius 8 means 17 * 17 * 7 = 2023 positions.
        for (BlockPos p : BlockPos.m_121940_(around.m_7918_(-radius, -3, -radius),
                around.m_7918_(radius, 3, radius))) {
            BlockState st = level.m_8055_(p);
            if (!(st.m_60734_() instanceof DoorBlock)) continue;
            // Only the lower half is considered, so a two-block door is counted once; on equal
            // distance the first one scanned is kept.
            if (st.m_61143_(BlockStateProperties.f_61401_)
                    != DoubleBlockHalf.LOWER) continue;
            if (st.m_61143_(BlockStateProperties.f_61446_)) continue;
            double d = p.m_123331_(around);
            if (d < bestDist) { bestDist = d; best = p.m_7949_(); }
        }
        return best;
    }

    private static float yawToward(BlockPos from, BlockPos to) {
        double dx = to.m_123341_() - from.m_123341_();
        double dz = to.m_123343_() - from.m_123343_();
        // Converts to the game's yaw, where 0 faces +z: a player due south (dx 0, dz 5) gives
        // atan2 of 90 degrees and yaw 0, while one due east (dx 5, dz 0) gives -90.
        return (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
    }
}
