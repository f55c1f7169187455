// Stand-in for Minecraft's WaterAvoidingRandomStrollGoal: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Now and then (1 in 120 checks) walks to a random dry spot within 10 blocks. */
public class WaterAvoidingRandomStrollGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speed;
    private Vec3 wanted;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(120) != 0) return false;
        Vec3 pos = DefaultRandomPos.m_148403_(mob, 10, 7);
        if (pos == null) return false;
        if (!mob.m_20069_() && mob.m_9236_().m_8055_(BlockPos.m_274561_(pos.f_82479_, pos.f_82480_, pos.f_82481_))
                .m_60819_().m_205070_(FluidTags.f_13131_)) return false;
        wanted = pos;
        return true;
    }

    /**
     * Minecraft also stops strolling when the mob is ridden; this stub checks only whether
     * navigation is done.
     */
    @Override
    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wanted.f_82479_, wanted.f_82480_, wanted.f_82481_, speed);
    }

    @Override
    public void m_8041_() { mob.m_21573_().m_26573_(); }
}
