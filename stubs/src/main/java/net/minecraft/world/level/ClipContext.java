// Stand-in for Minecraft's ClipContext: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, and what stops it (see Level.m_45547_ clip). */
public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    @Nullable private final Entity entity;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.entity = entity;
    }

    public Vec3 from() { return from; }

    public Vec3 to() { return to; }

    /** Which blocks stop the ray: COLLIDER = blocks with a collision shape, VISUAL = the same in this flat world. */
    public enum Block { COLLIDER, VISUAL }

    /** Which fluids stop the ray: NONE = fluids never do. */
    public enum Fluid { NONE }
}
