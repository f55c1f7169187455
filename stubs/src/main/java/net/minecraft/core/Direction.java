// Stand-in for Minecraft's Direction: only what the mod calls, plain behaviour.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.RandomSource;

/** The six block faces, each with its unit step. */
public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int sx, sy, sz;

    Direction(int sx, int sy, int sz) { this.sx = sx; this.sy = sy; this.sz = sz; }

    public int m_122429_() { return sx; } // getStepX
    public int m_122430_() { return sy; } // getStepY
    public int m_122431_() { return sz; } // getStepZ

    /** getOpposite */
    public Direction m_122424_() {
        switch (this) {
            case DOWN: return UP;
            case UP: return DOWN;
            case NORTH: return SOUTH;
            case SOUTH: return NORTH;
            case WEST: return EAST;
            default: return WEST;
        }
    }
    /** getClockWise (seen from above): north -> east -> south -> west. */
    public Direction m_122427_() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }
    /** getCounterClockWise */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    /** fromYRot: the horizontal direction an entity with that yaw faces (0 = south, 90 = west). */
    public static Direction m_122364_(double yRot) {
        int q = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[] {SOUTH, WEST, NORTH, EAST}[q];
    }

    public String m_122433_() { return name().toLowerCase(); } // getName

    @Override public String toString() { return m_122433_(); }

    /** The three axes (log grain). */
    public enum Axis {
        X, Y, Z;

        @Override public String toString() { return name().toLowerCase(); }
    }

    /** The horizontal plane: the four horizontal directions. */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) { this.faces = faces; }

        /** getRandomDirection */
        public Direction m_235690_(RandomSource r) { return faces.get(r.m_188503_(faces.size())); }

        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
