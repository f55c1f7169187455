/*
 * Runs at most one plan at a time. While a plan is active, tick hands every call to advance, which
 * walks its step chain one step at a time. When idle, think runs every THINK_INTERVAL ticks if
 * there is a mark: it scores the registered plans, picks one by roulette among the best and starts
 * it with begin. Each ending (succeed, fail, abort) first clears the execution state and then sets
 * that plan's cooldown; interrupt only clears. Cooldowns and failure counts are written to NBT by
 * save and read by load, but the running plan is not.
 */
package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddDialogue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;

/**
 * Il pianificatore: fra i piani che possono partire calcola il punteggio
 * (punteggio grezzo × moltiplicatore del Regista × penalità per fallimenti), ne sceglie uno
 * a roulette fra i migliori, e lo esegue passo dopo passo finché riesce, fallisce, o viene scoperto.
 * Al massimo un piano in esecuzione alla volta.
 */
public class ToddPlanner {

    /** Ricontrolla le opzioni ogni secondo quando è libero. */
    private static final int THINK_INTERVAL = 20;
    /** Quanti fra i migliori entrano in roulette. */
    private static final int TOP_N = 3;
    /** Sotto questo punteggio finale il piano non viene considerato. */
    private static final int MIN_SCORE = 12;

    /**
     * Plans are found by id. byId returns the first match, and the cooldown and failure maps are
     * keyed by id, so plans sharing an id would share both.
     */
    private final List<ToddPlan> registry = new ArrayList<>();

    /**
     * Execution state: current and chain are set together in begin and reset together in clear, so
     * a non-null current always has a non-empty chain and stepIndex points into it.
     */
    private ToddPlan current;
    private List<Step> chain;
    private int stepIndex;
    private int stepTicks;
    private int planTicks;

    /**
     * cooldowns stores, per plan id, the absolute game time until which the plan is skipped.
     * failures counts failures, and a success removes the entry.
     */
    private final Map<String, Long> cooldowns = new HashMap<>();
    private final Map<String, Integer> failures = new HashMap<>();

    // diagnostica
    public record Candidate(String id, int raw, float mult, int finalScore, String why) {}

    /**
     * Diagnostic snapshot of the last evaluation: at most 8 candidates, sorted by final score.
     */
    private List<Candidate> lastCandidates = List.of();
    private String lastOutcome = "-";

    public void register(ToddPlan p) {
        registry.add(p);
    }

    public List<ToddPlan> getRegistry() {
        return registry;
    }

    public void tick(ToddBlackboard bb, ServerLevel level) {
        if (current != null) {
            advance(bb, level);
            return;
        }
        // Idle thinking happens only on ticks whose game time is a multiple of 20, which is once a
        // second.
        if (level.m_46467_() % THINK_INTERVAL != 0) return;
        // Nessuna preda segnata = nessun piano.
        if (bb.mark == null) return;
        think(bb, level);
    }

    /** Valuta, sceglie, inizia. Inizia al massimo UN piano. */
    private void think(ToddBlackboard bb, ServerLevel level) {
        long now = level.m_46467_();
        List<Candidate> cands = new ArrayList<>();

        for (ToddPlan p : registry) {
            Long until = cooldowns.get(p.id());
            // The deadline is exclusive: a plan whose cooldown ends at tick 5000 can be considered
            // again at tick 5000.
            if (until != null && now < until) continue;
            if (!p.canStart(bb)) continue;
            int raw = p.score(bb);
            if (raw <= 0) continue;
            float mult = ToddDirector.multiplier(bb, p.fear());
            int fails = failures.getOrDefault(p.id(), 0);
            // Each failure lowers the score: 0 fails gives ×1, 1 gives ×0.667, 2 gives ×0.5, 4
            // gives ×0.333. Example: raw 30, multiplier 1.2, 2 fails gives 30×1.2×0.5 = 18, which
            // is kept. With 4 fails the result is exactly 12, still kept because only scores below
            // MIN_SCORE are dropped.
            float failPenalty = 1f / (1f + fails * 0.5f);
            int finalScore = Math.round(raw * mult * failPenalty);
            if (finalScore < MIN_SCORE) continue;
            cands.add(new Candidate(p.id(), raw, mult, finalScore, p.reason(bb)
                    + (fails > 0 ? " (falliti:" + fails + ")" : "")));
        }
        cands.sort((a, b) -> Integer.compare(b.finalScore(), a.finalScore()));
        // When there are 8 candidates or fewer, the sorted list itself is kept. When there are
        // more, only a copy of the first 8 is kept.
        lastCandidates = cands.size() > 8 ? new ArrayList<>(cands.subList(0, 8)) : cands;

        if (cands.isEmpty()) {
            lastOutcome = "nessun candidato";
            return;
        }
        ToddPlan chosen = pickWeighted(cands, level);
        if (chosen != null) begin(chosen, bb, level);
    }

    /** Roulette pesata fra i primi TOP_N candidati. */
    private ToddPlan pickWeighted(List<Candidate> cands, ServerLevel level) {
        // Roulette example: top scores 40, 30 and 20 give a total of 90. A roll of 0–39 picks the
        // first, 40–69 the second and 70–89 the third, so each plan's chance is proportional to
        // its score.
        int n = Math.min(TOP_N, cands.size());
        int total = 0;
        for (int i = 0; i < n; i++) total += cands.get(i).finalScore();
        if (total <= 0) return null;
        int roll = level.f_46441_.m_188503_(total);
        for (int i = 0; i < n; i++) {
            roll -= cands.get(i).finalScore();
            if (roll < 0) return byId(cands.get(i).id());
        }
        return byId(cands.get(0).id());
    }

    /**
     * Linear search over the registry. It returns null for an unknown id, and think then starts
     * nothing.
     */
    private ToddPlan byId(String id) {
        for (ToddPlan p : registry) {
            if (p.id().equals(id)) return p;
        }
        return null;
    }

    private void begin(ToddPlan p, ToddBlackboard bb, ServerLevel level) {
        // A null or empty chain counts as a failure straight away: the failure count goes up and
        // the half cooldown applies, while current stays null.
        List<Step> c = p.chain(bb);
        if (c == null || c.isEmpty()) {
            // catena vuota: tratta come fallimento immediato
            fail(p, bb, level, "catena vuota");
            return;
        }
        current = p;
        chain = c;
        stepIndex = 0;
        stepTicks = 0;
        planTicks = 0;
        // The theory test only starts when the plan names a theory and the blackboard has one.
        // succeed, fail and abort resolve it under the same guard.
        if (p.tests() != null && bb.theory != null) {
            bb.theory.beginTest(p.tests());
        }
        // Only the first step is started here. Each later step is started by advance once the step
        // before it completes.
        chain.get(0).start(bb);
        lastOutcome = "avviato";
    }

    /**
     * Checks run in a fixed order: a lost mark, then discovery, then timeout, then the step tick,
     * so being discovered wins over a timeout. The timeout is checked before ticking, so with a
     * timeout of 100 the step ticks on calls 1 to 100 and fails on call 101.
     */
    private void advance(ToddBlackboard bb, ServerLevel level) {
        if (bb.mark == null) {
            abort(bb, level, "bersaglio perso");
            return;
        }
        Step step = chain.get(stepIndex);
        planTicks++;

        if (step.abortsPlan(bb)) {
            abort(bb, level, "scoperto");
            return;
        }
        if (++stepTicks > step.timeoutTicks()) {
            step.stop(bb);
            fail(current, bb, level, "timeout su " + step.name());
            return;
        }
        Step.Result r = step.tick(bb);
        if (r == Step.Result.RUNNING) return;
        step.stop(bb);
        if (r == Step.Result.FAILURE) {
            fail(current, bb, level, "fallito " + step.name());
            return;
        }
        // After the last step stepIndex equals the chain size, so the clear inside succeed does
        // not stop any step again.
        if (++stepIndex >= chain.size()) {
            succeed(bb, level);
        } else {
            // stepTicks restarts for each step, while planTicks keeps counting across the whole
            // plan for diagnostics.
            stepTicks = 0;
            chain.get(stepIndex).start(bb);
        }
    }

    private void succeed(ToddBlackboard bb, ServerLevel level) {
        // The plan is captured before clear, which nulls current.
        ToddPlan p = current;
        clear(bb);
        failures.remove(p.id());
        cooldowns.put(p.id(), level.m_46467_() + p.cooldownTicks());
        if (p.tests() != null && bb.theory != null) bb.theory.resolveTest(true);
        p.onSuccess(bb);
        // se il piano ha sfruttato un'informazione estorta, lo fa notare
        if (p.usedIntel() != null && bb.mark != null
                && com.example.toddfang.todd.brain.ToddIntel.knows(bb.mark, p.usedIntel())) {
            // This bark only happens when the plan used an intel fact and ToddIntel reports that
            // the mark knows it.
            com.example.toddfang.todd.ToddDialogue.bark(bb.todd, bb.mark, "intel.thanks");
        }
        lastOutcome = p.id() + ": RIUSCITO";
    }

    private void fail(ToddPlan p, ToddBlackboard bb, ServerLevel level, String why) {
        clear(bb);
        // merge starts the count at 1. With the default 2400-tick cooldown, a failed plan comes
        // back after 1200 ticks with its score cut to two thirds.
        failures.merge(p.id(), 1, Integer::sum);
        // dopo un fallimento il piano torna disponibile a metà del cooldown,
        // ma il conteggio dei fallimenti ne riduce il punteggio
        cooldowns.put(p.id(), level.m_46467_() + p.cooldownTicks() / 2);
        if (p.tests() != null && bb.theory != null) bb.theory.resolveTest(false);
        p.onFail(bb);
        lastOutcome = p.id() + ": fallito (" + why + ")";
    }

    /**
     * An abort adds no failure, but it costs the full cooldown, resolves the theory test as false
     * and records CAUGHT_ME_WATCHING. When the abort comes from a lost mark, mark is null, so no
     * "spotted" bark is made.
     */
    private void abort(ToddBlackboard bb, ServerLevel level, String why) {
        ToddPlan p = current;
        if (p == null) {
            clear(bb);
            return;
        }
        clear(bb);
        // l'abort non conta come fallimento ma costa il cooldown intero
        cooldowns.put(p.id(), level.m_46467_() + p.cooldownTicks());
        if (p.tests() != null && bb.theory != null) bb.theory.resolveTest(false);
        if (bb.theory != null) {
            bb.theory.observe(com.example.toddfang.todd.brain.ToddTheory.Evidence.CAUGHT_ME_WATCHING);
        }
        p.onAbort(bb);
        if (bb.mark != null && !p.barksOnAbort()) {
            com.example.toddfang.todd.ToddDialogue.barkTheory(bb.todd, bb.mark, "spotted");
        }
        lastOutcome = p.id() + ": ABORT (" + why + ")";
    }

    /**
     * Stops the step still in progress and ignores any exception it throws, so the reset below
     * always finishes.
     */
    private void clear(ToddBlackboard bb) {
        if (chain != null && stepIndex < chain.size() && bb != null) {
            // ferma lo step lasciato in corso
            try {
                chain.get(stepIndex).stop(bb);
            } catch (Exception ignored) {
            }
        }
        current = null;
        chain = null;
        stepIndex = 0;
        stepTicks = 0;
        planTicks = 0;
    }

    /** Interruzione dall'esterno: ferma il piano senza contarlo come fallito
     * e senza cooldown. */
    public void interrupt(ToddBlackboard bb, String why) {
        // Leaves the cooldowns, failure counts and theory untouched and calls no plan hook, so the
        // plan can be chosen again at the next think.
        if (current == null) return;
        String id = current.id();
        clear(bb);
        lastOutcome = id + ": interrotto (" + why + ")";
    }

    public boolean isBusy() {
        return current != null;
    }

    public ToddPlan getCurrent() {
        return current;
    }

    /** Righe di diagnostica sullo stato del pianificatore. */
    public List<String> debugLines(ToddBlackboard bb) {
        // bb must be non-null, because its fields are read unconditionally below.
        List<String> out = new ArrayList<>();
        out.add("§6Piano: §f" + (current == null ? "§8(nessuno)" : current.id()));
        if (current != null) {
            // The step number is shown starting from 1, as in "2/4", with the step's elapsed ticks
            // against its timeout.
            out.add("  §7step §f" + (stepIndex + 1) + "/" + chain.size() + " §8"
                    + chain.get(stepIndex).name() + " §7(" + stepTicks + "/"
                    + chain.get(stepIndex).timeoutTicks() + "t, piano " + planTicks + "t)");
        }
        out.add("§6Ultimo esito: §f" + lastOutcome);
        out.add("§6Regista: §f" + ToddDirector.debugSummary(bb));
        out.add("§6Teorie: §f" + (bb.theory == null ? "-" : bb.theory.debugSummary()));
        out.add("§6Ti ha estorto: §f" + com.example.toddfang.todd.brain.ToddIntel.debugSummary(bb.mark));
        out.add("§6Casa: §f" + (bb.markHome == null ? "§8(nessuna)" : bb.markHome.m_123344_())
                + " §8via " + com.example.toddfang.todd.brain.ToddHome.debugSource(bb.mark, null));
        out.add("§6Scena in corso: §f" + (bb.todd.isInScene() ? "§cSI (planner fermo)" : "no"));
        out.add("§6Destino: §f" + com.example.toddfang.todd.brain.ToddFate.debugSummary(bb.mark));
        out.add("§6Furtivita': §f" + bb.todd.getStealth().debugSummary());
        out.add("§6Sa dove sei: §f" + (bb.belief == null ? "-" : bb.belief.debugSummary()));
        out.add("§6Rango: §f" + (bb.mark == null ? "-" : com.example.toddfang.todd.brain.ToddStanding.rank(bb.mark)
                + " (" + com.example.toddfang.todd.brain.ToddStanding.score(bb.mark)
                + ") cautela x" + String.format("%.2f", com.example.toddfang.todd.brain.ToddStanding.lethalCaution(bb.mark))));
        out.add("§6Lavagna: §f" + bb.debugSummary());
        if (bb.mark != null) {
            out.add("§6Bugie: §f" + ToddLies.debugSummary(bb.mark));
        }
        out.add("§6Candidati:");
        if (lastCandidates.isEmpty()) out.add("  §8(nessuno all'ultima valutazione)");
        for (Candidate c : lastCandidates) {
            out.add(String.format("  §f%-22s §7%3d §8x%.2f §7= §e%3d §8%s",
                    c.id(), c.raw(), c.mult(), c.finalScore(), c.why()));
        }
        return out;
    }

    /**
     * Only cooldowns and failures are written, under "cd" and "fail" inside a "ToddPlanner"
     * compound. The running plan is not saved.
     */
    public void save(CompoundTag tag) {
        CompoundTag t = new CompoundTag();
        CompoundTag cd = new CompoundTag();
        cooldowns.forEach(cd::m_128356_);
        CompoundTag fl = new CompoundTag();
        failures.forEach(fl::m_128405_);
        t.m_128365_("cd", cd);
        t.m_128365_("fail", fl);
        tag.m_128365_("ToddPlanner", t);
    }

    /**
     * If the compound is missing, the current maps stay as they are. If it is present, their
     * contents are replaced.
     */
    public void load(CompoundTag tag) {
        if (!tag.m_128441_("ToddPlanner")) return;
        CompoundTag t = tag.m_128469_("ToddPlanner");
        cooldowns.clear();
        failures.clear();
        CompoundTag cd = t.m_128469_("cd");
        for (String k : cd.m_128431_()) cooldowns.put(k, cd.m_128454_(k));
        CompoundTag fl = t.m_128469_("fail");
        for (String k : fl.m_128431_()) failures.put(k, fl.m_128451_(k));
    }
}
