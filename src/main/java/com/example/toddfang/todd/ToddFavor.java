package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddTheory;

import java.util.ArrayList;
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
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * Scene "Can you give me a hand with something? Just over there."
 *
 * Two beats:
 *   1. ASKING — a friendly request with three click-replies: agree / refuse / probe.
 *   2. STRIKE — (only on agree) Todd keeps to a spot right behind the player and attacks
 *      the moment they turn their back near him. If the window runs out, he gives up.
 *      If the player refuses or probes, the scene ends.
 *
 * Evidence: ATE_THE_GIFT on agree, ASKED_ABOUT_ME on the probe, REFUSED_TO_TALK on refusal.
 */
public final class ToddFavor {

    private enum Phase { ASKING, STRIKE }

    private static final class Scene {
        int toddId;
        Phase phase = Phase.ASKING;
        /**
         * Game time at which the current phase expires. It is reset on entering STRIKE.
         */
        long deadline;
    }

    /** open scenes by player */
    private static final Map<UUID, Scene> ACTIVE = new HashMap<>();

    /** Ticks to answer before the offer lapses. */
    private static final int ASK_TIMEOUT = 600;
    /** Ticks to wait for the player to turn their back before Todd gives up. */
    private static final int STRIKE_WINDOW = 140;

    private ToddFavor() {
    }

    public static boolean isActive(ServerPlayer sp) {
        return ACTIVE.containsKey(sp.m_20148_());
    }

    /** Todd asks for a favour and offers three replies. */
    public static void begin(ToddFangEntity todd, ServerPlayer sp) {
        // Claims the scene even when an ask is already open. That open scene is then left
        // untouched.
        todd.claimScene(900);
        if (isActive(sp)) return;
        Scene s = new Scene();
        s.toddId = todd.m_19879_();
        s.phase = Phase.ASKING;
        // 600 ticks is 30 seconds to answer.
        s.deadline = sp.m_284548_().m_46467_() + ASK_TIMEOUT;
        ACTIVE.put(sp.m_20148_(), s);

        // Todd shows himself, stops and faces the player.
        todd.reveal(620);
        todd.m_21573_().m_26573_();
        todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);

        ToddDialogue.sayLiteral(todd, sp, pick(sp,
                "Heyhey— friend, do us a kindness? Come here a sec, give me a hand with something. Won't take a moment.",
                "There y'are. Listen— I could use a second pair of hands. Step over, would you? Just here.",
                "Say, you owe me one or two by now, eh? Nothing big. Come give a look at this — right here, come on."));

        // Three click-replies. (Typed fallback: /todd favor <letter>.)
        char letter = 'A';
        // The order here must match opts in reply(), which is indexed 0–2 by the answer.
        for (String option : new String[] {
                "Sure. What do you need?",
                "...Not right now.",
                "Why? What is it?" }) {
            String cmd = "/todd favor " + letter;
            sp.m_213846_(Component.m_237113_("  [" + letter + "] ")
                    .m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(option).m_130948_(Style.f_131099_
                            .m_131140_(ChatFormatting.GRAY)
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Say it").m_130940_(ChatFormatting.DARK_GRAY))))));
            // Steps the char A → B → C, one letter per option.
            letter++;
        }
        sp.m_213846_(Component.m_237113_("   (click — or /todd favor <letter>)")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        ToddMemory mem = ToddMemory.get(sp.f_8924_);
        if (mem != null) mem.logEvent("favor_ask");
    }

    /** /todd favor <A|B|C> — the player's answer. */
    public static void reply(ServerPlayer sp, int index) {
        Scene s = ACTIVE.get(sp.m_20148_());
        if (s == null || s.phase != Phase.ASKING) return;
        if (!(sp.m_284548_().m_6815_(s.toddId) instanceof ToddFangEntity todd) || !todd.m_6084_()) {
            ACTIVE.remove(sp.m_20148_());
            return;
        }
        // Same texts and order as the prompt in begin(). Index 0 agrees, 2 probes, and 1 refuses.
        String[] opts = { "Sure. What do you need?", "...Not right now.", "Why? What is it?" };
        // An out-of-range index leaves the scene open, still ASKING, with nothing echoed.
        if (index < 0 || index >= opts.length) return;
        sp.m_213846_(Component.m_237113_("<" + sp.m_36316_().getName() + "> ")
                .m_130940_(ChatFormatting.WHITE).m_7220_(
                        Component.m_237113_(opts[index]).m_130940_(ChatFormatting.WHITE)));

        if (index == 0) {
            todd.observe(ToddTheory.Evidence.ATE_THE_GIFT);
            s.phase = Phase.STRIKE;
            s.deadline = sp.m_284548_().m_46467_() + STRIKE_WINDOW;
            todd.setMark(sp);
            todd.setToddState(ToddFangEntity.State.AMBUSH);
            ToddDialogue.sayLiteral(todd, sp, pick(sp,
                    "Good lad. It's just over there— see it? Have a look, tell me what you make of it.",
                    "That's the spirit. Right over there, by the— go on, take a step, look close.",
                    "Knew I could count on you. It's just there. Go on— I'm right behind you."));
            // Phase 2 runs in tick(): Todd follows behind and strikes when the player's back
            // is to him within the window, else gives up.
            return;
        }
        // Any valid index other than 0 or 2 falls through to the refusal below.
        if (index == 2) {
            // He won't answer that.
            todd.observe(ToddTheory.Evidence.ASKED_ABOUT_ME);
            ACTIVE.remove(sp.m_20148_());
            ToddDialogue.sayLiteral(todd, sp, pick(sp,
                    "...Ah, nothing, nothing. Forget I asked. Just nice to have company, is all.",
                    "Heh. Always so careful, you. ...Never mind it. It'll keep.",
                    "Curious sort, aren't you. ...S'alright. Wasn't important. Forget it."));
            todd.setToddState(ToddFangEntity.State.STALK);
            return;
        }
        // Refused: the favour is off.
        todd.observe(ToddTheory.Evidence.REFUSED_TO_TALK);
        ACTIVE.remove(sp.m_20148_());
        ToddDialogue.sayLiteral(todd, sp, pick(sp,
                "No? ...Suit yourself, friend. No harm asked. Another time, maybe.",
                "Fair enough, fair enough. A man's busy. ...I'll remember you said no, is all.",
                "Right, right. Didn't mean to impose. ...You go on, then."));
    }

    /** Lapses unanswered asks; in STRIKE, follows behind the player and strikes when their back is turned. */
    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        // Entries are removed after the loop to avoid modifying ACTIVE while iterating it.
        List<UUID> done = new ArrayList<>();
        for (var e : ACTIVE.entrySet()) {
            ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
            Scene s = e.getValue();
            if (sp == null || !sp.m_6084_()) {
                done.add(e.getKey());
                continue;
            }
            if (!(sp.m_284548_().m_6815_(s.toddId) instanceof ToddFangEntity todd) || !todd.m_6084_()) {
                done.add(e.getKey());
                continue;
            }
            if (s.phase == Phase.ASKING) {
                if (sp.m_284548_().m_46467_() >= s.deadline) {
                    // No answer: the offer lapses, quietly.
                    done.add(e.getKey());
                    todd.setToddState(ToddFangEntity.State.STALK);
                }
                continue;
            }

            // --- STRIKE phase: Todd keeps to a spot just behind the player; the moment they
            // turn their back to him, he strikes.
            Vec3 look = sp.m_20252_(1.0F).m_82541_();
            // The look vector includes pitch, so looking up or down shifts the target point
            // vertically too.
            Vec3 behind = sp.m_20182_().m_82546_(look.m_82490_(1.3)); // 1.3 blocks behind the player
            double dist = todd.m_20270_(sp);
            if (dist > 2.2) {
                // Repaths only when the current path is done or every sixth game tick, not on
                // every tick.
                if (todd.m_21573_().m_26571_() || sp.m_284548_().m_46467_() % 6 == 0) {
                    todd.m_21573_().m_26519_(behind.f_82479_, behind.f_82480_, behind.f_82481_, 1.0);
                }
                todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);
            } else {
                // Todd stops inside 2.2 blocks, and the strike reaches 2.4, so a standing Todd can
                // still land it.
                todd.m_21573_().m_26573_();
            }
            // The trigger: the player's facing is within 70° of directly away from him.
            Vec3 toTodd = todd.m_20182_().m_82546_(sp.m_20182_());
            // The length check avoids normalising a near-zero vector when both stand on the same
            // spot. cos 70° ≈ 0.342, so the dot product must be below −0.342, meaning more than
            // 110° between the player's look and Todd.
            boolean facingAway = toTodd.m_82556_() > 0.0001
                    && look.m_82526_(toTodd.m_82541_()) < -Math.cos(Math.toRadians(70));
            // And within reach, outside any damage grace.
            if (facingAway && dist <= 2.4 && !ToddDamageGrace.isActive(sp.m_20148_())) {
                // One strike ends the scene, whether or not it connects.
                todd.m_7327_(sp);
                done.add(e.getKey());
                continue;
            }
            // Checked after the strike test, so a turned back on the final tick still draws the
            // attack.
            if (sp.m_284548_().m_46467_() >= s.deadline) {
                // Window ran out: he gives up.
                done.add(e.getKey());
                ToddDialogue.sayLiteral(todd, sp, pick(sp,
                        "...Ah, forget it. Did it myself. ...You're a hard one to get behind, you know that?",
                        "Never mind, never mind. Got it sorted. ...Always facing me, you. Smart.",
                        "Bah, it's done. Don't trouble yourself. ...Another time, friend. There's always another time."));
                todd.setToddState(ToddFangEntity.State.STALK);
            }
        }
        for (UUID id : done) ACTIVE.remove(id);
    }

    public static void clear() {
        ACTIVE.clear();
    }

    public static void clearFor(UUID id) {
        ACTIVE.remove(id);
    }

    private static String pick(ServerPlayer sp, String... v) {
        // Uniform pick from the lines, using the player's random source.
        return v[sp.m_217043_().m_188503_(v.length)];
    }
}
