package com.example.toddfang.todd;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Todd's senses: the stalking-side perception and social behaviours. {@link #tick()}
 * runs each entity tick; the public methods are hooks called from the entity.
 */
public class ToddSenses {
    private final ToddFangEntity todd;

    public ToddSenses(ToddFangEntity todd) {
        this.todd = todd;
    }

    /**
     * Order matters here. tickConfront runs after the ticks that can start a path (fire fear, deny
     * sleep, chokepoint wait), so its stop is applied last in each tick during a confrontation.
     * Moving it earlier would let those paths stand.
     */
    public void tick() {
        tickFalseKindness();
        tickFireFear();
        tickCombatAssist();
        tickBorrowedTrust();
        tickContextBark();
        tickDodgeArrows();
        tickReadFear();
        tickDenySleep();
        tickChokepointWait();
        tickStudyTics();
        tickConfront();
        tickStalkCue();
        tickObservation();
    }

    /** Cooldown for observation lines: when visible, close and in line of sight of the mark,
     *  Todd occasionally says something picked by {@link ToddObservation#pick}. */
    private int observationCd = 0;

    private void tickObservation() {
        if (observationCd > 0) { observationCd--; return; }
        if (todd.f_19797_ % 40 != 0) return;
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.WANDER && s != ToddFangEntity.State.STALK) return; // never mid-chase
        if (todd.m_20145_() || todd.isWerewolf() || todd.isFleeing()) return;            // not while hidden, transformed or fleeing
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        if (todd.m_20270_(sp) > 12.0F) return;
        if (!todd.m_142582_(sp)) return;
        // There is a 75% chance per sample that he just watches, and each such sample costs 200
        // ticks, so lines stay rare.
        if (todd.m_217043_().m_188501_() > 0.25F) { observationCd = 200; return; }        // sometimes he just watches

        if (!(todd.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        String line = ToddObservation.pick(sl, sp, todd);
        if (line != null) {
            observationCd = 900;                          // ~45s before he considers another one
            todd.reveal(100);
            todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);   // a brief glance at the mark
            ToddDialogue.sayLiteral(todd, sp, line);
        }
    }

    /** Cooldown between combat assists. */
    private int combatAssistCd = 0;

    /** When a monster is near the mark, Todd openly targets the closest one and, if the mark is
     *  still hurt a moment later, gives them Regeneration. Only outside hunting, ambush,
     *  transformation and fleeing; rare because of the long cooldown. */
    private void tickCombatAssist() {
        if (combatAssistCd > 0) { combatAssistCd--; return; }
        if (todd.f_19797_ % 20 != 0) return;
        ToddFangEntity.State s = todd.getToddState();
        if (s == ToddFangEntity.State.HUNT || s == ToddFangEntity.State.AMBUSH
                || s == ToddFangEntity.State.TRANSFORMING || todd.isFleeing()) return; // hands full
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        if (todd.m_20270_(sp) > 16.0F) return;
        // living monsters around the mark
        java.util.List<net.minecraft.world.entity.monster.Monster> hostiles = todd.m_9236_().m_6443_(
                net.minecraft.world.entity.monster.Monster.class, sp.m_20191_().m_82400_(8.0),
                e -> e != todd && e.m_6084_() && !(e instanceof ToddFangEntity));
        if (hostiles.isEmpty()) return;
        net.minecraft.world.entity.monster.Monster closest = null; double best = Double.MAX_VALUE;
        for (net.minecraft.world.entity.monster.Monster h : hostiles) { double d = h.m_20280_(sp); if (d < best) { best = d; closest = h; } }
        if (closest == null) return;
        // Set before the delayed heal, so the 3600-tick wait applies whether or not the heal
        // lands.
        combatAssistCd = 3600;              // ~3 min cooldown
        todd.reveal(120);
        todd.m_6710_(closest);              // openly engage the threat on the player's behalf
        if (todd.m_20270_(sp) < 16.0F) ToddDialogue.bark(todd, sp, "combat.assist");
        // a few beats later, if he is still close and the mark is still hurt: Regeneration I
        final net.minecraft.server.level.ServerPlayer fsp = sp;
        // Runs 50 ticks later. Either side may have died by then, hence the liveness checks
        // inside.
        ToddDialogue.later(50, () -> {
            if (fsp.m_6084_() && todd.m_6084_() && todd.m_20270_(fsp) < 20.0F
                    && fsp.m_21223_() < 10.0F) {
                // Regeneration at amplifier 0 (level I) for 120 ticks.
                fsp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 120, 0, false, true));
                timesHelped++;
            }
        });
    }

    /** How many times he has actually healed the mark. */
    public int getTimesHelped() { return timesHelped; }

    /** Cooldown for context barks. */
    private int ctxBarkCd = 1200;

    /** A rare, long-cooldown line tailored by {@link ToddContextBarks} to what the mark is doing.
     *  Only while visibly stalking, in line of sight and not already talking. */
    private void tickContextBark() {
        if (ctxBarkCd > 0) { ctxBarkCd--; return; }
        if (todd.f_19797_ % 20 != 0) return;   // once/sec while stalking
        if (todd.getToddState() != ToddFangEntity.State.STALK || todd.m_20145_()) return;
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        double dist = todd.m_20270_(sp);
        if (dist < 5.0 || dist > 18.0) return;
        if (!todd.m_142582_(sp)) { return; }
        if (ToddDialogue.isTalkingTo(sp)) return;       // never overlap an ongoing talk
        // A held-back bark costs 600 ticks before the next try.
        if (todd.m_217043_().m_188501_() > 0.5F) { ctxBarkCd = 600; return; } // sometimes holds back
        // Example: a roll of 30 gives 20 * 120 = 2400 ticks (2 min) until the next line.
        ctxBarkCd = 20 * (90 + todd.m_217043_().m_188503_(90));
        todd.reveal(80);
        ToddDialogue.bark(todd, sp, ToddContextBarks.pick(todd, sp));
    }

    /** Sidesteps the nearest arrow within ~10 blocks that is flying toward Todd, hopping
     *  perpendicular to its flight path. Only while grounded and not transforming. */
    private int dodgeCd = 0;
    private void tickDodgeArrows() {
        if (dodgeCd > 0) { dodgeCd--; return; }
        if (!todd.m_20096_() || todd.getToddState() == ToddFangEntity.State.TRANSFORMING) return;
        // Aims at mid-height so the on-line test is measured against the body's centre rather than
        // the feet.
        net.minecraft.world.phys.Vec3 myc = new net.minecraft.world.phys.Vec3(
                todd.m_20185_(), todd.m_20186_() + todd.m_20206_() * 0.5, todd.m_20189_());
        net.minecraft.world.entity.projectile.AbstractArrow threat = null;
        double bestD = Double.MAX_VALUE;
        for (net.minecraft.world.entity.projectile.AbstractArrow a : todd.m_9236_()
                .m_45976_(net.minecraft.world.entity.projectile.AbstractArrow.class,
                        todd.m_20191_().m_82400_(10.0))) {
            net.minecraft.world.phys.Vec3 v = a.m_20184_();
            if (v.m_82556_() < 0.04) continue;   // already stuck, not a real threat
            net.minecraft.world.phys.Vec3 toMe = myc.m_82546_(a.m_20182_());
            // toMe points from the arrow to Todd, so a non-positive product means the arrow is
            // moving away or across.
            if (toMe.m_82526_(v) <= 0) continue;                    // flying away from us
            if (v.m_82541_().m_82526_(toMe.m_82541_()) < 0.9) continue; // not actually on our line (~25°)
            double d = toMe.m_82556_();
            if (d < bestD) { bestD = d; threat = a; }
        }
        if (threat == null) return;
        // sidestep perpendicular to the arrow's flight path, away from its centerline
        net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(
                threat.m_20184_().f_82479_, 0, threat.m_20184_().f_82481_);
        // A shot moving almost straight up or down has no usable horizontal direction, so there is
        // no sidestep.
        if (flat.m_82556_() < 1.0E-4) return;
        flat = flat.m_82541_();
        // Same 90-degree rotation as the corridor test: a shot flying along +x gives (0, 0, 1).
        net.minecraft.world.phys.Vec3 perp = new net.minecraft.world.phys.Vec3(-flat.f_82481_, 0, flat.f_82479_);
        net.minecraft.world.phys.Vec3 toMeFlat = new net.minecraft.world.phys.Vec3(
                todd.m_20185_() - threat.m_20185_(), 0, todd.m_20189_() - threat.m_20189_());
        if (perp.m_82526_(toMeFlat) < 0) perp = perp.m_82490_(-1);   // take the side toward Todd, not through the shot
        // This is added to Todd's current motion: 0.6 sideways along the unit direction plus 0.34
        // upward, giving a hop.
        todd.m_20256_(todd.m_20184_().m_82520_(perp.f_82479_ * 0.6, 0.34, perp.f_82481_ * 0.6));
        todd.f_19812_ = true;
        // An 8-tick lockout keeps one arrow from triggering repeated hops.
        dodgeCd = 8;
    }

    /** Cooldowns for reading the mark's fear stance and for denying sleep. */
    private int fearReadCd = 0, denySleepCd = 0;

    /** When the mark, close and in line of sight, shows a fear stance (see {@link #showsFearStance}),
     *  Todd gains a little suspicion and says so. */
    private void tickReadFear() {
        if (fearReadCd > 0) { fearReadCd--; return; }
        if (todd.f_19797_ % 20 != 0) return;
        ToddFangEntity.State s = todd.getToddState();
        if (s == ToddFangEntity.State.HUNT || s == ToddFangEntity.State.TRANSFORMING
                || s == ToddFangEntity.State.TALKING) return;   // busy
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        if (todd.m_20270_(sp) > 14.0F) return;
        if (!todd.m_142582_(sp)) { return; }     // must have seen it
        if (!showsFearStance(sp)) return;
        fearReadCd = 2400;    // 2 min
        todd.addSuspicion(4, "fear_read");
        ToddDialogue.bark(todd, sp, "fear.read");
    }

    /** A fear item in either hand, or a specific item being actively used. */
    static boolean showsFearStance(net.minecraft.server.level.ServerPlayer sp) {
        net.minecraft.world.item.ItemStack main = sp.m_21205_(), off = sp.m_21206_();
        if (isFearItem(main) || isFearItem(off)) return true;
        // Counts only while the use is in progress, not when the item is merely held.
        if (sp.m_6117_() && sp.m_21211_().m_150930_(net.minecraft.world.item.Items.f_42740_)) return true;
        return false;
    }

    static boolean isFearItem(net.minecraft.world.item.ItemStack st) {
        return st.m_150930_(net.minecraft.world.item.Items.f_42747_)
            || st.m_150930_(net.minecraft.world.item.Items.f_42436_)
            || st.m_150930_(net.minecraft.world.item.Items.f_42437_);
    }

    /** At night, once suspicion is high, Todd creeps up on a mark who is near a bed, stands
     *  over them and occasionally says something to keep them from sleeping. */
    private void tickDenySleep() {
        // The cooldown counts down without returning, so creeping and standing still go on every
        // second. It only spaces out the bark.
        if (denySleepCd > 0) denySleepCd--;
        if (todd.f_19797_ % 20 != 0) return;
        if (!(todd.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        if (sl.m_46461_()) return;  // night only
        if (todd.getSuspicion() < 50) return;
        ToddFangEntity.State s = todd.getToddState();
        if (s == ToddFangEntity.State.HUNT || s == ToddFangEntity.State.AMBUSH
                || s == ToddFangEntity.State.TRANSFORMING || s == ToddFangEntity.State.TALKING) return;
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        if (sp.m_7500_() || sp.m_5833_()) return;          // not creative or spectator players
        if (!bedNear(sp, 4)) return;
        double dist = todd.m_20270_(sp);
        // creep in close, then stand still
        if (dist > 6.5) { todd.beginStealthApproach(); todd.m_21573_().m_5624_(sp, 0.8); }
        else {
            todd.m_21573_().m_26573_();
        }
        // Barking is allowed out to 12 blocks, so it can start while he is still creeping in from
        // beyond 6.5.
        if (denySleepCd == 0 && dist < 12.0 && todd.m_217043_().m_188501_() < 0.6F) {
            // Example: a roll of 0 gives 20 * 40 = 800 ticks (40s) before the next line.
            denySleepCd = 20 * (40 + todd.m_217043_().m_188503_(40));
            todd.reveal(40);
            ToddDialogue.bark(todd, sp, "deny.sleep");
        }
    }

    /** Tracks when the mark starts looking at Todd and keeps a smoothed average (EWMA) of the
     *  gap between such looks. Runs every 4 ticks. */
    private long lastLookTick = 0L;       // when they last started looking at us
    private int lookIntervalEwma = 0;     // their typical gap between looks (ticks)
    private boolean wasLookingAtMe = false;

    private void tickStudyTics() {
        // Sampling every 4 ticks gives measured gaps a 4-tick resolution.
        if (todd.f_19797_ % 4 != 0) return;
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp)
                || todd.m_20270_(sp) > 24.0F) { wasLookingAtMe = false; return; }
        boolean looking = sp.m_142582_(todd) && ToddFangEntity.isFacing(sp, todd.m_146892_(), 0.6);
        if (looking && !wasLookingAtMe) {
            // a fresh glance at us just began — measure how long it's been since the last one
            if (lastLookTick > 0) {
                int interval = (int) (todd.f_19797_ - lastLookTick);
                if (interval > 0 && interval < 20 * 60) {   // ignore gaps of a minute or more
                    // Three parts old to one part new, with integer division. Example: an average
                    // of 100 and a new gap of 180 give (300 + 180) / 4 = 120. The first accepted
                    // gap seeds the average directly.
                    lookIntervalEwma = lookIntervalEwma == 0 ? interval : (lookIntervalEwma * 3 + interval) / 4;
                }
            }
            lastLookTick = todd.f_19797_;
        }
        wasLookingAtMe = looking;
    }

    /** True when the current tick is close to when the mark's next look is predicted from
     *  their usual rhythm. */
    public boolean playerLikelyToLookSoon() {
        // Stays false until two glances less than a minute apart have been measured.
        if (lookIntervalEwma <= 0) return false;
        long predicted = lastLookTick + lookIntervalEwma;
        // The window runs from 8 ticks early to 4 ticks late. Example: a last look at 1000 with an
        // average of 120 gives true from 1112 to 1124.
        return todd.f_19797_ >= predicted - 8 && todd.f_19797_ <= predicted + 4;
    }

    /**
     * Scans a (2r+1) x 3 x (2r+1) box from one below to one above the mark's feet. r = 4 means 243
     * block lookups, done once a second.
     */
    private boolean bedNear(net.minecraft.server.level.ServerPlayer sp, int r) {
        net.minecraft.core.BlockPos b = sp.m_20183_();
        for (net.minecraft.core.BlockPos q : net.minecraft.core.BlockPos.m_121940_(
                b.m_7918_(-r, -1, -r), b.m_7918_(r, 1, r))) {
            if (todd.m_9236_().m_8055_(q).m_60734_() instanceof net.minecraft.world.level.block.BedBlock) return true;
        }
        return false;
    }

    /** Forward distance (blocks) probed along the mark's heading when hunting for cover. */
    private static final int COVER_PROBE_DIST = 9;

    /** Ambush ahead: while Todd stalks a mark moving through a narrow corridor underground or in
     *  the dark, he sometimes paths to a hidden spot a few blocks ahead of them and switches to
     *  AMBUSH. Rare and only re-considered occasionally. */
    private int chokeWaitCd = 2400;

    private void tickChokepointWait() {
        // Starting at 2400 means no ambush is considered in the first 2400 ticks after this object
        // is created.
        if (chokeWaitCd > 0) { chokeWaitCd--; return; }
        if (todd.f_19797_ % 20 != 0) return;                      // one sample/sec
        if (todd.getToddState() != ToddFangEntity.State.STALK) return;
        if (!(todd.m_9236_() instanceof net.minecraft.server.level.ServerLevel sl)) return;
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp)
                || !sp.m_6084_() || sp.m_7500_() || sp.m_5833_()) return;
        // not above y 55 with sky light of 6 or more
        if (sp.m_146904_() > 55 && sl.m_45517_(net.minecraft.world.level.LightLayer.SKY, sp.m_20183_()) >= 6) return;

        net.minecraft.world.phys.Vec3 vel = sp.m_20184_();
        if (vel.m_165925_() < 0.004) return;                      // only when they're actually going somewhere
        if (!inNarrowCorridor(sp, vel)) return;   // narrow-corridor only, not just moving
        // The cooldown is set before the 25% roll, so a declined ambush still waits the full 3600
        // ticks.
        chokeWaitCd = 3600;   // ~3 min
        if (todd.m_217043_().m_188501_() > 0.25F) return;         // usually keep following

        net.minecraft.world.phys.Vec3 dir = new net.minecraft.world.phys.Vec3(vel.f_82479_, 0, vel.f_82481_).m_82541_();
        net.minecraft.core.BlockPos ahead = findAheadHidden(sp, dir);
        if (ahead == null) return;

        net.minecraft.world.level.pathfinder.Path path = todd.m_21573_().m_7864_(ahead, 0);
        if (path == null || !path.m_77403_()) return;             // unreachable spot — keep stalking
        todd.m_21573_().m_26536_(path, 1.15);
        todd.setToddState(ToddFangEntity.State.AMBUSH);
        todd.beginStealthApproach();
        ToddMemory mem = ToddMemory.get(sl.m_7654_());
        // mem can be null. In that case the event goes unlogged but the ambush still stands.
        if (mem != null) mem.logEvent("chokepoint_wait");
    }

    /** True when the blocks one step to the left and right of the mark (relative to their
     *  horizontal movement) are both solid. */
    private boolean inNarrowCorridor(net.minecraft.server.level.ServerPlayer sp, net.minecraft.world.phys.Vec3 vel) {
        net.minecraft.world.phys.Vec3 dir = new net.minecraft.world.phys.Vec3(vel.f_82479_, 0, vel.f_82481_);
        if (dir.m_82556_() < 1.0E-4) return false;
        dir = dir.m_82541_();
        // The heading is rotated 90 degrees. Moving along +x gives perp (0, 0, 1), so the probes
        // are the blocks at z + 1 and z - 1, a one-block-wide passage.
        net.minecraft.world.phys.Vec3 perp = new net.minecraft.world.phys.Vec3(-dir.f_82481_, 0, dir.f_82479_);
        net.minecraft.core.BlockPos at = sp.m_20183_();
        net.minecraft.core.BlockPos left = net.minecraft.core.BlockPos.m_274561_(
                at.m_123341_() + perp.f_82479_, at.m_123342_(), at.m_123343_() + perp.f_82481_);
        net.minecraft.core.BlockPos right = net.minecraft.core.BlockPos.m_274561_(
                at.m_123341_() - perp.f_82479_, at.m_123342_(), at.m_123343_() - perp.f_82481_);
        // Only the foot-level side blocks are tested, not head height.
        return todd.m_9236_().m_8055_(left).m_60804_(todd.m_9236_(), left)
            && todd.m_9236_().m_8055_(right).m_60804_(todd.m_9236_(), right);
    }

    /** Probes 9 down to 6 blocks ahead of the mark along {@code dir} for a spot Todd could
     *  stand on — two air blocks over a solid floor — that the mark's view to is blocked. */
    private net.minecraft.core.BlockPos findAheadHidden(net.minecraft.server.level.ServerPlayer sp,
                                                        net.minecraft.world.phys.Vec3 dir) {
        net.minecraft.world.phys.Vec3 eye = sp.m_146892_();
        // Probes from the farthest distance inward, so the first hidden spot found is the one
        // farthest ahead. At each distance dy runs from +2 down, which prefers higher ground.
        for (int d = COVER_PROBE_DIST; d >= 6; d--) {
            net.minecraft.core.BlockPos cand = net.minecraft.core.BlockPos.m_274561_(
                    sp.m_20185_() + dir.f_82479_ * d, sp.m_20186_(), sp.m_20189_() + dir.f_82481_ * d);
            for (int dy = 2; dy >= -2; dy--) {                     // allow small step up/down in terrain
                net.minecraft.core.BlockPos foot = cand.m_7918_(0, dy, 0);
                if (todd.m_9236_().m_8055_(foot).m_60795_()
                        && todd.m_9236_().m_8055_(foot.m_7494_()).m_60795_()
                        && todd.m_9236_().m_8055_(foot.m_7495_()).m_60804_(todd.m_9236_(), foot.m_7495_())) {
                    // hidden when a block lies between the mark's eyes and the spot
                    net.minecraft.world.level.ClipContext ctx = new net.minecraft.world.level.ClipContext(
                            eye, net.minecraft.world.phys.Vec3.m_82512_(foot).m_82520_(0, 0.2, 0),
                            net.minecraft.world.level.ClipContext.Block.COLLIDER,
                            net.minecraft.world.level.ClipContext.Fluid.NONE, sp);
                    net.minecraft.world.phys.BlockHitResult hit = todd.m_9236_().m_45547_(ctx);
                    // Any block hit along the line counts as cover. A clear line means the mark
                    // would see the spot, so the next candidate is tried.
                    if (hit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) return foot;
                }
            }
        }
        return null;
    }

    /** Cooldown for favors, and how many times Todd has healed the mark. */
    private int favorCooldown = 20 * 60 * 5, timesHelped = 0;

    /** After he has helped at least three times, Todd sometimes starts a {@link ToddFavor} with the
     *  mark when they are close, visible and alone, at moderate suspicion. */
    private void tickBorrowedTrust() {
        // The cooldown starts at 6000 ticks (5 min), so no favor is offered in the first five
        // minutes.
        if (favorCooldown > 0) { favorCooldown--; return; }
        if (todd.f_19797_ % 20 != 0) return;
        if (timesHelped < 3) return;                              // not yet earned
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.WANDER && s != ToddFangEntity.State.STALK) return;
        int susp = todd.getSuspicion();
        // Suspicion must be in 20..84. At 85 or more he no longer offers favors.
        if (susp < 20 || susp >= 85) return;
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        if (sp.m_7500_() || sp.m_5833_()) return;
        if (todd.m_20270_(sp) > 10.0F || !todd.m_142582_(sp)) return;   // must be close & visible to make the offer
        if (ToddFavor.isActive(sp) || todd.hasOtherWitnessesNear(sp)) return;
        // A declined roll re-checks after 200 ticks.
        if (todd.m_217043_().m_188501_() > 0.25F) { favorCooldown = 20 * 10; return; } // usually holds off
        // Example: a roll of 0 gives 20 * 60 * 6 = 7200 ticks (6 min).
        favorCooldown = 20 * 60 * (6 + todd.m_217043_().m_188503_(6));
        ToddFavor.begin(todd, sp);
    }

    /** Bark cooldown (12s) for the fire aversion. */
    private int fireFearCd = 0;

    /** Todd moves away from fire within 3 blocks and sometimes says so. */
    private void tickFireFear() {
        // There is no return here. The retreat runs on every 8th tick regardless, and the cooldown
        // only limits the bark to once per 240 ticks.
        if (fireFearCd > 0) fireFearCd--;
        if (todd.f_19797_ % 8 != 0) return;
        net.minecraft.core.BlockPos fire = todd.nearestFire(3);
        if (fire == null) return;
        // step about six blocks away from the flame
        net.minecraft.world.phys.Vec3 away = todd.m_20182_().m_82546_(net.minecraft.world.phys.Vec3.m_82512_(fire)).m_82541_().m_82490_(6.0);
        // Re-paths only when the current path is done or on a 1-in-4 roll, so a retreat already
        // under way is not restarted every sample.
        if (todd.m_21573_().m_26571_() || todd.m_217043_().m_188503_(4) == 0)
            todd.m_21573_().m_26519_(todd.m_20185_() + away.f_82479_, todd.m_20186_(), todd.m_20189_() + away.f_82481_, 1.3);
        if (fireFearCd == 0 && todd.getToddState() != ToddFangEntity.State.TRANSFORMING) {
            fireFearCd = 20 * 12;
            // The bark cooldown is spent even when no mark is within 16 blocks to hear it.
            if (todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp && todd.m_20270_(sp) < 16) ToddDialogue.bark(todd, sp, "fire.fear");
        }
    }

    /** Tick countdown to the next kindness attempt; re-armed (~75s) after each one that fires. */
    private int falseKindnessCd = 0;

    /** False kindness: when the mark is wounded and visible, Todd sometimes stops, looks at them
     *  and says something kind, then heals them a moment later if they are still close and hurt.
     *  Rare (about 1 in 3 checks). */
    private void tickFalseKindness() {
        // Once the cooldown is zero this check runs every tick, with no every-N-ticks gate. A
        // failed roll (about 2 in 3) sets 200 ticks, and that is what spaces the attempts about
        // 10s apart.
        if (falseKindnessCd > 0) { falseKindnessCd--; return; }
        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.WANDER) return;
        if (todd.isWerewolf() || todd.isFleeing()) return;
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        float hpFrac = sp.m_21223_() / sp.m_21233_();
        if (hpFrac > 0.55F) return;                                              // only when meaningfully wounded
        // the more he has helped, the farther away he notices
        double reach = 10 + Math.min(6, timesHelped * 2);
        if (todd.m_20270_(sp) > reach || !todd.m_142582_(sp)) return;
        if (todd.m_217043_().m_188501_() > 0.33F) { falseKindnessCd = 20 * 10; return; } // re-check again in ~10s
        falseKindnessCd = 20 * 75;
        todd.reveal(120);
        todd.m_21563_().m_24960_(sp, 30, 30); // a deliberate stop-and-look
        ToddDialogue.bark(todd, sp, "false.kindness");
        // ~3s later, if still close, not hunting and the mark is still hurt, apply Regeneration I
        final net.minecraft.server.level.ServerPlayer fsp = sp;
        ToddDialogue.later(60, () -> {
            // The trigger uses a fraction (0.55) but the heal uses absolute health below 10. With
            // 20 max health the bark fires at 11 or less, yet a mark at 10.5 gets the kind words
            // and no Regeneration.
            if (fsp.m_6084_() && todd.m_6084_() && todd.m_20270_(fsp) < 14
                    && todd.getToddState() != ToddFangEntity.State.HUNT && fsp.m_21223_() < 10.0F) {
                fsp.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19605_, 160, 0, false, true));
                // Only a heal that actually lands is counted. timesHelped feeds the reach above
                // and the three-heal gate in tickBorrowedTrust.
                timesHelped++;
            }
        });
    }

    /** Confrontation: Todd reveals himself, stands still and stares at the mark for 180 ticks
     *  (~9s), then goes back to stalking if suspicion is high enough. */
    private int confrontTicks = 0;

    public void beginConfront() {
        confrontTicks = 180;
        todd.markCaughtWatching();
        todd.setStealth(false);
        todd.reveal(220);
        todd.m_21573_().m_26573_();
    }

    public boolean isConfronting() { return confrontTicks > 0; }

    public void endConfront() { confrontTicks = 0; }

    private void tickConfront() {
        // endConfront zeroes the counter directly, so the closing STALK switch below never runs
        // after it.
        if (confrontTicks <= 0) return;
        confrontTicks--;
        todd.m_21573_().m_26573_();                // rooted — he stands his ground
        net.minecraft.world.entity.player.Player m = todd.getMarkPlayer();
        if (m != null) todd.m_21563_().m_24960_(m, 30, 30);   // eyes on them
        // Only on the last tick. Below 40 suspicion the state is left as it was.
        if (confrontTicks == 0 && todd.getSuspicion() >= 40) todd.setToddState(ToddFangEntity.State.STALK);
    }

    /** Cooldown between stalk-ambience cues, re-rolled each time one plays. */
    private int stalkCueCd = 600;

    /** While stalking unseen at 6-30 blocks from the mark, plays a sound at Todd's position to the
     *  mark alone every ~25-55s; rarely a "hey you" sound instead. */
    private void tickStalkCue() {
        if (stalkCueCd > 0) { stalkCueCd--; return; }
        if (todd.getToddState() != ToddFangEntity.State.STALK || !todd.m_20145_()) return;       // STALK + still hidden
        if (!(todd.getMarkPlayer() instanceof net.minecraft.server.level.ServerPlayer sp) || !sp.m_6084_()) return;
        double d = todd.m_20270_(sp);
        if (d < 6 || d > 30) return;
        // Example: a roll of 0 gives 500 ticks (25s).
        stalkCueCd = 20 * (25 + todd.m_217043_().m_188503_(30));
        // rare, so the surprise survives
        boolean hey = todd.m_217043_().m_188501_() < 0.05F;
        net.minecraft.sounds.SoundEvent snd = hey ? ToddItems.HEYYOU_SHORT.get()
                                                  : net.minecraft.sounds.SoundEvents.f_11992_;
        // Sent on this player's connection only, so nearby players do not hear it. The sound comes
        // from Todd's position.
        sp.f_8906_.m_9829_(new net.minecraft.network.protocol.game.ClientboundSoundPacket(
                net.minecraft.core.registries.BuiltInRegistries.f_256894_.m_263177_(snd),
                net.minecraft.sounds.SoundSource.HOSTILE, todd.m_20185_(), todd.m_20186_(), todd.m_20189_(),
                hey ? 0.9F : 0.5F, hey ? 1.0F : 0.9F + todd.m_217043_().m_188501_() * 0.2F, sp.m_217043_().m_188505_()));
    }

    /** RED-FLAG cooldown so Todd doesn't re-react every tick a flag persists. */
    private int redFlagCooldown = 0;

    /** Set once Todd has seen the mark kill a villager; that flag is only raised once. */
    private boolean sawPlayerKillVillager = false;

    /** Cooldown for {@link #observeThreat}. */
    private int observeCooldown = 0;

    /** Counts the dangerous kills by the mark that Todd has seen. */
    private int killStreakSeen = 0;

    /** Body-language state: circling, and walking while facing Todd. */
    private int circleTicks = 0;
    private double lastMarkAngle = Double.NaN;
    private int bodyLangCooldown = 0;
    private int backToToddTicks = 0;

    /** Reacts to what the mark does: killing a villager, aiming at Todd, creeping up armed or fire
     *  and a specific block near him. A killing or fire sets suspicion to 100, the others add 50.
     *  Without a flag, falls through to {@link #observeThreat}. */
    public void checkRedFlags(Player mark, double dist) {
        // The cooldown counts calls to this method, not ticks, so its real length follows how
        // often the entity calls it.
        if (redFlagCooldown > 0) {
            redFlagCooldown--;
            return;
        }
        if (todd.getSuspicion() >= 100) {
            return;
        }
        // Checks run in priority order: killer, aimed, creeping_armed, arsonist. The first match
        // wins.
        String flag = null;
        if (!sawPlayerKillVillager && dist < 32.0) {
            for (Villager v : todd.m_9236_().m_45976_(Villager.class, mark.m_20191_().m_82400_(6.0))) {
                if (v.m_21188_() == mark && v.m_21224_()) {
                    flag = "killer";
                    // Latched for the life of this object, so a second villager kill is never
                    // flagged.
                    sawPlayerKillVillager = true;
                    break;
                }
            }
        }
        if (flag == null && mark.m_6144_() && dist < 24.0 && todd.m_142582_(mark)
                && ToddFangEntity.isFacing(mark, todd.m_146892_(), 0.97)) {
            ItemStack main = mark.m_21205_();
            if (mark.m_6117_() && main.m_41720_() instanceof BowItem) {
                flag = "aimed";
            }
            // Unlike the bow branch, this one has no mark.m_6117_() check.
            if (main.m_41720_() instanceof CrossbowItem && CrossbowItem.m_40932_(main)) {
                flag = "aimed";
            }
        }
        if (flag == null && dist < 5.0 && mark.m_6144_() && ToddFangEntity.isWeapon(mark.m_21205_())
                && ToddFangEntity.isFacing(mark, todd.m_20182_(), 0.5)) {
            flag = "creeping_armed";
        }
        if (flag == null && dist < 8.0) {
            BlockPos bp = todd.m_20183_();
            // Scans 5 x 4 x 5 = 100 block positions around Todd, from one below to two above.
            for (BlockPos p : BlockPos.m_121940_(bp.m_7918_(-2, -1, -2), bp.m_7918_(2, 2, 2))) {
                BlockState st = todd.m_9236_().m_8055_(p);
                if (st.m_60734_() instanceof BaseFireBlock || st.m_60713_(Blocks.f_50077_)) {
                    flag = "arsonist";
                    break;
                }
            }
        }
        if (flag != null) {
            // A kill or fire sets suspicion straight to 100. The guard at the top then skips all
            // further checks.
            boolean damning = flag.equals("killer") || flag.equals("arsonist");
            if (damning) {
                todd.setSuspicion(100);
            } else {
                todd.addSuspicion(50, "redflag_" + flag);
            }
            redFlagCooldown = 200;
            if (mark instanceof ServerPlayer sp) {
                ToddDialogue.bark(todd, sp, "redflag." + flag);
            }
            // Only WANDER and TALKING are pushed to STALK; other states are left alone.
            if (todd.getToddState() == ToddFangEntity.State.WANDER
                    || todd.getToddState() == ToddFangEntity.State.TALKING) {
                todd.setToddState(ToddFangEntity.State.STALK);
            }
        } else {
            // Observation runs only when no flag fired and the red-flag cooldown is over.
            observeThreat(mark, dist);
        }
    }

    /** Small suspicion gains from how dangerous the mark looks: fighting several monsters while
     *  healthy, killing a dangerous mob, netherite chest armour or an enchanted weapon. */
    private void observeThreat(Player mark, double dist) {
        // Like the red-flag cooldown, this counts calls rather than ticks.
        if (observeCooldown > 0) {
            observeCooldown--;
            return;
        }
        if (dist > 28.0 || !todd.m_142582_(mark)) {
            return;
        }
        if (todd.getSuspicion() >= 95) {
            return;
        }
        // Gains add up: fighter 3, slayer 4, armored 2, armed 1, so at most 10 per pass. why keeps
        // the first reason found, except that slayer replaces fighter.
        int gain = 0;
        String why = null;
        int hostilesNear = todd.m_9236_()
                .m_6443_(Monster.class, mark.m_20191_().m_82400_(8.0), m -> m != todd && m.m_6084_()).size();
        // Healthy means above 40% of max health. Example: with 20 max, health must be more than 8.
        if (hostilesNear >= 3 && mark.m_21223_() > mark.m_21233_() * 0.4F) {
            gain += 3;
            why = "fighter";
        }
        if (mark.m_21214_() != null) {
            LivingEntity victim = mark.m_21214_();
            boolean dangerous = victim instanceof Creeper || victim instanceof EnderMan
                    || victim instanceof EnderDragon || victim instanceof WitherBoss
                    || victim instanceof Ravager;
            if (dangerous && victim.m_21224_()) {
                gain += 4;
                killStreakSeen++;
                why = "slayer";
            }
        }
        ItemStack chest = mark.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41720_() instanceof ArmorItem ai && ai.m_40401_() == ArmorMaterials.NETHERITE) {
            gain += 2;
            if (why == null) {
                why = "armored";
            }
        }
        if (mark.m_21205_().m_41793_() && ToddFangEntity.isWeapon(mark.m_21205_())) {
            gain++;
            if (why == null) {
                why = "armed";
            }
        }
        if (gain > 0) {
            todd.addSuspicion(gain, why != null ? "observe_" + why : "observe");
            // The cooldown is set only after a gain: 100 plus the roll, so a roll of 0 gives 100.
            observeCooldown = 100 + todd.m_217043_().m_188503_(80);
            // Checked after the gain is added, so this pass's gain can carry suspicion past 60.
            if (todd.getSuspicion() >= 60 && todd.getToddState() == ToddFangEntity.State.WANDER) {
                todd.setToddState(ToddFangEntity.State.STALK);
            }
        }
    }

    /** Body language: Todd notices how the mark moves around him — circling him, walking while
     *  never turning from him, or fidgeting close by — gains suspicion and says so. */
    public void resetBodyLanguage() { circleTicks = 0; }

    public void trackBodyLanguage(net.minecraft.world.entity.player.Player mark, double dist) {
        // There is no return here. The counters below keep running during the cooldown; only the
        // tells are gated.
        if (bodyLangCooldown > 0) bodyLangCooldown--;

        // CIRCLING: a steadily changing bearing at close range while moving reads as orbiting him.
        double ang = Math.atan2(mark.m_20189_() - todd.m_20189_(), mark.m_20185_() - todd.m_20185_());
        boolean moving = mark.m_20184_().m_165925_() > 0.01;
        if (!Double.isNaN(lastMarkAngle) && moving && dist < 12) {
            double dAng = Math.abs(net.minecraft.util.Mth.m_14175_(Math.toDegrees(ang - lastMarkAngle)));
            // A change of 2 to 25 degrees per call reads as orbiting. Smaller or larger changes
            // take one off the count.
            if (dAng > 2.0 && dAng < 25.0) circleTicks++;
            else if (circleTicks > 0) circleTicks--;
        }
        // Updated on every call, even when the mark stands still or is far away, so a pause never
        // produces one large change later.
        lastMarkAngle = ang;
        // All three tells share bodyLangCooldown, so any one of them blocks the others for its
        // duration.
        if (circleTicks > 80 && bodyLangCooldown == 0) {
            circleTicks = 0; bodyLangCooldown = 20 * 15;
            todd.addSuspicion(4, "circling");
            if (mark instanceof net.minecraft.server.level.ServerPlayer sp) ToddDialogue.bark(todd, sp, "tell.circle");
        }

        // NEVER TURNS HIS BACK: they keep facing him while moving for a sustained stretch.
        boolean facingTodd = ToddFangEntity.isFacing(mark, todd.m_146892_(), 0.92);
        if (facingTodd && moving) backToToddTicks++;
        else if (backToToddTicks > 0) backToToddTicks -= 2;   // bleeds faster than it builds
        if (backToToddTicks > 160 && bodyLangCooldown == 0) {
            backToToddTicks = 0; bodyLangCooldown = 20 * 15;
            todd.addSuspicion(3, "never_turns_back");
            if (mark instanceof net.minecraft.server.level.ServerPlayer sp) ToddDialogue.bark(todd, sp, "tell.back");
        }

        // RARE fidgeting cue when close with a weapon or an empty hand. Low chance so it stays a tell.
        if (dist < 8.0 && bodyLangCooldown == 0 && todd.m_217043_().m_188503_(200) == 0
                && (ToddFangEntity.isWeapon(mark.m_21205_()) || mark.m_21205_().m_41619_())) {
            bodyLangCooldown = 20 * 20;
            todd.addSuspicion(4, "fidgeting");
            if (mark instanceof net.minecraft.server.level.ServerPlayer sp && todd.m_217043_().m_188501_() < 0.5F)
                ToddDialogue.bark(todd, sp, "tell.fidget");
        }
    }
}
