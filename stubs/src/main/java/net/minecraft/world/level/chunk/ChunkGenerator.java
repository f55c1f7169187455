// Stand-in for Minecraft's ChunkGenerator: only what the mod calls, plain behaviour.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

/** The flat world's generator: stone below y=64, air above, no structures. */
public class ChunkGenerator {
    /** findNearestMapStructure: the nearest structure of the set (null: the flat world has none). */
    @Nullable
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures,
                                                        BlockPos origin, int searchRadius, boolean skipKnown) {
        return null;
    }
}
