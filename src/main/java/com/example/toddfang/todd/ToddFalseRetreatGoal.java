package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A feigned retreat.
 *
 * While hunting a heavily-suspected mark, Todd occasionally breaks off and heads for a spot
 * away from them, preferring dark or low ground, with a few lines of theatre on the way.
 * Once he arrives, or the mark closes in, he turns and resumes the hunt at full suspicion.
 *
 * Long cooldown between uses.
 */
public class ToddFalseRetreatGoal extends Goal {

    private final ToddFangEntity todd;
    @Nullable private Player threat;
    @Nullable private Vec3 lureSpot;
    private int phase; // 0 = heading to the lure, 1 = turning on the mark
    private int ticks;

    public ToddFalseRetreatGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.falseRetreatCooldown > 0) return false;
        if (todd.getToddState() != ToddFangEntity.State.HUNT) return false;
        // Besides the suspicion floor, Todd needs at least 70% health to start. A 20-health Todd
        // needs 14.
        if (todd.getSuspicion() < 70) return false;
        // Only when healthy.
        if (todd.m_21223_() < todd.m_21233_() * 0.7F) return false;

        Player mark = todd.getMarkPlayer();
        if (mark == null || !mark.m_6084_()) return false;
        if (todd.m_20270_(mark) > 16.0F) return false;
        if (todd.m_217043_().m_188501_() > 0.04F) return false; // occasional, ~4% per check

        threat = mark;
        // Starting depends on finding a spot. With none, the random roll is spent and nothing
        // happens.
        lureSpot = findLureSpot(mark);
        return lureSpot != null;
    }

    @Override
    public void m_8056_() {
        phase = 0;
        ticks = 0;
        todd.m_6710_(null);
        // Opening line.
        if (threat instanceof ServerPlayer sp) {
            ToddDialogue.bark(todd, sp, "false.retreat");
        }
    }

    @Override
    public boolean m_8045_() {
        if (threat == null || !threat.m_6084_() || lureSpot == null) return false;
        // Abandon the act if badly hurt.
        if (todd.m_21223_() < todd.m_21233_() * 0.4F) return false;
        // Hard cap of 400 ticks, or 20 seconds, on the whole act.
        return ticks < 20 * 20;
    }

    @Override
    public void m_8041_() {
        threat = null;
        lureSpot = null;
        phase = 0;
        // nextInt(8) gives 0–7, so the cooldown is 6000–14400 ticks.
        todd.falseRetreatCooldown = 20 * 60 * (5 + todd.m_217043_().m_188503_(8)); // 5–12 min
        todd.setToddState(ToddFangEntity.State.HUNT);
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8037_() {
        if (threat == null || lureSpot == null) return;
        ticks++;
        double distToThreat = todd.m_20270_(threat);
        double distToSpot = todd.m_20182_().m_82554_(lureSpot);

        if (phase == 0) {
            // Head for the lure spot.
            todd.m_21573_().m_26519_(lureSpot.f_82479_, lureSpot.f_82480_, lureSpot.f_82481_, 1.1);
            // Every 50 ticks, with a 50% chance each time, so roughly one line every five seconds.
            if (ticks % 50 == 0 && threat instanceof ServerPlayer sp
                    && todd.m_217043_().m_188501_() < 0.5F) {
                ToddDialogue.bark(todd, sp, "false.limp"); // throwaway theatre, mid-beat
            }
            // Arrived, or the threat has closed in.
            if (distToSpot < 2.5 || (distToThreat < 4.0 && ticks > 20)) {
                // The threat-closed check waits past tick 20, so a mark already within 4 blocks at
                // the start doesn't end the retreat at once.
                phase = 1;
            }
        } else {
            // The turn: drop the act and hunt the mark at full suspicion.
            if (threat instanceof ServerPlayer sp) {
                ToddDialogue.bark(todd, sp, "false.turn");
                todd.setSuspicion(100);
                todd.beginHunt(sp, "false_retreat");
            }
            // Nulls threat and lureSpot, so the next continue check fails and the goal ends.
            m_8041_();
        }
    }

    /** Pick a spot away from the mark, preferring dark or low ones. */
    @Nullable
    private Vec3 findLureSpot(Player mark) {
        if (!(todd.m_9236_() instanceof ServerLevel level)) return null;
        // Up to ten random positions away from the mark. The first one in light below 7, or
        // below y = 50, wins.
        for (int i = 0; i < 10; i++) {
            Vec3 away = DefaultRandomPos.m_148407_(todd, 14, 8, mark.m_20182_());
            if (away != null) {
                BlockPos bp = BlockPos.m_274446_(away);
                boolean dark = level.m_46803_(bp) < 7 || bp.m_123342_() < 50;
                if (dark) return away;
            }
        }
        // No dark candidate: one last, tighter try. It may return null.
        return DefaultRandomPos.m_148407_(todd, 12, 7, mark.m_20182_());
    }
}
