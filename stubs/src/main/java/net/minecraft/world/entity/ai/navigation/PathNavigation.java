// Stand-in for Minecraft's PathNavigation: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.navigation;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/**
 * Walks a mob along a Path. Paths are built straight toward the target, one block per node,
 * stepping up one block or down up to three, and stop where the way is blocked (then they
 * don't reach). Each tick the mob is steered (MoveControl) to its next node; the walk is done
 * when the last node is reached, and given up (stuck) when the mob stops making progress.
 */
public abstract class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable protected Path path;
    protected double speedModifier;
    protected boolean canFloat;
    protected boolean openDoors;
    protected boolean passDoors = true;
    private boolean stuck;
    private int noProgressTicks;
    private double lastDistToNode = Double.MAX_VALUE;

    protected PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** setCanFloat: paths may go through water. */
    public void m_7008_(boolean canFloat) { this.canFloat = canFloat; }

    /** moveTo(x, y, z, speed) */
    public boolean m_26519_(double x, double y, double z, double speed) {
        return this.m_26536_(this.m_7864_(BlockPos.m_274561_(x, y, z), 1), speed);
    }

    /** moveTo(entity, speed): right up to the entity. */
    public boolean m_5624_(Entity entity, double speed) {
        return this.m_26536_(this.m_6570_(entity, 0), speed);
    }

    /** moveTo(path, speed): follow the path; false when there is nothing to walk. */
    public boolean m_26536_(@Nullable Path path, double speed) {
        this.stuck = false;
        this.noProgressTicks = 0;
        this.lastDistToNode = Double.MAX_VALUE;
        if (path == null || path.m_77398_() == 0) {
            this.path = null;
            return false;
        }
        this.path = path;
        this.speedModifier = speed;
        return true;
    }

    /** createPath(entity, accuracy) */
    @Nullable
    public Path m_6570_(Entity entity, int accuracy) {
        return this.m_7864_(entity.m_20183_(), accuracy);
    }

    /**
     * createPath(pos, accuracy): a walk toward pos, at most follow-range nodes long, that reaches
     * when it ends within accuracy blocks of pos; null when the mob can't take a single step toward it.
     */
    @Nullable
    public Path m_7864_(@Nullable BlockPos target, int accuracy) {
        if (target == null) return null;
        BlockPos cur = mob.m_20183_();
        List<BlockPos> nodes = new ArrayList<>();
        int limit = Math.max(1, (int) followRange());
        while (!closeEnough(cur, target, accuracy) && nodes.size() < limit) {
            BlockPos next = step(cur, target);
            if (next == null) break;
            nodes.add(next);
            cur = next;
        }
        boolean reached = closeEnough(cur, target, accuracy);
        if (nodes.isEmpty() && !reached) return null;
        return new Path(nodes, target, reached);
    }

    /** stop */
    public void m_26573_() { this.path = null; }

    /** isDone */
    public boolean m_26571_() { return path == null || path.m_77392_(); }

    /** getPath */
    @Nullable
    public Path m_26570_() { return path; }

    /** isStuck: the last walk was given up because the mob stopped making progress. */
    public boolean m_26577_() { return stuck; }

    /** Called by Mob once per server tick: steer the mob to the next node of the path. */
    public void tick() {
        if (m_26571_()) return;
        Vec3 pos = mob.m_20182_();
        while (!path.m_77392_()) {
            BlockPos n = path.m_77396_(path.getNextNodeIndex());
            double dx = n.m_123341_() + 0.5 - pos.f_82479_, dz = n.m_123343_() + 0.5 - pos.f_82481_;
            double dy = n.m_123342_() - pos.f_82480_;
            if (dx * dx + dz * dz < 0.25 && Math.abs(dy) < 1.25) {
                path.advance();
                lastDistToNode = Double.MAX_VALUE;
                noProgressTicks = 0;
            } else break;
        }
        if (path.m_77392_()) return;
        Vec3 next = path.m_77380_(mob);
        double d = next.m_82557_(pos);
        if (d < lastDistToNode - 1.0E-3) {
            lastDistToNode = d;
            noProgressTicks = 0;
        } else if (++noProgressTicks > 40) {
            stuck = true;
            m_26573_();
            return;
        }
        mob.m_21566_().m_6849_(next.f_82479_, next.f_82480_, next.f_82481_, speedModifier);
    }

    // ---- the ground model used for paths (also by DefaultRandomPos) ----

    private double followRange() {
        return mob.m_21051_(Attributes.f_22277_) != null ? mob.m_21133_(Attributes.f_22277_) : 16.0;
    }

    private static boolean closeEnough(BlockPos p, BlockPos target, int accuracy) {
        int a = Math.max(accuracy, 0);
        return p.m_123331_(target) <= (double) (a * a);
    }

    /** The next node from cur toward target (diagonal when both sides are open), or null when blocked. */
    @Nullable
    private BlockPos step(BlockPos cur, BlockPos target) {
        int dx = Integer.signum(target.m_123341_() - cur.m_123341_());
        int dz = Integer.signum(target.m_123343_() - cur.m_123343_());
        if (dx == 0 && dz == 0) return null;
        if (dx != 0 && dz != 0) {
            BlockPos sideX = column(cur, dx, 0), sideZ = column(cur, 0, dz);
            BlockPos diag = sideX != null && sideZ != null ? column(cur, dx, dz) : null;
            if (diag != null) return diag;
            boolean xFirst = Math.abs(target.m_123341_() - cur.m_123341_()) >= Math.abs(target.m_123343_() - cur.m_123343_());
            BlockPos first = xFirst ? sideX : sideZ;
            return first != null ? first : (xFirst ? sideZ : sideX);
        }
        return column(cur, dx, dz);
    }

    /** Where the mob stands after moving one block by (dx, dz) from cur: same level, one up, or up to three down. */
    @Nullable
    private BlockPos column(BlockPos cur, int dx, int dz) {
        BlockPos p = cur.m_7918_(dx, 0, dz);
        if (isStandable(p)) return p;
        if (bodyFits(cur.m_7494_()) && isStandable(p.m_7494_())) return p.m_7494_();
        if (!bodyFits(p)) return null;
        for (int down = 1; down <= 3; down++) {
            BlockPos q = p.m_6625_(down);
            if (!passable(q)) return null;
            if (isStandable(q)) return q;
        }
        return null;
    }

    private float malus(BlockPathTypes type) { return mob.m_21439_(type); }

    /** The kind of a block position for walking. */
    public BlockPathTypes typeAt(BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        if (s.m_60734_() instanceof DoorBlock) {
            if (s.m_61143_(DoorBlock.f_52727_)) return BlockPathTypes.DOOR_OPEN;
            return s.m_60713_(Blocks.f_50166_) ? BlockPathTypes.DOOR_IRON_CLOSED : BlockPathTypes.DOOR_WOOD_CLOSED;
        }
        if (isFire(s)) return BlockPathTypes.DAMAGE_FIRE;
        FluidState f = s.m_60819_();
        if (f.m_205070_(FluidTags.f_13132_)) return BlockPathTypes.LAVA;
        if (f.m_205070_(FluidTags.f_13131_)) return BlockPathTypes.WATER;
        if (!s.m_60812_(level, pos).m_83281_()) return BlockPathTypes.BLOCKED;
        BlockPathTypes near = BlockPathTypes.WALKABLE;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockState n = level.m_8055_(pos.m_121945_(d));
            if (isFire(n)) return BlockPathTypes.DANGER_FIRE;
            if (n.m_60819_().m_205070_(FluidTags.f_13131_)) near = BlockPathTypes.WATER_BORDER;
        }
        return near;
    }

    private static boolean isFire(BlockState s) {
        return s.m_60713_(Blocks.f_50083_) || s.m_60713_(Blocks.f_50084_);
    }

    /** A path may lead through this position (no solid block, or a door the mob may use, and not forbidden). */
    private boolean passable(BlockPos pos) {
        BlockPathTypes t = typeAt(pos);
        if (t == BlockPathTypes.DOOR_WOOD_CLOSED && openDoors) return true;
        if (t == BlockPathTypes.DOOR_OPEN && !passDoors) return false;
        return t != BlockPathTypes.BLOCKED && malus(t) >= 0.0F;
    }

    /** The mob's whole height fits at pos. */
    private boolean bodyFits(BlockPos pos) {
        int h = Math.max(1, (int) Math.ceil(mob.m_20206_()));
        for (int i = 0; i < h; i++) if (!passable(pos.m_6630_(i))) return false;
        return true;
    }

    /** The mob can stand at pos: its body fits and there is ground below (or water it may float in). */
    public boolean isStandable(BlockPos pos) {
        if (!bodyFits(pos)) return false;
        BlockPos below = pos.m_7495_();
        BlockState under = level.m_8055_(below);
        if (!under.m_60812_(level, below).m_83281_()) return true;
        return canFloat && typeAt(pos) == BlockPathTypes.WATER;
    }
}
