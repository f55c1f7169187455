// Stand-in for Minecraft's PrimedTnt: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.item;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Lit TNT: falls like any entity, and when its fuse (80 ticks unless set) runs out it explodes (radius 4). */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    @Nullable private LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    /** Lit TNT at (x, y, z), lit by owner (may be null), with a small hop in a random direction. */
    public PrimedTnt(Level level, double x, double y, double z, @Nullable LivingEntity owner) {
        this(EntityType.f_20515_, level);
        this.m_6034_(x, y, z);
        double a = this.m_217043_().m_188500_() * Math.PI * 2.0;
        this.m_20334_(-Math.sin(a) * 0.02, 0.2, -Math.cos(a) * 0.02);
        this.owner = owner;
    }

    /** setFuse */
    public void m_32085_(int ticks) { this.fuse = ticks; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_213877_()) return;
        if (--fuse <= 0) {
            this.m_146870_();
            if (!this.m_9236_().f_46443_) {
                this.m_9236_().m_254849_(this, this.m_20185_(), this.m_20186_() + 0.0625, this.m_20189_(), 4.0F, Level.ExplosionInteraction.TNT);
            }
        }
    }
}
