package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Primary hunt behavior — a seeker, not an agent with omniscience.
 *
 * <p>While the target is visible Todd chases its line of travel and swings in melee range. When
 * sight is lost he hesitates at the last known position, then searches a few spots before giving
 * up. His gait alternates between sprinting and a slower run.</p>
 */
public class ToddPursuitGoal extends Goal {

    /** Ticks between melee swings. */
    private static final int ATTACK_COOLDOWN = 20;

    /** After this many ticks in SEARCH the goal stops. */
    private static final int SEARCH_BUDGET = 20 * 45;
    /** Ticks to look at the last-known position before searching. */
    private static final int HESITATE_TICKS = 18;

    private final ToddFangEntity todd;
    private final double speed;

    private enum Mode { CHASE, HESITATE, SEARCH, CLOSE }

    private Mode mode = Mode.CHASE;
    private int attackCooldown;
    private int sinceRepath;
    @Nullable
    private Vec3 lastKnownPos;
    @Nullable
    private Vec3 lastKnownVel;
    private int lostTicks;
    private int hesitateTicks;
    /** Spots to check, in order. */
    private final List<BlockPos> searchSpots = new ArrayList<>();
    private int searchIndex;
    private int searchTicks;
    private int atSpotTicks;
    private int sprintPhase;
    private boolean sprinting;

    public ToddPursuitGoal(ToddFangEntity todd, double speed) {
        this.todd = todd;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        return todd.getToddState() == ToddFangEntity.State.HUNT
                && todd.m_5448_() != null && todd.m_5448_().m_6084_();
    }

    @Override
    public boolean m_8045_() {
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        LivingEntity t = todd.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        // 20 * 45 = 900 ticks, or 45 seconds at 20 ticks a second. Any sighting zeroes
        // searchTicks, so the budget only runs out on an unbroken search.
        if (mode == Mode.SEARCH && searchTicks >= SEARCH_BUDGET) return false;
        return true;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8056_() {
        mode = Mode.CHASE;
        attackCooldown = 0;
        // 99 is above both repath thresholds (5 and 20), so the first chase tick repaths.
        sinceRepath = 99;                  // repath immediately
        lostTicks = 0;
        searchTicks = 0;
        searchSpots.clear();
        searchIndex = 0;
        sprintPhase = 0;
        setSprint(true);
    }

    @Override
    public void m_8041_() {
        setSprint(false);
        todd.m_21573_().m_26573_();
        searchSpots.clear();
        lastKnownPos = null;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = todd.m_5448_();
        if (target == null) return;
        if (attackCooldown > 0) attackCooldown--;

        // Every sighted tick refreshes the last known position and velocity and drops the search.
        // It also picks CLOSE or CHASE again from the current distance.
        boolean sees = todd.m_142582_(target);
        double dist = todd.m_20270_(target);
        if (sees) {
            lastKnownPos = target.m_20182_();
            lastKnownVel = target.m_20184_();
            lostTicks = 0;
            searchTicks = 0;
            searchSpots.clear();
            searchIndex = 0;
            mode = dist <= reach(target) ? Mode.CLOSE : Mode.CHASE;
        } else {
            lostTicks++;
            // Only CHASE and CLOSE drop into HESITATE. While already hesitating or searching,
            // losing sight does not restart the pause.
            if (mode == Mode.CHASE || mode == Mode.CLOSE) {
                // Line of sight just broke. Don't snap onto the predicted spot — pause, then search.
                mode = Mode.HESITATE;
                hesitateTicks = HESITATE_TICKS;
            }
        }

        switch (mode) {
            case CLOSE -> tickClose(target);
            case CHASE -> tickChase(target);
            case HESITATE -> tickHesitate();
            case SEARCH -> tickSearch();
        }
    }

    /* --- CLOSE: in melee range, stop pathing, face the target + swing --- */
    private void tickClose(LivingEntity target) {
        todd.m_21573_().m_26573_();
        // Moving to his own position at speed 0 stops any leftover steering.
        todd.m_21566_().m_6849_(todd.m_20185_(), todd.m_20186_(), todd.m_20189_(), 0.0);
        todd.m_21563_().m_24960_(target, 60.0F, 60.0F);
        setSprint(false);
        if (attackCooldown <= 0) {
            // The cooldown is set before the swing. At 20 ticks that is at most one hit a second.
            attackCooldown = ATTACK_COOLDOWN;
            todd.m_6674_(InteractionHand.MAIN_HAND);
            todd.m_7327_(target);
        }
    }

    /* --- CHASE: intercept the player's *line of travel*, not their feet ---
     *
     * Intercept aims ahead of the target along its velocity. A target that stands still
     * collapses to straight pursuit of its real position. */
    private void tickChase(LivingEntity target) {
        Vec3 aim = intercept(target);
        tickSprintRhythm();
        lookWhileRunning(target, aim);
        // Direct steering needs sight, no blocked flag and under 24 blocks. Everything else falls
        // through to pathfinding.
        boolean clear = todd.m_142582_(target) && !todd.isPursuitBlocked();
        if (clear && todd.m_20270_(target) < 24.0F) {
            /* Visible, unblocked and near: steer straight at the aim point, with a path
             * re-issued every second as a backstop. */
            todd.m_21566_().m_6849_(aim.f_82479_, aim.f_82480_, aim.f_82481_, currentSpeed());
            jumpIfHelpful(aim);
            sinceRepath++;
            // Within steering range a path is re-issued every 21 ticks.
            if (sinceRepath > 20) repath(aim);
            return;
        }
        sinceRepath++;
        boolean noPath = todd.m_21573_().m_26571_();
        // Outside steering range he repaths every 5 ticks, or after 3 once m_26571_ holds.
        if (sinceRepath >= 5 || (sinceRepath >= 3 && noPath)) repath(aim);
    }

    /** Where to aim: ahead along the target's velocity, but only on standable ground. */
    private Vec3 intercept(LivingEntity target) {
        Vec3 pos = target.m_20182_();
        Vec3 vel = target.m_20184_();
        double dist = todd.m_20270_(target);
        // The lead grows with distance, capped at 24. At 10 blocks, an x velocity of 0.3 puts the
        // aim 3 blocks ahead. Vertical velocity is ignored.
        double lead = Math.min(24.0, dist);
        Vec3 aim = pos.m_82520_(vel.f_82479_ * lead, 0.0, vel.f_82481_ * lead);
        if (todd.m_9236_() instanceof ServerLevel lvl) {
            BlockPos bp = BlockPos.m_274446_(aim);
            BlockPos ground = Steps.standableNear(lvl, bp);
            // With no standable ground near the aim, he falls back to the target's actual
            // position.
            return ground == null ? pos : Vec3.m_82539_(ground);
        }
        return aim;
    }

    private void repath(Vec3 aim) {
        todd.m_21573_().m_26519_(aim.f_82479_, aim.f_82480_, aim.f_82481_, currentSpeed());
        sinceRepath = 0;
    }

    /* --- HESITATE: lost sight recently, stand and look at the last known position, then SEARCH --- */
    private void tickHesitate() {
        todd.m_21573_().m_26573_();
        setSprint(false);
        if (lastKnownPos != null) {
            todd.m_21563_().m_24946_(lastKnownPos.f_82479_, lastKnownPos.f_82480_ + 1.0, lastKnownPos.f_82481_);
        }
        // The counter is pre-decremented, so HESITATE lasts 18 ticks and the spots are built
        // exactly once.
        if (--hesitateTicks <= 0) {
            mode = Mode.SEARCH;
            buildSearchSpots();
        }
    }

    /* --- SEARCH: the starting spot first, then along the line of travel, then the blind spots --- */
    private void buildSearchSpots() {
        searchSpots.clear();
        searchIndex = 0;
        atSpotTicks = 0;
        if (!(todd.m_9236_() instanceof ServerLevel lvl)) return;
        /* With a belief about the target he searches where he expects it; otherwise he starts
         * from the last sighting. */
        ToddBelief belief = todd.getToddBrain().getBelief();
        // lastKnownPos is nulled when the goal stops, so without a belief the list can stay empty,
        // and SEARCH then gives up on its first tick.
        Vec3 from = belief.knowsSomething() ? belief.searchTarget(lvl.f_46441_) : lastKnownPos;
        if (from == null) return;
        BlockPos base = BlockPos.m_274446_(from);
        /* 1. The starting spot itself. */
        searchSpots.add(base);
        /* 2. The target was running — follow its line. */
        if (lastKnownVel != null && lastKnownVel.m_165925_() > 1.0e-3) {
            // 10 blocks along the horizontal travel direction. The int cast truncates toward zero,
            // so 7.07 becomes 7.
            Vec3 d = new Vec3(lastKnownVel.f_82479_, 0, lastKnownVel.f_82481_).m_82541_().m_82490_(10.0);
            BlockPos ahead = Steps.standableNear(lvl, base.m_7918_((int) d.f_82479_, 0, (int) d.f_82481_));
            if (ahead != null) searchSpots.add(ahead);
        }
        /* 3. Blind spots near the starting spot. */
        for (int i = 0; i < 2; i++) {
            BlockPos blind = Steps.blindSpotNear(lvl, todd, base, base.m_7494_(), 12);
            if (blind != null && !searchSpots.contains(blind)) searchSpots.add(blind);
        }
    }

    private void tickSearch() {
        searchTicks++;
        setSprint(false);
        if (searchTicks >= SEARCH_BUDGET || searchSpots.isEmpty() || searchIndex >= searchSpots.size()) {
            /* Every spot checked, or the budget spent, without a sighting — the trail goes cold. */
            todd.getToddBrain().getBelief().searchedAndFailed();
            giveUp();
            return;
        }
        BlockPos spot = searchSpots.get(searchIndex);
        // Within 2.5 blocks counts as at the spot.
        if (todd.m_20183_().m_123314_(spot, 2.5)) {
            atSpotTicks++;
            todd.m_21573_().m_26573_();
            // One full circle at radius 8 every 40 ticks. He moves on after 41 ticks at a spot.
            float sweep = (atSpotTicks / 40.0F) * 360.0F;
            todd.m_21563_().m_24946_(todd.m_20185_() + Math.cos(Math.toRadians(sweep)) * 8.0,
                    todd.m_20188_(),
                    todd.m_20189_() + Math.sin(Math.toRadians(sweep)) * 8.0);
            if (atSpotTicks > 40) {
                searchIndex++;
                atSpotTicks = 0;
            }
            return;
        }
        // A new path is only requested once navigation reports done, so he does not re-plan every
        // tick. An unreachable spot is skipped.
        if (todd.m_21573_().m_26571_()) {
            Path path = todd.m_21573_().m_7864_(spot, 0);
            if (path == null) {
                searchIndex++;
                atSpotTicks = 0;
                return;
            }
            todd.m_21573_().m_26536_(path, 0.95);
        }
    }

    /** Give up chasing: drops the target and returns to STALK if a player is
     * still marked, WANDER otherwise. */
    private void giveUp() {
        // Clearing the target makes the continue check fail, which ends the goal.
        todd.m_6710_(null);
        todd.setToddState(todd.getMarkPlayer() != null ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER);
    }

    /* --- the run rhythm: long sprints alternate with shorter stretches at a slower run,
     * both of randomized length. --- */
    private void tickSprintRhythm() {
        sprintPhase++;
        // The random bound is redrawn every tick, not once per phase. A sprint ends between 71 and
        // 100 ticks, and a slower stretch between 16 and 30.
        if (sprinting && sprintPhase > 70 + todd.m_217043_().m_188503_(30)) {
            setSprint(false);
            sprintPhase = 0;
        } else if (!sprinting && sprintPhase > 15 + todd.m_217043_().m_188503_(15)) {
            setSprint(true);
            sprintPhase = 0;
        }
    }

    private void setSprint(boolean on) {
        // Only real changes reach the entity.
        if (sprinting == on) return;
        sprinting = on;
        todd.m_6858_(on);
    }

    /** The slower gait runs at 72% of the sprint speed. */
    private double currentSpeed() { return sprinting ? speed : speed * 0.72; }

    /** Glances at the target every third second, otherwise looks towards the aim point. */
    private void lookWhileRunning(LivingEntity target, Vec3 aim) {
        // Integer division groups ticks into seconds, and one group in three watches the target,
        // such as ticks 0–19 and 60–79.
        boolean checkOnTarget = todd.f_19797_ / 20 % 3 == 0;
        if (checkOnTarget) {
            todd.m_21563_().m_24960_(target, 45.0F, 45.0F);
        } else {
            todd.m_21563_().m_24950_(aim.f_82479_, todd.m_20188_(), aim.f_82481_, 45.0F, 45.0F);
        }
    }

    /** Small terrain wisdom: jump up steps and over drops ahead. */
    private void jumpIfHelpful(Vec3 aim) {
        if (!todd.m_20096_() || todd.m_20069_()) return;
        Vec3 d = new Vec3(aim.f_82479_ - todd.m_20185_(), 0, aim.f_82481_ - todd.m_20189_());
        // No jump is tried when the aim is under 0.5 blocks away horizontally.
        if (d.m_82556_() < 0.25) return;
        d = d.m_82541_();
        BlockPos ahead = BlockPos.m_274561_(todd.m_20185_() + d.f_82479_, todd.m_20186_(),
                todd.m_20189_() + d.f_82481_);
        // blocked at foot level but clear above -> step up
        boolean stepUp = todd.m_9236_().m_8055_(ahead).m_60804_(todd.m_9236_(), ahead)
                && !todd.m_9236_().m_8055_(ahead.m_7494_()).m_60804_(todd.m_9236_(), ahead.m_7494_());
        // air at foot level and the two blocks below it → a drop worth leaping
        BlockPos below = ahead.m_7495_();
        // A gap needs air in three blocks: the one ahead and the two under it.
        boolean gap = todd.m_9236_().m_8055_(ahead).m_60795_()
                && todd.m_9236_().m_8055_(below).m_60795_()
                && todd.m_9236_().m_8055_(below.m_7495_()).m_60795_();
        if (stepUp || gap) todd.m_21569_().m_24901_();
    }

    private double reach(LivingEntity target) {
        // For example, a werewolf against a target value of 0.6 gets 2.6 + 0.3 = 2.9.
        return (todd.isWerewolf() ? 2.6 : 1.9) + target.m_20205_() * 0.5;
    }

    /** The debug HUD reads this. */
    public String debugMode() {
        return mode + (mode == Mode.SEARCH ? "(" + searchIndex + "/" + searchSpots.size()
                + " " + searchTicks + "/" + SEARCH_BUDGET + "t)" : "")
                + (sprinting ? " sprint" : " walk");
    }
}
