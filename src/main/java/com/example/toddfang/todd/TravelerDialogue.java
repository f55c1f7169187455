package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/**
 * Clickable dialogue with the Lost Traveler: each of his lines is answered by
 * clicking one of the offered options. After the last answer the trap springs.
 *
 * Pattern: the player clicks [A]/[B]/[C] (a
 * RUN_COMMAND click event) → our /npc reply handler reads the option from the
 * current session → the next line.
 */
public final class TravelerDialogue {
    /**
     * One session per player UUID; talking to a different traveler restarts at stage 0.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private static final class Session {
        int travelerId;
        int stage;          // 0..4 = still talking; after the last answer the trap fires
        /**
         * Holds 0..n-1 for the options last sent; reply() rejects any index outside it.
         */
        List<Integer> shown = new ArrayList<>(); // option indices currently on screen
    }

    /** Shows the current line and its answers, or his freed line once he's loose. */
    public static void open(LostTravelerEntity npc, ServerPlayer sp) {
        if (npc.isFreed()) { say(npc, sp, npc.freedLine()); return; }
        Session s = SESSIONS.computeIfAbsent(sp.m_20148_(), k -> new Session());
        // Reopening the same traveler keeps the stage, so the player resumes where they left off.
        if (s.travelerId != npc.m_19879_()) { s.travelerId = npc.m_19879_(); s.stage = 0; }
        say(npc, sp, npc.stageLine(s.stage));
        npc.nudgeNearbyToddCloser(sp);
        sendOptions(npc, sp, s);
    }

    private static void sendOptions(LostTravelerEntity npc, ServerPlayer sp, Session s) {
        // Cleared first so options from an earlier stage can't be answered.
        s.shown.clear();
        String[] opts = optionsFor(npc, s.stage);
        // The command carries the letter A, B, C, matching option index 0, 1, 2.
        char letter = 'A';
        for (int i = 0; i < opts.length; i++) {
            s.shown.add(i);
            String cmd = "/npc reply " + letter;
            Component line = Component.m_237113_("  [" + letter + "] ")
                    .m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(opts[i])
                            .m_130948_(Style.f_131099_
                                    .m_131140_(ChatFormatting.GRAY)
                                    .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                                    .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                            Component.m_237113_("Say it").m_130940_(ChatFormatting.DARK_GRAY)))));
            sp.m_213846_(line);
            letter++;
        }
        sp.m_213846_(Component.m_237113_("   (click an answer — or type /npc reply <letter>)")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /** Handles the player picking the answer at the given option index. */
    public static void reply(ServerPlayer sp, int index) {
        Session s = SESSIONS.get(sp.m_20148_());
        if (s == null) { sp.m_213846_(Component.m_237113_("There's no one to answer.").m_130940_(ChatFormatting.GRAY)); return; }
        // If the traveler is dead or not found in the player's level, the session is dropped
        // without a message.
        if (!(sp.m_284548_().m_6815_(s.travelerId) instanceof LostTravelerEntity npc) || !npc.m_6084_()) {
            SESSIONS.remove(sp.m_20148_());
            return;
        }
        // Out-of-range picks are ignored and the stage does not advance.
        if (index < 0 || index >= s.shown.size()) return;
        String[] opts = optionsFor(npc, s.stage);
        if (index < opts.length) {
            sp.m_213846_(Component.m_237113_("<" + sp.m_36316_().getName() + "> ")
                    .m_130940_(ChatFormatting.WHITE)
                    .m_7220_(Component.m_237113_(opts[index]).m_130940_(ChatFormatting.WHITE)));
        }
        // Every pick advances; a pick at stage 4 makes 5 == STAGE_LINES, so five answers spring
        // the trap.
        s.stage++;
        if (s.stage >= STAGE_LINES) {
            // The conversation is over — spring the trap.
            SESSIONS.remove(sp.m_20148_());
            npc.springTrap(sp);
            return;
        }
        say(npc, sp, npc.stageLine(s.stage));
        npc.nudgeNearbyToddCloser(sp);
        sendOptions(npc, sp, s);
    }

    /**
     * Must equal the number of answered stages in optionsFor: cases 0-3 plus the default for 4.
     */
    static final int STAGE_LINES = 5;

    /** Three answers per stage; whichever is picked, the conversation moves on. */
    private static String[] optionsFor(LostTravelerEntity npc, int stage) {
        return switch (stage) {
            case 0 -> new String[]{
                    "Easy now — I've got you. What happened here?",
                    "Hold still, I'll get you out.",
                    "...How do I know this isn't a trap?"};
            case 1 -> new String[]{
                    "A soldier? Did you see his face?",
                    "Cheerful, you said. Friendly. ...Go on.",
                    "Stay calm. I'm almost there."};
            case 2 -> new String[]{
                    "I'm not going anywhere. Keep talking to me.",
                    "Whoever did this is long gone. You're safe.",
                    "Quiet a moment — I think I heard something."};
            case 3 -> new String[]{
                    "Almost have it. Hold on.",
                    "You're going to be alright. I promise.",
                    "...Why do you keep looking behind me?"};
            // Covers stage 4 and any later stage.
            default -> new String[]{
                    "There— you're free! Now MOVE!",
                    "Got it! Run, I'm right behind—",
                    "Done! Go, go, go—"};
        };
    }

    private static void say(LostTravelerEntity npc, ServerPlayer sp, String line) {
        sp.m_213846_(Component.m_237113_("<" + npc.getTravelerName() + "> ")
                .m_130940_(ChatFormatting.AQUA)
                .m_7220_(Component.m_237113_(line).m_130940_(ChatFormatting.WHITE)));
        // Sent only to this player, at the traveler's position, quiet (0.3) and slightly
        // high-pitched (1.05).
        sp.f_8906_.m_9829_(new ClientboundSoundPacket(
                BuiltInRegistries.f_256894_.m_263177_(SoundEvents.f_12503_),
                SoundSource.NEUTRAL, npc.m_20185_(), npc.m_20186_(), npc.m_20189_(),
                0.3f, 1.05f, sp.m_217043_().m_188505_()));
    }

    /** Drop stale sessions for a traveler that died or despawned. */
    public static void clearFor(int travelerId) {
        // Removes this traveler's session for every player.
        SESSIONS.values().removeIf(s -> s.travelerId == travelerId);
    }

    private TravelerDialogue() {}
}
