// Stand-in for Minecraft's StructureManager: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongSet;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Structure lookups of a level: the flat world has no structures, so nothing is ever found. */
public class StructureManager {
    /** getAllStructuresAt: structures whose pieces reference this position's chunk (none). */
    public Map<Structure, LongSet> m_220522_(BlockPos pos) { return Map.of(); }

    /** getStructureAt: the start of that structure covering pos (INVALID: none). */
    public StructureStart m_220524_(BlockPos pos, Structure structure) { return StructureStart.INVALID; }
}
