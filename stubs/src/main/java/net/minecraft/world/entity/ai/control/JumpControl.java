// Stand-in for Minecraft's JumpControl: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Makes a mob jump on the next tick: up from the ground, or a push upward while in water or lava. */
public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() { this.jump = true; }

    /** Called by Mob once per server tick. */
    public void tick() {
        if (!jump) return;
        jump = false;
        Vec3 m = mob.m_20184_();
        if (mob.m_20069_() || mob.m_20077_()) {
            mob.m_20334_(m.f_82479_, Math.min(m.f_82480_ + 0.04, 0.2), m.f_82481_);
        } else if (mob.m_20096_()) {
            mob.m_20334_(m.f_82479_, 0.42, m.f_82481_);
        }
    }
}
