// Stand-in for Minecraft's Creeper: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * A creeper: it swells while a player is within 3 blocks (swell direction 1) and shrinks back
 * otherwise (-1); fully swollen (30 ticks) it explodes with radius 3 and is gone.
 */
public class Creeper extends Monster {
    private static final int MAX_SWELL = 30;
    private int swell;
    private int swellDir = -1;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    /** getSwellDir: 1 while swelling toward an explosion, -1 otherwise. */
    public int m_32310_() { return swellDir; }

    @Override
    public void m_8119_() {
        Level level = this.m_9236_();
        if (this.m_6084_() && !level.f_46443_) {
            swellDir = level.m_45930_(this, 3.0) != null ? 1 : -1;
            swell = Math.max(0, Math.min(MAX_SWELL, swell + swellDir));
            if (swell >= MAX_SWELL) {
                this.m_146870_();
                level.m_254849_(this, this.m_20185_(), this.m_20186_(), this.m_20189_(), 3.0F, Level.ExplosionInteraction.MOB);
                return;
            }
        }
        super.m_8119_();
    }
}
