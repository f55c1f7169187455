/*
 * Makes Todd flee from the nearest live, swelling creeper or primed TNT. The threat is found
 * inside a box reaching 8 blocks out from his hitbox. A random spot away from it is chosen at
 * start, and a new one is chosen whenever the path finishes. The run ends once the path is done or
 * Todd is 12 or more blocks from the threat. Speed is nearSpeed within 5 blocks of the threat,
 * otherwise farSpeed.
 */
package com.example.toddfang.todd;

import java.util.EnumSet;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ToddAvoidExplosionGoal extends Goal {

    private static final double DETECT_RANGE = 8.0;
    /**
     * Compared as a squared distance, so 144.
     */
    private static final double SAFE_DISTANCE = 12.0;

    private final ToddFangEntity todd;
    private final double nearSpeed;
    private final double farSpeed;

    @Nullable
    private Entity threat;
    @Nullable
    private Vec3 fleeTarget;

    public ToddAvoidExplosionGoal(ToddFangEntity todd, double nearSpeed, double farSpeed) {
        this.todd = todd;
        this.nearSpeed = nearSpeed;
        this.farSpeed = farSpeed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        threat = findThreat();
        if (threat == null) {
            return false;
        }
        // Points from the threat to Todd; a zero-length result is replaced with +x so normalising
        // it cannot produce NaN.
        Vec3 away = this.todd.m_20182_().m_82546_(threat.m_20182_());
        if (away.m_82556_() < 0.0001) {
            away = new Vec3(1.0, 0.0, 0.0);
        }
        // The reference point is Todd's position moved one block toward the threat; when no spot
        // is found the goal does not start.
        Vec3 pos = DefaultRandomPos.m_148407_(this.todd, 16, 7, this.todd.m_20182_().m_82546_(away.m_82541_()));
        if (pos == null) {
            return false;
        }
        this.fleeTarget = pos;
        return true;
    }

    @Override
    public boolean m_8045_() {
        // A missing or non-alive threat ends the goal unless it is a Creeper with a positive
        // m_32310_ value, which falls through to the distance check.
        if (threat == null || !threat.m_6084_()) {
            if (threat instanceof Creeper c && c.m_32310_() <= 0) return false;
            if (!(threat instanceof Creeper)) return false;
        }
        return !this.todd.m_21573_().m_26571_()
                && threat != null
                && this.todd.m_20280_(threat) < SAFE_DISTANCE * SAFE_DISTANCE;
    }

    @Override
    public void m_8056_() {
        if (this.fleeTarget != null) {
            // The first path always uses nearSpeed, whatever the distance.
            this.todd.m_21573_().m_26519_(
                    this.fleeTarget.f_82479_, this.fleeTarget.f_82480_, this.fleeTarget.f_82481_, nearSpeed);
        }
        // 50% chance of a flee line, only if Todd has a marked ServerPlayer.
        if (threat != null && todd.m_217043_().m_188501_() < 0.5f
                && todd.getMarkPlayer() instanceof ServerPlayer sp) {
            ToddDialogue.bark(todd, sp, "explosion.flee");
        }
    }

    @Override
    public void m_8041_() {
        this.threat = null;
        this.fleeTarget = null;
        this.todd.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (this.threat == null) return;
        double distSqr = this.todd.m_20280_(this.threat);
        // 25 is 5 squared: within 5 blocks Todd repaths at nearSpeed, otherwise at farSpeed.
        double speed = distSqr < 25.0 ? nearSpeed : farSpeed;

        // A new spot is only picked when the current path has finished; a failed pick leaves Todd
        // idle until the next tick tries again.
        if (this.todd.m_21573_().m_26571_() && fleeTarget != null) {
            Vec3 away = this.todd.m_20182_().m_82546_(this.threat.m_20182_());
            if (away.m_82556_() < 0.0001) away = new Vec3(1, 0, 0);
            Vec3 pos = DefaultRandomPos.m_148407_(this.todd, 16, 7, this.todd.m_20182_().m_82546_(away.m_82541_()));
            if (pos != null) {
                this.todd.m_21573_().m_26519_(pos.f_82479_, pos.f_82480_, pos.f_82481_, speed);
            }
        }
    }

    @Nullable
    private Entity findThreat() {
        AABB box = this.todd.m_20191_().m_82400_(DETECT_RANGE);

        // Only creepers with m_32310_ above zero count.
        List<Creeper> creepers = this.todd.m_9236_().m_6443_(
                Creeper.class, box, c -> c.m_6084_() && c.m_32310_() > 0);
        Entity nearest = null;
        double best = Double.MAX_VALUE;
        for (Creeper c : creepers) {
            double d = this.todd.m_20280_(c);
            if (d < best) { best = d; nearest = c; }
        }

        List<PrimedTnt> tnts = this.todd.m_9236_().m_6443_(
                PrimedTnt.class, box, t -> t.m_6084_());
        for (PrimedTnt t : tnts) {
            double d = this.todd.m_20280_(t);
            // Squared distances are compared across both lists, and the comparison is strict, so
            // on a tie the creeper found first stays the threat.
            if (d < best) { best = d; nearest = t; }
        }

        return nearest;
    }
}
