package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * THE KATYA HOOK — what happens when Todd meets a player carrying her little blue hair tie.
 *
 * He stops, asks where it came from and offers four clickable answers — one TRUTH (you found it in a
 * chest) and three LIES. The truth makes him leave the player alone for three in-game days; a lie gets
 * the player killed on the spot. An unanswered challenge times out and he goes back to stalking.
 */
public final class ToddKatya {
    private ToddKatya() {}

    /** Ticks a challenge waits for an answer before timing out (40 s). */
    private static final int TIMEOUT_TICKS = 800;

    /**
     * Keyed by player UUID, so each player has at most one pending challenge. This is a plain,
     * unsynchronised HashMap that is never saved, and it is emptied only by reply, tick, clear and
     * clearFor.
     */
    private static final Map<UUID, Challenge> ACTIVE = new HashMap<>();

    private static final class Challenge {
        int toddId;
        List<String> options;
        /**
         * Position of the true answer after shuffling, compared against reply's index.
         */
        int truthfulIndex;
        /**
         * Absolute level game time, in ticks.
         */
        long expiresAt;
    }

    /** True if the player carries the hair tie in the main inventory or the offhand. */
    public static boolean hasToken(ServerPlayer sp) {
        // Only these two lists are scanned. A tie in any other slot does not count.
        for (ItemStack st : sp.m_150109_().f_35974_) if (st.m_150930_(ToddItems.KATYA_TIE.get())) return true;
        for (ItemStack st : sp.m_150109_().f_35976_) if (st.m_150930_(ToddItems.KATYA_TIE.get())) return true;
        return false;
    }

    public static boolean isInChallenge(ServerPlayer sp) {
        return ACTIVE.containsKey(sp.m_20148_());
    }

    /**
     * Starts the challenge if the player carries the tie. Returns true if Todd now owns the scene
     * (also when this player is already being challenged).
     */
    public static boolean tryIntercept(ToddFangEntity todd, ServerPlayer sp) {
        // A repeat call neither re-asks nor extends the timeout.
        if (ACTIVE.containsKey(sp.m_20148_())) return true; // already challenging this player
        if (!hasToken(sp)) return false;
        // The cast when setting expiresAt relies on this check.
        if (!(sp.m_9236_() instanceof ServerLevel)) return false;
        todd.claimScene(1200);
        Challenge c = new Challenge();
        c.toddId = todd.m_19879_();
        List<String> opts = new ArrayList<>(List.of(
                "I found it. In a chest, out exploring — that's the honest truth.",
                "It was a gift. From someone I met on the road.",
                "It's mine. I've had it for years.",
                "I don't remember. Does it matter?"));
        // Capture the truth before shuffling. The four strings are distinct, so indexOf finds
        // exactly one position.
        String truth = opts.get(0);
        Collections.shuffle(opts);
        c.options = opts;
        c.truthfulIndex = opts.indexOf(truth);
        // For example, game time 12000 gives expiry 12800, which is 40 s at 20 ticks per second.
        c.expiresAt = ((ServerLevel) sp.m_9236_()).m_46467_() + TIMEOUT_TICKS;
        // Stored before ask() so that a click arriving afterwards finds the challenge.
        ACTIVE.put(sp.m_20148_(), c);

        todd.reveal(820); // he steps INTO the open for this
        todd.m_21573_().m_26573_();
        todd.m_21563_().m_24960_(sp, 30f, 30f);
        sp.m_9236_().m_5594_(null, sp.m_20183_(),
                SoundEvents.f_12216_.m_203334_(), SoundSource.HOSTILE, 0.6f, 0.7f);
        ask(todd, sp, c);
        ToddMemory mem = ToddMemory.get(sp.f_8924_);
        if (mem != null) mem.logEvent("katya_challenge");
        return true;
    }

    private static void ask(ToddFangEntity todd, ServerPlayer sp, Challenge c) {
        ToddDialogue.sayLiteral(todd, sp, pick(sp,
                "...Hold on. Hold on now. That — that little blue thing in your pack. Where did you get it? ...Answer me careful, friend.",
                "Wait. Stop. ...That hair tie. The blue one. I'd know it anywhere. Where. Did you. Find it. ...Think hard.",
                "...Heyhey, now. That's— that belongs to someone. Someone of mine. So you're going to tell me, real honest-like: where'd you come by it?"));
        // Letters follow the shuffled order, so [A] is options.get(0), matching reply's 0 = A.
        // With four options they run A to D.
        char letter = 'A';
        for (String o : c.options) {
            String cmd = "/todd katya " + letter;
            Component line = Component.m_237113_("  [" + letter + "] ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(o).m_130948_(Style.f_131099_
                            .m_131140_(ChatFormatting.GRAY)
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Answer").m_130940_(ChatFormatting.DARK_GRAY)))));
            sp.m_213846_(line);
            letter++;
        }
        sp.m_213846_(Component.m_237113_("   (answer him — click, or /todd katya <letter>. Be careful.)")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

    /** The player's answer (0 = A …). */
    public static void reply(ServerPlayer sp, int index) {
        Challenge c = ACTIVE.get(sp.m_20148_());
        // Stale clicks after a timeout or an earlier answer land here and do nothing.
        if (c == null) return;
        // If Todd is gone or dead, the challenge is dropped silently with no outcome.
        if (!(sp.m_284548_().m_6815_(c.toddId) instanceof ToddFangEntity todd) || !todd.m_6084_()) {
            ACTIVE.remove(sp.m_20148_());
            return;
        }
        // An out-of-range letter keeps the challenge pending, so the player can still answer
        // properly.
        if (index < 0 || index >= c.options.size()) return;
        sp.m_213846_(Component.m_237113_("<" + sp.m_36316_().getName() + "> ").m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_(c.options.get(index)).m_130940_(ChatFormatting.WHITE)));
        // Removed before acting, so a second click on another option finds no challenge.
        ACTIVE.remove(sp.m_20148_());

        if (index == c.truthfulIndex) {
            // The honest answer: he believes you, his suspicion falls, and he lets you go — for a few days.
            todd.addSuspicionMilli(-500, "katya_truth");
            todd.observe(ToddTheory.Evidence.TALKED_OPENLY);
            todd.observe(ToddTheory.Evidence.HELPED_ME);
            ToddDialogue.sayLiteral(todd, sp, pick(sp,
                    "...You're not lying. I can tell. ...Then I have to find where. I have to. ...Go on. Get out of my sight before I change my mind.",
                    "...Truth. Alright. Alright. ...Then this is bigger than you. I've got somewhere to be, friend. ...Don't follow me.",
                    "...Honest. Huh. ...Katya. I have to— I'll find it. Whatever it takes. ...You got lucky today. Real lucky."));
            // He stays away for three in-game days.
            long today = sp.m_284548_().m_46468_() / 24000L;
            ToddMemory mem = ToddMemory.get(sp.f_8924_);
            if (mem != null) { mem.setAbsentUntilDay(today + 3); mem.logEvent("katya_truth"); }
            todd.fleeThenVanish(120); // he peels away and vanishes
        } else {
            // Lied — he reads it and kills you where you stand.
            todd.observe(ToddTheory.Evidence.STORY_CHANGED);
            ToddDialogue.sayLiteral(todd, sp, pick(sp,
                    "...No. No, that's a lie. I can hear it. ...Shame. I really did want to believe you.",
                    "...You're lying to me. About THIS, of all things. ...Then there's nothing more to say.",
                    "...Wrong answer, friend. ...You should have just told me the truth."));
            execute(todd, sp);
        }
    }

    /** Kills the player outright (unless in creative or spectator), then says his kill line. */
    private static void execute(ToddFangEntity todd, ServerPlayer sp) {
        todd.m_6674_(InteractionHand.MAIN_HAND); // the seize
        sp.m_9236_().m_5594_(null, sp.m_20183_(), SoundEvents.f_12313_,
                SoundSource.HOSTILE, 1.2f, 0.6f);
        // Strip absorption and hurt immunity first so nothing softens the blow.
        sp.m_7911_(0.0f);
        sp.f_19802_ = 0;
        // Creative and spectator players still get the seize and the sound, but no damage.
        if (!sp.m_7500_() && !sp.m_5833_()) {
            // One overwhelming hit; if the player somehow survives it, void damage finishes the job.
            sp.m_6469_(todd.m_269291_().m_269333_(todd), Math.max(2000f, sp.m_21233_() * 10f));
            // The second hit comes only if the player is still alive after the first.
            if (sp.m_6084_() && sp.m_21223_() > 0) sp.m_6469_(sp.m_269291_().m_287172_(), Float.MAX_VALUE);
            // The kill line is spoken only on an actual death.
            if (!sp.m_6084_()) ToddDialogue.killLine(todd, sp);
        }
    }

    /** Expire challenges whose window has lapsed; a timed-out Todd goes back to stalking. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Collected first and removed afterwards, because removing inside the entrySet loop would
        // throw ConcurrentModificationException.
        List<UUID> expired = new ArrayList<>();
        for (Map.Entry<UUID, Challenge> e : ACTIVE.entrySet()) {
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            // An offline player's challenge is dropped without touching Todd's state.
            if (sp == null) { expired.add(e.getKey()); continue; }
            // Expiry uses the game time of the player's current level.
            if (sp.m_284548_().m_46467_() >= e.getValue().expiresAt) {
                expired.add(e.getKey());
                if (sp.m_284548_().m_6815_(e.getValue().toddId) instanceof ToddFangEntity todd && todd.m_6084_()) {
                    todd.setToddState(ToddFangEntity.State.STALK);
                }
            }
        }
        for (UUID id : expired) ACTIVE.remove(id);
    }

    public static void clear() { ACTIVE.clear(); }

    public static void clearFor(UUID id) { ACTIVE.remove(id); }

    private static String pick(ServerPlayer sp, String... v) {
        // Uniform choice from the player's random source. v must not be empty.
        return v[sp.m_217043_().m_188503_(v.length)];
    }
}
