package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/**
 * Long-range pursuit. While in WANDER with no mark, if the nearest player is within
 * 128 blocks but at least 12 blocks away, this goal quietly paths toward them.
 */
public class ToddSeekPlayerGoal extends Goal {
    /**
     * Name the class, not the entity: the goal only ever reads and steers this one entity.
     */
    private final ToddFangEntity todd;
    private final double speed;
    @Nullable
    private Player target;
    private int recalc;

    public ToddSeekPlayerGoal(ToddFangEntity todd, double speed) {
        this.todd = todd;
        this.speed = speed;
        // Only MOVE is claimed, so a separate look-control goal can still run alongside this one.
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;
        if (todd.getMarkPlayer() != null) return false;
        ToddFangEntity.State st = todd.getToddState();
        if (st != ToddFangEntity.State.WANDER) return false;

        // 128 is the start radius; the 160 upper bound in m_8045_ leaves room so a player drifting
        // just past 128 does not stop and restart the chase.
        Player nearest = todd.m_9236_().m_45930_(todd, 128.0);
        if (nearest == null || !nearest.m_6084_() || nearest.m_5833_() || nearest.m_7500_()) return false;
        // Not when the player is already close.
        if (todd.m_20270_(nearest) < 12.0f) return false;
        target = nearest;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        if (todd.isWerewolf()) return false;
        if (todd.getMarkPlayer() != null) return false;
        if (todd.getToddState() != ToddFangEntity.State.WANDER) return false;
        // Stop once close, or once the player is too far away.
        double d = todd.m_20270_(target);
        // The same 12-block floor as the start check, so the goal never begins at a distance it
        // would refuse to continue.
        return d >= 12.0 && d <= 160.0;
    }

    @Override
    public void m_8056_() { this.recalc = 0; }

    @Override
    public void m_8041_() {
        this.target = null;
        todd.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (target == null) return;
        todd.m_21563_().m_24960_(target, 30.0f, 30.0f);
        // recalc starts at 0, so the first tick drops to -1 and paths at once; after that the path
        // is rebuilt every 10 ticks while looking every tick.
        if (--recalc > 0) return;
        recalc = 10;
        todd.m_21573_().m_5624_(target, speed);
    }
}
