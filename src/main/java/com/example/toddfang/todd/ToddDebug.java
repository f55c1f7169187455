/*
 * Shows a per-player debug line on the action bar. toggle adds or removes the player's UUID from a
 * static set. On each server tick, for every enabled player who is online, it finds the nearest
 * Todd within a 64-block box and sends a line with his state, suspicion, distance, visibility,
 * line of sight, path status and active goals.
 */
package com.example.toddfang.todd;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Overlay di debug sulla actionbar per i player che lo attivano.
 * Aggiorna ogni tick: stato, sospetto, distanza dal Todd più vicino, goal attivo, se vede il player. */
public final class ToddDebug {
    private ToddDebug() {}

    private static final Set<UUID> ENABLED = new HashSet<>();

    public static boolean isEnabled(ServerPlayer sp) { return ENABLED.contains(sp.m_20148_()); }

    public static void toggle(ServerPlayer sp, boolean on) {
        if (on) ENABLED.add(sp.m_20148_());
        else ENABLED.remove(sp.m_20148_());
    }

    public static void clear() { ENABLED.clear(); }

    public static void tick(MinecraftServer server) {
        if (ENABLED.isEmpty()) return;
        for (UUID id : ENABLED) {
            ServerPlayer sp = server.m_6846_().m_11259_(id);
            // Offline players stay in the set and are skipped until toggled off or cleared.
            if (sp == null) continue;
            ToddFangEntity todd = nearest(sp);
            // Sent every tick, so the line keeps refreshing while enabled.
            sp.m_5661_(buildLine(sp, todd), true);
        }
    }

    private static Component buildLine(ServerPlayer sp, ToddFangEntity todd) {
        if (todd == null) {
            return Component.m_237113_("§8[TODD DEBUG] §7nessun Todd caricato vicino");
        }
        String state = todd.getToddState().name();
        int suspM = todd.getSuspicionMilli();
        double dist = todd.m_20270_(sp);
        boolean inv = todd.m_20145_();
        boolean sees = todd.m_142582_(sp);
        String goal = todd.getDebugCurrentGoals();
        // A path counts only when one exists and is not yet finished.
        boolean hasPath = !(todd.m_21573_().m_26570_() == null || todd.m_21573_().m_26570_().m_77392_());
        boolean stuck = todd.m_21573_().m_26577_();
        String stCol;
        // Colour code by state; any other state falls back to grey.
        switch (todd.getToddState()) {
            case HUNT -> stCol = "§c";
            case AMBUSH -> stCol = "§6";
            case STALK -> stCol = "§e";
            case TRANSFORMING -> stCol = "§5";
            case TALKING -> stCol = "§a";
            default -> stCol = "§7";
        }
        return Component.m_237113_("§8[§bTODD§8] " + stCol + state
            + " §8| §7susp §f" + suspM + "/1000"
            + " §8| §7d §f" + String.format("%.1f", dist)
            + " §8| " + (inv ? "§8inv" : "§fvis")
            + " " + (sees ? "§a👁" : "§8·")
            + " §8| §7path " + (hasPath ? "§a✓" : "§8✗") + (stuck ? " §cSTUCK" : "")
            + " §8| §7goal §f" + goal);
    }

    private static ToddFangEntity nearest(ServerPlayer sp) {
        if (!(sp.m_9236_() instanceof ServerLevel level)) return null;
        // Compares squared distances, which order the same as real ones; the box search can
        // include Todds just past 64 blocks near its corners.
        return level.m_45976_(ToddFangEntity.class, sp.m_20191_().m_82400_(64.0))
            .stream().min((a, b) -> Double.compare(a.m_20280_(sp), b.m_20280_(sp))).orElse(null);
    }
}
