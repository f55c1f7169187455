package com.example.toddfang.todd.brain;

import com.example.toddfang.todd.ToddDialogue;
import com.example.toddfang.todd.ToddFangEntity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Le bugie che Todd dice al giocatore, e come vengono smascherate.
 *
 * Ogni bugia detta viene ricordata per giocatore; se poi il giocatore vede qualcosa che la
 * smentisce, viene segnata come scoperta, Todd lo dice e ne registra la prova.
 */
public final class ToddLies {
    private ToddLies() {}

    public enum Lie {
        /** "Non ci sono mai stato". Si smentisce vicino alla casa. */
        NEVER_BEEN_THERE,
        /** "Vado da quella parte". Si smentisce con la direzione presa davvero. */
        HEADING_AWAY,
        /** "Non ho visto nessuno". */
        SEEN_NOBODY,
        /** "Non sono armato". Si smentisce con l'arma in mano. */
        NOT_ARMED,
        /** "Sono stato qui tutto il giorno". */
        BEEN_HERE_ALL_DAY,
        /** "Quella trappola non e' mia". */
        NOT_MY_TRAP
    }

    /**
     * Records are immutable: exposure replaces the entry with a copy. claimedDirection may be
     * null, and then the direction check skips it.
     */
    private record Told(Lie lie, long whenTick, Vec3 whereTold,
                        Vec3 claimedDirection, boolean exposed) {}

    /** Per giocatore, l'ultima bugia detta di ogni tipo. */
    private static final Map<UUID, Map<Lie, Told>> TOLD = new HashMap<>();

    /** Per quanto a lungo si controlla la bugia di direzione. Oltre, viene dimenticata. */
    private static final long SHELF_LIFE = 20L * 60 * 6;

    public static void clear() {
        TOLD.clear();
    }

    /**
     * La dice: la registra e la pronuncia.
     */
    public static void tell(ToddFangEntity todd, ServerPlayer sp, Lie lie,
                            Vec3 claimedDirection) {
        // Telling a lie of the same type again overwrites the previous one and resets exposed to
        // false.
        TOLD.computeIfAbsent(sp.m_20148_(), k -> new HashMap<>())
            .put(lie, new Told(lie, todd.m_9236_().m_46467_(), todd.m_20182_(), claimedDirection, false));
        ToddDialogue.bark(todd, sp, "lie." + lie.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Sceglie una bugia adatta alla situazione, o {@code null} se non c'e' un bersaglio.
     */
    public static Lie pickPlausible(ToddBlackboard bb) {
        // The checks run in priority order; only the first that applies picks the lie,
        // HEADING_AWAY being the fallback.
        if (bb.mark == null) return null;
        if (bb.markHome != null && bb.todd.m_20183_().m_123314_(bb.markHome, 40)) {
            return Lie.NEVER_BEEN_THERE;
        }
        if (!bb.todd.m_21205_().m_41619_()) return Lie.NOT_ARMED;
        return Lie.HEADING_AWAY;
    }

    /** A ogni ciclo: la bugia di direzione e' smentita da cio' che il giocatore vede? */
    public static void tickChecks(ToddFangEntity todd, ServerPlayer sp) {
        Map<Lie, Told> mine = TOLD.get(sp.m_20148_());
        if (mine == null || mine.isEmpty()) return;
        long now = todd.m_9236_().m_46467_();

        // Only the direction lie is checked here; the others are exposed through checkCaughtAtHome
        // and checkCaughtArmed.
        Told heading = mine.get(Lie.HEADING_AWAY);
        if (heading != null && !heading.exposed() && heading.claimedDirection() != null) {
            // After SHELF_LIFE, 7200 ticks, the lie is forgotten unexposed and no longer counts as
            // pending.
            if (now - heading.whenTick() > SHELF_LIFE) { mine.remove(Lie.HEADING_AWAY); return; }
            Vec3 actual = todd.m_20182_().m_82546_(heading.whereTold());
            // Squared lengths are compared, so 18 blocks becomes 324.
            if (actual.m_165925_() < 18.0 * 18.0) return; // non si e' allontanato quanto bastava
            // Conta solo se il giocatore lo sta vedendo ora.
            if (!sp.m_142582_(todd) || sp.m_20270_(todd) > 40) return;
            // Y is dropped so climbing or falling does not count as heading somewhere.
            Vec3 actualFlat = new Vec3(actual.f_82479_, 0, actual.f_82481_).m_82541_();
            Vec3 claimedFlat = new Vec3(
                heading.claimedDirection().f_82479_, 0, heading.claimedDirection().f_82481_).m_82541_();
            // Un angolo oltre i 110 gradi rispetto a quello dichiarato: e' proprio da un'altra parte.
            if (actualFlat.m_82526_(claimedFlat) < -0.35) expose(todd, sp, Lie.HEADING_AWAY);
        }
    }

    /** E' stata smascherata: la segna, Todd lo dice e registra la prova. */
    public static void expose(ToddFangEntity todd, ServerPlayer sp, Lie lie) {
        Map<Lie, Told> mine = TOLD.get(sp.m_20148_());
        if (mine == null) return;
        Told t = mine.get(lie);
        // Exposure happens once: a repeat call neither speaks nor records evidence again.
        if (t == null || t.exposed()) return;
        // The entry stays in the map so hasLivePendingLie turns false instead of forgetting the
        // lie.
        mine.put(lie, new Told(t.lie(), t.whenTick(), t.whereTold(), t.claimedDirection(), true));
        ToddDialogue.bark(todd, sp, "lie.caught." + lie.name().toLowerCase(Locale.ROOT));
        todd.observe(ToddTheory.Evidence.CAUGHT_MY_LIE);
    }

    /** C'e' una bugia di questo tipo detta e non ancora scoperta? */
    public static boolean hasLivePendingLie(ServerPlayer sp, Lie lie) {
        Map<Lie, Told> mine = TOLD.get(sp.m_20148_());
        if (mine == null) return false;
        Told t = mine.get(lie);
        return t != null && !t.exposed();
    }

    /**
     * Il giocatore lo vede vicino alla casa dopo che ha detto di non esserci mai stato.
     */
    public static void checkCaughtAtHome(ToddFangEntity todd, ServerPlayer sp, BlockPos home) {
        if (home == null || !hasLivePendingLie(sp, Lie.NEVER_BEEN_THERE)) return;
        if (!todd.m_20183_().m_123314_(home, 12)) return;
        if (!sp.m_142582_(todd)) return;
        expose(todd, sp, Lie.NEVER_BEEN_THERE);
    }

    /** Il giocatore lo vede da vicino con un oggetto in mano dopo che ha detto di essere inerme. */
    public static void checkCaughtArmed(ToddFangEntity todd, ServerPlayer sp) {
        if (!hasLivePendingLie(sp, Lie.NOT_ARMED)) return;
        if (todd.m_21205_().m_41619_()) return;
        if (!sp.m_142582_(todd) || sp.m_20270_(todd) > 12) return;
        expose(todd, sp, Lie.NOT_ARMED);
    }

    public static String debugSummary(ServerPlayer sp) {
        Map<Lie, Told> mine = TOLD.get(sp.m_20148_());
        if (mine == null || mine.isEmpty()) return "nessuna bugia in sospeso";
        StringBuilder sb = new StringBuilder();
        // HashMap order is not defined, so the listed order can vary.
        mine.forEach((l, t) -> sb.append(l.name()).append(t.exposed() ? "(BECCATO) " : "(regge) "));
        return sb.toString().trim();
    }

    /** Una direzione orizzontale a caso. */
    public static Vec3 inventDirection(ServerLevel level, ToddFangEntity todd) {
        // cos and sin give a unit vector with zero Y, matching the flattened comparison in
        // tickChecks.
        double ang = level.f_46441_.m_188500_() * Math.PI * 2;
        return new Vec3(Math.cos(ang), 0, Math.sin(ang));
    }
}
