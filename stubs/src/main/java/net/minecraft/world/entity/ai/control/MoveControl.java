// Stand-in for Minecraft's MoveControl: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Steers a mob toward a wanted position for one tick at a time: whoever wants the mob to move
 * (navigation, a goal) sets the position every tick. The step is the movement speed attribute
 * times the speed modifier, given to the mob as its horizontal motion (the entity's own move
 * step handles blocks); the mob turns to face where it walks and jumps when a step is blocked.
 */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected double speedModifier;
    private boolean wanted;
    private boolean walkedLastTick;
    private double lastStep;
    private double lastX, lastZ;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition(x, y, z, speedModifier); a speed of 0 makes the mob stand still. */
    public void m_6849_(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.wanted = true;
    }

    /** Called by Mob once per server tick. */
    public void tick() {
        Vec3 m = mob.m_20184_();
        if (!wanted) {
            if (walkedLastTick) mob.m_20334_(0.0, m.f_82480_, 0.0);
            walkedLastTick = false;
            return;
        }
        wanted = false;
        double dx = wantedX - mob.m_20185_(), dz = wantedZ - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double speed = speedModifier * (mob.m_21051_(Attributes.f_22279_) != null ? mob.m_21133_(Attributes.f_22279_) : 0.0);
        if (dist < 1.0E-3 || speed <= 0.0) {
            mob.m_20334_(0.0, m.f_82480_, 0.0);
            walkedLastTick = false;
            return;
        }
        // blocked since last tick (moved under a third of the step): jump if the way is higher
        if (walkedLastTick && mob.m_20096_()) {
            double mx = mob.m_20185_() - lastX, mz = mob.m_20189_() - lastZ;
            if (Math.sqrt(mx * mx + mz * mz) < lastStep * 0.3) mob.m_21569_().m_24901_();
        }
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        mob.m_146922_(yaw);
        mob.f_20883_ = yaw;
        double step = Math.min(dist, speed);
        mob.m_20334_(dx / dist * step, m.f_82480_, dz / dist * step);
        walkedLastTick = true;
        lastStep = step;
        lastX = mob.m_20185_();
        lastZ = mob.m_20189_();
    }
}
