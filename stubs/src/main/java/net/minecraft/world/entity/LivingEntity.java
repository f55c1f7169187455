// Stand-in for Minecraft's LivingEntity: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;

/**
 * An entity with health, attributes, effects and equipment. Its tick adds the hurt cooldown,
 * effects (ticked and expired), the death countdown and the AI step (m_8107_) to the entity tick.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    /** dead: the death path ran */
    protected boolean f_20890_;
    /** deathTime: ticks since death */
    public int f_20919_;
    @Nullable private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable private LivingEntity lastHurtMob;
    private int lastHurtByPlayerTime;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useTicks;
    @Nullable private BlockPos sleepingPos;

    /** swinging: the arm swing animation runs */
    public boolean f_20911_;
    public int swingTime;
    public InteractionHand swingingArm = InteractionHand.MAIN_HAND;
    /** yBodyRot / yBodyRotO / yHeadRot / yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        if (supplier == null) supplier = (this instanceof Mob ? Mob.m_21552_() : m_21183_()).m_22265_();
        for (Attribute a : supplier.attributes()) attributes.put(a, supplier.createInstance(a));
        AttributeInstance maxHealth = attributes.get(Attributes.f_22276_);
        this.health = maxHealth != null ? (float) maxHealth.m_22135_() : 20.0F; // no equipment yet
        this.f_20885_ = this.f_20883_ = this.m_146908_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_()
                .m_22266_(Attributes.f_22276_)
                .m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_)
                .m_22266_(Attributes.f_22285_);
    }

    // ---- attributes ----

    /** getAttribute: null when this entity has no such attribute. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    /** getAttributeValue: base value and modifiers, including those of the worn and held items. */
    public double m_21133_(Attribute attribute) {
        List<AttributeModifier> extra = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = this.m_6844_(slot);
            if (!stack.m_41619_()) extra.addAll(stack.m_41638_(slot).get(attribute));
        }
        AttributeInstance inst = attributes.get(attribute);
        return inst != null ? inst.valueWith(extra) : attribute.m_22082_();
    }

    /** getArmorValue */
    public int m_21230_() { return (int) Math.floor(this.m_21133_(Attributes.f_22284_)); }

    // ---- health ----

    public float m_21223_() { return health; }

    public void m_21153_(float value) { this.health = Math.max(0.0F, Math.min(value, this.m_21233_())); }

    public float m_21233_() { return (float) this.m_21133_(Attributes.f_22276_); }

    /** isDeadOrDying */
    public boolean m_21224_() { return health <= 0.0F; }

    @Override
    public boolean m_6084_() { return !this.m_213877_() && health > 0.0F; }

    public float m_6103_() { return absorption; }

    public void m_7911_(float amount) { this.absorption = Math.max(0.0F, amount); }

    /** heal: posts LivingHealEvent (cancel = no heal; the handler may change the amount). */
    public void m_5634_(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        float h = this.m_21223_();
        if (h > 0.0F && event.getAmount() > 0.0F) this.m_21153_(h + event.getAmount());
    }

    /**
     * hurt: refused on a dead or removed entity, while the hurt cooldown (20 ticks) lasts unless the
     * new hit is stronger (then only the difference counts). Damage goes through resistance and
     * absorption, then LivingDamageEvent, then health; at 0 health the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Unlike Minecraft with Forge, this stub posts no LivingAttackEvent, skips the damage-type
        // invulnerability checks, and at zero health gives no Totem of Undying save.
        if (this.m_9236_().f_46443_ || this.m_213877_() || this.m_21224_()) return false;
        if (this.m_5803_()) this.m_5796_();
        boolean fullHit;
        if (this.f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            this.actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fullHit = false;
        } else {
            lastHurt = amount;
            this.f_19802_ = 20;
            this.actuallyHurt(source, amount);
            fullHit = true;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) this.m_6703_(living);
        if (attacker instanceof Player) lastHurtByPlayerTime = 100;
        if (this.m_21224_()) {
            this.playSound(this.m_5592_());
            this.m_6667_(source);
        } else if (fullHit) {
            this.playSound(this.m_7975_(source));
        }
        return true;
    }

    /** actuallyHurt: resistance, absorption, LivingDamageEvent, health. */
    protected void actuallyHurt(DamageSource source, float amount) {
        // Armor and protection enchantments never reduce damage here and no LivingHurtEvent is
        // posted, unlike the game, which applies both before absorption.
        MobEffectInstance resistance = this.m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.bypassesResistance()) {
            amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.m_19564_() + 1));
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        amount -= absorbed;
        if (amount <= 0.0F) return;
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        if (event.getAmount() <= 0.0F) return;
        this.m_21153_(this.m_21223_() - event.getAmount());
    }

    /** die: posts LivingDeathEvent (cancel = no death), then drops and the death event byte. */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (this.m_213877_() || this.f_20890_) return;
        this.f_20890_ = true;
        if (!this.m_9236_().f_46443_) {
            // Only the custom-loot hook runs, with looting fixed at 0. The game also drops the
            // loot table, equipment and experience, and it takes looting from the killer.
            this.m_7472_(source, 0, lastHurtByPlayerTime > 0);
            this.m_9236_().m_7605_(this, (byte) 3);
        }
    }

    /** dropCustomDeathLoot: subclasses drop their own items. */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {}

    /** tickDeath: removed 20 ticks after dying. */
    protected void m_6153_() {
        if (++f_20919_ >= 20 && !this.m_213877_() && !this.m_9236_().f_46443_) {
            this.m_9236_().m_7605_(this, (byte) 60);
            this.m_142687_(RemovalReason.KILLED);
        }
    }

    /** causeFallDamage: one point per block above three. */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Jump Boost is ignored here, while the game subtracts its amplifier plus one from the
        // distance. The small offset also differs: a 3.00005-block fall deals 1 in the game but 0
        // here.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier - 1.0E-4F); // float sums of a fall run a hair over
        if (damage <= 0) return false;
        this.m_6469_(source, damage);
        return true;
    }

    /** doHurtTarget: a plain living entity only remembers the target. */
    public boolean m_7327_(Entity target) {
        this.m_21335_(target);
        return false;
    }

    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }

    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = this.f_19797_;
    }

    @Nullable public LivingEntity m_21214_() { return lastHurtMob; }

    public void m_21335_(Entity target) { if (target instanceof LivingEntity living) this.lastHurtMob = living; }

    // ---- effects ----

    /** canBeAffected */
    public boolean m_7301_(MobEffectInstance effect) { return true; }

    /** addEffect: a new effect starts; a running one takes a higher amplifier or a longer duration. */
    public boolean m_7292_(MobEffectInstance effect) {
        if (!this.m_7301_(effect)) return false;
        MobEffectInstance old = effects.get(effect.m_19544_());
        if (old == null) {
            effects.put(effect.m_19544_(), effect);
            effect.m_19544_().onAdded(this, effect.m_19564_());
            return true;
        }
        int oldAmp = old.m_19564_();
        if (!old.update(effect)) return false;
        if (oldAmp != old.m_19564_()) {
            old.m_19544_().onRemoved(this, oldAmp);
            old.m_19544_().onAdded(this, old.m_19564_());
        }
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return effects.containsKey(effect); }

    @Nullable public MobEffectInstance m_21124_(MobEffect effect) { return effects.get(effect); }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        // No MobEffectEvent.Remove is posted, so nothing can cancel the removal, unlike Forge.
        MobEffectInstance inst = effects.remove(effect);
        if (inst == null) return false;
        effect.onRemoved(this, inst.m_19564_());
        return true;
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        if (effects.isEmpty()) return false;
        for (MobEffect effect : new ArrayList<>(effects.keySet())) this.m_21195_(effect);
        return true;
    }

    private void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(effects.values())) {
            if (effects.get(inst.m_19544_()) != inst) continue;
            // An effect that runs out posts no MobEffectEvent.Expired here, unlike Forge.
            if (!inst.tick(this)) {
                effects.remove(inst.m_19544_());
                inst.m_19544_().onRemoved(this, inst.m_19564_());
            }
        }
    }

    // ---- equipment and items ----

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public ItemStack m_21120_(InteractionHand hand) { return m_6844_(slotOf(hand)); }

    public void m_21008_(InteractionHand hand, ItemStack stack) { m_8061_(slotOf(hand), stack); }

    private static EquipmentSlot slotOf(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** startUsingItem: begin using (eating, blocking with) the item in the hand. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        // A call while an item is already in use replaces that item and restarts the count. The
        // game ignores the call until the current use ends.
        if (!stack.m_41619_()) { useItem = stack; useTicks = 0; }
    }

    /** releaseUsingItem: let go of the item in use (a drawn bow shoots), after it was used for useTicks. */
    public void releaseUsingItem() {
        // This passes the ticks already spent using the item. The game passes the ticks left of
        // the item's use duration.
        if (!useItem.m_41619_()) useItem.m_41720_().releaseUsing(useItem, this.m_9236_(), this, useTicks);
        this.m_5810_();
    }

    public ItemStack m_21211_() { return useItem; }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    public void m_5810_() { useItem = ItemStack.f_41583_; }

    /** eat: the stack shrinks by one (not for a player who builds instantly). */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        if (stack.m_41614_() && !(this instanceof Player p && p.m_150110_().f_35937_)) stack.m_41774_(1);
        return stack;
    }

    /** swing */
    public void m_6674_(InteractionHand hand) {
        this.f_20911_ = true;
        this.swingTime = -1;
        this.swingingArm = hand;
    }

    // ---- sleeping ----

    public boolean m_5803_() { return sleepingPos != null; }

    public void m_5802_(BlockPos pos) { this.sleepingPos = pos; this.m_20124_(Pose.SLEEPING); }

    public void m_5796_() { this.sleepingPos = null; this.m_20124_(Pose.STANDING); }

    // ---- senses, pose, sounds ----

    /** hasLineOfSight: no colliding block between the two eyes, within 128 blocks. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != this.m_9236_()) return false;
        Vec3 from = new Vec3(this.m_20185_(), this.m_20188_(), this.m_20189_());
        Vec3 to = new Vec3(other.m_20185_(), other.m_20188_(), other.m_20189_());
        if (to.m_82554_(from) > 128.0) return false;
        return this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                .m_6662_() != HitResult.Type.BLOCK;
    }

    /** onClimbable: in a climbable block (ladder, vine...). */
    public boolean m_6147_() { return this.m_9236_().m_8055_(this.m_20183_()).m_204336_(BlockTags.f_13082_); }

    /** getStandingEyeHeight */
    protected float m_6431_(Pose pose, EntityDimensions dims) { return dims.f_20378_ * 0.85F; }

    @Override
    protected float m_6380_(Pose pose, EntityDimensions dims) { return this.m_6431_(pose, dims); }

    /** getHurtSound */
    @Nullable protected SoundEvent m_7975_(DamageSource source) { return null; }

    /** getDeathSound */
    @Nullable protected SoundEvent m_5592_() { return null; }

    protected void playSound(@Nullable SoundEvent sound) {
        if (sound == null || this.m_20067_()) return;
        float pitch = (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2F + 1.0F;
        this.m_9236_().m_5594_(null, this.m_20183_(), sound, this.m_5720_(), 1.0F, pitch);
    }

    // ---- tick ----

    @Override
    public void m_8119_() {
        this.f_20884_ = this.f_20883_;
        this.f_20886_ = this.f_20885_;
        super.m_8119_();
        if (this.m_9236_().f_46443_ || this.m_213877_()) return;
        if (this.f_19802_ > 0) this.f_19802_--;
        if (lastHurtByPlayerTime > 0) lastHurtByPlayerTime--;
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || this.f_19797_ - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        // A swing always lasts 6 ticks here. In the game the length changes with Haste and Mining
        // Fatigue.
        if (this.f_20911_ && ++this.swingTime >= 6) { this.f_20911_ = false; this.swingTime = 0; }
        this.tickEffects();
        // useTicks only counts up and no use ends on its own. The game counts down from the item's
        // use duration and completes the use at zero, for example when eating finishes.
        if (!useItem.m_41619_()) useTicks++;
        if (this.m_21224_()) {
            this.m_6153_();
            return;
        }
        this.m_8107_();
        if (this.m_20184_().m_165925_() > 2.5E-7 || this.m_20185_() != this.xo || this.m_20189_() != this.zo) this.f_20883_ = this.m_146908_();
    }

    /** aiStep: Mob runs its AI here. */
    public void m_8107_() {}

    // ---- save / load ----

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorption);
        ListTag attrs = new ListTag();
        for (AttributeInstance inst : attributes.values()) {
            CompoundTag a = new CompoundTag();
            a.m_128359_("Name", inst.m_22099_().m_22087_());
            a.m_128347_("Base", inst.m_22115_());
            attrs.add(a);
        }
        tag.m_128365_("Attributes", attrs);
        ListTag list = new ListTag();
        for (MobEffectInstance inst : effects.values()) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(inst.m_19544_());
            if (id != null) list.add(inst.save(new CompoundTag(), id.toString()));
        }
        tag.m_128365_("ActiveEffects", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        ListTag attrs = tag.m_128437_("Attributes", 10);
        for (int i = 0; i < attrs.size(); i++) {
            CompoundTag a = attrs.m_128728_(i);
            for (AttributeInstance inst : attributes.values()) {
                if (inst.m_22099_().m_22087_().equals(a.m_128461_("Name"))) inst.m_22100_(a.m_128459_("Base"));
            }
        }
        if (tag.m_128441_("Health")) this.m_21153_(tag.m_128457_("Health"));
        this.absorption = tag.m_128457_("AbsorptionAmount");
        ListTag list = tag.m_128437_("ActiveEffects", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag e = list.m_128728_(i);
            MobEffect effect = BuiltInRegistries.MOB_EFFECT.m_7745_(new ResourceLocation(e.m_128461_("Id")));
            // Effects are added again through addEffect, so onAdded runs for each one. The game
            // puts loaded effects straight into its map.
            if (effect != null) this.m_7292_(MobEffectInstance.load(effect, e));
        }
    }
}
