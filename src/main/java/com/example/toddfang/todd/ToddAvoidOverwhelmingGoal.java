/*
 * Uses ToddFangEntity.nearestOverwhelming within 12 blocks to decide whether to start, and flees
 * 16 blocks horizontally away from that threat. It picks a new heading each time the path
 * finishes. It stops once the threat is not alive or is 20 or more blocks away, and in stop it
 * clears the flag set through m_6858_.
 */
package com.example.toddfang.todd;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

// Todd runs from foes he can't beat (see ToddFangEntity.nearestOverwhelming),
// dropping any player target while he flees.
public class ToddAvoidOverwhelmingGoal extends Goal {
    private static final double DANGER = 12.0;
    /**
     * Compared as a squared distance, so 400.
     */
    private static final double SAFE   = 20.0;

    private final ToddFangEntity todd;
    private LivingEntity threat;
    private Vec3 away;

    public ToddAvoidOverwhelmingGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        threat = todd.nearestOverwhelming(DANGER);
        return threat != null;
    }

    @Override
    public boolean m_8045_() {
        return threat != null && threat.m_6084_()
                && todd.m_20280_(threat) < SAFE * SAFE;
    }

    @Override
    public void m_8056_() {
        todd.m_6858_(true);
        if (todd.m_5448_() instanceof Player) todd.m_6710_(null);
        repath();
    }

    @Override
    public void m_8037_() {
        if (threat == null) return;
        todd.m_21563_().m_24960_(threat, 30f, 30f);
        // A new heading is only computed when the current path is done, and is based on the
        // threat's position at that moment.
        if (todd.m_21573_().m_26571_()) {
            repath();
        }
    }

    // Head 16 blocks straight away from the threat.
    private void repath() {
        if (threat == null) return;
        Vec3 dir = todd.m_20182_().m_82546_(threat.m_20182_());
        // Y is dropped so the run is horizontal; the path keeps Todd's current Y. If the threat is
        // 3 blocks east, dir becomes (-3,0,0) and away becomes (-16,0,0).
        dir = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
        if (dir.m_82556_() < 0.0001) dir = new Vec3(1.0, 0.0, 0.0);
        away = dir.m_82541_().m_82490_(16.0);
        todd.m_21573_()
                .m_26519_(todd.m_20185_() + away.f_82479_, todd.m_20186_(), todd.m_20189_() + away.f_82481_, 1.35);
    }

    @Override
    public void m_8041_() {
        todd.m_6858_(false);
        threat = null;
        this.away = null;
    }

    @Override
    public boolean m_183429_() { return true; }
}
