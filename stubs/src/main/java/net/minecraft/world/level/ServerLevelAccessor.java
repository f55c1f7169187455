// Stand-in for Minecraft's ServerLevelAccessor: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/** A level accessor on the server side. */
public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel: the server level behind it */
    ServerLevel m_6018_();
}
