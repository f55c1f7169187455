// Stand-in for Minecraft's HitResult: only what the mod calls, plain behaviour.
package net.minecraft.world.phys;

/** Where a ray (or a projectile) ended, and what it met. */
public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    /** getType */
    public abstract Type m_6662_();

    /** getLocation */
    public Vec3 m_82450_() { return location; }

    public enum Type { MISS, BLOCK, ENTITY }
}
