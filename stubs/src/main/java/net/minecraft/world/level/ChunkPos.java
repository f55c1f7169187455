// Stand-in for Minecraft's ChunkPos: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** The 16x16 column a block position falls in. */
public class ChunkPos {
    public final int f_45578_; // x
    public final int f_45579_; // z

    public ChunkPos(int x, int z) { f_45578_ = x; f_45579_ = z; }
    public ChunkPos(BlockPos p) { this(p.m_123341_() >> 4, p.m_123343_() >> 4); }

    /** toLong: x in the low 32 bits, z in the high 32 bits. */
    public long m_45588_() { return m_45589_(f_45578_, f_45579_); }
    public static long m_45589_(int x, int z) { return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32); }
}
