package com.example.toddfang.todd;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Freed Lost Traveler: turn tail and run while his flee timer lasts. Heads
 * away from Todd if he's within 32 blocks, else away from the nearest player
 * (with a random jitter), or in a random direction if nobody is near.
 * Repicks its target regularly.
 */
public class TravelerFleeToSafetyGoal extends Goal {
    private final LostTravelerEntity traveler;
    private double tx, ty, tz;
    private int repath;

    public TravelerFleeToSafetyGoal(LostTravelerEntity traveler) {
        this.traveler = traveler;
        // MOVE only, so goals using other flags can still run alongside.
        m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() { return traveler.isFreed() && traveler.getFreedFleeTicks() > 0; }

    @Override
    public boolean m_8045_() { return traveler.isFreed() && traveler.getFreedFleeTicks() > 0; }

    @Override
    public void m_8056_() { repath = 0; pickFleeTarget(); }

    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (--repath <= 0) {
            repath = 15; // repick the target every 15 ticks
            pickFleeTarget();
            traveler.m_21573_().m_26519_(tx, ty, tz, 1.5); // flee speed
        }
    }

    /** Picks a point 16 blocks away from Todd, the nearest player, or in a
     *  random direction. */
    private void pickFleeTarget() {
        // The first Todd found in the 32-block box, not necessarily the nearest.
        ToddFangEntity todd = traveler.m_9236_()
                .m_45976_(ToddFangEntity.class, traveler.m_20191_().m_82400_(32)).stream()
                .findFirst().orElse(null);
        Vec3 away;
        if (todd != null) {
            away = traveler.m_20182_().m_82546_(todd.m_20182_());
        } else {
            Player p = traveler.m_9236_().m_45930_(traveler, 32);
            double ang = traveler.m_217043_().m_188500_() * Math.PI * 2;
            away = new Vec3(Math.cos(ang), 0, Math.sin(ang));
            // The unit jitter tilts the escape from a player; with one 5 blocks away, by at most
            // about 11 degrees.
            if (p != null) away = traveler.m_20182_().m_82546_(p.m_20182_()).m_82549_(away);
        }
        // A zero-length vector has no direction, so it falls back to +X.
        if (away.m_82556_() < 1.0e-4) away = new Vec3(1, 0, 0);
        // (3,0,4) becomes (9.6,0,12.8). Y is dropped below, so a height difference shortens the
        // horizontal step under 16.
        away = away.m_82541_().m_82490_(16.0);
        tx = traveler.m_20185_() + away.f_82479_;
        ty = traveler.m_20186_();
        tz = traveler.m_20189_() + away.f_82481_;
    }
}
