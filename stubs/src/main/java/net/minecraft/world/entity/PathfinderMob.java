// Stand-in for Minecraft's PathfinderMob: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that finds paths on its own (the navigation and goals of Mob). */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
