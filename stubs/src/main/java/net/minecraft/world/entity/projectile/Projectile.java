// Stand-in for Minecraft's Projectile: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/**
 * Something thrown or shot, with an owner. Each tick, before it moves, the stretch it is about
 * to fly is checked for a block (level clip) and for a living entity other than its owner; a hit
 * posts ProjectileImpactEvent and, unless cancelled, runs m_6532_ onHit (plain: hurt the entity
 * hit for 2, then the projectile is gone).
 */
public abstract class Projectile extends Entity {
    @Nullable private Entity owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(@Nullable Entity owner) { this.owner = owner; }

    /** getOwner */
    @Nullable
    public Entity m_19749_() { return owner; }

    /** Launches it from the shooter's eyes along his look at the given speed; he is its owner. */
    public void shootFrom(LivingEntity shooter, float speed) {
        this.m_5602_(shooter);
        this.m_7678_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_(), shooter.m_146908_(), shooter.m_146909_());
        this.m_20256_(shooter.m_20154_().m_82490_(speed));
    }

    /** Whether the projectile still looks for hits (arrows stuck in the ground don't). */
    protected boolean flying() { return true; }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_ && !this.m_213877_() && flying()) {
            HitResult hit = this.findHit();
            if (hit != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, hit))) this.m_6532_(hit);
        }
        if (!this.m_213877_()) super.m_8119_();
    }

    @Nullable
    private HitResult findHit() {
        Vec3 from = this.m_20182_();
        Vec3 motion = this.m_20184_();
        Vec3 to = from.m_82549_(motion);
        HitResult block = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (block.m_6662_() != HitResult.Type.MISS) to = block.m_82450_();
        double len = Math.sqrt(from.m_82557_(to));
        EntityHitResult best = null;
        double bestT = Double.MAX_VALUE;
        for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(len + 2.0),
                e -> e != owner && e.m_6084_())) {
            // the point of the flight segment closest to the entity's middle
            Vec3 mid = e.m_20182_().m_82520_(0.0, e.m_20206_() / 2.0, 0.0);
            Vec3 seg = to.m_82546_(from);
            double segLen2 = seg.m_82556_();
            double t = segLen2 < 1.0E-9 ? 0.0 : Math.max(0.0, Math.min(1.0, mid.m_82546_(from).m_82526_(seg) / segLen2));
            Vec3 p = from.m_82549_(seg.m_82490_(t));
            double dx = p.f_82479_ - mid.f_82479_, dy = p.f_82480_ - mid.f_82480_, dz = p.f_82481_ - mid.f_82481_;
            if (Math.sqrt(dx * dx + dz * dz) <= e.m_20205_() / 2.0 + 0.25 && Math.abs(dy) <= e.m_20206_() / 2.0 + 0.25 && t < bestT) {
                bestT = t;
                best = new EntityHitResult(e, p);
            }
        }
        if (best != null) return best;
        return block.m_6662_() != HitResult.Type.MISS ? block : null;
    }

    /** onHit */
    protected void m_6532_(HitResult hit) {
        if (hit instanceof EntityHitResult eh) eh.m_82443_().m_6469_(this.damageSource(), 2.0F);
        this.m_146870_();
    }

    /** The damage of a hit: an attack by the owner when it is a living entity, else a plain one. */
    protected net.minecraft.world.damagesource.DamageSource damageSource() {
        return owner instanceof LivingEntity le ? this.m_269291_().m_269333_(le) : this.m_269291_().m_269425_();
    }
}
