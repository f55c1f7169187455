/*
 * Builds five UNCERTAINTY plans and registers them with a ToddPlanner; each gates on blackboard
 * fields in canStart, ranks itself in score and returns an ordered chain of Steps. Two of them
 * (PRIMO_CONTATTO and AVVISTAMENTO) record the mark's reaction as ToddTheory evidence, one in an
 * act step and one in onSuccess. The others act near the mark or its home (a torch removed, a
 * theft, a sound sent to the mark) and then vanish. World targets such as a torch or blind spot
 * are searched in canStart and again in chain, and the chain keeps the position found then.
 */
package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;
import com.example.toddfang.todd.ToddPettyTheftGoal;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Piani per quando Todd non ha ancora le prove: indaga per capire. */
public final class PlansUncertainty {
    /**
     * Holds only static factories, so it is never instantiated.
     */
    private PlansUncertainty() {}

    /**
     * Registers in a fixed order; each call builds fresh plans, and the theft goal is bound to the
     * given todd.
     */
    public static void registerAll(ToddPlanner p, ToddFangEntity todd) {
        p.register(primoContatto(todd));
        p.register(avvistamento());
        p.register(spegniLaLuce());
        p.register(piccoloFurto(todd));
        p.register(ilRumore());
    }

    /** PRIMO CONTATTO — si espone per vedere la reazione (alimenta la teoria). */
    private static ToddPlan primoContatto(ToddFangEntity todd) {
        return new ToddPlan() {
            @Override public String id() { return "PRIMO_CONTATTO"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.UNCERTAINTY; }
            @Override public int cooldownTicks() { return 20 * 60 * 8; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Stops applying once the theory holds six observations or intent reaches 0.4.
                // score and reason read bb.theory unchecked because this test required it.
                return bb.mark != null && bb.distToMark < 40
                    && bb.theory != null && bb.theory.getEvidenceCount() < 6
                    && bb.lethalIntent() < 0.4f;
            }
            // Example: 3 observations give 70 - 24 = 46, and with witnesses at night 46 - 20 - 15
            // = 11. With 5 observations the same case is 30 - 35, clamped to 0.
            @Override public int score(ToddBlackboard bb) {
                // meno prove ha, piu' vale avvicinarti ora
                int base = 70 - bb.theory.getEvidenceCount() * 8;
                if (bb.witnesses) base -= 20;
                if (!bb.daytime) base -= 15;
                return Math.max(0, base);
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // The travel lambda re-reads the mark's position when it runs, so Todd follows a
                // moving mark.
                return List.of(
                    Steps.reveal(20 * 30),                    // facciamoci riconoscere
                    Steps.travel(b -> b.mark == null ? null : b.mark.m_20183_(), 0.75, 800),
                    Steps.bark("approach.greet"),
                    Steps.wait(20 * 6),
                    Steps.act("leggi la reazione", b -> {
                        if (b.theory == null || b.mark == null) return;
                        // Threat 60 or more records STRONG_GEAR and below 15 WEAK_GEAR, while 15
                        // to 59 records nothing. Distance is judged separately, so each completed
                        // act adds one or two observations.
                        if (b.markThreat >= 60) b.theory.observe(ToddTheory.Evidence.STRONG_GEAR);
                        else if (b.markThreat < 15) b.theory.observe(ToddTheory.Evidence.WEAK_GEAR);
                        if (b.distToMark > 12) b.theory.observe(ToddTheory.Evidence.FLED);
                        else b.theory.observe(ToddTheory.Evidence.TALKED_OPENLY);
                    }),
                    Steps.lie(ToddLies.Lie.HEADING_AWAY),
                    Steps.wait(20 * 4));
            }
            @Override public String reason(ToddBlackboard bb) {
                return "prove=" + bb.theory.getEvidenceCount() + " (fascicolo vuoto)";
            }
        };
    }

    /** AVVISTAMENTO — si mostra da lontano, poi sparisce. */
    private static ToddPlan avvistamento() {
        return new ToddPlan() {
            @Override public String id() { return "AVVISTAMENTO"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.UNCERTAINTY; }
            @Override public int cooldownTicks() { return 20 * 60 * 4; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Only between 28 and 70 away, with the mark under open sky and not yet seeing
                // Todd.
                return bb.mark != null && bb.distToMark > 28 && bb.distToMark < 70
                    && bb.markUnderSky && !bb.markSeesMe;   // all'aperto, non mi ha ancora visto
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: night, a storm and distance 50 give 55 + 15 + 10 + 10 = 90.
                int s = 55;
                if (!bb.daytime) s += 15;
                if (bb.stormy) s += 10;
                if (bb.distToMark > 45) s += 10;
                return s;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                return List.of(
                    // piazzati a ~38 blocchi da te, dal lato in cui si trova Todd
                    Steps.travel(b -> {
                        if (b.mark == null) return null;
                        ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                        // The int casts truncate x and z toward zero, e.g. -26.9 becomes -26, and
                        // the y offset is 0, so the start point keeps the mark's block height.
                        Vec3 dir = b.todd.m_20182_().m_82546_(b.mark.m_20182_()).m_82541_().m_82490_(38);
                        return Steps.standableNear(lvl, b.mark.m_20183_()
                            .m_7918_((int) dir.f_82479_, 0, (int) dir.f_82481_));
                    }, 0.9, 800),
                    Steps.reveal(20 * 20),   // "guardami"
                    Steps.waitUntil(b -> b.markSeesMe, 20 * 20, true),
                    Steps.wait(10 * 3),
                    Steps.vanish(20 * 6));
            }
            // STARING is this plan's only evidence, and it is added from onSuccess rather than
            // from a chain step.
            @Override public void onSuccess(ToddBlackboard bb) {
                if (bb.theory != null) bb.theory.observe(ToddTheory.Evidence.STARING);
            }
            @Override public String reason(ToddBlackboard bb) {
                // Example: distance 52.6 prints as d=53.
                return String.format("d=%.0f all'aperto", bb.distToMark);
            }
        };
    }

    /** SPEGNI LA LUCE — toglie una torcia vicino a casa tua. */
    private static ToddPlan spegniLaLuce() {
        return new ToddPlan() {
            @Override public String id() { return "SPEGNI_LA_LUCE"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.UNCERTAINTY; }
            @Override public int cooldownTicks() { return 20 * 60 * 10; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Needs the mark more than 48 away and a torch found by findTorch, which chain
                // runs again.
                return bb.mark != null && bb.distToMark > 48 && bb.markHome != null
                    && findTorch(bb) != null;   // serve una torcia vicino a casa tua
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: distance 90 at night gives 45 + 20 + 10 = 75.
                int s = 45;
                if (bb.distToMark > 80) s += 20;
                if (!bb.daytime) s += 10;
                return s;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // The torch position is captured once; travel and removal both target it.
                BlockPos torch = findTorch(bb);
                return List.of(
                    Steps.travel(b -> torch, 1.0, 20 * 90),
                    Steps.tryAct("prendi la torcia", b -> {
                        ServerLevel lvl = (ServerLevel) b.todd.m_9236_();
                        BlockState st = lvl.m_8055_(torch);
                        // If the block at the captured position is not a TorchBlock when this
                        // runs, the step returns false and nothing is removed.
                        if (!(st.m_60734_() instanceof TorchBlock)) return false;
                        // rimuove la torcia
                        lvl.m_7731_(torch, Blocks.f_50016_.m_49966_(), 3);
                        return true;
                    }),
                    Steps.vanish(20 * 8));
            }
            private BlockPos findTorch(ToddBlackboard bb) {
                // Returns null with no home or a non-server level. Otherwise scans the 25 x 13 x
                // 25 = 8125 positions around markHome and returns the first torch or wall torch
                // met in iteration order.
                if (bb.markHome == null || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) return null;
                for (BlockPos p : BlockPos.m_121940_(bb.markHome.m_7918_(-12,-6,-12),
                                                     bb.markHome.m_7918_(12,6,12))) {
                    Block b = lvl.m_8055_(p).m_60734_();
                    if (b instanceof TorchBlock || b instanceof WallTorchBlock) return p.m_7949_();
                }
                return null;
            }
            @Override public String reason(ToddBlackboard bb) {
                return "sei a " + (int) bb.distToMark + "b da casa";
            }
        };
    }

    /** PICCOLO FURTO — un piccolo furto mentre sei via. */
    private static ToddPlan piccoloFurto(ToddFangEntity todd) {
        // One ToddPettyTheftGoal per registration; its m_8036_ check also gates canStart.
        ToddPettyTheftGoal goal = new ToddPettyTheftGoal(todd);
        return new ToddPlan() {
            @Override public String id() { return "PICCOLO_FURTO"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.UNCERTAINTY; }
            @Override public int cooldownTicks() { return 20 * 60 * 12; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Needs the mark more than 32 away; the score is a fixed 40.
                return bb.mark != null && bb.distToMark > 32 && goal.m_8036_();
            }
            @Override public int score(ToddBlackboard bb) { return 40; }
            @Override public List<Step> chain(ToddBlackboard bb) {
                return List.of(
                    Steps.delegate("PettyTheft", goal),
                    Steps.vanish(20 * 5));
            }
            @Override public String reason(ToddBlackboard bb) { return "sei via"; }
        };
    }

    /**
     * IL RUMORE — un passo da un punto cieco vicino a te, udibile solo da te.
     */
    private static ToddPlan ilRumore() {
        return new ToddPlan() {
            @Override public String id() { return "IL_RUMORE"; }
            @Override public ToddPlan.Fear fear() { return ToddPlan.Fear.UNCERTAINTY; }
            @Override public int cooldownTicks() { return 20 * 60 * 3; }
            @Override public boolean canStart(ToddBlackboard bb) {
                // Only within 26, while the mark does not see Todd and spot finds a blind spot;
                // chain calls spot again.
                return bb.mark != null && bb.distToMark < 26 && !bb.markSeesMe && spot(bb) != null;
            }
            @Override public int score(ToddBlackboard bb) {
                // Example: night, indoors and busy give 35 + 20 + 15 + 10 = 80.
                int s = 35;
                if (!bb.daytime) s += 20;
                if (bb.markIndoors) s += 15;
                if (bb.markBusy) s += 10;
                return s;
            }
            @Override public List<Step> chain(ToddBlackboard bb) {
                // Captured once; both the hiding move and the sound use this position.
                BlockPos where = spot(bb);
                return List.of(
                    Steps.moveToHidden(b -> where, 0.9, 500),
                    Steps.act("passo", b -> {
                        if (b.mark == null) return;
                        // The packet is sent on the mark's own connection only. Adding 0.5 centres
                        // it on the block in x and z, with volume 0.6, pitch 0.9 and a seed taken
                        // from the mark.
                        b.mark.f_8906_.m_9829_(new ClientboundSoundPacket(
                                BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_11992_),
                                SoundSource.AMBIENT,
                                where.m_123341_() + 0.5, where.m_123342_(), where.m_123343_() + 0.5,
                                0.6f, 0.9f, b.mark.m_217043_().m_188505_()));
                    }),
                    Steps.wait(20 * 8),
                    Steps.vanish(20 * 6));
            }
            private BlockPos spot(ToddBlackboard bb) {
                // Returns null with no mark or a non-server level; otherwise a blind spot within
                // 12 of the mark.
                if (bb.mark == null || !(bb.todd.m_9236_() instanceof ServerLevel lvl)) return null;
                return Steps.blindSpotNear(lvl, bb.todd, bb.mark.m_20183_(),
                    bb.mark.m_20183_().m_7494_(), 12);
            }
            @Override public String reason(ToddBlackboard bb) {
                return bb.markIndoors ? "sei in casa" : "vicino e non mi vedi";
            }
        };
    }
}
