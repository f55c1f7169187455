/*
 * Defines ten competence plans for a ToddPlanner. Each plan is an anonymous ToddPlan that supplies
 * an id, a fear category, a cooldown, a start test, a score and a chain of Steps that run in
 * order. Start tests and scores read the ToddBlackboard: mark, distance, lethalIntent, daytime,
 * markHome, learning. Most chains resolve their target positions from that blackboard once, when
 * the chain is built, and capture them in lambdas. Six factories take the entity and build one
 * goal object at registration. Every run of that plan hands the same goal object to
 * Steps.delegate, and four of these plans also test it with m_8036_ in canStart.
 */
package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddCutRetreatGoal;
import com.example.toddfang.todd.ToddDialogue;
import com.example.toddfang.todd.ToddFalseRetreatGoal;
import com.example.toddfang.todd.ToddFangEntity;
import com.example.toddfang.todd.ToddLearning;
import com.example.toddfang.todd.ToddShoveGoal;
import com.example.toddfang.todd.ToddSiegeGoal;
import com.example.toddfang.todd.ToddTerraformGoal;
import com.example.toddfang.todd.ToddTripwireGoal;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Competence plans: they punish sloppiness and non-reaction. Several chains delegate to the existing
 * goals through {@code Steps.delegate}.
 */
public final class PlansCompetence {
    /**
     * Static holder only; the plans are reached through registerAll.
     */
    private PlansCompetence() {}

    /**
     * Each call creates new plan objects. For the six factories that take todd, it also creates
     * new goal objects bound to that entity. The planner receives the plans in the order listed
     * here.
     */
    public static void registerAll(ToddPlanner planner, ToddFangEntity todd) {
        planner.register(intercettaAcqua());
        planner.register(sequestroRoutine(todd));
        planner.register(agguatoPreparato(todd));
        planner.register(tagliaLaRitirata(todd));
        planner.register(assedio(todd));
        planner.register(fintaRitirata(todd));
        planner.register(laSpinta(todd));
        planner.register(avvelenaLaScorta());
        planner.register(ilBuio());
        planner.register(loSfinimento());
    }

    // ----- lo sfinimento (vuoi dormire? Todd ti tiene sveglio) -----

    /**
     * Di notte, con intento elevato e vicino a casa tua (la markHome esiste), Todd ti tiene sveglio:
     * si nasconde vicino a te e aspetta l'alba, poi colpisce.
     */
    private static ToddPlan loSfinimento() {
        return new ToddPlan() {
            @Override
            public String id() {
                return "LO_SFINIMENTO";
            }

            @Override
            public ToddIntel.Fact usedIntel() {
                return ToddIntel.Fact.WHERE_I_SLEEP;
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 24000 ticks is one full Minecraft day-night cycle, twenty minutes at 20 ticks
                // per second.
                return 24000;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // The cheap field tests come first: mark present, night, within 40 blocks, intent
                // above 0.40. After those come the null check on markHome and the mark's position
                // tested with m_123314_ against markHome and 24. The null check must precede that
                // last call, which uses markHome.
                return bb.mark != null
                        && !bb.daytime
                        && bb.distToMark < 40
                        && bb.lethalIntent() > 0.40f
                        && bb.markHome != null
                        && bb.mark.m_20183_().m_123314_(bb.markHome, 24);
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.5 gives 60 + 10 = 70. Mark health under 60% raises it to
                // 85, before the WHERE_I_SLEEP intel bonus is added.
                int s = 60 + Math.round(bb.lethalIntent() * 20f);
                if (bb.markHealthPct < 0.6f) s += 15;
                s += ToddIntel.bonus(bb.mark, ToddIntel.Fact.WHERE_I_SLEEP);
                return s;
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // Unlike the position-capturing plans, the hiding target reads b.mark on each
                // call, so it follows the mark as it moves. The wait for daylight lasts at most
                // 9600 ticks. The wait is cut short if the mark sees Todd from closer than 8
                // blocks. After that comes the bark, then the lurk and the strike.
                return List.of(
                        Steps.moveToHidden(b -> b.mark == null ? null : b.mark.m_20183_(), 0.7, 800),
                        Steps.abortIf(Steps.waitUntil(b -> b.daytime, 9600, false),
                                b -> b.markSeesMe && b.distToMark < 8.0),
                        Steps.bark("deny.sleep"),
                        Steps.lurk(1800, 30),
                        Steps.strike("exhaustion"));
            }

            @Override
            public String reason(ToddBlackboard bb) {
                // Fixed text; nothing from the blackboard is formatted into it.
                return "notte, sei a casa, ti tiene sveglio";
            }
        };
    }

    // ----- il buio -----

    /**
     * Se hai una base lontana con LUCI, di notte, Todd te le SPEGNE e ti aspetta nascosto al buio.
     */
    private static ToddPlan ilBuio() {
        return new ToddPlan() {
            @Override
            public String id() {
                return "IL_BUIO";
            }

            @Override
            public ToddIntel.Fact usedIntel() {
                return ToddIntel.Fact.WHERE_I_LIVE;
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 36000 ticks is one and a half day cycles.
                return 36000;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // countLights is last because it walks a block region; short-circuiting means the
                // scan runs only once the mark is over 80 blocks away, intent exceeds 0.60 and it
                // is night.
                return bb.mark != null
                        && bb.markHome != null
                        && bb.distToMark > 80
                        && bb.lethalIntent() > 0.60f
                        && !bb.daytime
                        && countLights(bb) >= 2;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // No intel bonus here. Example: lethalIntent 0.7 gives 74 + 14 = 88.
                return 74 + Math.round(bb.lethalIntent() * 20f);
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // Home is captured once. If markHome changes while the chain runs, travel and the
                // light removal still use the old position.
                BlockPos home = bb.markHome;
                return List.of(
                        Steps.travel(b -> home, 1.05, 3600),
                        Steps.act("spegni tutto", b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            for (BlockPos p : BlockPos.m_121940_(
                                    home.m_7918_(-10, -5, -10), home.m_7918_(10, 5, 10))) {
                                BlockState st = lvl.m_8055_(p);
                                if (st.m_60734_() instanceof TorchBlock
                                        || st.m_60734_() instanceof WallTorchBlock
                                        || st.m_60713_(Blocks.f_50681_)
                                        || st.m_60713_(Blocks.f_50682_)) {
                                    lvl.m_7731_(p, Blocks.f_50016_.m_49966_(), 3); // -> aria
                                }
                            }
                        }),
                        Steps.moveToHidden(b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            BlockPos spot = Steps.darkSpotNear(lvl, home, home, 8);
                            return spot != null ? spot : Steps.standableNear(lvl, home);
                        }, 0.6, 600),
                        Steps.lurk(7200, 220),
                        Steps.strike("darkness"));
            }

            @Override
            public boolean barksOnAbort() {
                // Paired with onAbort below, which supplies the "caught.home" line.
                return true;
            }

            @Override
            public void onAbort(ToddBlackboard bb) {
                // With no mark set, the abort stays silent.
                if (bb.mark != null) ToddDialogue.bark(bb.todd, bb.mark, "caught.home");
            }

            // Returns 0 without a home or off a ServerLevel. It stops as soon as the count reaches
            // 2, because the only caller compares against 2. A home with five torches therefore
            // returns 2, not 5.
            private int countLights(ToddBlackboard bb) {
                if (bb.markHome == null || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) return 0;
                int n = 0;
                for (BlockPos p : BlockPos.m_121940_(
                        bb.markHome.m_7918_(-10, -5, -10), bb.markHome.m_7918_(10, 5, 10))) {
                    BlockState st = lvl.m_8055_(p);
                    if (st.m_60734_() instanceof TorchBlock
                            || st.m_60734_() instanceof WallTorchBlock
                            || st.m_60713_(Blocks.f_50681_)
                            || st.m_60713_(Blocks.f_50682_)) {
                        n++;
                    }
                    if (n >= 2) return n;
                }
                return n;
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "e' notte, sei lontano, casa tua ha luci";
            }
        };
    }

    // ----- avvelena la scorta -----

    /**
     * Hai una cassa di CIBO e sei lontano: Todd ci va e sostituisce fino a due pile di cibo, poi sparisce.
     */
    private static ToddPlan avvelenaLaScorta() {
        return new ToddPlan() {
            @Override
            public String id() {
                return "AVVELENA_LA_SCORTA";
            }

            @Override
            public ToddIntel.Fact usedIntel() {
                return ToddIntel.Fact.WHERE_MY_STUFF_IS;
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 30000 ticks is one and a quarter day cycles.
                return 30000;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // foodChest scans the region around home, so it is placed after the distance (over
                // 64) and intent (over 0.5) tests.
                return bb.mark != null
                        && bb.markHome != null
                        && bb.distToMark > 64
                        && bb.lethalIntent() > 0.5f
                        && foodChest(bb) != null;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.6 gives 68 + 15 = 83, plus the WHERE_MY_STUFF_IS bonus.
                return 68 + Math.round(bb.lethalIntent() * 25f)
                        + ToddIntel.bonus(bb.mark, ToddIntel.Fact.WHERE_MY_STUFF_IS);
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // A second scan, independent of the one in canStart. The result is captured, so
                // travel and the replacement both act on this single position.
                BlockPos chest = foodChest(bb);
                return List.of(
                        Steps.travel(b -> chest, 1.0, 3000),
                        Steps.tryAct("avvelena il cibo", b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            BlockEntity be = lvl.m_7702_(chest);
                            if (!(be instanceof Container c)) return false;
                            int poisoned = 0;
                            for (int i = 0; i < c.m_6643_(); i++) {
                                ItemStack st = c.m_8020_(i);
                                if (!st.m_41619_() && st.m_41614_() && st.m_41720_() != Items.f_42583_) {
                                    c.m_6836_(i, new ItemStack(Items.f_42583_, st.m_41613_()));
                                    if (++poisoned >= 2) break;
                                }
                            }
                            return poisoned > 0;
                        }),
                        Steps.vanish(200));
            }

            /** La prima cassa vicino a casa che contiene cibo, scansionata ogni volta. */
            private BlockPos foodChest(ToddBlackboard bb) {
                // Returns the first position, in iteration order, whose Container holds a stack
                // passing m_41614_ that is not already f_42583_. It returns null without a home or
                // off a ServerLevel. The position is passed through m_7949_ before being returned.
                if (bb.markHome == null || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) return null;
                for (BlockPos p : BlockPos.m_121940_(
                        bb.markHome.m_7918_(-10, -5, -10), bb.markHome.m_7918_(10, 5, 10))) {
                    if (lvl.m_7702_(p) instanceof Container c) {
                        for (int i = 0; i < c.m_6643_(); i++) {
                            if (c.m_8020_(i).m_41614_() && c.m_8020_(i).m_41720_() != Items.f_42583_) return p.m_7949_();
                        }
                    }
                }
                return null;
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "hai una cassa di cibo e sei lontano";
            }
        };
    }

    // ----- l'acqua: guado murato -----

    private static ToddPlan intercettaAcqua() {
        return new ToddPlan() {
            @Override
            public String id() {
                return "INTERCETTA_ACQUA";
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 9600 ticks is eight minutes.
                return 9600;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // Runs only when learning reports a learned water escape. Distance must be 12 to
                // 50 inclusive, since only values below 12 or above 50 are rejected. The water
                // search is last.
                if (bb.mark == null || bb.learning == null) return false;
                if (!bb.learning.expectsWaterFlee()) return false;            // imparato, non ipotizzato
                if (bb.distToMark < 12 || bb.distToMark > 50) return false;
                return water(bb) != null;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.5 gives 60 + 15 = 75. If the mark does not see Todd, the
                // score is 90.
                int s = 60 + Math.round(bb.lethalIntent() * 30f);
                if (!bb.markSeesMe) s += 15;
                return s;
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // Water position captured once; the intercept, the wall and the hiding spot all
                // use it.
                BlockPos w = water(bb);
                return List.of(
                        Steps.moveToIntercept(b -> w, 1.25),
                        Steps.abortIf(Steps.tryAct("mura il guado", b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            int placed = 0;
                            for (BlockPos p : BlockPos.m_121940_(
                                    w.m_7918_(-1, 0, -1), w.m_7918_(1, 1, 1))) {
                                if (!lvl.m_8055_(p).m_60819_().m_76178_()
                                        || lvl.m_8055_(p).m_60795_()) {
                                    lvl.m_7731_(p, Blocks.f_50652_.m_49966_(), 3); // cobblestone
                                    if (++placed >= 6) break;
                                }
                            }
                            return placed > 0;
                        }), b -> b.markSeesMe && b.distToMark < 20),
                        Steps.moveToHidden(b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            return Steps.darkSpotNear(lvl, w, w, 10);
                        }, 0.9, 400),
                        Steps.lurk(1800, 40),
                        Steps.strike("water_cutoff"));
            }

            @Override
            public void onSuccess(ToddBlackboard bb) {
                // canStart required learning, but the blackboard may have changed by the time of
                // success, hence the recheck.
                if (bb.learning != null) bb.learning.observeToddSuccess(ToddLearning.Counter.TRAP);
            }

            // Null off a ServerLevel; otherwise findWaterNear with 28.
            private BlockPos water(ToddBlackboard bb) {
                if (!(bb.todd.m_9236_() instanceof ServerLevel lvl)) return null;
                return bb.findWaterNear(lvl, 28);
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "scappi sempre in acqua (appreso)";
            }
        };
    }

    // ----- il sequestro sulla routine predetta -----

    private static ToddPlan sequestroRoutine(ToddFangEntity todd) {
        // One Tripwire goal per registration, reused by every run of this plan.
        ToddTripwireGoal wire = new ToddTripwireGoal(todd);
        return new ToddPlan() {
            @Override
            public String id() {
                return "SEQUESTRO_ROUTINE";
            }

            @Override
            public ToddIntel.Fact usedIntel() {
                return ToddIntel.Fact.MY_ROUTE;
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 16800 ticks is fourteen minutes.
                return 16800;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // Needs a confident route prediction with a predicted position, a mark over 30
                // blocks away and intent above 0.45.
                return bb.mark != null
                        && bb.routeConfident
                        && bb.predicted != null
                        && bb.distToMark > 30
                        && bb.lethalIntent() > 0.45f;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.8 gives 70 + 20 = 90, plus the MY_ROUTE bonus.
                return 70 + Math.round(bb.lethalIntent() * 25f) + ToddIntel.bonus(bb.mark, ToddIntel.Fact.MY_ROUTE);
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // The junction is captured once. The Tripwire goal runs only after travel to it
                // has finished.
                BlockPos junction = bb.predicted;
                List<Step> c = new ArrayList<>();
                c.add(Steps.travel(b -> junction, 1.15, 2400));
                c.add(Steps.delegate("Tripwire", wire));
                c.add(Steps.moveToHidden(b -> {
                    ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                    // Prefers blindSpotNear using the junction and junction.m_7494_() with 10. It
                    // falls back to darkSpotNear with 12, and both may yield null.
                    BlockPos blind = Steps.blindSpotNear(lvl, b.todd, junction, junction.m_7494_(), 10);
                    return blind != null ? blind : Steps.darkSpotNear(lvl, junction, junction, 12);
                }, 0.8, 600));
                c.add(Steps.lurk(4800, 90));  // attesa lunga
                c.add(Steps.strike("routine_ambush"));
                return c;
            }

            @Override
            public void onSuccess(ToddBlackboard bb) {
                // Records an AMBUSH success, where INTERCETTA_ACQUA records TRAP.
                if (bb.learning != null) bb.learning.observeToddSuccess(ToddLearning.Counter.AMBUSH);
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "conosco il tuo percorso, intent alto";
            }
        };
    }

    // ----- l'agguato preparato -----

    private static ToddPlan agguatoPreparato(ToddFangEntity todd) {
        // One Terraform goal per registration, reused by every run.
        ToddTerraformGoal terra = new ToddTerraformGoal(todd);
        return new ToddPlan() {
            @Override
            public String id() {
                return "AGGUATO_PREPARATO";
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                return 12000;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // Distance must lie strictly between 18 and 45, and the mark must not see Todd.
                // lure scans for a dark spot, so it is tested last.
                return bb.mark != null
                        && bb.distToMark > 18
                        && bb.distToMark < 45
                        && !bb.markSeesMe
                        && bb.lethalIntent() > 0.4f
                        && lure(bb) != null;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.4 gives 58 + 10 = 68, and 80 at night.
                int s = 58 + Math.round(bb.lethalIntent() * 25f);
                if (!bb.daytime) s += 12;
                return s;
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // lure is recomputed here around the mark's current position and captured for
                // every step that follows.
                BlockPos lureSpot = lure(bb);
                return List.of(
                        Steps.moveToHidden(b -> lureSpot, 1.0, 800),
                        // piazza l'esca: una torcia se il punto è libero
                        Steps.tryAct("piazza l'esca", b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            // The torch is placed only if the state passes m_60795_. Otherwise the
                            // step reports false and nothing changes.
                            if (!lvl.m_8055_(lureSpot).m_60795_()) return false;
                            lvl.m_7731_(lureSpot, Blocks.f_50081_.m_49966_(), 3); // torch
                            return true;
                        }),
                        Steps.delegate("Terraform", terra),
                        // appostati nel buio sull'esca
                        Steps.moveToHidden(b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            // Waits in the dark within 8 of the lure; may be null.
                            return Steps.darkSpotNear(lvl, lureSpot, lureSpot, 8);
                        }, 0.7, 400),
                        Steps.lurk(3600, 50),
                        Steps.strike("formal_ambush"));
            }

            private BlockPos lure(ToddBlackboard bb) {
                // Returns the darkSpotNear result as is, null included, within 20 of the mark's
                // position.
                if (bb.mark == null || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) return null;
                BlockPos dark = Steps.darkSpotNear(lvl, bb.mark.m_20183_(), bb.mark.m_20183_(), 20);
                return dark != null ? dark : null;
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "punto buio adatto all'esca";
            }
        };
    }

    // ----- taglia la ritirata -----

    private static ToddPlan tagliaLaRitirata(ToddFangEntity todd) {
        ToddCutRetreatGoal cut = new ToddCutRetreatGoal(todd);
        return new ToddPlan() {
            @Override
            public String id() {
                return "TAGLIA_LA_RITIRATA";
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 8400 ticks is seven minutes.
                return 8400;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // cut.m_8036_ is evaluated before the intent test, so it is called whenever a mark
                // is within 24 blocks, even if intent is too low.
                return bb.mark != null && bb.distToMark < 24 && cut.m_8036_() && bb.lethalIntent() > 0.5f;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Example: lethalIntent 0.6 gives 62 + 15 = 77.
                return 62 + Math.round(bb.lethalIntent() * 25f);
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // The delegated goal runs first. Only then does Todd reveal himself, bark and
                // strike.
                return List.of(
                        Steps.delegate("CutRetreat", cut),
                        Steps.reveal(600),
                        Steps.bark("cutretreat.done"),
                        Steps.strike("cut_retreat"));
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "via di fuga unica alle tue spalle";
            }
        };
    }

    // ----- l'assedio -----

    private static ToddPlan assedio(ToddFangEntity todd) {
        ToddSiegeGoal siege = new ToddSiegeGoal(todd);
        return new ToddPlan() {
            @Override
            public String id() {
                return "ASSEDIO";
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                // 6000 ticks is five minutes, the shortest cooldown here.
                return 6000;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // The lowest intent threshold among these plans, 0.35, gated by the Siege goal's
                // own m_8036_.
                return bb.mark != null && siege.m_8036_() && bb.lethalIntent() > 0.35f;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // Constant; unlike the other plans, intent does not raise it.
                return 65;
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // After the siege, the lurk runs for up to 12000 ticks before the strike.
                return List.of(
                        Steps.delegate("Siege", siege),
                        Steps.lurk(12000, 60),
                        Steps.strike("siege_broken"));
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "ti sei chiuso dentro";
            }
        };
    }

    // ----- la finta ritirata -----

    private static ToddPlan fintaRitirata(ToddFangEntity todd) {
        ToddFalseRetreatGoal fake = new ToddFalseRetreatGoal(todd);
        return new ToddPlan() {
            @Override
            public String id() {
                return "FINTA_RITIRATA";
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                return 7200;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                // Tests healthPct, not markHealthPct, and has no intent threshold.
                return bb.mark != null && fake.m_8036_() && bb.healthPct < 0.7f;
            }

            @Override
            public int score(ToddBlackboard bb) {
                int s = 50;
                // Either 50 or 70; a learned ambush preference adds 20.
                if (bb.learning != null && bb.learning.prefersAmbush()) s += 20; // imparato
                return s;
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // Reveal comes before the delegated retreat, so Todd is visible first and
                // withdraws afterward.
                return List.of(
                        Steps.reveal(400),
                        Steps.delegate("FalseRetreat", fake),
                        // il tranello si chiude: rientra nel buio e azzanna al ritorno
                        Steps.moveToHidden(b -> {
                            ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                            // Reads the mark at run time. It returns null once the mark is gone,
                            // otherwise a dark spot within 18 of the mark.
                            return b.mark == null ? null : Steps.darkSpotNear(lvl, b.mark.m_20183_(), b.mark.m_20183_(), 18);
                        }, 1.2, 600),
                        Steps.lurk(900, 40),
                        Steps.strike("false_retreat"));
            }

            @Override
            public String reason(ToddBlackboard bb) {
                // %.0f rounds: healthPct 0.456 gives "hp=46%".
                return String.format("hp=%.0f%%, finge di cedere", bb.healthPct * 100);
            }
        };
    }

    // ----- la spinta nel vuoto -----

    private static ToddPlan laSpinta(ToddFangEntity todd) {
        ToddShoveGoal shove = new ToddShoveGoal(todd);
        return new ToddPlan() {
            @Override
            public String id() {
                return "LA_SPINTA";
            }

            @Override
            public ToddPlan.Fear fear() {
                return ToddPlan.Fear.COMPETENCE;
            }

            @Override
            public int cooldownTicks() {
                return 7200;
            }

            @Override
            public boolean canStart(ToddBlackboard bb) {
                return bb.mark != null && shove.m_8036_() && bb.lethalIntent() > 0.3f;
            }

            @Override
            public int score(ToddBlackboard bb) {
                // The highest base score. Example: witnesses present and markThreat 60 gives 80 -
                // 40 + 15 = 55.
                int s = 80;
                if (bb.witnesses) s -= 40;        // in pubblico non si sporca
                if (bb.markThreat >= 60) s += 15; // minaccia alta
                return s;
            }

            @Override
            public List<Step> chain(ToddBlackboard bb) {
                // No strike: the delegated shove is followed by a bark and vanish(200).
                return List.of(
                        Steps.delegate("Shove", shove),
                        Steps.bark("shove.oops"),
                        Steps.vanish(200));
            }

            @Override
            public String reason(ToddBlackboard bb) {
                return "sei su un bordo letale";
            }
        };
    }
}
