// Stand-in for Minecraft's GroundPathNavigation: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** Navigation for mobs that walk: PathNavigation plus the door settings. */
public class GroundPathNavigation extends PathNavigation {
    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** setCanOpenDoors: paths may lead through closed wooden doors (the mob opens them). */
    public void m_26477_(boolean canOpenDoors) { this.openDoors = canOpenDoors; }

    /** setCanPassDoors: paths may lead through open doors. */
    public void m_148214_(boolean canPassDoors) { this.passDoors = canPassDoors; }

    /** canOpenDoors */
    public boolean m_26576_() { return openDoors; }
}
