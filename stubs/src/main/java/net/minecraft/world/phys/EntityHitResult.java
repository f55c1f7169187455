// Stand-in for Minecraft's EntityHitResult: only what the stand-in's projectiles need, plain behaviour.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

/** A ray (or a projectile) that met an entity. */
public class EntityHitResult extends HitResult {
    private final Entity entity;

    public EntityHitResult(Entity entity, Vec3 location) {
        super(location);
        this.entity = entity;
    }

    @Override public Type m_6662_() { return Type.ENTITY; }

    /** getEntity */
    public Entity m_82443_() { return entity; }
}
