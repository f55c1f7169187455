// Stand-in for Forge's ProjectileImpactEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Event;

/** Posted when a projectile hits something; cancel = the hit is ignored. */
public class ProjectileImpactEvent extends Event {
    private final Projectile projectile;
    private final HitResult ray;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        this.projectile = projectile;
        this.ray = ray;
    }

    public Projectile getProjectile() { return projectile; }

    public HitResult getRayTraceResult() { return ray; }
}
