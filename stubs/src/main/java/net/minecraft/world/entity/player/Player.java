// Stand-in for Minecraft's Player: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    /** Ticks a sleeper needs before the night can be skipped. */
    public static final int SLEEP_DURATION = 100;

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    protected FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final GameProfile gameProfile;
    /** inventoryMenu: the player's own inventory screen. */
    public final InventoryMenu f_36095_;
    /** containerMenu: the screen open now (the own inventory when nothing else is open). */
    public AbstractContainerMenu f_36096_;
    private BlockPos sleepingPos;
    private int sleepCounter;
    private Pose forcedPose;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        this.m_20084_(profile.getId());
        this.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        this.f_36095_ = new InventoryMenu(this.inventory, true, this);
        this.f_36096_ = this.f_36095_;
    }

    /** createAttributes: the player's default attributes. */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0)
                .m_22268_(Attributes.f_22279_, 0.1);
    }

    public Inventory m_150109_() { return this.inventory; }

    public Abilities m_150110_() { return this.abilities; }

    public FoodData m_36324_() { return this.foodData; }

    public ItemCooldowns m_36335_() { return this.cooldowns; }

    public GameProfile m_36316_() { return this.gameProfile; }

    public Component m_7755_() { return Component.m_237113_(this.gameProfile.getName()); }

    /** isCreative: a player who builds instantly is in creative mode. */
    public boolean m_7500_() { return this.abilities.f_35937_; }

    /** isSpectator: the stand-in has no spectator mode. */
    public boolean m_5833_() { return false; }

    // ---- poses (Forge's forced pose) ----

    public void setForcedPose(Pose pose) {
        this.forcedPose = pose;
        this.m_20124_(pose != null ? pose : (this.m_5803_() ? Pose.SLEEPING : Pose.STANDING));
    }

    public EntityDimensions m_6972_(Pose pose) {
        if (pose == Pose.SLEEPING) return EntityDimensions.m_20395_(0.2F, 0.2F);
        if (pose == Pose.CROUCHING) return EntityDimensions.m_20395_(0.6F, 1.5F);
        return EntityDimensions.m_20395_(0.6F, 1.8F);
    }

    /** getStandingEyeHeight for the player's poses. */
    protected float m_6431_(Pose pose, EntityDimensions dims) {
        if (pose == Pose.SLEEPING) return 0.2F;
        if (pose == Pose.CROUCHING) return 1.27F;
        return 1.62F;
    }

    // ---- equipment lives in the inventory ----

    public Iterable<ItemStack> m_6168_() { return this.inventory.f_35975_; }

    public ItemStack m_6844_(EquipmentSlot slot) {
        switch (slot) {
            case MAINHAND: return this.inventory.m_36056_();
            case OFFHAND: return this.inventory.f_35976_.get(0);
            case FEET: return this.inventory.f_35975_.get(0);
            case LEGS: return this.inventory.f_35975_.get(1);
            case CHEST: return this.inventory.f_35975_.get(2);
            case HEAD: return this.inventory.f_35975_.get(3);
            default: return ItemStack.f_41583_;
        }
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND: this.inventory.f_35974_.set(this.inventory.f_35977_, stack); break;
            case OFFHAND: this.inventory.f_35976_.set(0, stack); break;
            case FEET: this.inventory.f_35975_.set(0, stack); break;
            case LEGS: this.inventory.f_35975_.set(1, stack); break;
            case CHEST: this.inventory.f_35975_.set(2, stack); break;
            case HEAD: this.inventory.f_35975_.set(3, stack); break;
            default: break;
        }
    }

    // ---- sleeping (LivingEntity keeps the sleeping flag; the player adds the bed and the timer) ----

    /** startSleeping: lie down on the bed at pos. */
    public void m_5802_(BlockPos pos) {
        super.m_5802_(pos.m_7949_());
        this.sleepingPos = pos.m_7949_();
        this.sleepCounter = 0;
        this.m_20256_(Vec3.f_82478_);
        this.m_6021_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        if (this.forcedPose != null) this.m_20124_(this.forcedPose);
    }

    /** stopSleeping: get up and stand on the bed. */
    public void m_5796_() {
        BlockPos bed = this.sleepingPos;
        super.m_5796_();
        this.sleepingPos = null;
        this.sleepCounter = 0;
        if (this.forcedPose != null) this.m_20124_(this.forcedPose);
        if (bed != null) this.m_6021_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.5625, bed.m_123343_() + 0.5);
    }

    /** The bed the player sleeps in (null when awake). */
    public BlockPos getSleepingBed() { return this.sleepingPos; }

    /** isSleepingLongEnough. */
    public boolean m_36317_() { return this.m_5803_() && this.sleepCounter >= SLEEP_DURATION; }

    // ---- actions ----

    /** Use the item in the hand: an edible one is eaten (finishUsingItem), if the player may eat it; else the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = this.m_21120_(hand);
        if (stack.m_41619_() || this.cooldowns.m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        if (stack.m_41614_()) {
            FoodProperties food = stack.m_41720_().m_41473_();
            if (!this.foodData.m_38721_() && !this.abilities.f_35934_ && (food == null || !food.m_38747_())) {
                return InteractionResult.FAIL;
            }
            ItemStack result = stack.m_41720_().m_5922_(stack, this.m_9236_(), this);
            this.m_21008_(hand, result);
            return InteractionResult.CONSUME;
        }
        return stack.m_41720_().use(this.m_9236_(), this, hand);
    }

    /** eat: an eaten food fills the food bar, then the living part (effects, stack shrink). */
    public ItemStack m_5584_(Level level, ItemStack stack) {
        FoodProperties food = stack.m_41720_().m_41473_();
        if (food != null) this.foodData.m_38707_(food.m_38744_(), food.m_38745_());
        return super.m_5584_(level, stack);
    }

    /** interactOn: right-click an entity (a mob's mobInteract runs through its interact). */
    public InteractionResult m_36157_(Entity target, InteractionHand hand) {
        if (this.m_5833_()) return InteractionResult.PASS;
        return target.m_6096_(this, hand);
    }

    /** attack: a living player hits the target with the attack damage attribute, as a player attack. */
    public void m_5706_(Entity target) {
        if (this.m_5833_() || !this.m_6084_() || !target.m_6084_()) return;
        float damage = (float) this.m_21133_(Attributes.f_22281_);
        this.m_6674_(InteractionHand.MAIN_HAND);
        if (target.m_6469_(this.m_269291_().m_269075_(this), damage)) {
            this.m_21335_(target);
            this.foodData.m_38703_(0.1F);
        }
    }

    // ---- tick ----

    public void m_8119_() {
        super.m_8119_();
        if (this.m_5803_()) {
            if (this.sleepCounter < SLEEP_DURATION) this.sleepCounter++;
        }
        if (this.forcedPose != null) this.m_20124_(this.forcedPose);
        else if (!this.m_5803_()) this.m_20124_(this.m_6144_() ? Pose.CROUCHING : Pose.STANDING);
        this.cooldowns.m_41518_();
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            this.foodData.m_38710_(this);
            if (!this.m_5833_()) {
                for (ItemEntity item : this.m_9236_().m_45976_(ItemEntity.class, this.m_20191_().m_82400_(1.0))) {
                    if (item.m_6084_()) item.m_6123_(this);
                }
            }
        }
    }
}
