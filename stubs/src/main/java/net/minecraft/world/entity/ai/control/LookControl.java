// Stand-in for Minecraft's LookControl: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a mob's head toward a point, at most the given degrees per tick (yaw, pitch). A look
 * request lasts two ticks; without one the head turns back to the body. When the head turns
 * more than 75 degrees from the body, the body follows.
 */
public class LookControl {
    private static final float DEFAULT_Y = 10.0F, DEFAULT_X = 40.0F;
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ;
    protected float yMaxRotSpeed, xMaxRotAngle;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(position) */
    public void m_24964_(Vec3 pos) { this.m_24946_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    /** setLookAt(entity) */
    public void m_148051_(Entity entity) { this.m_24960_(entity, DEFAULT_Y, DEFAULT_X); }

    /** setLookAt(entity, maxYawPerTick, maxPitchPerTick): at the entity's eyes. */
    public void m_24960_(Entity entity, float yMax, float xMax) {
        this.m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMax, xMax);
    }

    /** setLookAt(x, y, z) */
    public void m_24946_(double x, double y, double z) { this.m_24950_(x, y, z, DEFAULT_Y, DEFAULT_X); }

    /** setLookAt(x, y, z, maxYawPerTick, maxPitchPerTick) */
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMax;
        this.xMaxRotAngle = xMax;
        this.lookAtCooldown = 2;
    }

    /** Called by Mob once per server tick. */
    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            double dx = wantedX - mob.m_20185_(), dy = wantedY - mob.m_20188_(), dz = wantedZ - mob.m_20189_();
            double horiz = Math.sqrt(dx * dx + dz * dz);
            if (horiz > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
                float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, horiz));
                mob.f_20885_ = rotateTowards(mob.f_20885_, yaw, yMaxRotSpeed);
                mob.m_146926_(rotateTowards(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = rotateTowards(mob.f_20885_, mob.f_20883_, 10.0F);
            mob.m_146926_(rotateTowards(mob.m_146909_(), 0.0F, 10.0F));
        }
        float off = Mth.m_14177_(mob.f_20885_ - mob.f_20883_);
        if (Math.abs(off) > 75.0F) mob.f_20883_ = mob.f_20885_ - Math.signum(off) * 75.0F;
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float d = Mth.m_14177_(to - from);
        return from + Math.max(-maxDelta, Math.min(maxDelta, d));
    }
}
