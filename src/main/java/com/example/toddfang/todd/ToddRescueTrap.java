package com.example.toddfang.todd;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Builds one Lost-Traveler trap around a chosen player.
 */
public final class ToddRescueTrap {

    /**
     * Spawns one trap with a Lost Traveler in it. Returns {@code false} when no suitable spot is found
     * or the traveler could not be created.
     */
    public static boolean spawnTrap(ServerLevel level, ServerPlayer player,
                                    LostTravelerEntity.Trap trap, boolean force) {
        // LAVA_ISLAND needs a natural lava spot; the others take a hidden ground spot 10-20 (MOBS) or 6-20 blocks away.
        BlockPos spot = trap == LostTravelerEntity.Trap.LAVA_ISLAND
                ? findNaturalLavaSpot(level, player)
                : findHiddenSpot(level, player,
                        trap == LostTravelerEntity.Trap.MOBS ? 10 : 6,
                        20);
        // No spot means nothing is built and no traveler spawns.
        if (spot == null) return false;
        switch (trap) {
            case MOBS -> buildMobs(level, player, spot);
            case LAVA_ISLAND -> {
                // Places nothing; it repeats the lava test at the chosen spot and stops the trap
                // if that test fails.
                if (!buildLavaIsland(level, spot)) return false;
            }
            case IRON_DOORS -> buildIronCell(level, spot);
            case CAGE -> buildCage(level, spot);
        }
        // Half the traps get spilled items, dropped before the traveler spawns.
        if (level.f_46441_.m_188501_() < 0.5F) scatterSpilledPack(level, spot);

        LostTravelerEntity traveler = ToddNpcRegistry.LOST_TRAVELER.get().m_20615_(level);
        if (traveler == null) return false;
        // Centred on the block with +0.5 on x and z.
        traveler.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                player.m_146908_() + 180, 0);
        traveler.setTrap(trap);
        // The bound is kept at least 1, so with zero skins configured the id is always 0.
        traveler.setSkinId(level.f_46441_.m_188503_(
                Math.max(1, ToddNpcConfig.totalSkins())));
        traveler.setTravelerName(ToddNpcConfig.randomName(
                new Random(level.f_46441_.m_188505_())));
        traveler.m_6518_(level, level.m_6436_(spot), MobSpawnType.EVENT, null, null);
        level.m_7967_(traveler);
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        // Memory may be null. The event carries the enum name, e.g. "rescue_trap:CAGE".
        if (mem != null) mem.logEvent("rescue_trap:" + trap);
        return true;
    }

    private static void buildMobs(ServerLevel level, ServerPlayer p, BlockPos spot) {
        // The first type is listed twice, so it is picked two times in three.
        EntityType<?>[] pool = {
                EntityType.f_20501_, EntityType.f_20501_, EntityType.f_20513_
        };
        // 3 to 5 mobs.
        int count = 3 + level.f_46441_.m_188503_(3);
        for (int i = 0; i < count; i++) {
            // Evenly spaced on a ring of radius 2 around the spot, each dropped to the ground.
            double ang = Math.PI * 2 / count * i;
            BlockPos at = spot.m_7918_((int) Math.round(Math.cos(ang) * 2),
                    0, (int) Math.round(Math.sin(ang) * 2));
            BlockPos ground = groundAt(level, at);
            // Ring points without standing room are skipped, so fewer mobs than count may appear.
            if (ground == null) continue;
            EntityType<?> type = pool[level.f_46441_.m_188503_(pool.length)];
            Entity e = type.m_20615_(level);
            // Only Monster instances are placed and added to the level.
            if (e instanceof Monster m) {
                m.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, 0, 0);
                m.m_6710_(null);
                m.m_6518_(level, level.m_6436_(ground), MobSpawnType.EVENT, null, null);
                level.m_7967_(m);
            }
        }
    }

    /** Builds nothing; only checks that lava touches the block under the spot or the level below that. */
    private static boolean buildLavaIsland(ServerLevel level, BlockPos spot) {
        boolean lavaAround = false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // One horizontal side with lava, at spot level or one below, is enough.
            if (level.m_6425_(spot.m_7495_().m_7495_().m_121945_(d)).m_192917_(Fluids.f_76195_)
                    || level.m_6425_(spot.m_7495_().m_121945_(d)).m_192917_(Fluids.f_76195_)) {
                lavaAround = true;
            }
        }
        return lavaAround;
    }

    private static void buildIronCell(ServerLevel level, BlockPos spot) {
        BlockPos floor = spot.m_7495_();
        // The floor is always replaced, unlike the cage, which keeps existing ground.
        level.m_46597_(floor, Blocks.f_50222_.m_49966_());
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos wall = spot.m_121945_(d);
            // North and south get two-high doors, east and west get two-high walls.
            if (d == Direction.NORTH || d == Direction.SOUTH) {
                // The north and south sides become iron doors.
                placeIronDoor(level, wall, d);
            } else {
                level.m_46597_(wall, Blocks.f_50222_.m_49966_());
                level.m_46597_(wall.m_7494_(), Blocks.f_50222_.m_49966_());
            }
        }
        // The roof sits two above the spot and closes the two-high space.
        level.m_46597_(spot.m_6630_(2), Blocks.f_50222_.m_49966_());
    }

    private static void buildCage(ServerLevel level, BlockPos spot) {
        BlockPos floor = spot.m_7495_();
        // The floor is filled only when it is air, so existing ground stays.
        if (level.m_8055_(floor).m_60795_()) {
            level.m_46597_(floor, Blocks.f_50183_.m_49966_());
        }
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos w = spot.m_121945_(d);
            level.m_46597_(w, Blocks.f_50183_.m_49966_());
            level.m_46597_(w.m_7494_(), Blocks.f_50183_.m_49966_());
        }
        level.m_46597_(spot.m_6630_(2), Blocks.f_50183_.m_49966_());
    }

    /**
     * Spilled-pack flavour: one to three loose items dropped within a block of the spot.
     */
    private static void scatterSpilledPack(ServerLevel level, BlockPos spot) {
        // Counts are rolled once per call: 1-2, 1-3, 1-2, 1, and 2-4.
        ItemStack[] pool = {
                new ItemStack(Items.f_42406_,1 + level.f_46441_.m_188503_(2)),
                new ItemStack(Items.f_42616_,1 + level.f_46441_.m_188503_(3)),
                new ItemStack(Items.f_42416_, 1 + level.f_46441_.m_188503_(2)),
                new ItemStack(Items.f_42463_),
                new ItemStack(Items.f_42000_, 2 + level.f_46441_.m_188503_(3)),
        };
        int n = 1 + level.f_46441_.m_188503_(3);
        for (int i = 0; i < n; i++) {
            // dx and dz run from -1 to 1, so items land on the 3x3 area around the spot.
            int dx = level.f_46441_.m_188503_(3) - 1;
            int dz = level.f_46441_.m_188503_(3) - 1;
            ItemEntity it = new ItemEntity(level, spot.m_123341_() + 0.5 + dx, spot.m_123342_() + 0.2,
                    spot.m_123343_() + 0.5 + dz, pool[level.f_46441_.m_188503_(pool.length)].m_41777_());
            it.m_20334_(0, 0, 0);
            level.m_7967_(it);
        }
    }

    /** Lower half + upper half of the door. */
    private static void placeIronDoor(ServerLevel level, BlockPos pos, Direction facing) {
        BlockState lower = Blocks.f_50166_.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, facing);
        // The upper half copies the lower half's facing and changes only the half.
        BlockState upper = lower.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER);
        level.m_7731_(pos, lower, 3);
        level.m_7731_(pos.m_7494_(), upper, 3);
    }

    /**
     * Random ground spot between {@code min} and {@code max} blocks from the player that is out of the
     * player's view; {@code null} if none is found in 40 tries.
     */
    @Nullable
    private static BlockPos findHiddenSpot(ServerLevel level, ServerPlayer p, int min, int max) {
        for (int i = 0; i < 40; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // For MOBS, d falls in [10, 20). For the others it falls in [6, 20).
            double d = min + level.f_46441_.m_188500_() * (max - min);
            // The y comes from the player. groundAt then searches from 3 above to 5 below it.
            BlockPos cand = BlockPos.m_274561_(p.m_20185_() + Math.cos(ang) * d,
                    p.m_20186_(), p.m_20189_() + Math.sin(ang) * d);
            BlockPos ground = groundAt(level, cand);
            if (ground == null) continue;
            // Spots in plain view use up a try. After 40 misses the result is null.
            if (isOutOfView(level, p, ground)) return ground;
        }
        return null;
    }

    /**
     * Air spot on a solid block sitting on natural lava near the player, with two air blocks above it, lava on at least
     * two sides and out of the player's view; {@code null} if none is found in 200 tries.
     */
    @Nullable
    private static BlockPos findNaturalLavaSpot(ServerLevel level, ServerPlayer p) {
        BlockPos base = p.m_20183_();
        for (int i = 0; i < 200; i++) {
            // Random block within 20 horizontally, 12 below to 8 above the player.
            BlockPos cand = base.m_7918_(level.f_46441_.m_188503_(41) - 20,
                    level.f_46441_.m_188503_(21) - 12,
                    level.f_46441_.m_188503_(41) - 20);
            if (!level.m_6425_(cand).m_192917_(Fluids.f_76195_)) continue;
            // Lava at cand, a solid block right above it, and two air blocks above that.
            BlockPos island = cand.m_7494_();
            BlockPos head = island.m_7494_();
            if (!level.m_8055_(island).m_60804_(level, island)
                    || !level.m_8055_(head).m_60795_()
                    || !level.m_8055_(head.m_7494_()).m_60795_()) continue;
            // A side counts if lava is beside the island block or beside the block under it.
            int lavaSides = 0;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                if (level.m_6425_(island.m_121945_(d)).m_192917_(Fluids.f_76195_)
                        || level.m_6425_(island.m_7495_().m_121945_(d)).m_192917_(Fluids.f_76195_)) {
                    lavaSides++;
                }
            }
            if (lavaSides < 2) continue;
            // The air block above the island is returned, so the traveler stands on the island.
            if (isOutOfView(level, p, head)) return head;
        }
        return null;
    }

    /** True when the spot is outside the player's view cone or hidden behind blocks. */
    private static boolean isOutOfView(ServerLevel level, ServerPlayer p, BlockPos pos) {
        Vec3 eye = p.m_146892_();
        Vec3 to = Vec3.m_82512_(pos).m_82546_(eye);
        Vec3 look = p.m_20154_();
        // A dot above 0.35 means within about 69.5 degrees of where the player looks.
        double dot = to.m_82541_().m_82526_(look.m_82541_());
        if (dot > 0.35) {
            // Ray from the eyes to the block centre, against colliders only, with fluids ignored.
            // Any block hit counts as hidden.
            BlockHitResult hit = level.m_45547_(new ClipContext(eye, Vec3.m_82512_(pos),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            return hit.m_6662_() == HitResult.Type.BLOCK;
        }
        // Anything outside the cone counts as out of view without a ray test.
        return true;
    }

    // First spot from 3 above to 5 below with air for feet and head and solid ground beneath.
    @Nullable
    private static BlockPos groundAt(ServerLevel level, BlockPos near) {
        // Searched top-down, so the highest fitting spot wins.
        for (int dy = 3; dy >= -5; dy--) {
            BlockPos foot = near.m_7918_(0, dy, 0);
            if (level.m_8055_(foot).m_60795_() && level.m_8055_(foot.m_7494_()).m_60795_()
                    && level.m_8055_(foot.m_7495_()).m_60804_(level, foot.m_7495_())) {
                return foot;
            }
        }
        return null;
    }

    private ToddRescueTrap() {}
}
