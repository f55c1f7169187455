// Stand-in for Minecraft's ServerChunkCache: only what the mod calls, plain behaviour.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

/** A server level's chunk source; here only the way to its generator. */
public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();

    /** getGenerator */
    public ChunkGenerator m_8481_() { return generator; }
}
