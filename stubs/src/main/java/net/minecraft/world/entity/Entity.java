// Stand-in for Minecraft's Entity: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A thing in a level: id, UUID, position, rotation, motion, size from its dimensions, synched
 * data, flags and a plain physics step (gravity, block collision, falling, water, lava, fire, air).
 */
public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.getAndIncrement();
    private UUID uuid;

    /** tickCount */
    public int f_19797_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** fallDistance */
    public float f_19789_;
    /** invulnerableTime: ticks left of the hurt cooldown */
    public int f_19802_;
    /** hasImpulse: motion was changed from outside this tick */
    public boolean f_19812_;
    /** yRotO / xRotO: rotations of the previous tick */
    public float f_19859_, f_19860_;
    /** hurtMarked: motion must be sent to the client */
    public boolean f_19864_;

    private double x, y, z;
    /** position of the previous tick */
    public double xo, yo, zo;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround;
    private EntityDimensions dimensions;
    private float eyeHeight;
    private Pose pose = Pose.STANDING;
    private AABB bb;

    @Nullable private RemovalReason removalReason;
    @Nullable private Component customName;
    private boolean customNameVisible, glowing, invisible, silent, sprinting, shiftKeyDown, swimming;
    private int remainingFireTicks;
    private int airSupply = 300;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private CompoundTag persistentData;
    private float walkDist, nextStep = 1.0F;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = UUID.randomUUID();
        this.f_19804_ = new SynchedEntityData(this);
        this.dimensions = type.getDimensions();
        this.m_8097_();
        this.m_6034_(0.0, 0.0, 0.0);
        this.m_6210_();
    }

    // ---- identity ----

    public EntityType<?> m_6095_() { return type; }

    /** getId */
    public int m_19879_() { return id; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** setUUID */
    public void m_20084_(UUID uuid) { this.uuid = uuid; }

    /** level() */
    public Level m_9236_() { return level; }

    /** getServer */
    @Nullable
    public MinecraftServer m_20194_() { return level.m_7654_(); }

    /** getRandom */
    public RandomSource m_217043_() { return f_19796_; }

    /** damageSources: the level's damage sources */
    public DamageSources m_269291_() { return level.m_269111_(); }

    /** defineSynchedData: subclasses define their synched values here (called by the constructor). */
    protected void m_8097_() {}

    /** onSyncedDataUpdated: called after a synched value changed. */
    public void m_7350_(EntityDataAccessor<?> key) {}

    /** Forge: a tag kept with the entity for mods. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position, rotation, motion ----

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        this.bb = makeBoundingBox();
    }

    /** moveTo(x, y, z, yRot, xRot): place without interpolation. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.m_6034_(x, y, z);
        this.xo = x; this.yo = y; this.zo = z;
        this.m_146922_(yRot); this.m_146926_(xRot);
        this.f_19859_ = this.yRot; this.f_19860_ = this.xRot;
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        this.m_7678_(x, y, z, yRot, xRot);
        this.f_19789_ = 0.0F;
    }

    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** getX / getY / getZ */
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    /** getBlockY */
    public int m_146904_() { return (int) Math.floor(y); }

    /** getEyeY */
    public double m_20188_() { return y + eyeHeight; }

    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, y + eyeHeight, z); }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    /**
     * Pitch is clamped to [-90, 90] in this setter, while vanilla setXRot keeps any finite value
     * and leaves the clamping to callers such as moveTo.
     */
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot)); }

    /** getViewVector: unit vector the entity looks along. */
    public Vec3 m_20252_(float partialTicks) { return Vec3.m_82498_(m_146909_(), m_146908_()); }

    /** getLookAngle */
    public Vec3 m_20154_() { return m_20252_(1.0F); }

    /** getDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double dx, double dy, double dz) { this.m_20256_(new Vec3(dx, dy, dz)); }

    /** onGround */
    public boolean m_20096_() { return onGround; }

    /** distanceTo */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    /** distanceToSqr */
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- size ----

    /** getDimensions for a pose: the type's size. */
    public EntityDimensions m_6972_(Pose pose) { return type.getDimensions(); }

    /** getEyeHeight(pose, dimensions) */
    protected float m_6380_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }

    /** refreshDimensions: size and eye height from the current pose. */
    public void m_6210_() {
        this.dimensions = this.m_6972_(pose);
        this.eyeHeight = this.m_6380_(pose, dimensions);
        this.bb = makeBoundingBox();
    }

    private AABB makeBoundingBox() {
        if (dimensions == null) return new AABB(x, y, z, x, y, z);
        double w = dimensions.f_20377_ / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    /** getBoundingBox */
    public AABB m_20191_() { return bb; }

    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose pose) {
        if (pose == this.pose) return;
        this.pose = pose;
        this.m_6210_();
    }

    /** Forge: how high the entity walks up without jumping. */
    public float getStepHeight() { return 0.6F; }

    // ---- flags ----

    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean v) { sprinting = v; }
    public boolean m_20145_() { return invisible; }
    public void m_6842_(boolean v) { invisible = v; }
    public boolean m_20067_() { return silent; }
    public void m_20225_(boolean v) { silent = v; }
    public void m_146915_(boolean v) { glowing = v; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void m_20260_(boolean v) { shiftKeyDown = v; }
    /** isCrouching */
    public boolean m_6047_() { return pose == Pose.CROUCHING; }
    public void m_20282_(boolean v) { swimming = v; }
    /** isSpectator */
    public boolean m_5833_() { return false; }

    // ---- names ----

    public void m_6593_(@Nullable Component name) { this.customName = name; }
    @Nullable public Component m_7770_() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public void m_20340_(boolean v) { customNameVisible = v; }

    /** getName: the custom name, else the type's name. */
    public Component m_7755_() { return customName != null ? customName : type.m_20676_(); }

    // ---- fluids, fire, air ----

    private boolean fluidAt(BlockPos pos, TagKey<Fluid> tag) { return level.m_6425_(pos).m_205070_(tag); }

    /** isInWater */
    public boolean m_20069_() { return fluidAt(m_20183_(), FluidTags.f_13131_); }

    /** isInLava */
    public boolean m_20077_() { return fluidAt(m_20183_(), FluidTags.f_13132_); }

    /** isEyeInFluid */
    public boolean m_204029_(TagKey<Fluid> tag) { return fluidAt(BlockPos.m_274561_(x, m_20188_(), z), tag); }

    /** isOnFire */
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }
    /** setSecondsOnFire */
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }

    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public int m_6062_() { return 300; }

    // ---- riding ----

    @Nullable public Entity m_20202_() { return vehicle; }

    public void m_8127_() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    // ---- life ----

    public boolean m_213877_() { return removalReason != null; }

    /** isAlive */
    public boolean m_6084_() { return !m_213877_(); }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        m_8127_();
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }

    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /** hurt: plain entities take no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** causeFallDamage: plain entities take none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    /** interact: a player right-clicks this entity. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** spawnAtLocation: drop an item entity here. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    // ---- sound ----

    public SoundSource m_5720_() { return SoundSource.NEUTRAL; }

    /** playStepSound: the step sound of the block walked on. */
    protected void m_7355_(BlockPos pos, BlockState state) {
        if (state.m_60795_()) return;
        // Volume is always 0.15 and pitch 1.0 here, while vanilla multiplies 0.15 by the block
        // sound type's volume and uses that type's pitch.
        level.m_5594_(this instanceof Player p ? p : null, pos, state.m_60827_().m_56776_(), m_5720_(), 0.15F, 1.0F);
    }

    // ---- tick ----

    /** tick */
    public void m_8119_() { this.baseTick(); }

    /** baseTick: age, fire, water, air and the motion step. */
    public void baseTick() {
        f_19797_++;
        xo = x; yo = y; zo = z;
        f_19859_ = yRot; f_19860_ = xRot;
        if (level.f_46443_) return;
        boolean inWater = m_20069_();
        if (inWater) { remainingFireTicks = 0; f_19789_ = 0.0F; }
        // There is no fire-immunity check, so every entity here catches fire and takes lava
        // damage, while vanilla fire-immune types take neither.
        if (m_20077_()) {
            m_20254_(15);
            m_6469_(m_269291_().lava(), 4.0F);
        }
        if (remainingFireTicks > 0) {
            // Fire damage applies even in lava, so on every twentieth fire tick an entity in lava
            // takes both hits, while vanilla skips the fire hit while the entity is in lava.
            if (remainingFireTicks % 20 == 0) m_6469_(m_269291_().onFire(), 1.0F);
            remainingFireTicks--;
        }
        if (this instanceof LivingEntity) {
            if (m_204029_(FluidTags.f_13131_)) {
                if (--airSupply <= -20) {
                    airSupply = 0;
                    m_6469_(m_269291_().drown(), 2.0F);
                }
            } else if (airSupply < m_6062_()) {
                airSupply = Math.min(m_6062_(), airSupply + 4);
            }
        }
        this.movementStep();
    }

    /** The motion step: move by the motion (blocks stop it), then gravity and friction. */
    protected void movementStep() {
        if (vehicle != null) {
            m_6034_(vehicle.x, vehicle.y + vehicle.m_20206_() * 0.75, vehicle.z);
            return;
        }
        Vec3 m = deltaMovement;
        this.move(m.f_82479_, m.f_82480_, m.f_82481_);
        boolean inWater = m_20069_();
        Vec3 after = deltaMovement;
        // A plain vanilla Entity does not move on its tick, but here every entity runs this step;
        // ground friction is 0.6, where vanilla living entities use block friction times 0.91,
        // which is 0.546 on plain blocks.
        double friction = onGround ? 0.6 : (inWater ? 0.8 : 0.91);
        double vy = (after.f_82480_ - (inWater ? 0.02 : 0.08)) * (inWater ? 0.8 : 0.98);
        if (onGround && vy < 0) vy = 0;
        double vx = after.f_82479_ * friction, vz = after.f_82481_ * friction;
        deltaMovement = new Vec3(Math.abs(vx) < 0.003 ? 0 : vx, vy, Math.abs(vz) < 0.003 ? 0 : vz);
        f_19812_ = false;
    }

    /** A block position blocks movement when its block has a collision shape. */
    protected boolean solidAt(int bx, int by, int bz) {
        // Any block whose collision shape is not empty counts as a whole cube here, so slabs,
        // fences and carpets block the full cell, while vanilla collides with the exact shapes.
        BlockPos p = new BlockPos(bx, by, bz);
        return !level.m_8055_(p).m_60812_(level, p).m_83281_();
    }

    private boolean collides(double px, double py, double pz) {
        double w = dimensions.f_20377_ / 2.0 - 1.0E-4;
        int x0 = (int) Math.floor(px - w), x1 = (int) Math.floor(px + w);
        int y0 = (int) Math.floor(py + 1.0E-4), y1 = (int) Math.floor(py + dimensions.f_20378_ - 1.0E-4);
        int z0 = (int) Math.floor(pz - w), z1 = (int) Math.floor(pz + w);
        for (int bx = x0; bx <= x1; bx++)
            for (int by = y0; by <= y1; by++)
                for (int bz = z0; bz <= z1; bz++)
                    if (solidAt(bx, by, bz)) return true;
        return false;
    }

    /** move: by (dx, dy, dz) in small steps, stopped by blocks; steps up low ledges on the ground, lands,
     *  takes fall damage and makes step sounds. */
    public void move(double dx, double dy, double dz) {
        double ox = x, oy = y, oz = z;
        double nx = x, ny = y, nz = z;
        if (collides(nx, ny, nz) && !collides(nx, Math.floor(ny) + 1.0, nz)) ny = Math.floor(ny) + 1.0; // pushed out of a block
        boolean canStep = onGround;
        boolean landed = false;
        boolean blockedSideways = false;
        // Vanilla sweeps the box in one pass per axis, but here the move is cut into equal steps
        // of at most 0.45, each tried on y, then x, then z. For example, dx = 1.0 gives n =
        // ceil(1.0 / 0.45) = 3 steps of about 0.333.
        int n = Math.max(1, (int) Math.ceil(Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) / 0.45));
        double sx = dx / n, sy = dy / n, sz = dz / n;
        for (int i = 0; i < n; i++) {
            if (sy != 0) {
                if (!collides(nx, ny + sy, nz)) ny += sy;
                else {
                    if (sy < 0) { ny = Math.min(ny, Math.floor(ny + sy) + 1.0); landed = true; canStep = true; }
                    sy = 0;
                }
            }
            for (int axis = 0; axis < 2; axis++) {
                double ax = axis == 0 ? sx : 0, az = axis == 0 ? 0 : sz;
                if (ax == 0 && az == 0) continue;
                if (!collides(nx + ax, ny, nz + az)) { nx += ax; nz += az; continue; }
                double up = Math.floor(ny) + 1.0;
                if (canStep && up - ny <= getStepHeight() && !collides(nx, up, nz) && !collides(nx + ax, up, nz + az)) {
                    ny = up; nx += ax; nz += az;
                } else {
                    blockedSideways = true;
                    if (axis == 0) sx = 0; else sz = 0;
                }
            }
        }
        if (blockedSideways) {
            deltaMovement = new Vec3(sx == 0 ? 0 : deltaMovement.f_82479_, deltaMovement.f_82480_, sz == 0 ? 0 : deltaMovement.f_82481_);
        }
        if (dy != 0 && sy == 0) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        onGround = landed || (dy <= 0 && collides(nx, ny - 0.01, nz));
        if (ny < oy) f_19789_ += (float) (oy - ny);
        m_6034_(nx, ny, nz);
        if (onGround && f_19789_ > 0.0F) {
            float dist = f_19789_;
            f_19789_ = 0.0F;
            m_142535_(dist, 1.0F, m_269291_().fall());
        }
        double walked = Math.sqrt((nx - ox) * (nx - ox) + (nz - oz) * (nz - oz));
        if (onGround && walked > 0) {
            walkDist += (float) walked * 0.6F;
            if (walkDist > nextStep) {
                nextStep = walkDist + 1.0F;
                BlockPos below = BlockPos.m_274561_(nx, ny - 0.2, nz);
                if (!silent) m_7355_(below, level.m_8055_(below));
            }
        }
    }

    // ---- save / load ----

    /** addAdditionalSaveData: subclasses write their own values. */
    protected void m_7380_(CompoundTag tag) {}

    /** readAdditionalSaveData: subclasses read their own values. */
    protected void m_7378_(CompoundTag tag) {}

    /** The entity as the server saves it: the base data (UUID, position, motion, ...), then its own values. */
    public CompoundTag save(CompoundTag tag) {
        // Vanilla writes position, motion and rotation as lists (Pos, Motion, Rotation) rather
        // than separate X, Y, Z keys, so tags from this stub and from vanilla do not read back in
        // each other.
        tag.m_128362_("UUID", uuid);
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot); tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        // Vanilla stores the custom name as serialized JSON text, but here only its plain string
        // is kept, so any styling is lost on a save and load.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("Silent", silent);
        tag.m_128379_("Glowing", glowing);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData);
        this.m_7380_(tag);
        return tag;
    }

    /** Sets the entity from what save wrote: the base data, then its own values. */
    public void load(CompoundTag tag) {
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        silent = tag.m_128471_("Silent");
        glowing = tag.m_128471_("Glowing");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        this.m_7378_(tag);
    }

    @Override
    public String toString() {
        // Vanilla's format also names the level (l='...'), which this one leaves out.
        return String.format(Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), m_7755_().getString(), id, x, y, z);
    }

    /**
     * Only two reasons exist here; vanilla also has unload and dimension-change reasons, and each
     * reason says whether the entity is destroyed and whether it is saved.
     */
    public enum RemovalReason { KILLED, DISCARDED }
}
