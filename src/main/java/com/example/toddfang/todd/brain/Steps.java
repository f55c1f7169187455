package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddDialogue;
import com.example.toddfang.todd.ToddFangEntity;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The step vocabulary, all as {@code static} factory methods ("the grammar
 * Todd thinks in"). Steps take plain functions of the blackboard for their
 * dynamic inputs.
 */
public final class Steps {
    /**
     * Static factories only; each call builds a fresh anonymous Step, so per-step counters and
     * targets are never shared between plans.
     */
    private Steps() {}

    // ── Movement ─────────────────────────────────────────────────────────────

    /**
     * Path to wherever {@code where} points when the step starts. Succeeds
     * within ~2.5 blocks, fails when stuck or when no path exists.
     */
    public static Step travel(Function<ToddBlackboard, BlockPos> where,
                              double speed, int timeout) {
        return new Step() {
            // Resolved once in start; later changes to what where would return are not followed.
            // Null here makes every tick fail.
            BlockPos dest;
            int stuckTicks;
            // Only replaced when he has actually moved, so slow creeping is measured against the
            // last real position rather than reset every tick.
            Vec3 lastPos = Vec3.f_82478_;
            @Override public void start(ToddBlackboard bb) {
                dest = where.apply(bb);
                if (dest != null) {
                    bb.todd.m_21573_().m_26519_(dest.m_123341_() + 0.5,
                            dest.m_123342_(), dest.m_123343_() + 0.5, speed);
                }
            }
            // Arrival is checked before anything else, so reaching the 2.5-block radius wins over
            // a stalled path on the same tick.
            @Override public Result tick(ToddBlackboard bb) {
                if (dest == null) return Result.FAILURE;
                if (bb.todd.m_20183_().m_123314_(dest, 2.5)) return Result.SUCCESS;
                // Re-issue the path if navigation stopped without arriving.
                if (bb.todd.m_21573_().m_26571_()) {
                    // A null path means the destination is unreachable from here, which ends the
                    // step instead of retrying forever.
                    Path p = bb.todd.m_21573_().m_7864_(dest, 0);
                    if (p == null) return Result.FAILURE;
                    bb.todd.m_21573_().m_26536_(p, speed);
                }
                // Stuck detection: no movement for three seconds.
                Vec3 now = bb.todd.m_20182_();
                // Movement under 0.01 counts as standing still; more than 60 such ticks (three
                // seconds at 20 ticks per second) fails the step.
                if (now.m_82557_(lastPos) < 0.01) {
                    if (++stuckTicks > 60) return Result.FAILURE;
                } else {
                    stuckTicks = 0;
                    lastPos = now;
                }
                return Result.RUNNING;
            }
            @Override public int timeoutTicks() { return timeout; }
            // Shows null until start has run.
            @Override public String name() { return "Travel->" + dest; }
        };
    }

    /**
     * Travel while concealed, and stay concealed-minded: any plan containing
     * this step is dropped the moment the mark sees him within 24 blocks.
     */
    public static Step moveToHidden(Function<ToddBlackboard, BlockPos> where,
                                    double speed, int timeout) {
        // Timeout is passed to the inner travel as well, so either layer can end the step at the
        // same tick count.
        Step inner = travel(where, speed, timeout);
        return new Step() {
            @Override public void start(ToddBlackboard bb) {
                // Stealth is switched on before the inner travel issues its first path, so the
                // approach starts concealed.
                bb.todd.beginStealthApproach();
                inner.start(bb);
            }
            @Override public Result tick(ToddBlackboard bb) { return inner.tick(bb); }
            @Override public void stop(ToddBlackboard bb) { inner.stop(bb); }
            @Override public boolean abortsPlan(ToddBlackboard bb) {
                // Checked each tick by the plan runner; an abort drops the whole plan, not just
                // this step.
                return bb.markSeesMe && bb.distToMark < 24;
            }
            @Override public int timeoutTicks() { return timeout; }
            @Override public String name() { return "MoveToHidden"; }
        };
    }

    /**
     * Head for a point the mark is walking toward, but only if we can get
     * there first; fails otherwise.
     */
    public static Step moveToIntercept(Function<ToddBlackboard, BlockPos> where,
                                       double speed) {
        return new Step() {
            Step inner;
            @Override public void start(ToddBlackboard bb) {
                BlockPos target = where.apply(bb);
                // Feasibility is decided once, at start, from the target as it is then; a route
                // that becomes possible later is not retried.
                boolean feasible = target != null && bb.mark != null
                        && ToddRouteModel.canReachBefore(bb.todd, bb.mark,
                        target, 0.12 * speed);
                // The target is captured so the inner travel never re-queries where. When
                // infeasible, inner stays null and the first tick fails.
                inner = feasible ? travel(b -> target, speed, 900) : null;
                if (inner != null) inner.start(bb);
            }
            @Override public Result tick(ToddBlackboard bb) {
                return inner == null ? Result.FAILURE : inner.tick(bb);
            }
            @Override public boolean abortsPlan(ToddBlackboard bb) {
                // Tighter than moveToHidden's 24 blocks: being seen while intercepting only aborts
                // within 16.
                return bb.markSeesMe && bb.distToMark < 16;
            }
            @Override public int timeoutTicks() { return 900; }
            @Override public String name() { return "MoveToIntercept"; }
        };
    }

    /** Walk away from the mark to break line of sight, stealthily. */
    public static Step vanish(int ticks) {
        return new Step() {
            int t;
            @Override public void start(ToddBlackboard bb) {
                t = ticks;
                bb.todd.beginStealthApproach();
            }
            @Override public Result tick(ToddBlackboard bb) {
                // The flee point is re-aimed every 8 ticks, so it keeps following the mark as he
                // moves.
                if (bb.mark != null && bb.todd.f_19797_ % 8 == 0) {
                    // Put some real distance between you and him before you
                    // disappear — vanishing up his nose sells nothing.
                    Vec3 away = bb.todd.m_20182_()
                            .m_82546_(bb.mark.m_20182_());
                    // When he stands on the mark's position, the offset has no usable direction;
                    // +x is used so the normalised vector stays defined.
                    if (away.m_82556_() < 1.0e-4) away = new Vec3(1, 0, 0);
                    // Aims 16 blocks directly away horizontally; height is kept at his own y.
                    away = away.m_82541_().m_82490_(16);
                    bb.todd.m_21573_().m_26519_(
                            bb.todd.m_20185_() + away.f_82479_,
                            bb.todd.m_20186_(),
                            bb.todd.m_20189_() + away.f_82481_, 1.2);
                }
                // The countdown runs whether or not a mark exists, so the step always ends after
                // the given ticks.
                return --t <= 0 ? Result.SUCCESS : Result.RUNNING;
            }
            @Override public String name() { return "Vanish"; }
        };
    }

    /** Hold perfectly still (a statue) for a number of ticks. */
    public static Step wait(int ticks) {
        return new Step() {
            int t;
            @Override public void start(ToddBlackboard bb) {
                t = ticks;
                // Navigation is stopped again every tick as well, so nothing started elsewhere can
                // move him while waiting.
                bb.todd.m_21573_().m_26573_();
            }
            @Override public Result tick(ToddBlackboard bb) {
                bb.todd.m_21573_().m_26573_();
                return --t <= 0 ? Result.SUCCESS : Result.RUNNING;
            }
            // Twenty ticks of headroom let the step's own countdown end it with SUCCESS before the
            // timeout does.
            @Override public int timeoutTicks() { return ticks + 20; }
            @Override public String name() { return "Wait(" + t + ")"; }
        };
    }

    /**
     * Waits until cond holds. It never fails by itself, so only the timeout ends a wait whose
     * condition never comes true.
     */
    public static Step waitUntil(Predicate<ToddBlackboard> cond, int maxTicks,
                                 boolean holdStill) {
        return new Step() {
            @Override public void start(ToddBlackboard bb) {
                if (holdStill) bb.todd.m_21573_().m_26573_();
            }
            @Override public Result tick(ToddBlackboard bb) {
                if (holdStill) bb.todd.m_21573_().m_26573_();
                // cond is tested after holding still, so a success tick still leaves him stopped.
                return cond.test(bb) ? Result.SUCCESS : Result.RUNNING;
            }
            @Override public int timeoutTicks() { return maxTicks; }
            @Override public String name() { return "WaitUntil"; }
        };
    }

    /**
     * Hold perfectly still until the mark reaches you (he keeps walking —
     * you are a corner) and his back is turned: don't chase the clock,
     * make the clock come to you.
     */
    public static Step lurk(int maxTicks, double giveUpDistance) {
        return new Step() {
            @Override public void start(ToddBlackboard bb) {
                bb.todd.m_21573_().m_26573_();
                bb.todd.beginStealthApproach();
            }
            @Override public Result tick(ToddBlackboard bb) {
                bb.todd.m_21573_().m_26573_();
                // Losing the mark fails the lurk rather than letting him wait for no one.
                if (bb.mark == null) return Result.FAILURE;
                bb.todd.m_21563_().m_24960_(bb.mark, 30, 30);
                // Give-up distance is checked before the ambush test, so a mark that has walked
                // too far away fails even if his back is turned.
                if (bb.distToMark > giveUpDistance) return Result.FAILURE;
                // Ambush: close enough, back to him.
                if (bb.distToMark < 6 && !bb.markFacingMe) return Result.SUCCESS;
                return Result.RUNNING;
            }
            @Override public int timeoutTicks() { return maxTicks; }
            @Override public String name() { return "Lurk"; }
        };
    }

    // ── Acting ───────────────────────────────────────────────────────────────

    /** A raw one-tick effect (reveal, rewrite state, emit particles...). */
    public static Step act(String label, Consumer<ToddBlackboard> action) {
        return new Step() {
            @Override public Result tick(ToddBlackboard bb) {
                // Runs exactly once; the step succeeds on its first tick, whatever the action did.
                action.accept(bb);
                return Result.SUCCESS;
            }
            @Override public String name() { return "Act:" + label; }
        };
    }

    /** Conditional effect: fails when the precondition isn't met, so plans
     *  degrade gracefully instead of crashing. */
    public static Step tryAct(String label, Predicate<ToddBlackboard> action) {
        return new Step() {
            @Override public Result tick(ToddBlackboard bb) {
                // The predicate both performs the effect and reports whether it applied; false
                // fails the step.
                return action.test(bb) ? Result.SUCCESS : Result.FAILURE;
            }
            @Override public String name() { return "TryAct:" + label; }
        };
    }

    /** A line from ToddDialogue. Always "succeeds" — missing voice lines
     *  never block the hit. */
    public static Step bark(String key) {
        return new Step() {
            @Override public Result tick(ToddBlackboard bb) {
                // With no mark the line is skipped, but the step still succeeds.
                if (bb.mark != null) ToddDialogue.bark(bb.todd, bb.mark, key);
                return Result.SUCCESS;
            }
            @Override public String name() { return "Bark:" + key; }
        };
    }

    public static Step reveal(int ticks) {
        return act("reveal", bb -> bb.todd.reveal(ticks));
    }

    /** Begin the real hunt on the mark. */
    public static Step strike(String reason) {
        return new Step() {
            @Override public Result tick(ToddBlackboard bb) {
                if (bb.mark == null) return Result.FAILURE;
                bb.todd.beginHunt(bb.mark, reason);
                return Result.SUCCESS;
            }
            @Override public String name() { return "Strike:" + reason; }
        };
    }

    // ── Theory ───────────────────────────────────────────────────────────────

    /** Raw evidence drop into the theory, if there is one. */
    public static Step observe(ToddTheory.Evidence e) {
        // The label includes the evidence value so step names tell drops apart.
        return act("observe:" + e, bb -> {
            if (bb.theory != null) bb.theory.observe(e);
        });
    }

    // ── Dishonesty ───────────────────────────────────────────────────────────

    public static Step lie(ToddLies.Lie which) {
        return new Step() {
            @Override public Result tick(ToddBlackboard bb) {
                // Unlike lieIfUseful, a missing mark or a level that isn't a ServerLevel fails
                // this step.
                if (bb.mark == null
                        || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) {
                    return Result.FAILURE;
                }
                // Only HEADING_AWAY gets an invented direction; every other lie is told with a
                // null direction.
                Vec3 dir = which == ToddLies.Lie.HEADING_AWAY
                        ? ToddLies.inventDirection(lvl, bb.todd) : null;
                ToddLies.tell(bb.todd, bb.mark, which, dir);
                return Result.SUCCESS;
            }
            @Override public String name() { return "Lie:" + which; }
        };
    }

    /** Tell whatever plausible falsehood the current evidence supports, or
     *  nothing. Always succeeds (silence is a valid performance). */
    public static Step lieIfUseful() {
        return new Step() {
            @Override public Result tick(ToddBlackboard bb) {
                // Same guards as lie, but here they succeed, so an optional lie never breaks a
                // plan.
                if (bb.mark == null
                        || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) {
                    return Result.SUCCESS;
                }
                ToddLies.Lie which = ToddLies.pickPlausible(bb);
                if (which == null) return Result.SUCCESS;
                Vec3 dir = which == ToddLies.Lie.HEADING_AWAY
                        ? ToddLies.inventDirection(lvl, bb.todd) : null;
                ToddLies.tell(bb.todd, bb.mark, which, dir);
                return Result.SUCCESS;
            }
            @Override public String name() { return "LieIfUseful"; }
        };
    }

    // ── Plan machinery ───────────────────────────────────────────────────────

    /** Wrap a step so that when {@code cond} holds, the containing plan is
     *  dropped (replanning next tick). */
    public static Step abortIf(Step inner, Predicate<ToddBlackboard> cond) {
        return new Step() {
            @Override public void start(ToddBlackboard bb) { inner.start(bb); }
            @Override public Result tick(ToddBlackboard bb) { return inner.tick(bb); }
            @Override public void stop(ToddBlackboard bb) { inner.stop(bb); }
            @Override public boolean abortsPlan(ToddBlackboard bb) {
                // The inner step's own abort rule is kept, so wrapping only adds conditions.
                return cond.test(bb) || inner.abortsPlan(bb);
            }
            @Override public int timeoutTicks() { return inner.timeoutTicks(); }
            @Override public String name() { return inner.name(); }
        };
    }

    /**
     * Hand control to a Goal until it ends on its own, then report SUCCESS.
     * The goal is asked each tick until it starts; the step fails if it hasn't by the timeout.
     */
    public static Step delegate(String label, Goal goal) {
        return new Step() {
            boolean started;
            @Override public void start(ToddBlackboard bb) {
                // The result is remembered so stop only reaches a goal that was actually started.
                started = goal.m_8036_();
                if (started) goal.m_8056_();
            }
            @Override public Result tick(ToddBlackboard bb) {
                if (!started) start(bb);
                if (!started) return Result.RUNNING;
                // The continue check runs before the goal is ticked, so a finished goal is never
                // ticked again.
                if (!goal.m_8045_()) return Result.SUCCESS;
                goal.m_8037_();
                return Result.RUNNING;
            }
            @Override public void stop(ToddBlackboard bb) {
                if (started) goal.m_8041_();
            }
            @Override public int timeoutTicks() { return 1200; }
            @Override public String name() { return "Delegate:" + label; }
        };
    }

    // ── Geometry helpers ─────────────────────────────────────────────────────

    /**
     * The dark spot near {@code near} where Todd would rather wait: low block
     * light, no sky, not too close to or too far from {@code watch}. Null =
     * nothing suitable found.
     */
    public static BlockPos darkSpotNear(ServerLevel level, BlockPos near,
                                        BlockPos watch, int radius) {
        BlockPos best = null;
        // Scores can go below zero. Only spots scoring above -1 are kept; for example, light 15
        // under open sky at 18 blocks scores -5.4 and is never chosen.
        double bestScore = -1;
        RandomSource rnd = level.f_46441_;
        // Forty random samples in a square of side radius*2+1 around near; the best-scoring one
        // wins, not the first.
        for (int i = 0; i < 40; i++) {
            int dx = rnd.m_188503_(radius * 2 + 1) - radius;
            int dz = rnd.m_188503_(radius * 2 + 1) - radius;
            BlockPos ground = standableNear(level, near.m_7918_(dx, 0, dz));
            if (ground == null) continue;
            double dist = Math.sqrt(ground.m_123331_(watch));
            // Keeps only spots 3 to radius+8 blocks from watch, with no minimum distance from
            // near.
            if (dist < 3 || dist > radius + 8) continue;
            int light = level.m_45517_(LightLayer.BLOCK, ground);
            // Example: light 0, no sky, 10 blocks away gives 30 + 6 - 3 = 33. Darkness dominates,
            // the no-sky bonus equals three light levels, and distance costs little.
            double score = (15 - light) * 2.0
                    + (level.m_45527_(ground) ? 0 : 6)
                    - dist * 0.3;
            if (score > bestScore) {
                bestScore = score;
                best = ground;
            }
        }
        return best;
    }

    public static BlockPos standableNear(ServerLevel level, BlockPos col) {
        // Scans from 4 above down to 5 below, so the highest position that passes all three tests
        // wins; null when none of the ten does.
        for (int dy = 4; dy >= -5; dy--) {
            BlockPos p = col.m_7918_(0, dy, 0);
            if (level.m_8055_(p).m_60795_()
                    && level.m_8055_(p.m_7494_()).m_60795_()
                    && level.m_8055_(p.m_7495_())
                            .m_60804_(level, p.m_7495_())) {
                return p.m_7949_();
            }
        }
        return null;
    }

    /** A standable spot within radius where the line of sight from
     *  {@code eyes} is blocked by a block, or null. */
    public static BlockPos blindSpotNear(ServerLevel level, ToddFangEntity todd,
                                         BlockPos near, BlockPos eyes, int radius) {
        // Thirty samples; the first spot whose sight line is blocked is returned, not the best
        // one.
        for (int i = 0; i < 30; i++) {
            int dx = level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            int dz = level.f_46441_.m_188503_(radius * 2 + 1) - radius;
            BlockPos g = standableNear(level, near.m_7918_(dx, 0, dz));
            if (g == null) continue;
            // The ray runs from the centre of eyes to the centre of the block above the candidate,
            // and todd is passed as the context entity.
            BlockHitResult hit = level.m_45547_(new ClipContext(
                    Vec3.m_82512_(eyes), Vec3.m_82512_(g.m_7494_()),
                    ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, todd));
            if (hit.m_6662_() == HitResult.Type.BLOCK) return g;
        }
        return null;
    }
}
