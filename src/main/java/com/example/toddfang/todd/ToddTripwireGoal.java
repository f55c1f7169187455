package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Strings a tripwire across the path where Todd stands (plan SEQUESTRO_ROUTINE walks him to the
 * predicted junction first): string over three blocks with a hook at each end, as the snare traces
 * hang them, registered with {@link ToddTrapRegistry} so the mark who walks into it tells him.
 * One instance is reused by every run of the plan, so start and stop reset it.
 */
public class ToddTripwireGoal extends Goal {
    /** 40 ticks, two seconds, to string the wire. */
    private static final int WORK_TICKS = 40;
    private final ToddFangEntity todd;
    @Nullable private BlockPos spot;
    @Nullable private Direction across;
    private int workTicks;
    private boolean laid;

    public ToddTripwireGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    public boolean m_8036_() {
        if (todd.tripwireCooldown > 0 || todd.isWerewolf() || todd.m_9236_().f_46443_) return false;
        Level level = todd.m_9236_();
        BlockPos here = todd.m_20183_();
        // The first side along which five free blocks (hook, three string, hook) lie on sturdy ground.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            boolean free = true;
            for (int i = -2; i <= 2 && free; i++) {
                BlockPos p = here.m_5484_(side, i);
                free = level.m_8055_(p).m_60795_()
                        && level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP);
            }
            if (free) {
                spot = here;
                across = side;
                return true;
            }
        }
        return false;
    }

    public void m_8056_() {
        workTicks = 0;
        laid = false;
        todd.m_21573_().m_26573_();
    }

    public boolean m_8045_() { return !laid && spot != null && across != null; }

    public void m_8041_() {
        // A laid wire starts a five-minute cooldown.
        if (laid) todd.tripwireCooldown = 20 * 60 * 5;
        spot = null;
        across = null;
        workTicks = 0;
        laid = false;
    }

    public void m_8037_() {
        if (spot == null || across == null || ++workTicks < WORK_TICKS) return;
        Level level = todd.m_9236_();
        List<BlockPos> span = new ArrayList<>();
        for (int i = -1; i <= 1; i++) {
            BlockPos p = spot.m_5484_(across, i);
            level.m_7731_(p, Blocks.f_50267_.m_49966_(), 3);
            span.add(p);
        }
        // Each hook faces the string it holds.
        level.m_7731_(spot.m_5484_(across, -2), Blocks.f_50266_.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, across), 3);
        level.m_7731_(spot.m_5484_(across, 2), Blocks.f_50266_.m_49966_()
                .m_61124_(BlockStateProperties.f_61374_, across.m_122424_()), 3);
        ToddTrapRegistry.register(level, span, todd);
        laid = true;
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("tripwire_laid");
    }
}
