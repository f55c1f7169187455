/*
 * Runs one hostile mob that picks a single player as its mark, builds a suspicion score from what
 * that player does, and moves through a synced State from WANDER to STALK, AMBUSH and HUNT, with
 * TALKING, HIDE and a one-time TRANSFORMING step into a larger, stronger werewolf form. Suspicion
 * is kept in tenths of a point, mirrored into ToddPlayerData for the mark, logged, and turned into
 * ToddTheory evidence for the ToddBrain; evaluateState maps it to a state after each change. The
 * server tick in m_8119_ counts down many cooldowns that the goals registered in m_8099_ read and
 * reset, runs the camp greeting and departure flow, samples the mark's position and behaviour, and
 * decides when to strike. The damage and attack overrides send player fights into beginHunt and
 * handle ambush kills, and the NBT methods carry the state, suspicion, mark and home across saves.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddBrain;
import com.example.toddfang.todd.brain.ToddHome;
import com.example.toddfang.todd.brain.ToddMobility;
import com.example.toddfang.todd.brain.ToddPursuitBrain;
import com.example.toddfang.todd.brain.ToddPursuitGoal;
import com.example.toddfang.todd.brain.ToddStealth;
import com.example.toddfang.todd.brain.ToddTheory;
import com.example.toddfang.todd.brain.ToddTracks;
import com.google.common.collect.Multimap;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.OpenDoorGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Nearly all logic runs only on the server: methods test f_46443_ first and, where they go on,
 * cast the level to ServerLevel. The int cooldown fields count ticks and are decremented only
 * inside the unfrozen branch of m_8119_, so freezing the entity pauses every one of them.
 */
public class ToddFangEntity extends Monster {
   /**
    * Synced werewolf flag read by isWerewolf; a change to it makes m_7350_ recompute the bounding
    * size on both sides, so the taller WEREWOLF_DIM takes effect on clients too.
    */
   private static final EntityDataAccessor<Boolean> DATA_WEREWOLF = SynchedEntityData.m_135353_(
      ToddFangEntity.class, EntityDataSerializers.f_135035_
   );
   private static final EntityDataAccessor<Boolean> DATA_BANDAGED = SynchedEntityData.m_135353_(
      ToddFangEntity.class, EntityDataSerializers.f_135035_
   );
   /**
    * Holds State.ordinal() as a byte, so the order of the State constants is part of both the
    * synced data and the saved tag; reordering them changes what existing worlds load.
    */
   private static final EntityDataAccessor<Byte> DATA_STATE = SynchedEntityData.m_135353_(
      ToddFangEntity.class, EntityDataSerializers.f_135027_
   );
   /**
    * Suspicion in tenths of a point, kept within 0..1000 by setSuspicionMilli; getSuspicion
    * divides by 10, so 1000 is the 100-point maximum and 749 reads as 74.
    */
   private static final EntityDataAccessor<Integer> DATA_SUSPICION = SynchedEntityData.m_135353_(
      ToddFangEntity.class, EntityDataSerializers.f_135028_
   );
   /**
    * Returned by m_6972_ for every pose once the werewolf flag is set, in place of the normal and
    * swimming sizes.
    */
   private static final EntityDimensions WEREWOLF_DIM = EntityDimensions.m_20395_(1.1F, 2.6F);
   /**
    * Length of the TRANSFORMING phase in ticks; it seeds transformTicks and is also the duration
    * of the effect applied to Todd in beginTransformation.
    */
   private static final int TRANSFORM_DURATION = 90;
   /**
    * Health fraction below which a player hit in m_6469_ starts the transformation; with the base
    * 50 maximum that is below 7.5.
    */
   private static final float CORNERED_HEALTH_FRACTION = 0.15F;
   /**
    * Ticks of wounded, distant pursuit that evadeTicks must exceed before m_8119_ rolls the
    * transformation chance.
    */
   private static final int EVADE_TICKS_FOR_TRANSFORM = 1200;
   @Nullable
   private UUID markUuid;
   @Nullable
   private BlockPos homePos;
   @Nullable
   private BlockPos frequentPos;
   @Nullable
   private BlockPos escapeSpot;
   /**
    * Counts samples of where the mark stands, keyed by the packed BlockPos of an 8x8 column cell
    * (x and z floored to a multiple of 8, y fixed at 0); one sample is added every 100 ticks.
    */
   private final HashMap<Long, Integer> presenceTally = new HashMap();
   /**
    * Last Y level the mark was seen at in each cell of presenceTally, so a waypoint rebuilt from
    * the cell key gets a sensible height.
    */
   private final HashMap<Long, Integer> routineY = new HashMap();
   /**
    * Counts down to the next presence sample; reset to 100 each time a sample is taken.
    */
   private int presenceCooldown = 0;
   @Nullable
   public BlockPos hideSpot;
   /**
    * Set when a transformation starts and saved, so beginTransformation and the low-health trigger
    * fire at most once per loop; revertForm leaves it set.
    */
   private boolean transformedThisLoop = false;
   private int transformTicks = 0;
   /**
    * Consecutive ticks spent TALKING while the mark is missing, dead or more than 16 blocks away;
    * after 60 the session is ended.
    */
   private int talkingStuckTicks = 0;
   /**
    * Consecutive ticks with a mark UUID that no longer resolves to a player while not wandering;
    * past 1200 the entity removes itself.
    */
   private int orphanTicks = 0;
   private int hearingCd = 0;
   /**
    * Makes the duplicate-instance check in m_8119_ run only on the first server tick.
    */
   private boolean singletonChecked = false;
   private int directLookTicks = 0;

   // Closest fire, soul fire, lava, campfire or soul campfire within r blocks horizontally and one vertically.
   @Nullable
   BlockPos nearestFire(int r) {
      BlockPos base = this.m_20183_();
      BlockPos best = null;
      double bestD = Double.MAX_VALUE;

      // Scans a box of (2r+1) by 3 by (2r+1) blocks, so r = 8 means 867 block lookups; keep r
      // small on hot paths.
      for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-r, -1, -r), base.m_7918_(r, 1, r))) {
         BlockState st = this.m_9236_().m_8055_(p);
         boolean isFire = st.m_60713_(Blocks.f_50083_)
            || st.m_60713_(Blocks.f_50084_)
            || st.m_60713_(Blocks.f_49991_)
            || st.m_60713_(Blocks.f_50683_)
            || st.m_60713_(Blocks.f_50684_)
            || st.m_60819_().m_205070_(FluidTags.f_13132_);
         if (!isFire) {
            continue;
         }

         // Squared distance, so no square root is needed to compare; on a tie the first position
         // found is kept.
         double d = p.m_123331_(base);
         if (d < bestD) {
            bestD = d;
            best = p.m_7949_();
         }
      }

      return best;
   }

   private int evadeTicks = 0;
   /**
    * Ticks left before the fleeing entity removes itself; -1 means no vanish is pending, and
    * fleeThenVanish arms it.
    */
   private int vanishTimer = -1;
   private int unseenTicks = 0;
   /**
    * While above zero isRevealed reports true; reveal only ever raises it and beginStealthApproach
    * clears it.
    */
   private int revealTicks = 0;
   private int caughtCooldown = 0;

   /**
    * Blocks onSpottedWhileHidden for the next 200 ticks, the same window that method sets for
    * itself.
    */
   void markCaughtWatching() {
      this.caughtCooldown = 200;
   }

   private int barkCooldown = 0;
   /**
    * Starts at 400 so the first paranoia event is at least 400 ticks away; later gaps are random
    * between 400 and 1599.
    */
   private int paranoiaCooldown = 400;
   /**
    * Consecutive ticks the mark has stared at Todd; suspicion is added only on the tick it reaches
    * exactly 120.
    */
   private int stareTicks = 0;
   private int sneakSeenCooldown = 0;
   private int weaponSeenCooldown = 0;
   /**
    * Consecutive ticks the mark has aimed a weapon at Todd's eyes; reset to zero as soon as the
    * aim breaks.
    */
   private int weaponAimTicks = 0;
   private int huntTauntCd = 0;
   /**
    * While above zero shouldStrikeNow refuses to start a hunt; beginHunt sets it to 200 when it
    * fails to get a target.
    */
   private int targetVetoTicks = 0;
   public int shoveCooldown = 0;
   private int subAmbushCooldown = 0;
   /**
    * These public cooldowns are reset by goals and helpers and only counted down here; the nonzero
    * starting values delay each action after the entity spawns or loads.
    */
   public int sabotageCooldown = 1200;
   public int hideCooldown = 600;
   private boolean bloodScent = false;
   public int pettyTheftCooldown = 6000;
   public int torchLureCooldown = 2400;
   public int giftCooldown = 3600;
   public int legCutCooldown = 0;
   public int terraformCooldown = 1800;
   public int routineCooldown = 2400;
   public int tripwireCooldown = 1200;
   public int villagePoisonCooldown = 1200;
   /**
    * Unlike the others this one wraps: when it reaches zero it is set back to 200 and
    * ToddVillageHandler.tryPoisonVillage runs.
    */
   public int villageCheckCooldown = 0;
   public int toolSabotageCooldown = 2400;
   public int falseRetreatCooldown = 1800;
   public int supportCutCooldown = 1200;
   public int formalAmbushCooldown = 3600;
   public int homeDoorAmbushCooldown = 1200;
   public boolean shoveAmbush = false;
   private boolean besieging = false;

   public boolean isBesieging() {
      return besieging;
   }

   public void setBesieging(boolean v) {
      besieging = v;
   }

   /**
    * Ignores distance, multiplier and source and reports false on every call.
    */
   public boolean m_142535_(float distance, float multiplier, DamageSource source) {
      return false;
   }
   private boolean fleeing = false;
   private boolean frozen = false;

   public void setFrozen(boolean v) {
      frozen = v;
   }

   public boolean isFrozen() {
      return frozen;
   }

   public boolean isFleeing() {
      return fleeing;
   }

   public void setFleeing(boolean v) {
      fleeing = v;
   }
   /**
    * Bark key waiting to be spoken on reaching the mark, or the marker "__literal__" when
    * pendingCampGreetingLiteral holds the text instead; any non-null value keeps isInScene true.
    */
   @Nullable
   private String pendingCampGreeting = null;
   @Nullable
   private String pendingCampGreetingLiteral = null;
   private int campCallCooldown = 0;
   /**
    * Grows while the mark seems to ignore the camp callout and shrinks by 2 otherwise; at 1200
    * Todd takes offence.
    */
   private int campIgnoreTicks = 0;
   private boolean isCampVisitor = false;
   private boolean campDecisionMade = false;
   private boolean campWillLeave = false;
   private boolean campFarewellSaid = false;
   /**
    * Delay before a departing camp visitor starts walking away, then the budget for walking away
    * before forced removal.
    */
   private int campDepartTicks = 0;
   private int campDepartTimeout = 0;
   private final ToddLearning learning = new ToddLearning();
   /**
    * Counts ticks up to 1200 between calls to learning.decay.
    */
   private int learnDecayTimer = 0;
   /**
    * Tick of the last suspicion change; tickSuspicionDecay waits 1800 ticks after it before
    * decaying.
    */
   private int lastSuspicionGainTick = 0;
   private final ToddBrain brain = new ToddBrain(this);
   private final ToddSenses senses = new ToddSenses(this);

   public ToddSenses getSenses() {
      return senses;
   }

   public int getTimesHelped() {
      return senses.getTimesHelped();
   }

   public boolean playerLikelyToLookSoon() {
      return senses.playerLikelyToLookSoon();
   }

   public void beginConfront() {
      senses.beginConfront();
   }

   public boolean isConfronting() {
      return senses.isConfronting();
   }

   public void endConfront() {
      senses.endConfront();
   }

   public ToddLearning getLearning() {
      return learning;
   }

   public ToddBrain getToddBrain() {
      return brain;
   }
   private int sceneTicks = 0;

   /**
    * Keeps the larger of the current and requested lengths, so a short claim never cuts a longer
    * scene; releaseScene ends it at once.
    */
   public void claimScene(int ticks) {
      sceneTicks = Math.max(sceneTicks, ticks);
   }

   public void releaseScene() {
      sceneTicks = 0;
   }

   /**
    * True while any scripted interaction owns the entity: a claimed scene, a camp visit or pending
    * greeting or departure, a confrontation, a peek, or the TALKING state.
    */
   public boolean isInScene() {
      return sceneTicks > 0
         || isCampVisitor
         || pendingCampGreeting != null
         || campDepartTicks > 0
         || isConfronting()
         || isPeeking()
         || getToddState() == ToddFangEntity.State.TALKING;
   }

   public void observe(ToddTheory.Evidence e) {
      brain.observe(e);
   }

   /**
    * Lists the active goals in m_8099_ order, with "Todd" and "Goal" removed from each class name;
    * the anonymous goals return an empty simple name, so they show as empty items between commas.
    * An em dash stands for none.
    */
   public String getDebugCurrentGoals() {
      StringBuilder sb = new StringBuilder();

      for (WrappedGoal wrapped : f_21345_.m_148105_()) {
         if (wrapped.m_7620_()) {
            String n = wrapped.m_26015_().getClass().getSimpleName();
            n = n.replace("Todd", "").replace("Goal", "");
            if (sb.length() > 0) {
               sb.append(",");
            }

            sb.append(n);
         }
      }

      return sb.length() == 0 ? "—" : sb.toString();
   }

   /**
    * Sets the pathfinding costs: zero for water and doors so routes cross them freely, 4 along
    * water edges, 16 near fire, and a negative malus for lava and damaging fire so those nodes
    * count as blocked.
    */
   public ToddFangEntity(EntityType<? extends Monster> type, Level level) {
      super(type, level);
      GroundPathNavigation nav = (GroundPathNavigation)this.m_21573_();
      nav.m_26477_(true);
      nav.m_148214_(true);
      nav.m_7008_(true);
      this.m_21441_(BlockPathTypes.WATER, 0.0F);
      this.m_21441_(BlockPathTypes.WATER_BORDER, 4.0F);
      this.m_21441_(BlockPathTypes.DOOR_WOOD_CLOSED, 0.0F);
      this.m_21441_(BlockPathTypes.DOOR_OPEN, 0.0F);
      this.m_21441_(BlockPathTypes.LAVA, -1.0F);
      this.m_21441_(BlockPathTypes.DAMAGE_FIRE, -1.0F);
      this.m_21441_(BlockPathTypes.DANGER_FIRE, 16.0F);
      this.m_21553_(false);
      this.f_21364_ = 30;
   }

   /**
    * Fixed step height for both forms, just over one block.
    */
   public float getStepHeight() {
      return 1.1F;
   }

   /**
    * Base form values; tickTransformation and the werewolf branch of m_7378_ overwrite five of
    * them and revertForm restores those five, so a change here must be made in revertForm too.
    */
   public static AttributeSupplier.Builder createAttributes() {
      return Monster.m_33035_()
         .m_22268_(Attributes.f_22276_, 50.0)
         .m_22268_(Attributes.f_22279_, 0.31)
         .m_22268_(Attributes.f_22281_, 12.0)
         .m_22268_(Attributes.f_22277_, 64.0)
         .m_22268_(Attributes.f_22278_, 0.5)
         .m_22268_(Attributes.f_22284_, 14.0)
         .m_22268_(Attributes.f_22285_, 4.0);
   }

   /**
    * Spawn eggs and commands always succeed. Natural spawns fail while any Todd exists in the
    * level or while any player killed one less than 10 days ago, and otherwise need a solid-tested
    * block under the spawn position.
    */
   public static boolean checkToddSpawnRules(
      EntityType<ToddFangEntity> type, ServerLevelAccessor level, MobSpawnType spawnType, BlockPos pos, RandomSource random
   ) {
      if (spawnType != MobSpawnType.SPAWN_EGG && spawnType != MobSpawnType.COMMAND) {
         if (level.m_6018_().m_143280_(ToddRegistry.TODD_FANG.get(), e -> true).iterator().hasNext()) {
            return false;
         } else {
            // Day number from game time, 24000 ticks per day; a kill on day 12 blocks natural
            // spawns through day 21 and allows them again on day 22.
            long today = level.m_6018_().m_46468_() / 24000L;

            for (ServerPlayer pl : level.m_6018_().m_6907_()) {
               long killed = ToddPlayerData.getKilledDay(pl);
               // A negative day means this player has never killed Todd.
               if (killed >= 0L && today - killed < 10L) {
                  return false;
               }
            }

            return level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_());
         }
      } else {
         return true;
      }
   }

   /**
    * Lower numbers win when goals need the same controls: escapes and door handling at 0 and 1,
    * pursuit at 2, traps and ambushes at 3, stalking down to 6, idle wandering and looking last.
    */
   protected void m_8099_() {
      this.f_21345_.m_25352_(0, new ToddBreakVehicleGoal(this));
      this.f_21345_.m_25352_(0, new OpenDoorGoal(this, true));
      this.f_21345_.m_25352_(0, new ToddAvoidExplosionGoal(this, 1.3, 1.0));
      this.f_21345_.m_25352_(0, new ToddLavaEscapeGoal(this));
      this.f_21345_.m_25352_(0, new ToddAvoidOverwhelmingGoal(this));
      this.f_21345_.m_25352_(1, new ToddFleeGoal(this));
      this.f_21345_.m_25352_(1, new ToddParkourGoal(this));
      this.f_21345_.m_25352_(1, new ToddBlockBreakGoal(this));
      this.f_21345_.m_25352_(1, new ToddAntiPillarGoal(this));
      this.f_21345_.m_25352_(1, new ToddAmbushStrikeGoal(this));
      this.f_21345_.m_25352_(2, new ToddPursuitGoal(this, 1.35));
      this.f_21345_.m_25352_(2, new ToddApproachGoal(this));
      this.f_21345_.m_25352_(3, new ToddSupportCutGoal(this));
      this.f_21345_.m_25352_(3, new ToddBuildGoal(this));
      this.f_21345_.m_25352_(3, new ToddSabotageGoal(this));
      this.f_21345_.m_25352_(3, new ToddTrapExploitGoal(this));
      this.f_21345_.m_25352_(3, new ToddDoorAmbushGoal(this));
      this.f_21345_.m_25352_(3, new ToddFormalAmbushGoal(this));
      this.f_21345_.m_25352_(3, new ToddRoutineAmbushGoal(this));
      this.f_21345_.m_25352_(3, new ToddLieInWaitGoal(this));
      this.f_21345_.m_25352_(4, new ToddCreepStalkGoal(this));
      this.f_21345_.m_25352_(5, new ToddStalkGoal(this));
      this.f_21345_.m_25352_(6, new ToddSeekPlayerGoal(this, 0.7));
      // Wraps the vanilla stroll so it only starts in WANDER, keeping idle movement out of every
      // stalking and hunting state.
      this.f_21345_.m_25352_(7, new WaterAvoidingRandomStrollGoal(this, 0.75) {
         @Override
         public boolean m_8036_() {
            return ToddFangEntity.this.getToddState() == ToddFangEntity.State.WANDER && super.m_8036_();
         }
      });
      // Only starts and continues while TALKING, so during dialogue this look goal holds the face
      // on a player at priority 2, above the stalking goals.
      this.f_21345_.m_25352_(2, new LookAtPlayerGoal(this, Player.class, 12.0F) {
         @Override
         public boolean m_8036_() {
            return ToddFangEntity.this.getToddState() == ToddFangEntity.State.TALKING && super.m_8036_();
         }

         @Override
         public boolean m_8045_() {
            return ToddFangEntity.this.getToddState() == ToddFangEntity.State.TALKING && super.m_8045_();
         }
      });
      this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 10.0F) {
         @Override
         public boolean m_8036_() {
            ToddFangEntity.State s = ToddFangEntity.this.getToddState();
            return (s == ToddFangEntity.State.WANDER || s == ToddFangEntity.State.TALKING) && super.m_8036_();
         }
      });
      this.f_21345_.m_25352_(9, new ToddRealisticLookGoal(this));
      // Refuses player targets and dead ones, so this vanilla melee only fights mobs; player
      // fights go through beginHunt and the pursuit goals.
      this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.3, true) {
         @Override
         public boolean m_8036_() {
            LivingEntity t = ToddFangEntity.this.m_5448_();
            return t == null || t instanceof Player ? false : t.m_6084_() && super.m_8036_();
         }

         @Override
         public boolean m_8045_() {
            LivingEntity t = ToddFangEntity.this.m_5448_();
            return t == null || t instanceof Player ? false : t.m_6084_() && super.m_8045_();
         }
      });
      // Retaliation against mobs only: it never starts when the m_21188_ entity is a player and
      // stops once the target is a player, because player hits are handled by beginHunt in
      // m_6469_. The empty m_5766_ override means no other mob is set on the target.
      this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, new Class[0]) {
         protected void m_5766_(Mob mob, LivingEntity target) {
         }

         @Override
         public boolean m_8036_() {
            return this.f_26135_.m_21188_() instanceof Player ? false : super.m_8036_();
         }

         @Override
         public boolean m_8045_() {
            LivingEntity t = this.f_26135_.m_5448_();
            return t instanceof Player ? false : super.m_8045_();
         }
      });
   }

   /**
    * Iron golems, wardens and withers count as too strong to fight in the open.
    */
   public static boolean isOverwhelming(LivingEntity e) {
      return e instanceof IronGolem || e instanceof Warden || e instanceof WitherBoss;
   }

   @Nullable
   public LivingEntity nearestOverwhelming(double radius) {
      LivingEntity best = null;
      double bestD = Double.MAX_VALUE;

      // Searches an axis-aligned box grown by radius, so a box corner lies up to radius times
      // about 1.73 away; the squared-distance pick then returns the closest match.
      for (LivingEntity e : this.m_9236_().m_6443_(LivingEntity.class, this.m_20191_().m_82400_(radius), ToddFangEntity::isOverwhelming)) {
         double d = this.m_20280_(e);
         if (d < bestD) {
            bestD = d;
            best = e;
         }
      }

      return best;
   }

   /**
    * True while an overwhelming entity is within the 24-block box around Todd.
    */
   public boolean wantsBackstabOnly() {
      return this.nearestOverwhelming(24.0) != null;
   }

   /**
    * Every instance starts as a normal, unbandaged wanderer with zero suspicion until m_7378_ or
    * later calls change it.
    */
   protected void m_8097_() {
      super.m_8097_();
      this.f_19804_.m_135372_(DATA_WEREWOLF, false);
      this.f_19804_.m_135372_(DATA_BANDAGED, false);
      this.f_19804_.m_135372_(DATA_STATE, (byte)ToddFangEntity.State.WANDER.ordinal());
      this.f_19804_.m_135372_(DATA_SUSPICION, 0);
   }

   public boolean isWerewolf() {
      return this.f_19804_.m_135370_(DATA_WEREWOLF);
   }

   public boolean isBandaged() {
      return this.f_19804_.m_135370_(DATA_BANDAGED);
   }

   public void setBandaged(boolean v) {
      this.f_19804_.m_135381_(DATA_BANDAGED, v);
   }

   /**
    * Clamps the stored byte into the enum range so a bad value cannot index past the array.
    */
   public ToddFangEntity.State getToddState() {
      return ToddFangEntity.State.values()[Mth.m_14045_(this.f_19804_.m_135370_(DATA_STATE), 0, ToddFangEntity.State.values().length - 1)];
   }

   /**
    * Guards two transitions: out of TRANSFORMING only HUNT (or TRANSFORMING again) is accepted,
    * and HUNT needs a live target. Then the synced byte is written and the two flag calls turn on
    * for HUNT and off for every other state.
    */
   public void setToddState(ToddFangEntity.State newState) {
      // Any other request, such as calmDown or fleeThenVanish asking for WANDER or STALK, is
      // silently dropped until the transformation finishes.
      if (this.getToddState() == ToddFangEntity.State.TRANSFORMING && newState != ToddFangEntity.State.HUNT && newState != ToddFangEntity.State.TRANSFORMING) {
         return;
      }

      // With no live target the mark becomes the target; with no live mark either the request is
      // downgraded to STALK.
      if (newState == ToddFangEntity.State.HUNT && (this.m_5448_() == null || !this.m_5448_().m_6084_())) {
         Player markPlayer = this.getMarkPlayer();
         if (markPlayer != null && markPlayer.m_6084_()) {
            this.m_6710_(markPlayer);
         } else {
            newState = ToddFangEntity.State.STALK;
         }
      }

      this.f_19804_.m_135381_(DATA_STATE, (byte)newState.ordinal());
      if (newState == ToddFangEntity.State.HUNT) {
         this.m_21561_(true);
      } else {
         this.m_21561_(false);
         this.m_6858_(false);
      }
   }

   /**
    * Whole points, rounded down: 749 tenths give 74.
    */
   public int getSuspicion() {
      return this.f_19804_.m_135370_(DATA_SUSPICION) / 10;
   }

   public int getSuspicionMilli() {
      return this.f_19804_.m_135370_(DATA_SUSPICION);
   }

   public float getSuspicionPercent() {
      // Same value with the tenth kept, so 749 gives 74.9.
      return this.f_19804_.m_135370_(DATA_SUSPICION) / 10.0F;
   }

   /**
    * Takes whole points; setSuspicion(100) stores the 1000 maximum.
    */
   public void setSuspicion(int v) {
      this.setSuspicionMilli(v * 10);
   }

   /**
    * Clamps and writes the synced value and, on the server with a resolvable mark, the player's
    * stored value. It neither logs nor runs evaluateState, so callers that need a state change
    * must do it themselves.
    */
   public void setSuspicionMilli(int milli) {
      int clamped = Mth.m_14045_(milli, 0, 1000);
      this.f_19804_.m_135381_(DATA_SUSPICION, clamped);
      Player p = this.getMarkPlayer();
      if (p != null && !this.m_9236_().f_46443_) {
         ToddPlayerData.setSuspicion(p, clamped);
      }
   }

   public void addSuspicion(int amount, String reason) {
      this.addSuspicionMilli(amount * 10, reason);
   }

   /**
    * The server-side entry point for suspicion changes. Every call, even with zero or a negative
    * amount, restarts the 1800-tick decay delay; only nonzero amounts are logged and fed to the
    * theory, and evaluateState always runs afterwards.
    */
   public void addSuspicionMilli(int milli, String reason) {
      if (!this.m_9236_().f_46443_) {
         int before = this.getSuspicionMilli();
         this.setSuspicionMilli(before + milli);
         this.lastSuspicionGainTick = this.f_19797_;
         // Example: at 380 tenths, addSuspicion(5, "sneaking") adds 50, the log records +50 to
         // 430, and evaluateState sees 43 points and moves WANDER to STALK.
         if (milli != 0) {
            this.logSuspicionChange(reason, milli, this.getSuspicionMilli());
         }

         if (milli != 0) {
            this.feedTheory(reason);
         }

         this.evaluateState();
      }
   }

   /**
    * Maps known reason strings to ToddTheory evidence; unknown reasons give none. The gift reasons
    * count as HELPED_ME even though their amounts are negative.
    */
   private void feedTheory(String reason) {
      ToddTheory.Evidence evidence;
      switch (reason) {
         case "sneaking":
            evidence = ToddTheory.Evidence.SNEAKING_TOWARD;
            break;
         case "staring":
            evidence = ToddTheory.Evidence.STARING;
            break;
         case "circling":
            evidence = ToddTheory.Evidence.CIRCLING;
            break;
         case "never_turns_back":
            evidence = ToddTheory.Evidence.NEVER_TURNS_BACK;
            break;
         case "weapon":
            evidence = ToddTheory.Evidence.WEAPON_AIMED;
            break;
         case "redflag_aimed":
            evidence = ToddTheory.Evidence.BOW_DRAWN;
            break;
         case "redflag_creeping_armed":
            evidence = ToddTheory.Evidence.SNEAKING_TOWARD;
            break;
         case "redflag_killer":
            evidence = ToddTheory.Evidence.KILLED_NPC;
            break;
         case "pet_kill":
            evidence = ToddTheory.Evidence.KILLED_ANIMALS;
            break;
         case "tripwire":
            evidence = ToddTheory.Evidence.FOUND_MY_TRAP;
            break;
         case "fear_read":
            evidence = ToddTheory.Evidence.WEAK_GEAR;
            break;
         case "shoved":
            evidence = ToddTheory.Evidence.FOUGHT_BACK;
            break;
         case "ignored_at_home":
            evidence = ToddTheory.Evidence.IGNORED_ME;
            break;
         case "helped_in_scrap":
         case "bribe":
         case "food_offer":
            evidence = ToddTheory.Evidence.HELPED_ME;
            break;
         default:
            evidence = null;
      }

      ToddTheory.Evidence ke = evidence;
      if (ke != null) {
         this.brain.observe(ke);
      }
   }

   /**
    * Bounded history of suspicion changes, oldest first.
    */
   private final ArrayDeque<ToddFangEntity.SuspEntry> suspLog = new ArrayDeque<>();

   /**
    * Drops the oldest entries so at most 20 are kept; a null reason is stored as "?".
    */
   private void logSuspicionChange(String reason, int deltaMilli, int totalMilli) {
      this.suspLog.addLast(new ToddFangEntity.SuspEntry(reason == null ? "?" : reason, deltaMilli, totalMilli, this.f_19797_));

      while (this.suspLog.size() > 20) {
         this.suspLog.removeFirst();
      }
   }

   /**
    * Returns a fresh list, so callers can iterate it while new entries are added.
    */
   public List<ToddFangEntity.SuspEntry> getSuspLog() {
      return new ArrayList<>(this.suspLog);
   }

   @Nullable
   public Player getMarkPlayer() {
      // Always null on the client; on the server the stored UUID is looked up in this entity's
      // level.
      return this.markUuid != null && !this.m_9236_().f_46443_ ? ((ServerLevel)this.m_9236_()).m_46003_(this.markUuid) : null;
   }

   @Nullable
   public UUID getMarkUuid() {
      return this.markUuid;
   }

   /**
    * Replaces the mark and, for a server player, sets up the per-player data: home from the
    * respawn point when it lies in this dimension, first-meeting setup, a skin signature, and the
    * stored suspicion and blood scent loaded into this entity.
    */
   public void setMark(@Nullable Player p) {
      this.markUuid = p == null ? null : p.m_20148_();
      if (p instanceof ServerPlayer sp) {
         BlockPos respawn = sp.m_8961_();
         if (respawn != null && sp.m_8963_() == this.m_9236_().m_46472_()) {
            this.homePos = respawn;
         }

         // Read before setMet so the first-meeting steps below can still tell this is the first
         // meeting.
         boolean firstMeet = !ToddPlayerData.isMet(sp);
         ToddPlayerData.setMet(sp, true);
         if (this.m_9236_() instanceof ServerLevel sl) {
            ToddDayProgression.ensureStarted(sl, sp);
         }

         if (firstMeet) {
            int feats = countNotableAdvancements(sp);
            // A player with 10 or more notable advancements and under 35 stored points starts at
            // 35 points (350 tenths) and gets the heardOfDeeds flag.
            if (feats >= 10 && ToddPlayerData.getSuspicion(sp) / 10 < 35) {
               ToddPlayerData.setSuspicion(sp, 350);
               ToddPlayerData.setFlag(sp, "heardOfDeeds", true);
            }
         }

         if (firstMeet || ToddPlayerData.getSkinSig(sp).isEmpty()) {
            ToddPlayerData.setSkinSig(sp, skinSignature(sp));
         }

         // Writes the synced value directly instead of through setSuspicionMilli, so loading the
         // player's stored value neither writes it back nor triggers evaluateState.
         this.f_19804_.m_135381_(DATA_SUSPICION, Mth.m_14045_(ToddPlayerData.getSuspicion(sp), 0, 1000));
         this.bloodScent = ToddPlayerData.hasBloodScent(sp);
      }
   }

   /**
    * Counts advancements that have a non-null m_138320_ value and whose progress for this player
    * passes m_8193_. An entry that throws is skipped instead of aborting the count.
    */
   private static int countNotableAdvancements(ServerPlayer sp) {
      int n = 0;
      PlayerAdvancements adv = sp.m_8960_();

      for (Advancement advancement : sp.f_8924_.m_129889_().m_136028_()) {
         try {
            if (advancement.m_138320_() == null || !adv.m_135996_(advancement).m_8193_()) {
               continue;
            }

            n++;
         } catch (Throwable ignored) {
         }
      }

      return n;
   }

   /**
    * Reduces the player's texture property to a short hex hash of its skin URL, so a later skin
    * change can be spotted without storing the URL. Any missing property, missing key or decoding
    * failure gives "", which callers treat as unknown.
    */
   public static String skinSignature(ServerPlayer sp) {
      Collection<Property> prop = sp.m_36316_().getProperties().get("textures");
      if (prop.isEmpty()) {
         return "";
      } else {
         String value = prop.iterator().next().getValue();

         try {
            String json = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            // The property value is Base64-encoded JSON; only the text of the "url" field is used.
            int idx = json.indexOf("\"url\"");
            if (idx < 0) {
               return "";
            } else {
               // Character codes 34 and 58 are the double quote and colon: find the colon after
               // the key, then the opening quote of the value; the closing quote is searched for
               // next.
               int start = json.indexOf(34, json.indexOf(58, idx)) + 1;
               int end = json.indexOf(34, start);
               if (start > 0 && end > start) {
                  String url = json.substring(start, end);
                  // String.hashCode of the URL in hex, so equal URLs always produce equal
                  // signatures.
                  return Integer.toHexString(url.hashCode());
               } else {
                  return "";
               }
            }
         } catch (Exception e) {
            return "";
         }
      }
   }

   @Nullable
   public BlockPos getHomePos() {
      return this.homePos;
   }

   private final ToddPursuitBrain pursuitBrain = new ToddPursuitBrain(this);

   public boolean isPursuitBlocked() {
      return this.pursuitBrain.isBlocked();
   }

   public int getPursuitBlockedTicks() {
      return this.pursuitBrain.getBlockedTicks();
   }

   public ToddFangEntity.ObstacleKind getPursuitObstacle() {
      return this.pursuitBrain.getObstacle();
   }

   /**
    * Slowly lowers suspicion while nothing new happens: only on the server, only strictly between
    * 0 and 1000 (a full 1000 never decays), never in HUNT or AMBUSH, and only once 1800 ticks have
    * passed since the last change.
    */
   private void tickSuspicionDecay() {
      if (!this.m_9236_().f_46443_) {
         int milli = this.getSuspicionMilli();
         if (milli > 0 && milli < 1000) {
            if (this.getToddState() != ToddFangEntity.State.HUNT && this.getToddState() != ToddFangEntity.State.AMBUSH) {
               if (this.f_19797_ - this.lastSuspicionGainTick < 1800) {
                  return;
               } else {
                  int floor;
                  if (milli >= 750) {
                     floor = 600;
                  } else if (milli >= 400) {
                     floor = 250;
                  } else {
                     floor = 0;
                  }

                  if (milli <= floor) {
                     return;
                  } else {
                     // One tenth per 1200 ticks, on ticks where f_19797_ is a multiple of 1200;
                     // one whole point therefore takes 12000 ticks. It uses setSuspicionMilli, so
                     // the STALK to WANDER step below replaces evaluateState.
                     if (this.f_19797_ % 1200 == 0) {
                        this.setSuspicionMilli(milli - 1);
                        if (this.getSuspicion() < 40 && this.getToddState() == ToddFangEntity.State.STALK) {
                           this.setToddState(ToddFangEntity.State.WANDER);
                        }
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * True when the player's horizontal motion points within 60 degrees of pos (a dot product above
    * 0.5). The guards return false when the player is on the point or not moving, so neither
    * vector below is normalized from near zero.
    */
   private boolean isMovingToward(Player p, Vec3 pos) {
      Vec3 motion = p.m_20184_();
      Vec3 toPos = pos.m_82546_(p.m_20182_());
      if (!(toPos.m_82556_() < 1.0E-4) && !(motion.m_165925_() < 1.0E-5)) {
         Vec3 motionDir = new Vec3(motion.f_82479_, 0.0, motion.f_82481_).m_82541_();
         Vec3 toDir = new Vec3(toPos.f_82479_, 0.0, toPos.f_82481_).m_82541_();
         return motionDir.m_82526_(toDir) > 0.5;
      } else {
         return false;
      }
   }

   /**
    * Turns current toward target by at most maxDelta degrees, clamping the wrapped difference so
    * the shorter way round is used. Example: current 350, target 10, max 20 gives a wrapped
    * difference of 20 and a result of 370.
    */
   private float m_21376_(float current, float target, float maxDelta) {
      float delta = Mth.m_14177_(target - current);
      if (delta > maxDelta) {
         delta = maxDelta;
      }

      if (delta < -maxDelta) {
         delta = -maxDelta;
      }

      return current + delta;
   }

   /**
    * Puts Todd one block behind the player along their look vector, facing their yaw, reveals him,
    * swings and barks, then throws the player forward.
    */
   public void forceShove(Player p) {
      Vec3 look = p.m_20252_(1.0F).m_82541_();
      Vec3 behind = p.m_20182_().m_82546_(look.m_82490_(1.0));
      this.m_7678_(behind.f_82479_, p.m_20186_(), behind.f_82481_, p.m_146908_(), 0.0F);
      this.reveal(40);
      this.m_6674_(InteractionHand.MAIN_HAND);
      if (p instanceof ServerPlayer sp) {
         ToddDialogue.bark(this, sp, "shove");
      }

      // Push of 2.2 along the look vector plus 0.45 upward; the flag and the motion packet that
      // follow make the client apply the new velocity right away.
      Vec3 push = look.m_82490_(2.2).m_82520_(0.0, 0.45, 0.0);
      p.m_20256_(push);
      p.f_19864_ = true;
      if (p instanceof ServerPlayer sp) {
         sp.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(p));
      }

      this.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12316_, SoundSource.HOSTILE, 1.0F, 0.8F);
   }

   /**
    * Marks Todd as absent for the given number of days in ToddMemory, counted from today's day
    * number, then starts a 140-tick flee and vanish.
    */
   public void fleeTheWorld(int days) {
      if (this.m_9236_() instanceof ServerLevel sl) {
         long today = sl.m_46468_() / 24000L;
         ToddMemory mem = ToddMemory.get(sl.m_7654_());
         if (mem != null) {
            mem.setAbsentUntilDay(today + days);
         }

         Player markPlayer = this.getMarkPlayer();
         if (markPlayer instanceof ServerPlayer sp) {
            ToddDialogue.bark(this, sp, "flee.world");
         }

         this.fleeThenVanish(140);
      }
   }

   /**
    * Starts a timed retreat: clears the target, sets STALK (ignored while TRANSFORMING) and heads
    * 12 blocks straight away from the mark; m_8119_ repeats that path every 8 ticks and removes
    * the entity when vanishTimer runs out.
    */
   public void fleeThenVanish(int ticks) {
      this.vanishTimer = ticks;
      this.setFleeing(true);
      this.setToddState(ToddFangEntity.State.STALK);
      this.m_6710_(null);
      Player markPlayer = this.getMarkPlayer();
      if (markPlayer != null) {
         Vec3 away = this.m_20182_().m_82546_(markPlayer.m_20182_()).m_82541_().m_82490_(12.0);
         BlockPos dest = BlockPos.m_274561_(this.m_20185_() + away.f_82479_, this.m_20186_(), this.m_20189_() + away.f_82481_);
         this.m_21573_().m_26519_(dest.m_123341_(), dest.m_123342_(), dest.m_123343_(), 1.4);
      }
   }

   /**
    * Casts a collider-only ray between the two mid-heights, ignoring fluids. It counts as a wall
    * only if the hit point is closer than the target's squared distance less 0.5, so a block
    * touching the target does not count.
    */
   private boolean solidWallBetween(LivingEntity livingTarget) {
      Vec3 from = new Vec3(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.5, this.m_20189_());
      Vec3 to = new Vec3(livingTarget.m_20185_(), livingTarget.m_20186_() + livingTarget.m_20206_() * 0.5, livingTarget.m_20189_());
      BlockHitResult result = this.m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
      return result.m_6662_() == HitResult.Type.BLOCK && result.m_82450_().m_82557_(from) < to.m_82557_(from) - 0.5;
   }

   /**
    * Finds the nearest block entity that is a Container in a 21 by 8 by 21 box around the player
    * and hands it to ToddGiftGoal.dropGiftInto; nothing happens when none is found.
    */
   public void forceGiftNow(Player p) {
      if (this.m_9236_() instanceof ServerLevel level) {
         BlockPos origin = p.m_20183_();
         BlockPos best = null;
         double bestD = Double.MAX_VALUE;

         for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-10, -3, -10), origin.m_7918_(10, 4, 10))) {
            if (level.m_7702_(pos) instanceof Container) {
               double d = pos.m_123331_(origin);
               if (d < bestD) {
                  bestD = d;
                  best = pos.m_7949_();
               }
            }
         }

         if (best != null) {
            ToddGiftGoal.dropGiftInto(this, level, best);
         }
      }
   }

   public void rememberHome(BlockPos pos) {
      this.homePos = pos;
   }

   /**
    * Runs every 20 ticks from m_8119_ and only in STALK, AMBUSH or HUNT with a live mark within 40
    * blocks, recording each escape tactic seen in ToddLearning.
    */
   private void observePlayerTactics() {
      ToddFangEntity.State toddState = this.getToddState();
      if (toddState == ToddFangEntity.State.STALK || toddState == ToddFangEntity.State.AMBUSH || toddState == ToddFangEntity.State.HUNT) {
         Player p = this.getMarkPlayer();
         if (p != null && p.m_6084_()) {
            if (!(this.m_20270_(p) > 40.0F)) {
               if (p.m_20069_() && p.m_20184_().m_165925_() > 0.01) {
                  this.learning.observePlayerTactic(ToddLearning.Tactic.FLEE_WATER);
               }

               double dy = p.m_20186_() - this.m_20186_();
               // More than 3 blocks above Todd counts as a pillar when the block underneath passes
               // the solid test but has at most one non-air horizontal neighbour, and as ordinary
               // high ground otherwise.
               if (dy > 3.0) {
                  BlockPos below = p.m_20183_().m_7495_();
                  boolean thinBase = this.m_9236_().m_8055_(below).m_60804_(this.m_9236_(), below) && this.countSolidNeighbors(below) <= 1;
                  if (thinBase) {
                     this.learning.observePlayerTactic(ToddLearning.Tactic.PILLAR_UP);
                  } else {
                     this.learning.observePlayerTactic(ToddLearning.Tactic.HIGH_GROUND);
                  }
               }

               if (this.isWalledIn(p)) {
                  this.learning.observePlayerTactic(ToddLearning.Tactic.WALL_UP);
               }

               // Fighting back is recorded when either side is the other's last attacker;
               // otherwise, in HUNT, moving faster than 0.02 while not facing Todd (dot at most
               // 0.3) counts as running away.
               if (p.m_21214_() == this || this.m_21188_() == p) {
                  this.learning.observePlayerTactic(ToddLearning.Tactic.FIGHT_BACK);
               } else if (toddState == ToddFangEntity.State.HUNT && p.m_20184_().m_165925_() > 0.02 && !isFacing(p, this.m_20182_(), 0.3)) {
                  this.learning.observePlayerTactic(ToddLearning.Tactic.RUN_AWAY);
               }
            }
         }
      }
   }

   /**
    * Counts the four horizontal neighbours that are not air, so a slab or torch also counts.
    */
   private int countSolidNeighbors(BlockPos pos) {
      int n = 0;

      for (Direction d : Direction.Plane.HORIZONTAL) {
         if (!this.m_9236_().m_8055_(pos.m_121945_(d)).m_60795_()) {
            n++;
         }
      }

      return n;
   }

   /**
    * Walled in means at least three of the four sides have two solid-tested blocks stacked at foot
    * and head height.
    */
   private boolean isWalledIn(Player p) {
      int walls = 0;
      BlockPos at = p.m_20183_();

      for (Direction d : Direction.Plane.HORIZONTAL) {
         BlockPos side = at.m_121945_(d);
         if (this.m_9236_().m_8055_(side).m_60804_(this.m_9236_(), side)
            && this.m_9236_().m_8055_(side.m_7494_()).m_60804_(this.m_9236_(), side.m_7494_())) {
            walls++;
         }
      }

      return walls >= 3;
   }

   /**
    * Queues a bark key to say once Todd reaches the mark, and resets the callout cooldown so the
    * first callout comes on the next tick.
    */
   public void armCampGreeting(String barkKey) {
      this.pendingCampGreeting = barkKey;
      this.pendingCampGreetingLiteral = null;
      this.campCallCooldown = 0;
   }

   /**
    * The "__literal__" key only keeps the greeting pending; tickCampGreeting checks the literal
    * text first and says it as given.
    */
   public void armCampGreetingLiteral(String text) {
      this.pendingCampGreeting = "__literal__";
      this.pendingCampGreetingLiteral = text;
      this.campCallCooldown = 0;
   }

   /**
    * Drives a queued greeting in three distance bands: within 7 blocks with the sight check it
    * stops, faces, speaks and settles the camp visit; within 64 it walks over and calls out;
    * beyond that it gives up and leaves. A missing or dead mark drops the greeting silently.
    */
   private void tickCampGreeting() {
      if (this.pendingCampGreeting != null) {
         Player mark = this.getMarkPlayer();
         if (mark instanceof ServerPlayer sp && sp.m_6084_()) {
            double d = this.m_20270_(sp);
            if (d <= 7.0 && this.m_142582_(sp)) {
               this.m_21573_().m_26573_();
               this.m_21563_().m_24960_(sp, 30.0F, 30.0F);
               this.reveal(160);
               if (this.pendingCampGreetingLiteral != null) {
                  ToddDialogue.sayLiteral(this, sp, this.pendingCampGreetingLiteral);
               } else {
                  ToddDialogue.bark(this, sp, this.pendingCampGreeting);
               }

               this.pendingCampGreeting = null;
               this.pendingCampGreetingLiteral = null;
               this.campIgnoreTicks = 0;
               ToddPlayerData.setFlag(sp, "spoken", true);
               this.resolveCampVisit(false);
            } else if (d <= 64.0) {
               // Re-paths when navigation reports m_26571_ or once every 20 ticks, so a moving
               // player is followed without rebuilding the path every tick.
               if (this.m_21573_().m_26571_() || this.f_19797_ % 20 == 0) {
                  this.m_21573_().m_5624_(sp, 0.85);
               }

               this.m_21563_().m_24960_(sp, 30.0F, 30.0F);
               // Next callout comes 160 to 279 ticks later, each one revealing Todd for 80 ticks.
               if (--this.campCallCooldown <= 0) {
                  this.campCallCooldown = 160 + this.m_217043_().m_188503_(120);
                  this.reveal(80);
                  ToddDialogue.bark(this, sp, "camp.callout");
               }

               // The ignore counter rises by 1 when the m_26577_ check holds, or when more than 10
               // blocks away with navigation reporting m_26571_; otherwise it falls by 2, never
               // below zero.
               if (!this.m_21573_().m_26577_() && (!(d > 10.0) || !this.m_21573_().m_26571_())) {
                  this.campIgnoreTicks = Math.max(0, this.campIgnoreTicks - 2);
               } else {
                  this.campIgnoreTicks++;
                  // After 1200 counted ticks the player is treated as ignoring Todd: +35 points, a
                  // bark, the greeting dropped, and a wanderer switched to STALK.
                  if (this.campIgnoreTicks >= 1200) {
                     this.addSuspicion(35, "ignored_at_home");
                     ToddDialogue.bark(this, sp, "camp.ignored");
                     this.pendingCampGreeting = null;
                     if (this.getToddState() == ToddFangEntity.State.WANDER) {
                        this.setToddState(ToddFangEntity.State.STALK);
                     }
                  }
               }
            } else {
               // Beyond 64 blocks the greeting is abandoned and the visit is forced to end in
               // departure.
               this.pendingCampGreeting = null;
               this.resolveCampVisit(true);
            }
         } else {
            this.pendingCampGreeting = null;
         }
      }
   }

   /**
    * Resets all per-visit flags; the leave-or-stay choice is made later, once, by
    * resolveCampVisit.
    */
   public void beginCampVisit() {
      this.isCampVisitor = true;
      this.campDecisionMade = false;
      this.campWillLeave = false;
      this.campFarewellSaid = false;
   }

   /**
    * Decides only once per visit: leave when forced, otherwise with 75 percent chance. A leaver
    * waits 80 to 140 ticks (20 times 4 to 7) and then has 1200 ticks to get away.
    */
   private void resolveCampVisit(boolean forceLeave) {
      if (this.isCampVisitor && !this.campDecisionMade) {
         this.campDecisionMade = true;
         this.campWillLeave = forceLeave || this.m_217043_().m_188501_() < 0.75F;
         if (this.campWillLeave) {
            this.campDepartTicks = 20 * (4 + this.m_217043_().m_188503_(4));
            this.campDepartTimeout = 1200;
         }
      }
   }

   /**
    * Carries out a decided departure, but only while Todd stays calm: under 40 points, WANDER, no
    * target and no pending greeting. Any other case clears isCampVisitor, which ends the departure
    * for good.
    */
   private void tickCampDeparture() {
      if (this.isCampVisitor && this.campDecisionMade && this.campWillLeave) {
         if (this.getSuspicion() < 40
            && this.getToddState() == ToddFangEntity.State.WANDER
            && this.m_5448_() == null
            && this.pendingCampGreeting == null) {
            if (this.campDepartTicks > 0) {
               this.campDepartTicks--;
            } else {
               Player mark = this.getMarkPlayer();
               if (!this.campFarewellSaid && mark instanceof ServerPlayer sp) {
                  this.campFarewellSaid = true;
                  this.reveal(60);
                  ToddDialogue.bark(this, sp, "camp.leave");
               }

               // Walks 20 blocks straight away from the mark, or in a random direction without
               // one, repathing when navigation reports m_26571_ or every 20 ticks.
               if (this.m_21573_().m_26571_() || this.f_19797_ % 20 == 0) {
                  Vec3 away;
                  if (mark != null) {
                     away = this.m_20182_().m_82546_(mark.m_20182_());
                  } else {
                     double ang = this.m_217043_().m_188500_() * Math.PI * 2.0;
                     away = new Vec3(Math.cos(ang), 0.0, Math.sin(ang));
                  }

                  // Stops the normalization below from working on a zero vector when Todd stands
                  // exactly on the mark.
                  if (away.m_82556_() < 1.0E-4) {
                     away = new Vec3(1.0, 0.0, 0.0);
                  }

                  away = away.m_82541_().m_82490_(20.0);
                  this.m_21573_().m_26519_(this.m_20185_() + away.f_82479_, this.m_20186_(), this.m_20189_() + away.f_82481_, 0.9);
               }

               // Removed as soon as no player is within 64 blocks, or the nearest is over 40 away
               // and fails its sight check toward Todd; the timeout only counts down while neither
               // holds.
               Player watcher = this.m_9236_().m_45930_(this, 64.0);
               boolean gone = watcher == null || this.m_20270_(watcher) > 40.0F && !watcher.m_142582_(this);
               if (gone || --this.campDepartTimeout <= 0) {
                  this.m_146870_();
               }
            }
         } else {
            this.isCampVisitor = false;
         }
      }
   }

   /**
    * ToddHome.resolve for the mark, given the most visited cell, wins; without a server-side mark
    * or a result the stored homePos is used.
    */
   @Nullable
   public BlockPos getEffectiveHome() {
      if (this.getMarkPlayer() instanceof ServerPlayer sp) {
         BlockPos resolved = ToddHome.resolve(sp, this.frequentPos);
         if (resolved != null) {
            return resolved;
         }
      }

      return this.homePos;
   }

   /**
    * Picks the cell with the highest presence tally and needs at least 8 samples (800 ticks of
    * sampling). Ties keep whichever entry the HashMap yields first, so the choice among equal
    * tallies is not fixed.
    */
   @Nullable
   public BlockPos getTopRoutineWaypoint() {
      long best = Long.MIN_VALUE;
      int bestTally = 0;

      for (Map.Entry<Long, Integer> e : this.presenceTally.entrySet()) {
         if (e.getValue() > bestTally) {
            bestTally = e.getValue();
            best = e.getKey();
         }
      }

      if (bestTally < 8) {
         return null;
      } else {
         BlockPos chunk8 = BlockPos.m_122022_(best);
         int y = this.routineY.getOrDefault(best, this.m_146904_());
         // Cell key plus 4 is the cell centre; the height is the last one recorded there, or
         // Todd's own block height.
         return new BlockPos(chunk8.m_123341_() + 4, y, chunk8.m_123343_() + 4);
      }
   }

   public boolean hasBloodScent() {
      return this.bloodScent;
   }

   /**
    * Read from the level's game rules on each call, so changing the rule takes effect at once.
    */
   public boolean isAllOut() {
      return this.m_9236_().m_46469_().m_46207_(ToddGameRules.TODD_ALL_OUT);
   }

   /**
    * Right-click handling, checked in order: main hand only; the client always reports success;
    * then the state decides between a hunt bark, refusal, a caught confrontation, a
    * caught-watching bark, or, when calm, gifts and dialogue.
    */
   protected InteractionResult m_6071_(Player player, InteractionHand hand) {
      if (hand != InteractionHand.MAIN_HAND) {
         return InteractionResult.PASS;
      } else if (this.m_9236_().f_46443_) {
         return InteractionResult.SUCCESS;
      } else if (!(player instanceof ServerPlayer sp)) {
         return InteractionResult.PASS;
      } else {
         ToddFangEntity.State toddState = this.getToddState();
         if (toddState == ToddFangEntity.State.TRANSFORMING) {
            return InteractionResult.PASS;
         } else if (toddState == ToddFangEntity.State.HUNT) {
            ToddDialogue.bark(this, sp, "hunt.talk");
            return InteractionResult.SUCCESS;
         } else if (this.isWerewolf() || this.isFleeing()) {
            return InteractionResult.PASS;
         } else if (this.isConfronting()) {
            this.endConfront();
            ToddDialogue.startCaughtConfront(this, sp);
            return InteractionResult.SUCCESS;
         } else if (toddState == ToddFangEntity.State.AMBUSH) {
            return InteractionResult.PASS;
         } else if (toddState == ToddFangEntity.State.STALK) {
            this.reveal(80);
            ToddDialogue.bark(this, sp, "caught.watching");
            return InteractionResult.SUCCESS;
         } else {
            // Talking to an unmarked Todd makes that player the mark.
            if (this.markUuid == null) {
               this.setMark(player);
            }

            ItemStack held = player.m_21120_(hand);
            if (!held.m_41619_() && this.getToddState() != ToddFangEntity.State.HUNT) {
               Item item = held.m_41720_();
               // These six items count as valuable; any edible stack counts as food.
               boolean valuable = item == Items.f_42417_
                  || item == Items.f_42616_
                  || item == Items.f_42415_
                  || item == Items.f_42587_
                  || item == Items.f_42436_
                  || item == Items.f_42437_;
               boolean food = held.m_41614_();
               if (valuable || food) {
                  this.reveal(80);
                  if (!player.m_150110_().f_35937_) {
                     held.m_41774_(1);
                  }

                  int curMilli = this.getSuspicionMilli();
                  // At 75 points or more a gift can only shave tenths and never drops below 750,
                  // so it cannot pull Todd out of AMBUSH: 800 becomes 785 for a valuable, 794 for
                  // food. This path skips logging and evaluateState.
                  if (curMilli >= 750) {
                     int reduced = Math.max(750, curMilli - (valuable ? 15 : 6));
                     this.setSuspicionMilli(reduced);
                     ToddDialogue.bark(this, sp, valuable ? "gift.uneasy.valuable" : "gift.uneasy.food");
                  } else if (valuable) {
                     this.addSuspicion(-8, "bribe");
                     ToddDialogue.bark(this, sp, "gift.received.valuable");
                  } else {
                     this.addSuspicion(-3, "food_offer");
                     ToddDialogue.bark(this, sp, "gift.received.food");
                  }

                  return InteractionResult.SUCCESS;
               } else {
                  this.reveal(80);
                  ToddDialogue.startOrContinue(this, sp);
                  return InteractionResult.SUCCESS;
               }
            } else {
               this.reveal(80);
               ToddDialogue.startOrContinue(this, sp);
               return InteractionResult.SUCCESS;
            }
         }
      }
   }

   /**
    * Server tick. After the one-time duplicate check, a frozen entity only holds still; otherwise
    * the order is mobility, peek, vanish, decay and senses, mark checks, brains and tracks,
    * cooldowns, camp flow, then either the transformation or the full behaviour pass.
    */
   public void m_8119_() {
      super.m_8119_();
      if (!this.m_9236_().f_46443_) {
         ServerLevel level = (ServerLevel)this.m_9236_();
         if (!this.singletonChecked) {
            this.singletonChecked = true;

            for (ToddFangEntity other : level.m_143280_(ToddRegistry.TODD_FANG.get(), e -> e.m_6084_() && e != this)) {
               // Of several live instances only the one with the lowest m_19879_ value survives;
               // each newer one removes itself on its first tick.
               if (other.m_19879_() < this.m_19879_()) {
                  this.m_146870_();
                  return;
               }
            }
         }

         if (this.frozen) {
            this.m_21573_().m_26573_();
            // Zeroes horizontal motion and keeps only downward vertical motion, so a frozen Todd
            // can still fall but not rise or slide.
            this.m_20334_(0.0, Math.min(0.0, this.m_20184_().f_82480_), 0.0);
            // Restores last tick's rotations and sets the move target to the current spot, so
            // nothing turns or walks while frozen.
            this.m_146922_(this.f_19859_);
            this.f_20883_ = this.f_20884_;
            this.f_20885_ = this.f_20886_;
            this.m_146926_(this.f_19860_);
            this.m_21566_().m_6849_(this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0);
         } else {
            ToddMobility.tick(this);
            if (this.barkCooldown > 0) {
               this.barkCooldown--;
            }

            if (this.peekTicks > 0) {
               this.tickPeek();
            }

            // Keeps re-pathing 12 blocks away from the mark every 8 ticks until the timer passes
            // zero, then sends entity event 60 and removes the entity.
            if (this.vanishTimer >= 0) {
               Player markPlayer = this.getMarkPlayer();
               if (markPlayer != null && this.f_19797_ % 8 == 0) {
                  Vec3 away = this.m_20182_().m_82546_(markPlayer.m_20182_()).m_82541_().m_82490_(12.0);
                  this.m_21573_().m_26519_(this.m_20185_() + away.f_82479_, this.m_20186_(), this.m_20189_() + away.f_82481_, 1.4);
               }

               if (--this.vanishTimer < 0) {
                  this.m_9236_().m_7605_(this, (byte)60);
                  this.m_146870_();
                  return;
               }
            }

            this.tickSuspicionDecay();
            this.senses.tick();
            // Only while not wandering: a mark that cannot be resolved for more than 1200
            // consecutive ticks makes the entity remove itself.
            if (this.markUuid != null && this.getToddState() != ToddFangEntity.State.WANDER) {
               if (this.getMarkPlayer() == null) {
                  if (++this.orphanTicks > 1200) {
                     this.m_146870_();
                     return;
                  }
               } else {
                  this.orphanTicks = 0;
               }
            }

            this.pursuitBrain.tick();
            ToddTracks.tick(this, level);
            ToddMobility.tickGround(this);
            // Learned tactics decay once every 1200 ticks.
            if (++this.learnDecayTimer >= 1200) {
               this.learnDecayTimer = 0;
               this.learning.decay();
            }

            if (this.f_19797_ % 20 == 0) {
               this.observePlayerTactics();
            }

            if (this.revealTicks > 0) {
               this.revealTicks--;
            }

            if (this.sceneTicks > 0) {
               this.sceneTicks--;
            }

            if (this.huntTauntCd > 0) {
               this.huntTauntCd--;
            }

            if (this.targetVetoTicks > 0) {
               this.targetVetoTicks--;
            }

            if (this.caughtCooldown > 0) {
               this.caughtCooldown--;
            }

            // A hunt whose target is gone falls back to STALK while the mark still resolves, else
            // to WANDER.
            if (this.getToddState() == ToddFangEntity.State.HUNT) {
               LivingEntity tgt = this.m_5448_();
               if (tgt == null || !tgt.m_6084_()) {
                  this.m_6710_(null);
                  this.setToddState(this.getMarkPlayer() != null ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER);
               }
            }

            if (this.sneakSeenCooldown > 0) {
               this.sneakSeenCooldown--;
            }

            if (this.weaponSeenCooldown > 0) {
               this.weaponSeenCooldown--;
            }

            if (this.shoveCooldown > 0) {
               this.shoveCooldown--;
            }

            if (this.subAmbushCooldown > 0) {
               this.subAmbushCooldown--;
            }

            if (this.hearingCd > 0) {
               this.hearingCd--;
            }

            if (this.sabotageCooldown > 0) {
               this.sabotageCooldown--;
            }

            if (this.hideCooldown > 0) {
               this.hideCooldown--;
            }

            this.tickCampGreeting();
            this.tickCampDeparture();
            if (this.pettyTheftCooldown > 0) {
               this.pettyTheftCooldown--;
            }

            if (this.torchLureCooldown > 0) {
               this.torchLureCooldown--;
            }

            if (this.giftCooldown > 0) {
               this.giftCooldown--;
            }

            if (this.legCutCooldown > 0) {
               this.legCutCooldown--;
            }

            if (this.terraformCooldown > 0) {
               this.terraformCooldown--;
            }

            if (this.routineCooldown > 0) {
               this.routineCooldown--;
            }

            if (this.tripwireCooldown > 0) {
               this.tripwireCooldown--;
            }

            if (this.villagePoisonCooldown > 0) {
               this.villagePoisonCooldown--;
            }

            if (this.toolSabotageCooldown > 0) {
               this.toolSabotageCooldown--;
            }

            if (this.falseRetreatCooldown > 0) {
               this.falseRetreatCooldown--;
            }

            if (this.formalAmbushCooldown > 0) {
               this.formalAmbushCooldown--;
            }

            if (this.homeDoorAmbushCooldown > 0) {
               this.homeDoorAmbushCooldown--;
            }

            if (this.supportCutCooldown > 0) {
               this.supportCutCooldown--;
            }

            if (--this.villageCheckCooldown <= 0) {
               this.villageCheckCooldown = 200;
               ToddVillageHandler.tryPoisonVillage(this);
            }

            // During the transformation nothing below runs: no talking, observation, striking or
            // brain tick.
            if (this.getToddState() == ToddFangEntity.State.TRANSFORMING) {
               this.tickTransformation(level);
            } else {
               if (this.getToddState() == ToddFangEntity.State.TALKING) {
                  Player talkMark = this.getMarkPlayer();
                  if (talkMark == null || !talkMark.m_6084_() || this.m_20270_(talkMark) > 16.0F) {
                     // A session stuck for more than 60 ticks is closed and Todd returns to STALK
                     // at 40 points or more, else to WANDER.
                     if (++this.talkingStuckTicks > 60) {
                        ToddDialogue.endSessionFor(talkMark != null ? talkMark.m_20148_() : this.markUuid);
                        this.setToddState(this.getSuspicion() >= 40 ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER);
                        this.talkingStuckTicks = 0;
                     }
                  } else {
                     this.talkingStuckTicks = 0;
                  }

                  if (talkMark != null) {
                     double d = this.m_20270_(talkMark);
                     // Holds conversation distance: stops closer than 3.5 blocks, walks back when
                     // over 6 and idle.
                     if (d < 3.5) {
                        this.m_21573_().m_26573_();
                     } else if (d > 6.0 && this.m_21573_().m_26571_()) {
                        this.m_21573_().m_5624_(talkMark, 0.6);
                     }

                     this.m_21563_().m_24950_(talkMark.m_20185_(), talkMark.m_20188_(), talkMark.m_20189_(), 30.0F, 30.0F);
                     double dx = talkMark.m_20185_() - this.m_20185_();
                     double dz = talkMark.m_20189_() - this.m_20189_();
                     // Converts the atan2 angle into entity yaw by subtracting 90 degrees; the
                     // body then turns at most 20 degrees a tick toward it.
                     float wantYaw = (float)(Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
                     this.m_146922_(this.m_21376_(this.m_146908_(), wantYaw, 20.0F));
                     this.f_20883_ = this.m_146908_();
                     this.f_20885_ = this.m_146908_();
                  }
               }

               // A mark whose player data no longer says met is forgotten entirely: target,
               // suspicion and blood scent are cleared and Todd goes back to WANDER.
               if (this.markUuid != null && !this.isWerewolf()) {
                  Player markPlayer = this.getMarkPlayer();
                  if (markPlayer != null && !ToddPlayerData.isMet(markPlayer)) {
                     this.markUuid = null;
                     this.m_6710_(null);
                     this.f_19804_.m_135381_(DATA_SUSPICION, 0);
                     this.bloodScent = false;
                     if (this.getToddState() != ToddFangEntity.State.WANDER && this.getToddState() != ToddFangEntity.State.TALKING) {
                        this.setToddState(ToddFangEntity.State.WANDER);
                     }
                  }
               }

               Player mark = this.getMarkPlayer();
               // Fills homePos from the mark's respawn point when none is known yet, the same rule
               // setMark uses.
               if (mark != null && this.homePos == null && mark instanceof ServerPlayer sp) {
                  BlockPos respawn = sp.m_8961_();
                  if (respawn != null && sp.m_8963_() == level.m_46472_()) {
                     this.homePos = respawn;
                  }
               }

               // Skin check runs once per player: only outside HUNT and TRANSFORMING, within 12
               // blocks, with the sight check, and while skinNoticed is false.
               if (mark instanceof ServerPlayer skinSp
                  && this.getToddState() != ToddFangEntity.State.HUNT
                  && this.getToddState() != ToddFangEntity.State.TRANSFORMING
                  && ToddPlayerData.isMet(skinSp)
                  && !ToddPlayerData.skinNoticed(skinSp)
                  && this.m_20270_(skinSp) < 12.0F
                  && this.m_142582_(skinSp)) {
                  String known = ToddPlayerData.getSkinSig(skinSp);
                  String now = skinSignature(skinSp);
                  // Both signatures must be known and differ; an unknown ("") old or new value
                  // never counts as a change.
                  if (!known.isEmpty() && !now.isEmpty() && !known.equals(now)) {
                     ToddPlayerData.setSkinNoticed(skinSp, true);
                     ToddPlayerData.setSkinSig(skinSp, now);
                     ToddDialogue.bark(this, skinSp, "skin.changed");
                     // 25 percent of the time the reaction is a delayed hunt that re-checks both
                     // are alive; otherwise full suspicion and STALK. setSuspicion skips
                     // evaluateState, which is why STALK is set here by hand.
                     if (this.f_19796_.m_188501_() < 0.25F) {
                        ServerPlayer lateSp = skinSp;
                        ToddDialogue.later(35, () -> {
                           if (lateSp.m_6084_() && this.m_6084_()) {
                              ToddDialogue.bark(this, lateSp, "skin.attack");
                              this.setMark(lateSp);
                              this.beginHunt(lateSp, "skin_recognized");
                           }
                        });
                     } else {
                        this.setSuspicion(100);
                        this.setToddState(ToddFangEntity.State.STALK);
                     }
                  }
               }

               // Every 100 ticks the mark's 8x8 cell gets one more sample. Example: x = -3 floors
               // to cell -8, whose centre is -4, and subtracting 4 from that centre gives the key
               // back.
               if (mark != null && mark.m_6084_() && --this.presenceCooldown <= 0) {
                  this.presenceCooldown = 100;
                  long key = new BlockPos(Mth.m_14107_(mark.m_20185_() / 8.0) * 8, 0, Mth.m_14107_(mark.m_20189_() / 8.0) * 8).m_121878_();
                  int tally = this.presenceTally.merge(key, 1, Integer::sum);
                  this.routineY.put(key, mark.m_146904_());
                  // Tally of the cell holding the current frequentPos, rebuilt from its centre; -1
                  // when none is set, so the first cell with 6 samples wins.
                  int frequentTally = this.frequentPos == null
                     ? -1
                     : this.presenceTally.getOrDefault(new BlockPos(this.frequentPos.m_123341_() - 4, 0, this.frequentPos.m_123343_() - 4).m_121878_(), 0);
                  // The frequent spot moves only to a cell with at least 6 samples that has
                  // overtaken the current one.
                  if (tally >= 6 && tally > frequentTally) {
                     BlockPos chunk8 = BlockPos.m_122022_(key);
                     this.frequentPos = new BlockPos(chunk8.m_123341_() + 4, mark.m_146904_(), chunk8.m_123343_() + 4);
                  }
               }

               ToddFangEntity.State toddState = this.getToddState();
               if (mark != null && mark.m_6084_() && toddState != ToddFangEntity.State.HUNT) {
                  double dist = this.m_20270_(mark);
                  if (dist < 12.0 && this.m_142582_(mark)) {
                     // Holding a block in either hand means building, so crouching toward Todd is
                     // not counted as sneaking.
                     boolean buildingNotSneaking = mark.m_21205_().m_41720_() instanceof BlockItem || mark.m_21206_().m_41720_() instanceof BlockItem;
                     boolean movingTowardTodd = mark.m_20184_().m_165925_() > 0.002 && this.isMovingToward(mark, this.m_20182_());
                     // Sneaking counts only within 8 blocks, moving toward Todd, facing him (dot
                     // above 0.4), with a 240-tick cooldown; it adds 5 points.
                     if (mark.m_6144_()
                        && movingTowardTodd
                        && !buildingNotSneaking
                        && this.sneakSeenCooldown == 0
                        && dist < 8.0
                        && isFacing(mark, this.m_20182_(), 0.4)) {
                        this.addSuspicion(5, "sneaking");
                        this.sneakSeenCooldown = 240;
                        ToddDialogue.bark(this, mark, "bark.sneak");
                     }

                     // Aiming means within 7 blocks, a weapon in the main hand, and looking within
                     // about 20 degrees of Todd's eyes (dot above 0.94).
                     boolean aimingAtTodd = dist < 7.0 && isWeapon(mark.m_21205_()) && isFacing(mark, this.m_146892_(), 0.94);
                     if (aimingAtTodd) {
                        // The aim must be held for 60 consecutive ticks and then adds 6 points,
                        // followed by a 320-tick cooldown.
                        if (this.weaponSeenCooldown == 0 && ++this.weaponAimTicks >= 60) {
                           this.addSuspicion(6, "weapon");
                           this.weaponSeenCooldown = 320;
                           this.weaponAimTicks = 0;
                           ToddDialogue.bark(this, mark, "bark.weapon");
                        }
                     } else {
                        this.weaponAimTicks = 0;
                     }
                  }

                  boolean talking = ToddDialogue.isTalkingTo(mark);
                  // Staring needs 6 to 40 blocks, a look within about 10 degrees of Todd's eyes
                  // (dot above 0.985), the mark's sight check, Todd not hidden by m_20145_, and no
                  // open dialogue.
                  if (!talking && dist > 6.0 && dist < 40.0 && isFacing(mark, this.m_146892_(), 0.985) && mark.m_142582_(this) && !this.m_20145_()) {
                     // Equality, not at-least: it fires once per unbroken stare, and the count
                     // keeps rising past 120 until the stare breaks.
                     if (++this.stareTicks == 120) {
                        this.addSuspicion(5, "staring");
                        ToddDialogue.bark(this, mark, "bark.stare");
                     }
                  } else {
                     this.stareTicks = 0;
                  }

                  if (!talking && dist < 18.0 && this.m_142582_(mark)) {
                     this.senses.trackBodyLanguage(mark, dist);
                  } else {
                     this.senses.resetBodyLanguage();
                  }

                  this.senses.checkRedFlags(mark, dist);
               } else {
                  this.stareTicks = 0;
                  this.senses.resetBodyLanguage();
               }

               this.tickAmbushBlessing(level);
               if (mark instanceof ServerPlayer paranoiaSp
                  && (toddState == ToddFangEntity.State.STALK || toddState == ToddFangEntity.State.AMBUSH || toddState == ToddFangEntity.State.HIDE)) {
                  // Paranoia events and torch lures happen only while Todd is STALK, AMBUSH or
                  // HIDE toward a server-side mark.
                  if (--this.paranoiaCooldown <= 0) {
                     ToddParanoia.playRandomEvent(this, paranoiaSp);
                     this.paranoiaCooldown = 400 + this.f_19796_.m_188503_(1200);
                  }

                  // Once off cooldown a lure is tried with a 1 in 200 chance each tick, so about
                  // every 200 ticks.
                  if (this.torchLureCooldown <= 0 && this.f_19796_.m_188503_(200) == 0) {
                     ToddAmbushManager.tryTorchLure(this, paranoiaSp, false);
                  }
               }

               // Uses the state read before the checks above, and hunts when shouldStrikeNow
               // allows.
               if (mark != null && mark.m_6084_() && (toddState == ToddFangEntity.State.STALK || toddState == ToddFangEntity.State.AMBUSH || toddState == ToddFangEntity.State.HIDE) && this.shouldStrikeNow(mark)) {
                  this.beginHunt(mark, "moment");
               }

               if (toddState == ToddFangEntity.State.HUNT && !this.isWerewolf() && !this.transformedThisLoop) {
                  // An unbandaged human-form hunter under a quarter health that is not already
                  // vanishing leaves the world for 2 or 3 days and skips the rest of the tick.
                  if (this.vanishTimer < 0 && !this.isBandaged() && this.m_21223_() < this.m_21233_() * 0.25F) {
                     this.fleeTheWorld(2 + this.f_19796_.m_188503_(2));
                     return;
                  }

                  // Below half health with the mark over 14 blocks away the evade count rises by 1
                  // a tick; otherwise it falls by 2, so the wounded chase must last well over 1200
                  // ticks overall.
                  boolean wounded = this.m_21223_() < this.m_21233_() * 0.5F;
                  if (mark != null && mark.m_6084_() && this.m_20270_(mark) > 14.0F && wounded) {
                     if (++this.evadeTicks > EVADE_TICKS_FOR_TRANSFORM) {
                        this.evadeTicks = 0;
                        // Each roll succeeds 25 percent of the time when bandaged and 5 percent
                        // otherwise; a failed roll resets the count, so the next try needs another
                        // 1200 ticks.
                        float transformChance = this.isBandaged() ? 0.25F : 0.05F;
                        if (this.f_19796_.m_188501_() < transformChance) {
                           this.beginTransformation();
                        }
                     }
                  } else if (this.evadeTicks > 0) {
                     this.evadeTicks -= 2;
                  }
               }

               // Without a mark only WANDER and TALKING are allowed.
               if (mark == null && toddState != ToddFangEntity.State.WANDER && toddState != ToddFangEntity.State.TALKING) {
                  this.setToddState(ToddFangEntity.State.WANDER);
               }

               // The brain runs last, after all state changes of this tick.
               this.brain.tick();
            }
         }
      }
   }
   private final ToddStealth stealth = new ToddStealth(this);

   public ToddStealth getStealth() {
      return this.stealth;
   }

   private void tickAmbushBlessing(ServerLevel level) {
      this.stealth.tick(level);
   }

   /**
    * Turns the two flag setters on or off together, and only when m_20145_ differs, so repeated
    * calls do nothing.
    */
   void setStealth(boolean on) {
      if (this.m_20145_() != on) {
         this.m_6842_(on);
         this.m_20225_(on);
      }
   }

   public boolean isStealthed() {
      return this.m_20145_();
   }

   /**
    * Also clears any reveal window so isRevealed turns false at once.
    */
   public void beginStealthApproach() {
      this.setStealth(true);
      this.revealTicks = 0;
   }
   private int peekTicks = 0;

   /**
    * Drops stealth for the given number of ticks; tickPeek restores it.
    */
   public void beginPeek(int ticks) {
      this.peekTicks = ticks;
      this.setStealth(false);
   }

   public boolean isPeeking() {
      return this.peekTicks > 0;
   }

   /**
    * A peek ends early when the mark passes its sight check and looks toward Todd (dot above 0.6):
    * stealth returns and movement stops. Otherwise stealth returns when the count runs out.
    */
   private void tickPeek() {
      if (this.peekTicks <= 0) {
         return;
      }

      this.peekTicks--;
      Player p = this.getMarkPlayer();
      if (p instanceof ServerPlayer sp && sp.m_142582_(this) && isFacing(sp, this.m_20182_(), 0.6)) {
         this.peekTicks = 0;
         this.setStealth(true);
         this.m_21573_().m_26573_();
      } else {
         if (this.peekTicks <= 0) {
            this.setStealth(true);
         }
      }
   }

   /**
    * The cooldown is set whether or not the roll succeeds. In storms or rain the chance is 22
    * percent every 600 ticks, otherwise 10 percent every 1200.
    */
   public boolean rollSubThresholdAmbush() {
      if (this.subAmbushCooldown > 0) {
         return false;
      } else {
         boolean storm = this.isStormCover();
         this.subAmbushCooldown = storm ? 600 : 1200;
         return this.f_19796_.m_188501_() < (storm ? 0.22F : 0.1F);
      }
   }

   public boolean isStormCover() {
      return this.m_9236_().m_46470_() || this.m_9236_().m_46471_();
   }

   /**
    * Decoy noises work without a mark or cooldown. Hearing range is 16 blocks plus 40 times
    * strength, so strength 0.5 is heard within 36 blocks; the squared distance is compared. Todd
    * records the sound in the belief, looks at it, and walks to it only in STALK, WANDER or HIDE.
    */
   public void onDecoyNoise(BlockPos where, float strength) {
      if (!this.m_9236_().f_46443_) {
         ToddFangEntity.State state = this.getToddState();
         if (state != ToddFangEntity.State.TRANSFORMING && state != ToddFangEntity.State.TALKING) {
            double heardWithin = 16.0F + strength * 40.0F;
            if (!(this.m_20183_().m_123331_(where) > heardWithin * heardWithin)) {
               this.brain.getBelief().sound(Vec3.m_82512_(where), strength, this.m_9236_().m_46467_());
               this.m_21563_().m_24946_(where.m_123341_() + 0.5, where.m_123342_() + 1, where.m_123343_() + 0.5);
               if (state == ToddFangEntity.State.STALK || state == ToddFangEntity.State.WANDER || state == ToddFangEntity.State.HIDE) {
                  this.m_21573_().m_26519_(where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5, 0.95);
               }
            }
         }
      }
   }

   /**
    * Real noises need a mark and share a 160-tick cooldown that starts only when a sound is in
    * range; range is compared against the squared distance to the block centre.
    */
   public void onHeardNoise(BlockPos src, double range) {
      if (!this.m_9236_().f_46443_) {
         if (this.hearingCd <= 0) {
            ToddFangEntity.State state = this.getToddState();
            if (state != ToddFangEntity.State.TRANSFORMING && state != ToddFangEntity.State.TALKING) {
               if (this.getMarkPlayer() != null) {
                  double dx = src.m_123341_() + 0.5 - this.m_20185_();
                  double dy = src.m_123342_() + 0.5 - this.m_20186_();
                  double dz = src.m_123343_() + 0.5 - this.m_20189_();
                  if (!(dx * dx + dy * dy + dz * dz > range * range)) {
                     this.hearingCd = 160;
                     this.m_21563_().m_24946_(src.m_123341_() + 0.5, src.m_123342_() + 0.5, src.m_123343_() + 0.5);
                     if (state == ToddFangEntity.State.WANDER || state == ToddFangEntity.State.STALK || state == ToddFangEntity.State.HIDE) {
                        this.m_21573_().m_26519_(src.m_123341_() + 0.5, src.m_123342_(), src.m_123343_() + 0.5, 0.85);
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * Vetoes come first: the veto timer, a lost belief, the two player checks, under 75 points,
    * over 24 blocks, and witnesses under 90 points. After that any one opening is enough.
    */
   private boolean shouldStrikeNow(Player mark) {
      if (this.targetVetoTicks > 0) {
         return false;
      } else if (this.brain.getBelief().isLost()) {
         return false;
      } else if (mark.m_7500_() || mark.m_5833_()) {
         return false;
      } else if (this.getSuspicion() < 75) {
         return false;
      } else {
         double dist = this.m_20270_(mark);
         if (dist > 24.0) {
            return false;
         } else if (this.getSuspicion() < 90 && this.hasOtherWitnessesNear(mark)) {
            return false;
         } else if (ToddDialogue.isTalkingTo(mark)) {
            // In mid-dialogue only a full 100 points can snap, with a 4 in 1000 chance per tick,
            // about once every 250 ticks.
            boolean executeNow = this.getSuspicion() >= 100 && this.f_19796_.m_188503_(1000) < 4;
            if (!executeNow) {
               return false;
            } else {
               if (mark instanceof ServerPlayer sp) {
                  ToddDialogue.bark(this, sp, "midtalk.snap");
               }

               return true;
            }
         } else if (mark.m_5803_()) {
            return true;
         } else {
            if (mark instanceof ServerPlayer busySp && isBusyOblivious(busySp) && dist < 14.0) {
               return true;
            } else {
               // A back turned means a look at most 0.1 toward Todd, roughly more than 84 degrees
               // away from him.
               boolean backTurned = !isFacing(mark, this.m_20182_(), 0.1);
               if (backTurned && dist < 12.0) {
                  return true;
               } else if (mark.m_21223_() < mark.m_21233_() * 0.4F && dist < 16.0) {
                  return true;
               } else if (this.getToddState() == ToddFangEntity.State.HIDE && dist < 5.0 && backTurned) {
                  return true;
               } else {
                  return this.isWerewolf() && dist < 20.0;
               }
            }
         }
      }
   }

   /**
    * True when f_36096_ and f_36095_ differ; otherwise the result of m_6117_.
    */
   public static boolean isBusyOblivious(ServerPlayer sp) {
      return sp.f_36096_ != sp.f_36095_ ? true : sp.m_6117_();
   }

   /**
    * Any other living player not passing m_5833_ within 32 blocks (1024 is 32 squared) of Todd
    * counts as a witness.
    */
   public boolean hasOtherWitnessesNear(Player mark) {
      for (Player p : this.m_9236_().m_6907_()) {
         if (p != mark && !p.m_5833_() && p.m_6084_() && p.m_20280_(this) < 1024.0) {
            return true;
         }
      }

      return false;
   }

   /**
    * Marks the player, adds 10 points, upgrades a calm state to STALK, walks to the tripwire and
    * logs the event. A werewolf ignores it.
    */
   public void onTripwireTriggered(ServerPlayer sp, BlockPos where) {
      if (!this.isWerewolf()) {
         this.setMark(sp);
         this.addSuspicion(10, "tripwire");
         if (this.getToddState() == ToddFangEntity.State.WANDER || this.getToddState() == ToddFangEntity.State.TALKING) {
            this.setToddState(ToddFangEntity.State.STALK);
         }

         this.m_21573_().m_26519_(where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5, 1.1);
         ToddMemory mem = ToddMemory.get(this.m_9236_().m_7654_());
         if (mem != null) {
            mem.logEvent("tripwire_triggered");
         }
      }
   }

   /**
    * Raises suspicion to at least 70 and stalks; within 24 blocks a delayed check hunts the player
    * if they still carry the MobEffects.f_19614_ effect.
    */
   public void onGiftEaten(ServerPlayer sp) {
      if (!this.isWerewolf()) {
         this.setMark(sp);
         this.setSuspicion(Math.max(70, this.getSuspicion()));
         if (this.getToddState() == ToddFangEntity.State.WANDER || this.getToddState() == ToddFangEntity.State.TALKING) {
            this.setToddState(ToddFangEntity.State.STALK);
         }

         ToddMemory mem = ToddMemory.get(this.m_9236_().m_7654_());
         if (mem != null) {
            mem.logEvent("gift_eaten");
         }

         if (this.m_20270_(sp) < 24.0F) {
            ToddDialogue.later(40, () -> {
               if (sp.m_6084_() && this.m_6084_() && sp.m_21023_(MobEffects.f_19614_)) {
                  ToddDialogue.bark(this, sp, "gift.eaten");
                  this.beginHunt(sp, "weakened");
               }
            });
         }
      }
   }

   /**
    * Only server players can be hunted. The mark and full suspicion are set before the state so
    * setToddState finds a live target; the escape route is planned each time.
    */
   public void beginHunt(Player target, String reason) {
      if (target instanceof ServerPlayer sp) {
         this.setMark(target);
         this.setSuspicion(100);
         this.setToddState(ToddFangEntity.State.HUNT);
         this.m_6710_(target);
         this.evadeTicks = 0;
         this.planEscapeRoute(sp);
         // If the target set above does not stick, hunting is vetoed for 200 ticks and Todd falls
         // back to STALK.
         if (this.m_5448_() == null) {
            this.targetVetoTicks = 200;
            this.setToddState(ToddFangEntity.State.STALK);
         } else {
            if (this.huntTauntCd <= 0) {
               this.huntTauntCd = 600;
               // The opening taunt has a 600-tick cooldown and is only spoken when the player
               // looks toward Todd's eyes (dot above 0.4) and passes the sight check.
               if (isFacing(sp, this.m_146892_(), 0.4) && sp.m_142582_(this)) {
                  this.reveal(60);
                  ToddDialogue.huntOpening(this, sp, reason);
               }
            }
         }
      }
   }

   public void setStealthPublic(boolean on) {
      this.setStealth(on);
   }

   public boolean isRevealed() {
      return this.revealTicks > 0;
   }

   /**
    * Reacts only in STALK or HIDE and at most once per 200 ticks; the nearest player within 24
    * blocks must be a server player. 40 percent of the time Todd stays and confronts, otherwise he
    * flees and returns.
    */
   public void onSpottedWhileHidden() {
      ToddFangEntity.State s = this.getToddState();
      if (this.caughtCooldown <= 0 && (s == ToddFangEntity.State.STALK || s == ToddFangEntity.State.HIDE)) {
         this.caughtCooldown = 200;
         if (this.m_9236_().m_45930_(this, 24.0) instanceof ServerPlayer near) {
            if (this.f_19796_.m_188501_() < 0.4F) {
               this.beginConfront();
               ToddDialogue.bark(this, near, "caught.stay");
            } else {
               ToddDialogue.bark(this, near, "caught.flee");
               ToddCaught.fleeAndReturn(this, near);
            }
         }
      }
   }

   /**
    * Raises the reveal window to the larger of old and new, and always drops stealth.
    */
   public void reveal(int ticks) {
      this.revealTicks = Math.max(this.revealTicks, ticks);
      this.setStealth(false);
   }

   @Nullable
   public BlockPos getEscapeSpot() {
      return this.escapeSpot;
   }

   public void clearEscapeSpot() {
      this.escapeSpot = null;
   }

   /**
    * Samples 10 spots 16 to 26 blocks out, within about 81 degrees either side of the direction
    * away from the player, and keeps the best standable one.
    */
   private void planEscapeRoute(ServerPlayer sp) {
      this.escapeSpot = null;
      if (this.m_9236_() instanceof ServerLevel sl) {
         BlockPos best = null;
         double bestScore = -1.0;
         Vec3 away = this.m_20182_().m_82546_(sp.m_20182_());
         if (away.m_82556_() < 1.0E-4) {
            away = new Vec3(1.0, 0.0, 0.0);
         }

         away = away.m_82541_();

         for (int i = 0; i < 10; i++) {
            // 2.827... is 0.9 times pi; times a random number in -0.5..0.5 it gives an offset of
            // up to 0.45 pi radians either way.
            double ang = Math.atan2(away.f_82481_, away.f_82479_) + (this.f_19796_.m_188500_() - 0.5) * 2.827433388230814;
            double r = 16 + this.f_19796_.m_188503_(11);
            int x = Mth.m_14107_(this.m_20185_() + Math.cos(ang) * r);
            int z = Mth.m_14107_(this.m_20189_() + Math.sin(ang) * r);
            BlockPos col = new BlockPos(x, Mth.m_14107_(this.m_20186_()), z);
            BlockPos ground = this.findStandable(sl, col);
            if (ground != null) {
               // Score is squared distance to the player over 100 plus 1.5 per level of missing
               // block light. Example: 20 blocks away with block light 0 scores 4 + 22.5 = 26.5,
               // so darkness usually decides.
               double distScore = ground.m_123331_(sp.m_20183_()) / 100.0;
               int light = sl.m_45517_(LightLayer.BLOCK, ground);
               double darkScore = (15 - light) * 1.5;
               double score = distScore + darkScore;
               if (score > bestScore) {
                  bestScore = score;
                  best = ground.m_7949_();
               }
            }
         }

         this.escapeSpot = best;
      }
   }

   /**
    * Scans from 3 above to 4 below and returns the highest spot with air at feet and head and a
    * solid-tested block underneath, or null.
    */
   @Nullable
   private BlockPos findStandable(ServerLevel sl, BlockPos near) {
      for (int dy = 3; dy >= -4; dy--) {
         BlockPos p = near.m_7918_(0, dy, 0);
         if (sl.m_8055_(p).m_60795_() && sl.m_8055_(p.m_7494_()).m_60795_() && sl.m_8055_(p.m_7495_()).m_60804_(sl, p.m_7495_())) {
            return p;
         }
      }

      return null;
   }

   /**
    * Caps suspicion at 30 points, clears the target and evade count; the WANDER request is ignored
    * during TRANSFORMING.
    */
   public void calmDown() {
      this.setSuspicion(Math.min(this.getSuspicion(), 30));
      this.setToddState(ToddFangEntity.State.WANDER);
      this.m_6710_(null);
      this.evadeTicks = 0;
   }

   /**
    * Maps suspicion to a state, but never overrides HUNT, TALKING, TRANSFORMING or HIDE. A
    * bandaged Todd with a live mark hunts at once whatever the score.
    */
   private void evaluateState() {
      ToddFangEntity.State toddState = this.getToddState();
      if (toddState != ToddFangEntity.State.HUNT
         && toddState != ToddFangEntity.State.TALKING
         && toddState != ToddFangEntity.State.TRANSFORMING
         && toddState != ToddFangEntity.State.HIDE) {
         if (this.isBandaged()) {
            Player markPlayer = this.getMarkPlayer();
            if (markPlayer != null && markPlayer.m_6084_()) {
               this.beginHunt(markPlayer, "bandaged");
               return;
            }
         }

         // 75 points or more gives AMBUSH, 40 to 74 gives STALK with a bark on entry, and below 40
         // gives WANDER; lowered suspicion can step down the same ladder.
         int susp = this.getSuspicion();
         if (susp >= 75) {
            if (toddState != ToddFangEntity.State.AMBUSH) {
               this.setToddState(ToddFangEntity.State.AMBUSH);
            }
         } else if (susp >= 40) {
            if (toddState != ToddFangEntity.State.STALK) {
               this.setToddState(ToddFangEntity.State.STALK);
               if (this.getMarkPlayer() instanceof ServerPlayer sp) {
                  ToddDialogue.bark(this, sp, "bark.suspicious");
               }
            }
         } else if (toddState != ToddFangEntity.State.WANDER) {
            this.setToddState(ToddFangEntity.State.WANDER);
         }
      }
   }

   /**
    * Sums a rough danger score, clamped to 0..100: m_21230_ times 2, the f_22285_ value times 1.6,
    * 2 per worn piece passing m_41793_, main-hand attack modifiers times 3, 5 for a flagged main
    * hand, 5 for f_42740_ in either hand, minus 8 below 40 percent health.
    */
   public int assessThreat(Player p) {
      double score = 0.0;
      score += p.m_21230_() * 2.0;
      score += p.m_21133_(Attributes.f_22285_) * 1.6;

      for (EquipmentSlot slot : new EquipmentSlot[]{
         EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
      }) {
         if (p.m_6844_(slot).m_41793_()) {
            score += 2.0;
         }
      }

      ItemStack main = p.m_21205_();
      double weaponDmg = 0.0;
      if (!main.m_41619_()) {
         Multimap<Attribute, AttributeModifier> mods = main.m_41638_(EquipmentSlot.MAINHAND);

         for (AttributeModifier mod : mods.get(Attributes.f_22281_)) {
            weaponDmg += mod.m_22218_();
         }
      }

      if (weaponDmg > 0.0) {
         score += weaponDmg * 3.0;
      }

      if (main.m_41793_()) {
         score += 5.0;
      }

      if (main.m_150930_(Items.f_42740_) || p.m_21206_().m_150930_(Items.f_42740_)) {
         score += 5.0;
      }

      if (p.m_21223_() < p.m_21233_() * 0.4F) {
         score -= 8.0;
      }

      // Example: m_21230_ 20, f_22285_ 8, two flagged pieces and 6 weapon damage give 40 + 12.8 +
      // 4 + 18 = 74.8, rounded to 75, which reaches the 60 of tooDangerousToEngageOpenly.
      return Mth.m_14045_((int)Math.round(score), 0, 100);
   }

   public boolean tooDangerousToEngageOpenly(Player p) {
      return this.assessThreat(p) >= 60;
   }

   /**
    * Dot product of the player's look and the direction from their eyes to the point; 1 is dead
    * ahead. A point at the eyes counts as faced.
    */
   public static boolean isFacing(Player who, Vec3 targetPos, double threshold) {
      Vec3 look = who.m_20252_(1.0F).m_82541_();
      Vec3 to = targetPos.m_82546_(who.m_146892_());
      return to.m_82556_() < 1.0E-4 ? true : look.m_82526_(to.m_82541_()) > threshold;
   }

   /**
    * Swords, axes, tridents and the two listed items count as weapons.
    */
   static boolean isWeapon(ItemStack stack) {
      return stack.m_41720_() instanceof SwordItem
         || stack.m_41720_() instanceof AxeItem
         || stack.m_41720_() instanceof TridentItem
         || stack.m_150930_(Items.f_42411_)
         || stack.m_150930_(Items.f_42717_);
   }

   /**
    * Takes no damage while a ToddHeyTodd scene holds this entity, and a fifth of it while
    * transforming. After a successful hit, a player attacker becomes the mark and is hunted; a mob
    * attacker reveals Todd for 80 ticks, or only 20 while he is sneaking about.
    */
   public boolean m_6469_(DamageSource source, float amount) {
      if (ToddHeyTodd.isToddInScene(this.m_19879_())) {
         return false;
      } else {
         if (this.getToddState() == ToddFangEntity.State.TRANSFORMING) {
            amount *= 0.2F;
         }

         boolean result = super.m_6469_(source, amount);
         if (!this.m_9236_().f_46443_ && result) {
            if (source.m_7639_() instanceof Player) {
               this.brain.observe(ToddTheory.Evidence.ATTACKED_ME);
            }

            if (source.m_7639_() instanceof Player attacker) {
               this.reveal(80);
               this.setMark(attacker);
               this.beginHunt(attacker, "attacked");
            } else if (source.m_7639_() instanceof Mob) {
               if (this.getToddState() != ToddFangEntity.State.STALK
                  && this.getToddState() != ToddFangEntity.State.AMBUSH
                  && this.getToddState() != ToddFangEntity.State.HIDE) {
                  this.reveal(80);
               } else {
                  this.reveal(20);
               }
            }

            if (this.isWerewolf()) {
               this.triggerWolfAnim("hurt");
            }

            // This is the second route to transforming: a player hit that leaves Todd alive but
            // under 15% health (7.5 of 50). transformedThisLoop is saved, so it fires at most once
            // per loop even across reloads.
            if (!this.isWerewolf()
               && this.m_6084_()
               && !this.transformedThisLoop
               && this.getToddState() != ToddFangEntity.State.TRANSFORMING
               && this.m_21223_() < this.m_21233_() * CORNERED_HEALTH_FRACTION
               && source.m_7639_() instanceof Player) {
               this.beginTransformation();
            }

            return result;
         } else {
            return result;
         }
      }
   }

   /**
    * Refuses to attack in several player situations, and past melee reach through a solid wall. An
    * unaware server player in reach is killed outright; otherwise shields are disabled, the
    * vanilla attack runs, and a hit may cut legs or cause bleeding.
    */
   public boolean m_7327_(Entity target) {
      if (target instanceof Player player && (player.m_7500_() || player.m_5833_())) {
         return false;
      } else if (target instanceof ServerPlayer heyTarget && ToddHeyTodd.isActive(heyTarget)) {
         return false;
      } else if (target instanceof ServerPlayer katyaTarget && ToddKatya.isInChallenge(katyaTarget)) {
         return false;
      } else if (target instanceof ServerPlayer pinnedTarget && ToddExecution.isPinned(pinnedTarget)) {
         return false;
      } else {
         if (target instanceof LivingEntity livingTarget) {
            double d = this.m_20270_(livingTarget);
            double meleeReach = this.m_20205_() + livingTarget.m_20205_() + 1.0;
            if (d > meleeReach && this.solidWallBetween(livingTarget)) {
               return false;
            }
         }

         if (target instanceof ServerPlayer victim && (!this.isWerewolf() && !ToddDamageGrace.isActive(victim.m_20148_()))) {
            // Reach is twice Todd's width plus the victim's, with one extra block of slack in the
            // test below.
            double reach = this.m_20205_() * 2.0F + victim.m_20205_();
            if (!(this.m_20270_(victim) > reach + 1.0)) {
               Vec3 look = victim.m_20252_(1.0F).m_82541_();
               Vec3 toTodd = this.m_20182_().m_82546_(victim.m_20182_());
               // The threshold is minus cos 75 degrees, about -0.26, so the victim counts as
               // facing away when Todd is within 75 degrees of straight behind them.
               boolean facingAway = toTodd.m_82556_() > 1.0E-4 && look.m_82526_(toTodd.m_82541_()) < -Math.cos(Math.toRadians(75.0));
               // Being busy counts only once suspicion is at least 75 points.
               boolean busy = this.getSuspicion() >= 75 && isBusyOblivious(victim);
               boolean unaware = facingAway || busy || victim.m_5803_() || !victim.m_142582_(this);
               if ((facingAway || busy) && unaware) {
                  if (ToddKatya.tryIntercept(this, victim)) {
                     return true;
                  }

                  // A sleeping-checked victim triggers ToddNightTerror half the time instead of
                  // the kill.
                  if (victim.m_5803_() && this.f_19796_.m_188501_() < 0.5F && !ToddDamageGrace.isActive(victim.m_20148_())) {
                     ToddNightTerror.trigger(this, victim);
                     return true;
                  }

                  this.reveal(60);
                  this.m_6674_(InteractionHand.MAIN_HAND);
                  boolean heyYouAlways = this.m_9236_().m_46469_().m_46207_(ToddGameRules.HEY_YOU_ALWAYS);
                  boolean heyTodd = this.m_9236_().m_46469_().m_46207_(ToddGameRules.HEY_TODD);
                  // HEY_YOU_ALWAYS always fires the scene; HEY_TODD alone fires it 1 percent of
                  // the time.
                  boolean fireHey = heyYouAlways || heyTodd && this.f_19796_.m_188501_() < 0.01F;
                  if (fireHey && !ToddHeyTodd.isActive(victim)) {
                     ToddHeyTodd.trigger(this, victim);
                     return true;
                  }

                  this.m_9236_().m_5594_(null, victim.m_20183_(), SoundEvents.f_12313_, SoundSource.HOSTILE, 1.2F, 0.7F);
                  victim.m_7911_(0.0F);
                  victim.f_19802_ = 0;
                  // Clears f_19802_ so the hit is not skipped, then deals at least 2000 or ten
                  // times the victim's maximum health; a victim with 20 maximum takes 2000.
                  victim.m_6469_(this.m_269291_().m_269333_(this), Math.max(2000.0F, victim.m_21233_() * 10.0F));
                  // Anything that survived the first hit gets a second one of Float.MAX_VALUE from
                  // another source.
                  if (victim.m_6084_() && victim.m_21223_() > 0.0F) {
                     victim.m_6469_(this.m_269291_().m_287172_(), Float.MAX_VALUE);
                  }

                  ToddDialogue.killLine(this, victim);
                  this.learning.observeToddSuccess(ToddLearning.Counter.AMBUSH);
                  return true;
               }
            }
         }

         // A shield held up is put on a 100-tick cooldown and stopped before the normal attack
         // lands, so that hit is not blocked.
         if (target instanceof ServerPlayer shieldVictim && shieldVictim.m_6117_() && shieldVictim.m_21211_().m_150930_(Items.f_42740_)) {
            shieldVictim.m_36335_().m_41524_(Items.f_42740_, 100);
            shieldVictim.m_5810_();
            this.m_9236_().m_7605_(shieldVictim, (byte)30);
            this.m_9236_().m_5594_(null, shieldVictim.m_20183_(), SoundEvents.f_12347_, SoundSource.PLAYERS, 0.8F, 0.8F);
            if (this.f_19796_.m_188501_() < 0.4F) {
               ToddDialogue.bark(this, shieldVictim, "bark.shieldbreak");
            }
         }

         boolean hit = super.m_7327_(target);
         if (hit) {
            this.reveal(40);
            // A 12 percent chance per landed hunt hit, gated by a 600-tick cooldown, pins the
            // victim; it returns early, skipping bleed, sound and barks.
            if (target instanceof ServerPlayer legVictim
               && !this.isWerewolf()
               && this.getToddState() == ToddFangEntity.State.HUNT
               && this.legCutCooldown <= 0
               && !ToddExecution.isPinned(legVictim)
               && legVictim.m_142582_(this)
               && !ToddDamageGrace.isActive(legVictim.m_20148_())
               && this.f_19796_.m_188501_() < 0.12F) {
               this.legCutCooldown = 600;
               ToddExecution.cutLegAndPin(this, legVictim);
               return true;
            }

            // Only the mark bleeds, for 200 ticks at amplifier 0, or 1 as a werewolf; the first
            // bleed sets blood scent both here and in the player's data.
            if (target instanceof ServerPlayer bleedVictim && this.markUuid != null && bleedVictim.m_20148_().equals(this.markUuid)) {
               int amp = this.isWerewolf() ? 1 : 0;
               bleedVictim.m_7292_(new MobEffectInstance((MobEffect)ToddItems.BLEED.get(), 200, amp, false, true, true));
               if (!this.bloodScent) {
                  this.bloodScent = true;
                  ToddPlayerData.setBloodScent(bleedVictim, true);
                  ToddDialogue.bark(this, bleedVictim, "bark.bloodscent");
               }
            }

            this.m_9236_()
               .m_5594_(
                  null,
                  this.m_20183_(),
                  this.isWerewolf() ? SoundEvents.f_12357_ : SoundEvents.f_12317_,
                  SoundSource.HOSTILE,
                  1.0F,
                  this.isWerewolf() ? 0.7F : 0.9F
               );
            if (this.isWerewolf()) {
               this.triggerWolfAnim("attack");
            }

            if (target instanceof ServerPlayer hitVictim && this.f_19796_.m_188501_() < 0.25F) {
               ToddDialogue.bark(this, hitVictim, "bark.hit");
            }
         }

         return hit;
      }
   }

   /**
    * Allowed only once per loop, outside werewolf form. The flag is set before the state so a
    * re-entrant call fails the guard; nearby players in a 48-block box get two 150-tick effects.
    */
   public void beginTransformation() {
      if (!this.isWerewolf() && this.getToddState() != ToddFangEntity.State.TRANSFORMING && !this.transformedThisLoop) {
         this.transformedThisLoop = true;
         this.transformTicks = TRANSFORM_DURATION;
         this.setToddState(ToddFangEntity.State.TRANSFORMING);
         this.m_21573_().m_26573_();
         this.reveal(130);
         Level level = this.m_9236_();

         for (Player p : level.m_45976_(Player.class, this.m_20191_().m_82400_(48.0))) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 150, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 150, 2, false, false));
         }

         this.m_7292_(new MobEffectInstance(MobEffects.f_19606_, TRANSFORM_DURATION, 3, false, false));
         level.m_5594_(null, this.m_20183_(), SoundEvents.f_12619_, SoundSource.HOSTILE, 2.0F, 0.5F);
         if (this.getMarkPlayer() instanceof ServerPlayer sp) {
            ToddDialogue.transformLine(this, sp);
         }
      }
   }

   private void tickTransformation(ServerLevel level) {
      this.m_21573_().m_26573_();
      // Effects every 10 ticks: with 90 starting ticks they run at 90, 80 and so on down to 10.
      if (this.transformTicks % 10 == 0) {
         level.m_8767_(ParticleTypes.f_123755_, this.m_20185_(), this.m_20186_() + 1.2, this.m_20189_(), 8, 0.5, 0.8, 0.5, 0.01);
         level.m_5594_(null, this.m_20183_(), SoundEvents.f_11915_, SoundSource.HOSTILE, 0.8F, 0.5F);
      }

      // On the last tick the form switches: werewolf flag, size refresh, stronger values, health
      // set to 90, a howl, then HUNT against the mark.
      if (--this.transformTicks <= 0) {
         this.f_19804_.m_135381_(DATA_WEREWOLF, true);
         this.m_6210_();
         this.setAttr(Attributes.f_22276_, 90.0);
         this.m_21153_(90.0F);
         this.setAttr(Attributes.f_22279_, 0.45);
         this.setAttr(Attributes.f_22281_, 16.0);
         this.setAttr(Attributes.f_22278_, 1.0);
         this.setAttr(Attributes.f_22284_, 8.0);
         level.m_5594_(null, this.m_20183_(), SoundEvents.f_12363_, SoundSource.HOSTILE, 3.0F, 0.6F);
         level.m_5594_(null, this.m_20183_(), SoundEvents.f_12620_, SoundSource.HOSTILE, 2.5F, 0.5F);
         level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.3, this.m_20189_(), 5, 0.4, 0.7, 0.4, 0.0);
         this.triggerWolfAnim("howl");
         // Allowed out of TRANSFORMING; without a live target or mark setToddState lowers this to
         // STALK.
         this.setToddState(ToddFangEntity.State.HUNT);
         Player mark = this.getMarkPlayer();
         if (mark != null) {
            this.m_6710_(mark);
         }
      }
   }

   /**
    * Sets the base value and skips attributes this entity does not have.
    */
   private void setAttr(Attribute attr, double value) {
      AttributeInstance inst = this.m_21051_(attr);
      if (inst != null) {
         inst.m_22100_(value);
      }
   }

   /**
    * Restores the createAttributes values for the five changed attributes and caps health at 50 so
    * it never exceeds the restored maximum.
    */
   public void revertForm() {
      this.f_19804_.m_135381_(DATA_WEREWOLF, false);
      this.m_6210_();
      this.setAttr(Attributes.f_22276_, 50.0);
      if (this.m_21223_() > 50.0F) {
         this.m_21153_(50.0F);
      }

      this.setAttr(Attributes.f_22279_, 0.31);
      this.setAttr(Attributes.f_22281_, 12.0);
      this.setAttr(Attributes.f_22278_, 0.5);
      this.setAttr(Attributes.f_22284_, 14.0);
   }

   /**
    * A kill by a server player records today's day number, which checkToddSpawnRules uses for its
    * 10-day lockout.
    */
   public void m_6667_(DamageSource source) {
      super.m_6667_(source);
      if (!this.m_9236_().f_46443_) {
         if (source.m_7639_() instanceof ServerPlayer sp) {
            ToddPlayerData.setKilledDay(sp, this.m_9236_().m_46468_() / 24000L);
            ToddDialogue.deathLine(this, sp);
         }
      }
   }

   /**
    * Adds one f_42386_ item, with m_41721_ given a random 30 to 109, to the normal drops.
    */
   protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
      super.m_7472_(source, looting, recentlyHit);
      ItemStack axe = new ItemStack(Items.f_42386_);
      axe.m_41721_(30 + this.f_19796_.m_188503_(80));
      this.m_19983_(axe);
   }

   @Nullable
   public SpawnGroupData m_6518_(
      ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType type, @Nullable SpawnGroupData data, @Nullable CompoundTag tag
   ) {
      return super.m_6518_(level, difficulty, type, data, tag);
   }

   /**
    * Werewolf size for every pose; in human form only swimming gets a 0.6 by 0.6 box.
    */
   public EntityDimensions m_6972_(Pose pose) {
      if (this.isWerewolf()) {
         return WEREWOLF_DIM;
      } else {
         return pose == Pose.SWIMMING ? EntityDimensions.m_20395_(0.6F, 0.6F) : super.m_6972_(pose);
      }
   }

   /**
    * Eye heights that pair with the sizes in m_6972_: 2.25 as a werewolf, 0.4 swimming, 1.74
    * otherwise.
    */
   protected float m_6431_(Pose pose, EntityDimensions dim) {
      if (this.isWerewolf()) {
         return 2.25F;
      } else {
         return pose == Pose.SWIMMING ? 0.4F : 1.74F;
      }
   }

   /**
    * Recomputes size when the werewolf flag changes, including when it arrives on a client.
    */
   public void m_7350_(EntityDataAccessor<?> key) {
      if (DATA_WEREWOLF.equals(key)) {
         this.m_6210_();
      }

      super.m_7350_(key);
   }

   protected SoundEvent m_7515_() {
      return null;
   }

   protected SoundEvent m_7975_(DamageSource s) {
      return this.isWerewolf() ? SoundEvents.f_12360_ : SoundEvents.f_12323_;
   }

   protected SoundEvent m_5592_() {
      return this.isWerewolf() ? SoundEvents.f_12359_ : SoundEvents.f_12322_;
   }

   /**
    * Skips the parent step handling in STALK, AMBUSH and HIDE.
    */
   protected void m_7355_(BlockPos pos, BlockState state) {
      ToddFangEntity.State toddState = this.getToddState();
      if (toddState != ToddFangEntity.State.STALK && toddState != ToddFangEntity.State.AMBUSH && toddState != ToddFangEntity.State.HIDE) {
         super.m_7355_(pos, state);
      }
   }

   /**
    * Compared with 96 squared, so dist is a squared distance. Only a calm wanderer under 40 points
    * is dropped when far from players.
    */
   public boolean m_6785_(double dist) {
      return this.getSuspicion() < 40 && this.getToddState() == ToddFangEntity.State.WANDER && dist > 96.0 * 96.0;
   }

   public void m_142687_(Entity.RemovalReason reason) {
      super.m_142687_(reason);
   }

   public boolean m_5545_(LevelAccessor level, MobSpawnType type) {
      return true;
   }

   /**
    * Records the request only when ToddCompat.canAnimate allows; otherwise the previous value
    * stays.
    */
   public void triggerWolfAnim(String anim) {
      if (ToddCompat.canAnimate()) {
         this.lastAnimRequest = anim;
      }
   }
   private String lastAnimRequest = "";

   public String getLastAnimRequest() {
      return this.lastAnimRequest;
   }

   /**
    * Air and m_278721_ blocks are never broken; everything else depends on isUnbreakable.
    */
   public boolean canBreakNormal(BlockState state) {
      if (state.m_60795_()) {
         return false;
      } else if (state.m_278721_()) {
         return false;
      } else {
         return !isUnbreakable(state);
      }
   }

   /**
    * Negative hardness, read with a null level at the origin, or any of the 20 listed blocks makes
    * a block unbreakable; the ternary returns false only when every comparison is unequal.
    */
   public static boolean isUnbreakable(BlockState state) {
      Block b = state.m_60734_();
      if (state.m_60800_(null, BlockPos.f_121853_) < 0.0F) {
         return true;
      } else {
         return b != Blocks.f_50752_
               && b != Blocks.f_220863_
               && b != Blocks.f_50080_
               && b != Blocks.f_50723_
               && b != Blocks.f_50724_
               && b != Blocks.f_50259_
               && b != Blocks.f_50443_
               && b != Blocks.f_50648_
               && b != Blocks.f_50634_
               && b != Blocks.f_50614_
               && b != Blocks.f_50258_
               && b != Blocks.f_50257_
               && b != Blocks.f_50446_
               && b != Blocks.f_50492_
               && b != Blocks.f_50441_
               && b != Blocks.f_50375_
               && b != Blocks.f_50272_
               && b != Blocks.f_50677_
               && b != Blocks.f_50678_
               && b != Blocks.f_50142_
            ? false
            : true;
      }
   }

   /**
    * The werewolf form ignores most of the normal list: only these five blocks and negative
    * hardness at the real position stop it.
    */
   public boolean canBreakWerewolf(BlockState state, BlockPos pos) {
      if (state.m_60795_()) {
         return false;
      } else if (!state.m_60713_(Blocks.f_50080_)
         && !state.m_60713_(Blocks.f_50723_)
         && !state.m_60713_(Blocks.f_50752_)
         && !state.m_60713_(Blocks.f_50259_)
         && !state.m_60713_(Blocks.f_220863_)) {
         return state.m_60800_(this.m_9236_(), pos) >= 0.0F;
      } else {
         return false;
      }
   }

   /**
    * The three listed effects are refused; all others go to the parent.
    */
   public boolean m_7301_(MobEffectInstance effect) {
      MobEffect e = effect.m_19544_();
      if (e == MobEffects.f_19614_ || e == MobEffects.f_19604_ || e == MobEffects.f_19612_) {
         return false;
      } else {
         return super.m_7301_(effect);
      }
   }

   /**
    * Chooses the rule set by the current form.
    */
   public boolean canBreak(BlockState state, BlockPos pos) {
      return this.isWerewolf() ? this.canBreakWerewolf(state, pos) : this.canBreakNormal(state);
   }

   /**
    * Suspicion is saved in whole points, so the tenth is lost: 749 saves as 74 and loads back as
    * 740.
    */
   public void m_7380_(CompoundTag tag) {
      super.m_7380_(tag);
      tag.m_128379_("ToddWerewolf", this.isWerewolf());
      tag.m_128379_("ToddBandaged", this.isBandaged());
      tag.m_128344_("ToddState", (byte)this.getToddState().ordinal());
      tag.m_128405_("ToddSuspicion", this.getSuspicion());
      tag.m_128379_("ToddTransformed", this.transformedThisLoop);
      tag.m_128379_("ToddBloodScent", this.bloodScent);
      if (this.markUuid != null) {
         tag.m_128362_("ToddMark", this.markUuid);
      }

      if (this.homePos != null) {
         tag.m_128356_("ToddHome", this.homePos.m_121878_());
      }

      if (this.frequentPos != null) {
         tag.m_128356_("ToddFrequent", this.frequentPos.m_121878_());
      }

      this.learning.save(tag);
      this.brain.save(tag);
   }

   /**
    * Loads the synced flags first, then state, suspicion and mark. A saved TRANSFORMING becomes
    * HUNT because the transformation timer is not saved.
    */
   public void m_7378_(CompoundTag tag) {
      super.m_7378_(tag);
      this.f_19804_.m_135381_(DATA_WEREWOLF, tag.m_128471_("ToddWerewolf"));
      this.f_19804_.m_135381_(DATA_BANDAGED, tag.m_128471_("ToddBandaged"));
      ToddFangEntity.State loadedState = ToddFangEntity.State.values()[
         Mth.m_14045_(tag.m_128445_("ToddState"), 0, ToddFangEntity.State.values().length - 1)
      ];
      this.setToddState(loadedState == ToddFangEntity.State.TRANSFORMING ? ToddFangEntity.State.HUNT : loadedState);
      this.setSuspicion(tag.m_128451_("ToddSuspicion"));
      this.transformedThisLoop = tag.m_128471_("ToddTransformed");
      this.bloodScent = tag.m_128471_("ToddBloodScent");
      if (tag.m_128403_("ToddMark")) {
         this.markUuid = tag.m_128342_("ToddMark");
      }

      if (tag.m_128441_("ToddHome")) {
         this.homePos = BlockPos.m_122022_(tag.m_128454_("ToddHome"));
      }

      if (tag.m_128441_("ToddFrequent")) {
         this.frequentPos = BlockPos.m_122022_(tag.m_128454_("ToddFrequent"));
      }

      this.learning.load(tag);
      this.brain.load(tag);
      // Re-applies the same five values tickTransformation sets, so a loaded werewolf keeps its
      // stats.
      if (this.isWerewolf()) {
         this.m_21051_(Attributes.f_22276_).m_22100_(90.0);
         this.m_21051_(Attributes.f_22279_).m_22100_(0.45);
         this.m_21051_(Attributes.f_22281_).m_22100_(16.0);
         this.m_21051_(Attributes.f_22278_).m_22100_(1.0);
         this.m_21051_(Attributes.f_22284_).m_22100_(8.0);
      }

      // Refreshes the bounding size for the loaded form.
      this.m_6210_();
   }

   public static enum ObstacleKind {
      NONE,
      GAP,
      WALL_BREAKABLE,
      WALL_SOLID,
      VERTICAL_UP,
      PIT_DOWN,
      WATER;
   }

   /**
    * Ordinals are stored in the synced byte and the ToddState tag, so append new states at the end
    * only.
    */
   public static enum State {
      WANDER,
      TALKING,
      STALK,
      AMBUSH,
      HUNT,
      TRANSFORMING,
      HIDE;
   }

   /**
    * One suspicion change: the reason, the change and the new total in tenths, and the f_19797_
    * tick it happened on.
    */
   public record SuspEntry(String reason, int deltaMilli, int totalMilli, long tick) {
   }
}
