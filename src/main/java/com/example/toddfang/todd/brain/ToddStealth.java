package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddFangEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Invisibilità del topolino negli stati furtivi: si nasconde quando nessuno lo
 * guarda, si svela se un player gli sta addosso o lo fissa abbastanza a lungo, e a
 * volte si mostra di proposito.
 */
public class ToddStealth {
    /** Soglia di isFacing perché un player lo stia guardando. */
    private static final double DIRECTION_CONE = 0.75;
    /**
     * With a distance of 32 blocks this scales the required ticks from 40 at distance 0 to 140 at
     * the edge.
     */
    private static final int SPOT_TICKS = 100;  // ticks base di sguardo per scoprirlo
    private static final double SPOT_RANGE = 32.0; // raggio entro cui i player contano

    private final ToddFangEntity todd;
    /**
     * This is shared by all players, not tracked per player.
     */
    private int scanTicks;     // ticks di sguardo accumulati
    private int unseenTicks;   // ticks di fila in cui nessuno lo guarda
    private int decisionCd;
    private boolean showingOnPurpose;
    private int showingTicks;
    private boolean lockedOffByHunt; // spenta dalla caccia finché il bersaglio non è perso

    public ToddStealth(ToddFangEntity todd) {
        this.todd = todd;
    }

    public void tick(ServerLevel level) {
        var state = todd.getToddState();
        boolean stealthState = state == ToddFangEntity.State.STALK
                || state == ToddFangEntity.State.AMBUSH
                || state == ToddFangEntity.State.HIDE
                || state == ToddFangEntity.State.HUNT;

        if (!stealthState) {
            // Leaving the stealth states also clears the hunt lock, so the lock only lasts while
            // in STALK, AMBUSH or HIDE.
            reset();
            todd.setStealthPublic(false);
            return;
        }
        // Mentre sbircia non cambia nulla.
        if (todd.isPeeking()) return;
        // Smascherato: resta visibile.
        if (todd.isRevealed()) {
            scanTicks = 0;
            todd.setStealthPublic(false);
            return;
        }

        // In caccia resta visibile, e dopo non si rinasconde subito.
        if (state == ToddFangEntity.State.HUNT) {
            // HUNT counts as a stealth state only so that this lock can be set. In HUNT it is
            // always visible.
            lockedOffByHunt = true;
            todd.setStealthPublic(false);
            return;
        }
        if (lockedOffByHunt) {
            boolean huntOver = todd.getToddBrain().getBelief().isLost();
            if (!huntOver) {
                todd.setStealthPublic(false);
                return;
            }
            // Perso il bersaglio, si riaccende solo con una certa probabilità a ogni tick.
            if (todd.m_217043_().m_188501_() > 0.55f) {
                todd.setStealthPublic(false);
                return;
            }
            lockedOffByHunt = false;
        }

        // Each decision clears any show in progress, so a show lasts at most until the next
        // decision, 401 ticks later.
        decideVisibility(level);

        if (showingOnPurpose) {
            // Si lascia vedere apposta per un po'.
            todd.setStealthPublic(false);
            if (++showingTicks > 500) {
                showingOnPurpose = false;
                showingTicks = 0;
            }
            return;
        }
        // Chi lo scopre lo svela; se nessuno lo guarda abbastanza a lungo, sparisce.
        if (perceivedByAnyone(level)) {
            unseenTicks = 0;
            todd.setStealthPublic(false);
            // Within 1.6 blocks this fires every tick. From a distance, scanTicks restarts at 0
            // after each spotting.
            todd.onSpottedWhileHidden();
        } else if (++unseenTicks > 30) {
            // This takes 31 consecutive unwatched ticks.
            todd.setStealthPublic(true);
        }
    }

    /**
     * Vero se un player gli sta addosso (meno di 1.6 blocchi) o lo fissa abbastanza a
     * lungo; più è lontano, più sguardo serve.
     */
    private boolean perceivedByAnyone(ServerLevel level) {
        boolean guarded = false;
        for (ServerPlayer p : level.m_8795_(
                candidate -> !candidate.m_5833_() && candidate.m_20280_(todd) < SPOT_RANGE * SPOT_RANGE)) {
            double dist = p.m_20270_(todd);
            if (dist < 1.6) { scanTicks = 0; return true; }      // gli è addosso
            if (!p.m_142582_(todd)) continue;
            if (!ToddFangEntity.isFacing(p, todd.m_146892_(), DIRECTION_CONE)) continue;
            guarded = true;
            // The result is truncated. Example: at 16 blocks, 100*(0.4+0.5) = 90 ticks of gaze.
            int required = (int) (SPOT_TICKS * (0.4 + dist / SPOT_RANGE * 1.0));
            if (++scanTicks >= required) { scanTicks = 0; return true; }
            // Only the first player who is facing it adds gaze in a tick.
            break; // un osservatore alla volta
        }
        // Without a watcher gaze drains 2 per tick, so 100 accumulated ticks are gone in 50.
        if (!guarded) scanTicks = Math.max(0, scanTicks - 2); // cala piano senza sguardi
        return false;
    }

    private void decideVisibility(ServerLevel level) {
        if (decisionCd > 0) {
            decisionCd--;
            return;
        }
        // Ogni 20 secondi.
        decisionCd = 400;
        showingOnPurpose = false;
        showingTicks = 0;
        var bb = todd.getToddBrain().getBlackboard();
        if (bb.mark == null) return;
        // Troppo vicino.
        if (bb.distToMark < 14) return;
        // Ferito: niente teatro.
        if (todd.m_21223_() < todd.m_21233_() * 0.6f) return;
        // Bersaglio pericoloso e vicino.
        if (bb.markThreat >= 60 && bb.distToMark < 24) return;
        if (todd.getToddBrain().getPlanner().isBusy()) return;

        // The chance is at most 0.12+0.15+0.12+0.1 = 0.49.
        float chance = 0.12f;
        if (bb.distToMark > 30) chance += 0.15f;
        if (!bb.daytime || bb.stormy) chance += 0.12f;
        if (bb.markBusy) chance += 0.1f;
        showingOnPurpose = level.f_46441_.m_188501_() < chance;
    }

    private void reset() {
        scanTicks = 0;
        unseenTicks = 0;
        showingOnPurpose = false;
        showingTicks = 0;
        lockedOffByHunt = false;
    }

    public String debugSummary() {
        if (showingOnPurpose) return "SI MOSTRA APPOSTA (" + (showingTicks / 20) + "s)";
        if (lockedOffByHunt) return "spenta dalla caccia";
        return String.format("%s scan=%d", todd.m_20145_() ? "invisibile" : "visibile", scanTicks);
    }
}
