// Stand-in for Minecraft's BlockPathTypes: only what the mod calls, plain behaviour.
package net.minecraft.world.level.pathfinder;

/** What a block position is like to walk into, with a default cost (negative = impassable). */
public enum BlockPathTypes {
    BLOCKED(-1.0F),
    WALKABLE(0.0F),
    WATER(8.0F),
    WATER_BORDER(8.0F),
    LAVA(-1.0F),
    DAMAGE_FIRE(16.0F),
    DANGER_FIRE(8.0F),
    DOOR_WOOD_CLOSED(-1.0F),
    DOOR_IRON_CLOSED(-1.0F),
    DOOR_OPEN(0.0F);

    private final float malus;

    BlockPathTypes(float malus) { this.malus = malus; }

    /** getMalus: the default cost, used when the mob has set none. */
    public float m_77124_() { return malus; }
}
