package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;

/**
 * Per-entity brain: turns perception into belief, keeps the theory and
 * route models for the current mark, and runs the plan scorer.
 */
public class ToddBrain {

    private final ToddFangEntity todd;
    private final ToddBlackboard blackboard;
    private final ToddPlanner planner = new ToddPlanner();
    private final com.example.toddfang.todd.brain.ToddTheory     theory   = new com.example.toddfang.todd.brain.ToddTheory();
    private final com.example.toddfang.todd.brain.ToddRouteModel route    = new com.example.toddfang.todd.brain.ToddRouteModel();
    private final com.example.toddfang.todd.brain.ToddBelief     belief   = new com.example.toddfang.todd.brain.ToddBelief();
    private int beliefTimer = 0;
    private int hintTimer = 0;
    private int lostTicks = 0;
    private int routeSampleTimer = 0;
    private int decayTimer = 0;
    private boolean plansRegistered = false;
    /** Who we loaded the theory FOR — so switching mark reloads it. */
    private java.util.UUID theoryOwner = null;

    public ToddBrain(ToddFangEntity todd) {
        this.todd = todd;
        this.blackboard = new ToddBlackboard(todd);
    }

    public void registerPlans() {
        if (plansRegistered) return;
        plansRegistered = true;
        PlansUncertainty.registerAll(planner, todd);
        PlansPersecution.registerAll(planner, todd);
        PlansCompetence.registerAll(planner, todd);
    }

    public void tick() {
        // Runs on the server only.
        if (!(todd.m_9236_() instanceof ServerLevel level)) return;
        registerPlans();

        // These return before the refresh, so the blackboard and belief stay frozen while he is in
        // any of these states.
        if (todd.isFleeing() || todd.isFrozen() || todd.getToddState() == ToddFangEntity.State.TRANSFORMING
                || todd.getToddState() == ToddFangEntity.State.TALKING) {
            if (planner.isBusy()) planner.interrupt(blackboard, "riflesso/stato");
            return;
        }

        // A running scene owns him; no plan may act meanwhile.
        if (todd.isInScene()) {
            if (planner.isBusy()) planner.interrupt(blackboard, "scena in corso");
            return;
        }

        boolean hasTarget = blackboard.refreshIfDue(level);
        blackboard.attachModels(theory, route, belief);
        if (!hasTarget) return;
        // Load this player's theory the moment he becomes the mark.
        loadTheoryFor(blackboard.mark);

        // Accumulate the escape map only while there is something to escape FROM.
        if (++routeSampleTimer >= 40) {
            routeSampleTimer = 0;
            if (blackboard.mark != null) route.observe(blackboard.mark.m_20183_());
        }

        // ── Perception ────────────────────────────────────────────────────────
        if (++beliefTimer >= 20) {
            beliefTimer = 0;
            perceive(level);
        }
        // The theory fades slowly.
        if (++decayTimer >= 1200) { decayTimer = 0; theory.decay(); }
        // Belief goes stale once per perception cycle.
        if (beliefTimer == 0) belief.decay();

        // Check his lies once a second.
        if (blackboard.mark != null && todd.f_19797_ % 20 == 0) {
            com.example.toddfang.todd.brain.ToddLies.tickChecks(todd, blackboard.mark);
            com.example.toddfang.todd.brain.ToddLies.checkCaughtAtHome(todd, blackboard.mark, blackboard.markHome);
            com.example.toddfang.todd.brain.ToddLies.checkCaughtArmed(todd, blackboard.mark);
        }

        // The hunt state still owns Todd. Never run two plans over one idea.
        if (todd.getToddState() == ToddFangEntity.State.HUNT) {
            if (planner.isBusy()) planner.interrupt(blackboard, "caccia in corso");
            return;
        }

        planner.tick(blackboard, level);
    }

    // ── Perception → belief ───────────────────────────────────────────────────

    /**
     * What his senses report this cycle: sight first, then hearing, then
     * blood. When nothing exact reaches him the loss accrues and the
     * Director may nudge him.
     */
    private void perceive(ServerLevel level) {
        net.minecraft.server.level.ServerPlayer sp = blackboard.mark;
        if (sp == null) { belief.forget(); return; }
        long now = level.m_46467_();

        // Sight: exact.
        double range = com.example.toddfang.todd.brain.ToddBelief.sightRange(level, sp, todd.isWerewolf());
        // A sighting ends the cycle: no hearing, no scent, and the loss counter resets.
        if (todd.m_20270_(sp) <= range && todd.m_142582_(sp)) {
            belief.sight(sp.m_20182_(), now);
            lostTicks = 0;
            return;
        }

        // Hearing: a direction that gets wider as it gets quieter.
        float noise = com.example.toddfang.todd.brain.ToddBelief.noiseLevel(sp);
        if (noise > 0.05f) {
            // Walking (0.35) is heard within 24.6 blocks and sprinting (0.8) within 40.8. A
            // sneaking walk makes no sound and is never heard this way.
            double heardWithin = 12 + noise * 36;
            if (todd.m_20270_(sp) <= heardWithin) {
                belief.sound(sp.m_20182_(), noise, now);
                lostTicks = 0;
                return;
            }
        }

        // Smell: only blood, and only so far.
        boolean bleedingNow = sp.m_21023_(com.example.toddfang.todd.ToddItems.BLEED.get());
        // Blood does not return early, so the loss keeps accruing while he follows a scent.
        if ((todd.hasBloodScent() || bleedingNow)
                && todd.m_20270_(sp) < (bleedingNow ? 128 : 96)) {
            belief.scent(todd.m_20182_(), sp.m_20182_(), now, bleedingNow);
        }

        // No sight or sound: the loss accrues at the perception cadence.
        lostTicks += 20;
        directorHint(level, sp, now);
    }

    /**
     * After a long loss the Director nudges his belief to a point near the
     * mark, off by an angle, never the mark itself. The wait shortens as
     * his lethal intent rises; at most one nudge a minute.
     */
    private void directorHint(ServerLevel level, net.minecraft.server.level.ServerPlayer sp, long now) {
        // Only counts down on cycles without sight or sound, 20 per cycle, so 1200 means 60 such
        // cycles.
        if (hintTimer > 0) { hintTimer -= 20; return; }

        float intent = theory.lethalIntent();
        // Lethal intent shortens his patience.
        int patience = (int) (1200 * (2.5f - intent * 1.5f));

        if (lostTicks < patience) return;
        if (todd.m_20270_(sp) > 160)        return;       // too far even for the Director

        net.minecraft.util.RandomSource rnd = level.f_46441_;
        double a = rnd.m_188500_() * Math.PI * 2;
        // The offset is 10 to 28 blocks and the hint radius is 28, so the mark always lies inside
        // the hinted circle, never at its centre.
        double off = 10 + rnd.m_188500_() * 18;
        belief.hint(sp.m_20182_().m_82520_(Math.cos(a) * off, 0, Math.sin(a) * off), now);
        hintTimer = 20 * 60;                                 // at most one nudge a minute
        lostTicks = 0;
    }

    // ── Services ──────────────────────────────────────────────────────────────

    public com.example.toddfang.todd.brain.ToddBelief getBelief() { return belief; }

    /** Feed one observation to the theory and persist it. */
    public void observe(com.example.toddfang.todd.brain.ToddTheory.Evidence e) {
        theory.observe(e);
        persistTheory();    // survives the player logging off and back
    }

    /** Write the theory to the mark's player data right away. */
    private void persistTheory() {
        if (blackboard.mark == null) return;
        // Read, modify and write back, so other keys in the player's data survive.
        net.minecraft.nbt.CompoundTag pd = com.example.toddfang.todd.ToddPlayerData.get(blackboard.mark);
        theory.save(pd);
        com.example.toddfang.todd.ToddPlayerData.put(blackboard.mark, pd);
    }

    /** Restore whatever he has concluded about whoever is his mark now. */
    private void loadTheoryFor(net.minecraft.server.level.ServerPlayer sp) {
        // theoryOwner starts null, so the first tick with a mark reloads from player data and
        // replaces what load restored from the entity tag.
        if (sp == null || sp.m_20148_().equals(theoryOwner)) return;
        theoryOwner = sp.m_20148_();
        theory.load(com.example.toddfang.todd.ToddPlayerData.get(sp));
    }

    public com.example.toddfang.todd.brain.ToddTheory getTheory() { return theory; }
    public com.example.toddfang.todd.brain.ToddRouteModel getRoute() { return route; }

    public ToddPlanner getPlanner() { return planner; }
    public ToddBlackboard getBlackboard() { return blackboard; }
    public List<String> debugLines() { return planner.debugLines(blackboard); }

    public void save(net.minecraft.nbt.CompoundTag tag) {
        // All four write into one tag, so their keys must not collide. load reads them in the same
        // order.
        theory.save(tag); route.save(tag); belief.save(tag); planner.save(tag);
    }

    public void load(net.minecraft.nbt.CompoundTag tag) {
        theory.load(tag); route.load(tag); belief.load(tag); planner.load(tag);
    }

}
