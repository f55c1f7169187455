// Stand-in for Minecraft's LevelResource: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage;

/** A place inside the world folder (MinecraftServer.m_129843_ resolves it). */
public class LevelResource {
    /** ROOT: the world folder itself */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    /** The path relative to the world folder. */
    public String id() { return id; }
}
