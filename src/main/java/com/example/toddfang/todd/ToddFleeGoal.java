package com.example.toddfang.todd;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Todd doesn't like getting hurt. When he's taken enough damage he decides
 * this fight isn't worth his skin, and he runs — then, once out of sight,
 * holds still and slowly heals.
 */
public class ToddFleeGoal extends Goal {

    /** Flee when below this fraction of max health. */
    private static final float FLEE_HEALTH = 0.30f;

    private final ToddFangEntity todd;

    private Player threat;
    private int fleeTicks;
    private int regroupTicks;

    public ToddFleeGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        // Only a non-werewolf Todd in HUNT at or below FLEE_HEALTH of max health flees. With a max
        // of 40, that means 12 or less.
        if (todd.isWerewolf()) return false;
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        if (todd.m_21223_() > todd.m_21233_() * FLEE_HEALTH) return false;

        Player p = todd.getMarkPlayer();
        if (p != null && p.m_6084_()) {
            threat = p;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_8045_() {
        if (threat == null) return false;
        boolean safeDist = todd.m_20270_(threat) > 28.0f && !threat.m_142582_(todd);
        boolean recovered = todd.m_21223_() > todd.m_21233_() * 0.55f;
        // Ending needs him more than 28 blocks away and out of the threat's sight, plus either
        // health above 55% or more than 600 quiet ticks. Since flight only runs inside 24 blocks
        // or while seen, there is a band where he holds still and the goal keeps going.
        if (safeDist && (recovered || regroupTicks > 600)) return false;
        // Hard cap ~60 s — after that, relax even if still damaged (prevents "stuck fleeing forever").
        return fleeTicks < 1200;
    }

    @Override
    public void m_8056_() {
        fleeTicks = 0;
        regroupTicks = 0;
        todd.setFleeing(true);
        // Leaving HUNT keeps the entry check from passing again while this runs. Continuing never
        // looks at the state.
        todd.setToddState(ToddFangEntity.State.STALK);
        todd.m_6710_(null);
        todd.reveal(0);

        // Hurt and cornered: sometimes he'd talk his way out rather than run,
        // but only when the player is still close.
        if (threat instanceof ServerPlayer sp) {
            // Within 12 blocks there is an even chance of the "negotiate" bark. Every other case
            // gets "flee".
            if (todd.m_20270_(sp) < 12.0F
                    && todd.m_217043_().m_188501_() < 0.5F) {
                ToddDialogue.bark(todd, sp, "negotiate");
            } else {
                ToddDialogue.bark(todd, sp, "flee");
            }
        }
    }

    @Override
    public void m_8041_() {
        todd.setFleeing(false);
        // Bandaged return arc — runs before threat clears so it knows who it was about.
        if (threat instanceof ServerPlayer sp && !todd.isBandaged()) {
            float woundFraction = todd.m_21223_() / todd.m_21233_();
            ToddBandagedReturn.onRetreat(todd, sp, woundFraction);
        }
        threat = null;
        if (!todd.isWerewolf()) {
            todd.m_21573_().m_26573_();
            todd.setToddState(ToddFangEntity.State.STALK);
        }
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (threat == null) return;
        fleeTicks++;

        double dist = todd.m_20270_(threat);
        // Being seen or being within 24 blocks resets the quiet count. Healing and the 600-tick
        // release only build up while he is unseen and distant.
        if (dist < 24.0 || threat.m_142582_(todd)) {
            regroupTicks = 0;
            BlockPos plan = todd.getEscapeSpot();
            if (plan != null) {
                // He heads for the planned spot first. Once within 3 blocks it is cleared and he
                // falls back to random flight.
                if (!todd.m_20183_().m_123314_(plan, 3.0D)) {
                    todd.m_21573_().m_26519_(plan.m_123341_() + 0.5, plan.m_123342_(), plan.m_123343_() + 0.5, 1.45);
                    return;
                }
                todd.clearEscapeSpot();
            }
            Vec3 away = DefaultRandomPos.m_148407_(todd, 20, 10, threat.m_20182_());
            if (away != null) {
                todd.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.45);
            } else {
                // When no random spot is found, he aims for a point 16 blocks straight away from
                // the threat, measured from his own position.
                Vec3 dir = todd.m_20182_().m_82546_(threat.m_20182_()).m_82541_().m_82490_(16.0).m_82549_(todd.m_20182_());
                todd.m_21573_().m_26519_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.45);
            }
        } else {
            regroupTicks++;
            todd.m_21573_().m_26573_();
            todd.reveal(0);

            // He gains one health every 40 quiet ticks, so 600 quiet ticks give at most 15.
            if (regroupTicks % 40 == 0 && todd.m_21223_() < todd.m_21233_()) {
                todd.m_5634_(1.0F);
            }
        }
    }
}
