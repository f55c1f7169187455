// Stand-in for Minecraft's DefaultRandomPos: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Random spots near a mob where it can stand and that its navigation can reach (10 tries, else null). */
public class DefaultRandomPos {
    /** getPos: within horizontal h and vertical v blocks of the mob. */
    @Nullable
    public static Vec3 m_148403_(PathfinderMob mob, int h, int v) {
        return find(mob, h, v, null);
    }

    /** getPosAway: like getPos, but on the side of the mob away from the given position. */
    @Nullable
    public static Vec3 m_148407_(PathfinderMob mob, int h, int v, Vec3 avoid) {
        return find(mob, h, v, mob.m_20182_().m_82546_(avoid));
    }

    @Nullable
    private static Vec3 find(PathfinderMob mob, int h, int v, @Nullable Vec3 awayDir) {
        RandomSource r = mob.m_217043_();
        PathNavigation nav = mob.m_21573_();
        BlockPos origin = mob.m_20183_();
        for (int i = 0; i < 10; i++) {
            int dx = r.m_188503_(2 * h + 1) - h, dy = r.m_188503_(2 * v + 1) - v, dz = r.m_188503_(2 * h + 1) - h;
            if (awayDir != null && dx * awayDir.f_82479_ + dz * awayDir.f_82481_ <= 0) continue;
            BlockPos p = settle(nav, origin.m_7918_(dx, dy, dz), v);
            if (p == null) continue;
            Path path = nav.m_7864_(p, 0);
            if (path == null || !path.m_77403_()) continue;
            return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
        }
        return null;
    }

    /** The standable spot in the column of p: p itself, the first one below it, or above it when inside the ground. */
    @Nullable
    private static BlockPos settle(PathNavigation nav, BlockPos p, int v) {
        for (int i = 0; i <= 2 * v; i++) {
            if (nav.isStandable(p.m_6625_(i))) return p.m_6625_(i);
        }
        for (int i = 1; i <= v; i++) {
            if (nav.isStandable(p.m_6630_(i))) return p.m_6630_(i);
        }
        return null;
    }
}
