/*
 * Builds seven persecution plans and registers them with a ToddPlanner. Each plan is an anonymous
 * ToddPlan: canStart gates it on blackboard fields, score ranks it, and chain returns the ordered
 * Steps it runs. Four plans wrap an existing goal, created once per registration, and hand control
 * to it through a delegate step. They then add visible actions such as hiding, lurking, vanishing
 * or barking. A target that chain looks up from bb (a door or a predicted position) is fixed when
 * the chain is built, while step lambdas re-read the blackboard they are given. Some plans feed
 * ToddTheory through observe, or name the theory they test.
 */
package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddDialogue;
import com.example.toddfang.todd.ToddFangEntity;
import com.example.toddfang.todd.ToddGiftGoal;
import com.example.toddfang.todd.ToddHomeGoal;
import com.example.toddfang.todd.ToddPetTargetGoal;
import com.example.toddfang.todd.ToddToolSabotageGoal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.DoorBlock;

/**
 * Piani di persecuzione. Ogni piano combina le Goal esistenti (delegate)
 * con passi osservabili.
 */
public final class PlansPersecution {
    /**
     * Holds only static factories, so it is never instantiated.
     */
    private PlansPersecution() {}

    /**
     * Registers the plans in a fixed order. Each call builds new plan and goal instances bound to
     * the given todd, so plans registered for different entities share nothing.
     */
    public static void registerAll(ToddPlanner p, ToddFangEntity todd) {
        p.register(visita(todd));
        p.register(dietroLaPorta());
        p.register(ilPuntoDebole(todd));
        p.register(ilRegalo(todd));
        p.register(sabotaggio(todd));
        p.register(tiAspettavo());
        p.register(laDomanda());
    }

    /** VISITA — Todd va a casa tua, sosta, passa alla Goal di casa e poi sparisce. */
    private static ToddPlan visita(ToddFangEntity todd) {
        // One ToddHomeGoal is created per registration and reused by every chain this plan builds,
        // so whatever state the goal keeps carries over between runs.
        ToddHomeGoal goal = new ToddHomeGoal(todd);
        return new ToddPlan() {
            @Override public String id() { return "VISITA"; }
            @Override public ToddIntel.Fact usedIntel() { return ToddIntel.Fact.WHERE_I_LIVE; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            // 20 * 60 * 15 = 18000 ticks, fifteen minutes at twenty ticks per second; every
            // cooldown below uses the same form.
            @Override public int cooldownTicks() { return 20 * 60 * 15; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Needs a known home and the mark more than 40 away, so the visit happens while
                // the player is elsewhere.
                return bb.mark != null && bb.markHome != null && bb.distToMark > 40;
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: the mark 100 away at night gives 50 + 20 + 10 = 80, plus the
                // WHERE_I_LIVE intel bonus.
                int s = 50;
                if (bb.distToMark > 90) s += 20;
                if (!bb.daytime) s += 10;
                s += ToddIntel.bonus(bb.mark, ToddIntel.Fact.WHERE_I_LIVE);
                return s;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // The travel lambda reads markHome from the blackboard passed when the step runs,
                // not from bb captured here.
                return List.of(
                    Steps.travel(b -> b.markHome, 1.0, 20 * 120),
                    Steps.wait(20 * 10),   // sosta una decina di secondi
                    Steps.delegate("Home", goal),
                    Steps.vanish(20 * 10));
            }
            @Override public String reason(ToddBlackboard bb) {
                // The int cast truncates, so a distance of 40.9 is shown as 40.
                return "casa nota, sei a " + (int) bb.distToMark + "b";
            }
        };
    }

    /**
     * DIETRO LA PORTA — agguato domestico. Si piazza a un punto cieco vicino a una
     * porta di casa TUA e aspetta.
     */
    private static ToddPlan dietroLaPorta() {
        return new ToddPlan() {
            @Override public String id() { return "DIETRO_LA_PORTA"; }
            @Override public ToddIntel.Fact usedIntel() { return ToddIntel.Fact.WHERE_I_LIVE; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            @Override public int cooldownTicks() { return 20 * 60 * 12; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Both canStart and chain call findDoor, so the same block scan runs twice when
                // the plan is chosen and built.
                return bb.mark != null && bb.markHome != null && bb.distToMark > 60
                    && bb.lethalIntent() > 0.2f && findDoor(bb) != null;
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.6 gives 55 + round(15.0) = 70, and night makes it 85.
                // Both intel bonuses are then added, plus 15 more if the mark is known to be
                // alone.
                int s = 55 + Math.round(bb.lethalIntent() * 25);
                if (!bb.daytime) s += 15;
                s += ToddIntel.bonus(bb.mark, ToddIntel.Fact.WHERE_I_LIVE);
                s += ToddIntel.bonus(bb.mark, ToddIntel.Fact.WHERE_I_SLEEP);
                if (ToddIntel.knows(bb.mark, ToddIntel.Fact.I_AM_ALONE)) s += 15;
                return s;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // The door is looked up once and captured by the lambdas, so every later step aims
                // at this position.
                BlockPos door = findDoor(bb);
                return List.of(
                    Steps.travel(b -> door, 1.1, 20 * 150),
                    // piazzati a un punto cieco vicino alla porta
                    Steps.moveToHidden(b -> {
                        // The cast holds because findDoor, which canStart required to be non-null,
                        // only returns a door when the level is a ServerLevel.
                        ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                        // Searches within radius 5 of the door; the second position passed is
                        // derived from the door itself.
                        BlockPos spot = Steps.blindSpotNear(lvl, b.todd, door, door.m_7494_(), 5);
                        // fallback: nessun punto cieco → un punto in piedi sopra la porta
                        return spot != null ? spot : Steps.standableNear(lvl, door.m_6630_(2));
                    }, 0.6, 20 * 30),
                    // aspetta che torni a casa
                    Steps.lurk(20 * 300, 200.0),
                    Steps.strike("door_ambush"));
            }
            // Marks this plan as one that speaks when aborted; onAbort supplies the caught.home
            // line, but only while a mark exists.
            @Override public boolean barksOnAbort() { return true; }
            @Override public void onAbort(ToddBlackboard bb) {
                if (bb.mark != null) ToddDialogue.bark(bb.todd, bb.mark, "caught.home");
            }
            // Returns null with no home or a non-server level. Otherwise scans the 17 x 9 x 17 =
            // 2601 positions around markHome and returns the first door block met in iteration
            // order, so a two-block door yields whichever half comes first.
            private BlockPos findDoor(ToddBlackboard bb) {
                if (bb.markHome == null || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) return null;
                for (BlockPos p : BlockPos.m_121940_(bb.markHome.m_7918_(-8,-4,-8), bb.markHome.m_7918_(8,4,8))) {
                    if (lvl.m_8055_(p).m_60734_() instanceof DoorBlock) return p.m_7949_();
                }
                return null;
            }
            @Override public String reason(ToddBlackboard bb) {
                // Example: intent 0.456 and distance 73.6 print as 0.46 and 74.
                return String.format("intent=%.2f, ci va a piedi (%.0fb)", bb.lethalIntent(), bb.distToMark);
            }
        };
    }

    /** IL PUNTO DEBOLE — ti colpisce attraverso gli animali tuoi. */
    private static ToddPlan ilPuntoDebole(ToddFangEntity todd) {
        // The pet goal is shared by every run of this plan, like the home goal above.
        ToddPetTargetGoal goal = new ToddPetTargetGoal(todd);
        return new ToddPlan() {
            @Override public String id() { return "IL_PUNTO_DEBOLE"; }
            @Override public ToddIntel.Fact usedIntel() { return ToddIntel.Fact.MY_ANIMALS; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            @Override public int cooldownTicks() { return 20 * 60 * 20; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Only within the band 16 < distance < 48, with at least one pet nearby and
                // lethalIntent above 0.3.
                return bb.mark != null && bb.markPetsNear > 0 && bb.distToMark > 16
                    && bb.distToMark < 48 && bb.lethalIntent() > 0.3f;
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: 3 pets and intent 0.5 give 45 + 15 + 10 = 70, plus the MY_ANIMALS
                // bonus.
                return 45 + bb.markPetsNear * 5 + Math.round(bb.lethalIntent() * 20)
                    + ToddIntel.bonus(bb.mark, ToddIntel.Fact.MY_ANIMALS);
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                return List.of(
                    Steps.delegate("PetTarget", goal),
                    // poi resta nascosto al buio, vicino a te
                    Steps.moveToHidden(b -> {
                        ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                        // Dark-spot radius 14. The second position is the mark's, or Todd's own
                        // when the mark is gone.
                        return Steps.darkSpotNear(lvl, b.todd.m_20183_(),
                            b.mark == null ? b.todd.m_20183_() : b.mark.m_20183_(), 14);
                    }, 0.9, 400),
                    Steps.waitUntil(b -> b.distToMark < 12, 20 * 40, true),
                    Steps.act("registra la reazione", b -> {
                        // Reads the distance at this tick, not the wait's outcome. Under 12 counts
                        // as FOUGHT_BACK and anything else as IGNORED_ME, so a mark that came
                        // close and then left is recorded as ignoring.
                        if (b.theory == null) return;
                        b.theory.observe(b.distToMark < 12
                            ? ToddTheory.Evidence.FOUGHT_BACK
                            : ToddTheory.Evidence.IGNORED_ME);
                    }));
            }
            @Override public String reason(ToddBlackboard bb) {
                return bb.markPetsNear + " animali tuoi vicini";
            }
        };
    }

    /** IL REGALO — mette alla prova la teoria PREY. */
    private static ToddPlan ilRegalo(ToddFangEntity todd) {
        // One ToddGiftGoal per registration; its m_8036_ check also gates canStart.
        ToddGiftGoal goal = new ToddGiftGoal(todd);
        return new ToddPlan() {
            @Override public String id() { return "IL_REGALO"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            @Override public int cooldownTicks() { return 20 * 60 * 18; }
            @Override public ToddTheory.Theory tests() { return ToddTheory.Theory.PREY; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Needs the goal's m_8036_ check to pass, and either health below 70% or the
                // hunger value shown as fame in reason below 14.
                return bb.mark != null && goal.m_8036_()
                    && (bb.markHealthPct < 0.7f || bb.mark.m_36324_().m_38702_() < 14);
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: 40% health and hunger 6 give 40 + 20 + 20 = 80, while 65% health and
                // hunger 13 pass canStart but score only 40. Like reason, this reads bb.mark
                // relying on canStart having seen it non-null.
                int s = 40;
                if (bb.markHealthPct < 0.5f) s += 20;
                if (bb.mark.m_36324_().m_38702_() < 8) s += 20;
                return s;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                return List.of(
                    Steps.delegate("Gift", goal),
                    // resta nascosto vicino a te per un po'
                    Steps.moveToHidden(b -> {
                        ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                        return Steps.darkSpotNear(lvl, b.todd.m_20183_(),
                            b.mark == null ? b.todd.m_20183_() : b.mark.m_20183_(), 16);
                    }, 0.8, 500),
                    Steps.lurk(20 * 60 * 3, 60));
            }
            @Override public String reason(ToddBlackboard bb) {
                // Health is a fraction, so 0.456 prints as 46%.
                return String.format("hp=%.0f%% fame=%d (testa PREY)",
                    bb.markHealthPct * 100, bb.mark.m_36324_().m_38702_());
            }
        };
    }

    /** SABOTAGGIO — piccolo danno agli strumenti. */
    private static ToddPlan sabotaggio(ToddFangEntity todd) {
        ToddToolSabotageGoal goal = new ToddToolSabotageGoal(todd);
        return new ToddPlan() {
            @Override public String id() { return "SABOTAGGIO"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            @Override public int cooldownTicks() { return 20 * 60 * 16; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Needs the mark more than 40 away and the sabotage goal's own m_8036_ check.
                return bb.mark != null && bb.distToMark > 40 && goal.m_8036_();
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.8 gives 42 + round(12.0) = 54.
                return 42 + Math.round(bb.lethalIntent() * 15);
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                return List.of(
                    Steps.delegate("ToolSabotage", goal),
                    Steps.vanish(20 * 8));
            }
            @Override public String reason(ToddBlackboard bb) {
                return "sei via da " + (int) bb.distToMark + "b";
            }
        };
    }

    /** TI ASPETTAVO — intercetta la prossima posizione del giocatore, poi "casuale". */
    private static ToddPlan tiAspettavo() {
        return new ToddPlan() {
            @Override public String id() { return "TI_ASPETTAVO"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            @Override public int cooldownTicks() { return 20 * 60 * 10; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Needs a confident route, a predicted position, a distance over 24 and
                // lethalIntent below 0.7.
                return bb.mark != null && bb.routeConfident && bb.predicted != null
                    && bb.distToMark > 24 && bb.lethalIntent() < 0.7f;
            }
            @Override public int score(ToddBlackboard bb) {
                // Constant, so whether this plan wins depends only on the other plans' scores.
                return 55;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // The prediction is captured now; the intercept keeps aiming here even if
                // bb.predicted later changes.
                BlockPos where = bb.predicted;
                // Order matters: intercept, reveal, wait for the mark within 10, greet, pause, and
                // only then lie, so the lie always comes after the meeting.
                return List.of(
                    Steps.moveToIntercept(b -> where, 1.1),
                    Steps.reveal(20 * 60),                    // "casuale": fa sapere che c'e'
                    Steps.waitUntil(b -> b.distToMark < 10, 20 * 120, true),
                    Steps.bark("liewait.greet"),
                    Steps.wait(20 * 8),
                    Steps.lie(ToddLies.Lie.BEEN_HERE_ALL_DAY));
            }
            @Override public String reason(ToddBlackboard bb) {
                return "so dove stai andando (modello sicuro)";
            }
        };
    }

    /** LA DOMANDA — interroga per sciogliere il dubbio. */
    private static ToddPlan laDomanda() {
        return new ToddPlan() {
            @Override public String id() { return "LA_DOMANDA"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.PERSECUTION; }
            @Override public int cooldownTicks() { return 20 * 60 * 9; }
            @Override public ToddTheory.Theory tests() { return ToddTheory.Theory.SPY; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // The null check on theory here is what lets score and reason dereference it
                // without checking. The plan also needs no witnesses, at least four observations,
                // a distance under 30 and intent below 0.75.
                return bb.mark != null && bb.distToMark < 30 && !bb.witnesses
                    && bb.theory != null && bb.theory.getEvidenceCount() >= 4
                    && bb.lethalIntent() < 0.75f;
            }
            // Example: confidence 0.8 gives 40 + round(0.2 * 35) = 47, and confidence 0 gives 75.
            @Override public int score(ToddBlackboard bb) {
                // meno e' sicuro della teoria, piu' vuole interrogarti
                return 40 + Math.round((1f - bb.theory.confidence()) * 35);
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // The mark's position is read when the travel step runs, and is null once the mark
                // is gone.
                return List.of(
                    Steps.reveal(20 * 40),
                    Steps.travel(b -> b.mark == null ? null : b.mark.m_20183_(), 0.85, 600),
                    Steps.bark("question.probe"),
                    Steps.wait(20 * 10),
                    Steps.act("valuta la risposta", b -> {
                        if (b.theory == null) return;
                        // Distance at this moment decides the answer: farther than 14 counts as
                        // ANSWERED_EVASIVELY, anything closer as TALKED_OPENLY.
                        b.theory.observe(b.distToMark > 14
                            ? ToddTheory.Evidence.ANSWERED_EVASIVELY
                            : ToddTheory.Evidence.TALKED_OPENLY);
                    }),
                    Steps.lieIfUseful());
            }
            @Override public String reason(ToddBlackboard bb) {
                // Example: confidence 0.456 prints as 46%.
                return String.format("confidenza %.0f%% (vuole sciogliere il dubbio)",
                    bb.theory.confidence() * 100);
            }
        };
    }
}
