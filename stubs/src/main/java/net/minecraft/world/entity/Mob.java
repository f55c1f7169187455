// Stand-in for Minecraft's Mob: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;

/**
 * A living entity with AI: goal and target selectors, navigation, move/look/jump controls and a
 * target. Each server tick (m_8107_) it may despawn far from players, then runs sensing, the
 * target selector, the goal selector, navigation and the controls, and now and then its ambient sound.
 */
public abstract class Mob extends LivingEntity {
    /** goalSelector / targetSelector */
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    /** moveControl, lookControl, jumpControl, navigation */
    protected MoveControl f_21342_;
    protected LookControl f_21365_;
    protected JumpControl f_21343_;
    protected PathNavigation f_21344_;
    private final Sensing sensing;
    /** xpReward */
    protected int f_21364_;
    @Nullable private LivingEntity target;
    private boolean aggressive, persistenceRequired, canPickUpLoot;
    private final Map<BlockPathTypes, Float> pathfindingMalus = new EnumMap<>(BlockPathTypes.class);
    private int ambientSoundTime;
    /** noActionTime: ticks since a player was last within 32 blocks. */
    private int noActionTime;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21342_ = new MoveControl(this);
        this.f_21365_ = new LookControl(this);
        this.f_21343_ = new JumpControl(this);
        this.f_21344_ = this.m_6037_(level);
        this.sensing = new Sensing(this);
        if (level != null && !level.f_46443_) this.m_8099_();
    }

    /** createMobAttributes */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0);
    }

    /** registerGoals: subclasses add their goals (called by the constructor). */
    protected void m_8099_() {}

    /** createNavigation */
    protected PathNavigation m_6037_(Level level) { return new GroundPathNavigation(this, level); }

    public PathNavigation m_21573_() { return f_21344_; }
    public MoveControl m_21566_() { return f_21342_; }
    public LookControl m_21563_() { return f_21365_; }
    public JumpControl m_21569_() { return f_21343_; }
    public Sensing m_21574_() { return sensing; }

    /** setPathfindingMalus / getPathfindingMalus (negative = never walk there) */
    public void m_21441_(BlockPathTypes type, float malus) { pathfindingMalus.put(type, malus); }
    public float m_21439_(BlockPathTypes type) {
        Float m = pathfindingMalus.get(type);
        return m != null ? m : type.m_77124_();
    }

    // ---- target ----

    @Nullable public LivingEntity m_5448_() { return target; }

    /** setTarget: posts LivingChangeTargetEvent (cancel = target unchanged). */
    public void m_6710_(@Nullable LivingEntity newTarget) {
        LivingChangeTargetEvent event = new LivingChangeTargetEvent(this, newTarget);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        this.target = event.getNewTarget();
    }

    public boolean m_5912_() { return aggressive; }
    public void m_21561_(boolean v) { aggressive = v; }

    public void m_21530_() { persistenceRequired = true; }

    public void m_21553_(boolean v) { canPickUpLoot = v; }

    /** doHurtTarget: hit the target for the attack damage attribute (held weapon included). */
    @Override
    public boolean m_7327_(Entity target) {
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        boolean hit = target.m_6469_(this.m_269291_().m_269333_(this), damage);
        if (hit) this.m_21335_(target);
        return hit;
    }

    // ---- interaction ----

    /** interact: a player right-clicks the mob; a living mob answers with mobInteract. */
    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        if (!this.m_6084_()) return InteractionResult.PASS;
        return this.m_6071_(player, hand);
    }

    /** mobInteract */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    // ---- spawning ----

    /** removeWhenFarAway(distanceToNearestPlayerSqr) */
    public boolean m_6785_(double distanceSqr) { return true; }

    /** checkSpawnRules */
    public boolean m_5545_(LevelAccessor level, MobSpawnType type) { return true; }

    /** finalizeSpawn */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }

    /**
     * checkDespawn: a non-persistent mob the nearest player is far from goes away: at once beyond
     * 128 blocks, beyond 32 by chance once no player has come within 32 for 600 ticks.
     */
    protected void checkDespawn() {
        this.noActionTime++;
        if (persistenceRequired) return;
        Player nearest = this.m_9236_().m_45930_(this, -1.0);
        if (nearest == null) return;
        double d = nearest.m_20280_(this);
        if (d < 32.0 * 32.0) this.noActionTime = 0;
        if (!this.m_6785_(d)) return;
        if (d > 128.0 * 128.0 || (d > 32.0 * 32.0 && this.noActionTime > 600 && this.f_19796_.m_188503_(800) == 0)) this.m_146870_();
    }

    // ---- sounds ----

    /** getAmbientSound */
    @Nullable protected SoundEvent m_7515_() { return null; }

    // ---- tick ----

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_9236_().f_46443_ || !this.m_6084_()) return;
        this.checkDespawn();
        if (this.m_213877_()) return;
        this.sensing.tick();
        this.f_21346_.tick();
        this.f_21345_.tick();
        this.f_21344_.tick();
        this.f_21342_.tick();
        this.f_21365_.tick();
        this.f_21343_.tick();
        if (this.f_19796_.m_188503_(1000) < this.ambientSoundTime++) {
            this.ambientSoundTime = -80;
            this.playSound(this.m_7515_());
        }
    }

    // ---- save / load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128379_("CanPickUpLoot", canPickUpLoot);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        canPickUpLoot = tag.m_128471_("CanPickUpLoot");
    }
}
