// Stand-in for Minecraft's Path: only what the mod calls, plain behaviour.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A walk as a list of block positions (the mob's start excluded), the target and whether it gets there. */
public class Path {
    private final List<BlockPos> nodes;
    private final BlockPos target;
    private final boolean reached;
    private int nextIndex;

    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) {
        this.nodes = nodes;
        this.target = target;
        this.reached = reached;
    }

    /** canReach: the last node is at the target. */
    public boolean m_77403_() { return reached; }

    /** getNodeCount */
    public int m_77398_() { return nodes.size(); }

    /** getNodePos */
    public BlockPos m_77396_(int index) { return nodes.get(index); }

    /** isDone: every node has been walked. */
    public boolean m_77392_() { return nextIndex >= nodes.size(); }

    /** getNextEntityPos: where the entity should walk to next (the next node's bottom centre). */
    public Vec3 m_77380_(Entity entity) {
        BlockPos p = nodes.isEmpty() ? target : nodes.get(Math.min(nextIndex, nodes.size() - 1));
        return new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5);
    }

    public int getNextNodeIndex() { return nextIndex; }

    public void advance() { nextIndex++; }
}
