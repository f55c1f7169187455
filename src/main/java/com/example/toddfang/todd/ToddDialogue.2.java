package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;

/**
 * All conversation, scheduling and bark state is static and keyed by player UUID, so each player
 * has at most one open conversation across every Todd.
 */
public final class ToddDialogue {

    // =========================================================================
    // Data model
    // =========================================================================

    /** One branch choice in a conversation node. */
    record Option(
            String label,                       // shown on the button
            int susp,                           // suspicion delta on pick (negative = lowers)
            @Nullable String setFlag,           // flag set on the player
            String next,                        // next node id, or "#end" / "#hunt" / "#leave" / "#lure"
            @Nullable BiPredicate<ToddFangEntity, ServerPlayer> condition, // optional gate
            @Nullable String reaction           // a line of Todd reacting to your answer
    ) {}

    /**
     * A conversation step. The lines play in array order and the options are sent after the last
     * one; an empty options list ends the conversation as "#end".
     */
    static final class Node {
        final String id;
        final String[][] lineVariants;          // each entry: a variant group; one picked per entry
        final List<Option> options;
        @Nullable BiConsumer<ToddFangEntity, ServerPlayer> onEnter;
        Node(String id, String[][] lines, List<Option> options) {
            this.id = id;
            this.lineVariants = lines;
            this.options = options;
        }
    }

    /**
     * Keys are the ids used by Option.next. A next id with no entry here ends the conversation and
     * sends Todd back to WANDER.
     */
    private static final Map<String, Node> NODES = new HashMap<>();

    /** One-line reaction pools, keyed by event. */
    private static final Map<String, String[]> BARKS = new HashMap<>();

    // =========================================================================
    // State
    // =========================================================================

    private static final Map<UUID, Session> SESSIONS;
    /**
     * Each entry is {Integer ticks left, Runnable}; tickScheduler rewrites slot 0 in place as it
     * counts down.
     */
    private static final List<Object[]> QUEUE;
    private static final HashMap<UUID, Long> TALK_ENDED;
    private static final Random RNG;
    private static final ThreadLocal<ServerPlayer> FATE_PLAYER;

    /** Per-player conversation state. */
    static final class Session {
        int entityId;
        String nodeId;
        List<Option> shown = new ArrayList<>();
        /** Milli-suspicion this conversation has already given away, for the per-conversation cap. Resets
            when a new session begins. */
        int suspGainedMilli = 0;
    }

    /** A pending timed emission. */
    record Scheduled(int delay, Runnable task) {}

    /**
     * Ready tasks are gathered under the lock and run after it is released, so a task can call
     * later() without changing QUEUE while it is being iterated. A delay of 1 or less fires on the
     * next tick.
     */
    public static void tickScheduler() {
        List<Runnable> ready = null;
        synchronized (QUEUE) {
            Iterator<Object[]> it = QUEUE.iterator();
            while (it.hasNext()) {
                Object[] e = it.next();
                int t = (int) e[0] - 1;
                if (t <= 0) {
                    if (ready == null) ready = new ArrayList<>();
                    ready.add((Runnable) e[1]);
                    it.remove();
                } else {
                    e[0] = t;
                }
            }
        }
        // A task that throws is dropped silently so the rest of the batch still runs.
        if (ready != null) for (Runnable r : ready) try { r.run(); } catch (Exception ignored) {}
    }

    static void later(int ticks, Runnable r) {
        synchronized (QUEUE) { QUEUE.add(new Object[]{ticks, r}); }
    }

    // =========================================================================
    // Starting conversations
    // =========================================================================

    /**
     * Begin (or resume) a conversation. Picks the most relevant entry node from the player's current
     * flags and the world state, then plays it out.
     */
    public static void startOrContinue(ToddFangEntity todd, ServerPlayer player) {
        // This flag is set even when the call only resumes or snaps.
        ToddPlayerData.setFlag(player, "spoken", true);
        Session s = SESSIONS.get(player.m_20148_());
        // Resume only when the same Todd holds the session and its node still exists. Talking to a
        // different Todd falls through and replaces the session.
        if (s != null && s.entityId == todd.m_19879_() && NODES.containsKey(s.nodeId)) {
            // resume where we left off
            resend(todd, player, s);
            return;
        }
        // Asking again right after a conversation ended gets a short snap instead of a new conversation.
        Long endedAt = TALK_ENDED.get(player.m_20148_());
        long now = player.m_9236_().m_46467_();
        // The window is 900 ticks from markTalkEnded; an exchange ending with 800 ticks gone still
        // gets the snap.
        if (endedAt != null && (now - endedAt) < 900) {    // ~45s
            bark(todd, player, "talk.again");
            return;
        }

        todd.setToddState(ToddFangEntity.State.TALKING);
        String entry = pickEntryNode(todd, player);
        enter(todd, player, entry);
    }

    /** Remember when a conversation ended, so an instant re-ask reads as rude. */
    public static void markTalkEnded(ServerPlayer player) {
        TALK_ENDED.put(player.m_20148_(), player.m_9236_().m_46467_());
        // talked_before together with met makes pickEntryNode skip the intro nodes from now on.
        ToddPlayerData.setFlag(player, "talked_before", true);
    }

    private static String pickEntryNode(ToddFangEntity todd, ServerPlayer p) {
        boolean underground = p.m_20183_().m_123342_() < 55 && p.m_9236_().m_45517_(LightLayer.SKY, p.m_20183_()) < 5;
        // Night is forced false underground, so the cave entries always win over the night ones.
        boolean night = !underground && p.m_9236_().m_46462_();
        boolean nearHome = todd.getEffectiveHome() != null && p.m_20183_().m_123314_(todd.getEffectiveHome(), 24.0);
        boolean met = ToddPlayerData.isMet(p);
        boolean talkedBefore = ToddPlayerData.getFlag(p, "talked_before");

        // Stranger who already got the full intro: don't replay it — get to the point.
        if (met && talkedBefore) {
            if (todd.hasBloodScent() && !ToddPlayerData.getFlag(p, "scented_said")) {
                ToddPlayerData.setFlag(p, "scented_said", true);
                return "scented.1";
            }
            if (todd.getToddState() == ToddFangEntity.State.HIDE
                    || (nearHome && ToddPlayerData.getFlag(p, "knows_home"))) {
                return "home.greet";
            }
            if (underground) return "cave.again";
            if (night) return "night.1";
            if (!ToddPlayerData.getFlag(p, "questions_done")) return "quest.1";
            if (todd.getSuspicion() >= 60) return "cold.1"; // suspicion caught up: real walls
            // relaxed: idle small talk
            return switch (p.m_217043_().m_188503_(5)) {
                case 0 -> "camp.1";
                case 1 -> "heal.1";
                case 2 -> "creed.1";
                case 3 -> "katya.deep";
                default -> "small.1";
            };
        }

        if (ToddPlayerData.getFlag(p, "heardOfDeeds")) return "intro.renowned";
        if (underground) return "intro.cave";
        if (night) return "intro.night";
        return "intro.1";
    }

    /** Escalation entry: you've just been caught daring to move near him. */
    public static void startCaughtConfront(ToddFangEntity todd, ServerPlayer player) {
        ToddPlayerData.setFlag(player, "spoken", true);
        todd.setToddState(ToddFangEntity.State.TALKING);
        enter(todd, player, "caught.confront");
    }

    private static void enter(ToddFangEntity todd, ServerPlayer player, String nodeId) {
        Node node = NODES.get(nodeId);
        // Unknown node: the session is dropped but markTalkEnded is not called, so no re-ask
        // cooldown starts.
        if (node == null) { endSessionFor(player.m_20148_()); todd.setToddState(ToddFangEntity.State.WANDER); return; }
        // Every node entry builds a fresh Session, so suspGainedMilli starts at zero on each node.
        Session s = new Session();
        s.entityId = todd.m_19879_();
        s.nodeId = nodeId;
        SESSIONS.put(player.m_20148_(), s);
        if (node.onEnter != null) node.onEnter.accept(todd, player);

        // Stagger the node's lines so it reads like talking, with options last.
        int delay = 5;
        for (String[] variants : node.lineVariants) {
            String line = pickVariant(nodeId, variants, null);
            String fline = line;
            later(delay, () -> sayImmediate(todd, player, fline));
            // Worked timing: two lines with no random extra go out at ticks 5 and 33, delay ends
            // at 61, and the options follow at 66.
            delay += 28 + player.m_217043_().m_188503_(18);
        }
        // Light layout: draw in the options a moment after his last line.
        int optDelay = delay + 5;
        // Options arrive asynchronously. A reply sent before then finds shown empty and is
        // ignored.
        later(optDelay, () -> sendOptions(todd, player, s, node));
    }

    private static void resend(ToddFangEntity todd, ServerPlayer player, Session s) {
        Node node = NODES.get(s.nodeId);
        if (node != null) sendOptions(todd, player, s, node);
    }

    private static void sendOptions(ToddFangEntity todd, ServerPlayer player, Session s, Node node) {
        // Only options that pass their condition are added, so letter A..n always matches the
        // position in shown that reply() indexes.
        s.shown.clear();
        if (node.options.isEmpty()) {
            // dialogue ran out: wrap up
            endNode(todd, player, "#end");
            return;
        }
        char letter = 'A';
        for (Option o : node.options) {
            if (o.condition != null && !o.condition.test(todd, player)) continue;
            s.shown.add(o);
            String cmd = "/todd reply " + letter;
            Component line = Component.m_237113_("  [" + letter + "] ").m_130940_(ChatFormatting.YELLOW)
                    .m_7220_(Component.m_237113_(o.label).m_130948_(Style.f_131099_
                            .m_131140_(ChatFormatting.GRAY)
                            .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, cmd))
                            .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                    Component.m_237113_("Say it").m_130940_(ChatFormatting.DARK_GRAY)))));
            player.m_213846_(line);
            letter++;
        }
        if (!ToddPlayerData.getFlag(player, "ui_hint")) {
            ToddPlayerData.setFlag(player, "ui_hint", true);
            player.m_213846_(Component.m_237113_("   (click an answer \u2014 or type /todd reply <letter>)")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Handle a player's reply choice. */
    public static void reply(ServerPlayer player, int index) {
        Session s = SESSIONS.get(player.m_20148_());
        if (s == null) return;
        // Out-of-range letters are ignored, which includes replies to options that were never
        // sent.
        if (index < 0 || index >= s.shown.size()) return;
        // A Todd that is missing or dead ends the session instead of answering.
        if (!(player.m_284548_().m_6815_(s.entityId) instanceof ToddFangEntity todd) || !todd.m_6084_()) {
            endSessionFor(player.m_20148_()); return;
        }
        Option o = s.shown.get(index);
        // Echo their line as chat
        player.m_213846_(Component.m_237113_("<" + player.m_36316_().getName() + "> ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_(o.label).m_130940_(ChatFormatting.WHITE)));

        if (o.setFlag != null) ToddPlayerData.setFlag(player, o.setFlag, true);
        if (o.susp != 0) {
            // Every delta is halved; a positive (suspicion-raising) one is also capped per conversation,
            // which kills runaway climbing from "yes/yes/yes" probing within one session.
            int milli = o.susp * 10 / 2;
            if (milli > 0) {
                // Example: after two +30 picks room is 20, so a third +30 adds only 20, and every
                // later gain adds 0.
                int room = Math.max(0, 80 - s.suspGainedMilli);   // ~8 whole-point suspicion per conversation
                milli = Math.min(milli, room);
                s.suspGainedMilli += milli;
            }
            // milli can be 0 here once the cap is used up; then no suspicion call is made.
            if (milli != 0) todd.addSuspicionMilli(milli, "answer:" + s.nodeId + ":" + index);
        }
        // The reaction goes through the anti-spam queue, while the next node's lines use
        // sayImmediate. So it can land after those lines or be dropped.
        if (o.reaction != null) sayQueued(todd, player, o.reaction, 0);
        endNode(todd, player, o.next);
    }

    /**
     * Every '#' marker ends the session and starts the re-ask cooldown. Any other string is
     * treated as a node id.
     */
    private static void endNode(ToddFangEntity todd, ServerPlayer player, String next) {
        switch (next) {
            case "#end" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                later(25, () -> sayImmediate(todd, player,
                        pick("Well, don't let me keep you. Stay safe out there, yeah?",
                             "Anyway. Places to be, people to find. See you around, " + player.m_36316_().getName() + ".",
                             "Right, I'll keep looking around. Shout if you see a loud one-eyed idiot.")));
                // State is reset only if Todd is still TALKING, so a state set in the meantime is
                // not overwritten. Suspicion of 40 or more sends him to STALK.
                later(40, () -> { if (todd.getToddState() == ToddFangEntity.State.TALKING) todd.setToddState(todd.getSuspicion() >= 40 ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER); });
            }
            case "#hunt" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                later(15, () -> todd.beginHunt(player, "dialogue"));
            }
            case "#leave" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                later(20, () -> sayImmediate(todd, player, "Got it, got it. I'll get out of your hair."));
                later(50, () -> todd.setToddState(todd.getSuspicion() >= 40 ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER));
            }
            case "#lure" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                later(20, () -> sayImmediate(todd, player, "Great! It's not far. Stay close, yeah?"));
                // The lure forces suspicion to 90 before switching to AMBUSH.
                later(60, () -> { todd.setSuspicion(90); todd.setToddState(ToddFangEntity.State.AMBUSH); });
            }
            default -> enter(todd, player, next);
        }
    }

    // =========================================================================
    // Sessions
    // =========================================================================

    public static void endSessionFor(@Nullable UUID uuid) { if (uuid != null) SESSIONS.remove(uuid); }

    /** Drop Todd's open conversation, its pending line queue (so a fresh conversation doesn't follow
        stale queued lines), and the player's talk-ended cooldown, so the next conversation opens with a
        proper entry instead of the short snap that talking "too soon after the last one" otherwise
        triggers. Suspicion and knowledge are kept. */
    public static void resetConversation(@Nullable UUID uuid) {
        // This clears the bark queue; tasks already in QUEUE still run.
        if (uuid != null) { SESSIONS.remove(uuid); TALK_ENDED.remove(uuid); clearQueue(uuid); }
    }

    public static boolean isTalkingTo(Player player) {
        return player != null && SESSIONS.containsKey(player.m_20148_());
    }

    // =========================================================================
    // One-line reactions (barks)
    // =========================================================================

    /**
     * A line waiting in a player's anti-spam queue. Per player: one delivery every ~2s, exact-text dedupe,
     * at most 3 pending, urgent lines push out lesser ones, and a line said recently is discarded.
     */
    private static final class QueuedMsg {
        final ToddFangEntity todd; final ServerPlayer sp; final String line; final int priority;
        QueuedMsg(ToddFangEntity t, ServerPlayer s, String l, int p) { todd = t; sp = s; line = l; priority = p; }
    }
    private static final Map<UUID, ArrayDeque<QueuedMsg>> MSG_QUEUE;
    private static final Map<UUID, Integer> MSG_GAP;
    private static final Map<UUID, Map<String, Long>> RECENT;
    private static long gameTick = 0;

    /** Enqueue a line for delivery to the player through the anti-spam queue. */
    private static void enqueue(ToddFangEntity todd, ServerPlayer sp, String line, int priority) {
        UUID id = sp.m_20148_();
        ArrayDeque<QueuedMsg> q = MSG_QUEUE.computeIfAbsent(id, k -> new ArrayDeque<>());

        // an urgent line clears the queue of everything below it (he's not about to stutter about the sky)
        if (priority >= 2) q.removeIf(m -> m.priority < 2);

        // exact-text dedupe in the pending queue
        for (QueuedMsg m : q) if (m.line.equals(line)) return;

        // a recent identical line is suppressed (urgent lines bypass)
        if (priority < 2) {
            Map<String, Long> recent = RECENT.get(id);
            if (recent != null) {
                Long until = recent.get(line);
                if (until != null && until > gameTick) return;      // "already said" → discarded
            }
        }
        if (q.size() >= 3) return;                                  // cap pending
        q.add(new QueuedMsg(todd, sp, line, priority));
    }

    /** Called once per server tick: deliver one queued bark per player every ~2s, with a memory window. */
    public static void tickQueues() {
        // gameTick counts calls to this method, so RECENT windows are measured in calls.
        gameTick++;
        if (MSG_QUEUE.isEmpty()) return;
        for (Map.Entry<UUID, ArrayDeque<QueuedMsg>> entry : MSG_QUEUE.entrySet()) {
            UUID id = entry.getKey();
            ArrayDeque<QueuedMsg> q = entry.getValue();
            int gap = MSG_GAP.getOrDefault(id, 0);
            // After a delivery the gap is 40, so the next line for that player goes out on the
            // 41st call.
            if (gap > 0) { MSG_GAP.put(id, gap - 1); continue; }
            QueuedMsg m = q.poll();
            if (m == null) continue;
            // A line whose speaker or listener is dead is dropped without setting a gap, so the
            // next one can go on the following call.
            if (!m.todd.m_6084_() || !m.sp.m_6084_()) continue;
            sayImmediate(m.todd, m.sp, m.line);
            MSG_GAP.put(id, 40);
            // Priority 0 is remembered for 36000 ticks; priorities 1 and 2 are remembered for 600.
            long block = m.priority <= 0 ? 36000L : 600L;            // normal lines: ~30 min memory; others: ~30s
            RECENT.computeIfAbsent(id, k -> new HashMap<>()).put(m.line, gameTick + block);
        }
    }

    /** Clear a player's bark queue. */
    public static void clearQueue(UUID id) {
        if (id != null) { MSG_QUEUE.remove(id); MSG_GAP.remove(id); RECENT.remove(id); }
    }

    /** Public helper: the bark delivery path at normal priority. */
    public static void say(ToddFangEntity todd, Player player, String raw) { sayQueued(todd, player, raw, 0); }

    /** Queue a spontaneous line with an explicit priority (0 normal, 1 atmospheric, 2 contextual-urgent). */
    public static void sayQueued(ToddFangEntity todd, Player player, String raw, int priority) {
        if (!(player instanceof ServerPlayer sp) || !todd.m_6084_()) return;
        // No lines reach you while he's invisible or stealthed.
        if (todd.m_20145_() || todd.isStealthed()) return;
        String line = ToddEnvironment.interpolate(raw, todd, sp);
        // As his suspicion climbs, what he SAYS becomes truncated and unfinished — he stares
        // instead of explaining.
        line = applySpeechDrift(line, todd.getSuspicionMilli());
        enqueue(todd, sp, line, priority);
    }

    /**
     * Suspicion-driven speech: from 300 milli a line may be cut to its first two sentences, from 600
     * it is cut to one or two and may trail off into a short study-stare.
     */
    private static String applySpeechDrift(String line, int suspMilli) {
        if (suspMilli < 300) return line;
        if (suspMilli < 600) {
            if (RNG.nextFloat() < 0.5f) {
                int cut = clipToFirstSentences(line, 2);
                // The line is cut only when it has text past the clip point, so a one-sentence
                // line is never trimmed.
                if (cut > 0 && cut < line.length()) {
                    line = line.substring(0, cut).trim();
                    if (RNG.nextFloat() < 0.4f) line = line + " ...";
                }
            }
            return line;
        }
        int cut = clipToFirstSentences(line, RNG.nextBoolean() ? 1 : 2);
        if (cut > 0 && cut < line.length()) line = line.substring(0, cut).trim();
        // The tic can be added whether or not the line was clipped.
        if (RNG.nextFloat() < 0.3f) {
            String[] studyTics = {" ...I'm still working you out.", " ...There's something about you I can't place.",
                    " ...Hm.", " ...I keep watching, you know.", " ...You're a puzzle, friend."};
            line = line + studyTics[RNG.nextInt(studyTics.length)];
        }
        return line;
    }

    /** Index just past the n-th sentence end (an ellipsis doesn't count), or -1 if there are fewer. */
    private static int clipToFirstSentences(String s, int n) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.' || c == '!' || c == '?') {
                // The whole run of dots is skipped and does not count as a sentence end.
                if (c == '.' && i + 1 < s.length() && s.charAt(i + 1) == '.') { while (i < s.length() && s.charAt(i) == '.') i++; }
                else { count++; if (count >= n) return i + 1; }
            }
        }
        return -1;
    }

    /**
     * Immediate send with the speaker prefix, bypassing the queue.
     */
    public static void sayImmediate(ToddFangEntity todd, Player player, String raw) {
        // This skips the queue, dedupe and speech drift; only liveness and concealment are
        // checked.
        if (!(player instanceof ServerPlayer sp) || !todd.m_6084_()) return;
        if (todd.m_20145_() || todd.isStealthed()) return;   // a concealed Todd's voice doesn't reach you
        String line = ToddEnvironment.interpolate(raw, todd, sp);
        // A roll under 0.01 swaps in the alternate speaker prefix.
        String name = sp.m_217043_().m_188501_() < 0.01f ? "<Axe Guy> " : "<Todd> ";
        sp.m_213846_(Component.m_237113_(name).m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(line).m_130940_(ChatFormatting.WHITE)));
    }

    /** Deliver a given line through the queue at normal priority, after a short random delay
        so it lands as a beat, not an instant chat spam. */
    public static void sayLiteral(ToddFangEntity todd, Player player, String text) {
        if (!(player instanceof ServerPlayer sp)) return;
        // Delay is 2 to 5 ticks, then liveness is checked again before queuing.
        int delay = 2 + RNG.nextInt(4);
        later(delay, () -> {
            if (todd.m_6084_() && sp.m_6084_()) sayQueued(todd, sp, text, 0);
        });
    }

    /** Keys bark() was called with that have no pool — a typo, or a pool not filed yet. */
    public static Set<String> missingBarkKeys() { return MISSING_KEYS; }

    /** True if the dialogue tree ever writes this flag. A flag some code reads but no option ever sets
        is a gate that is permanently shut. */
    public static boolean someOptionSetsFlag(String flag) {
        // Only Option.setFlag values count. A flag set by an onEnter hook or anywhere else reports
        // false.
        for (Node n : NODES.values()) for (Option o : n.options) if (flag.equals(o.setFlag())) return true;
        return false;
    }

    private static final Set<String> MISSING_KEYS;

    /** Fire a one-line reaction with a small random delay. Logs once and goes silent if {@code key} has no
        pool. */
    public static void bark(ToddFangEntity todd, Player player, String key) {
        String[] pool = BARKS.get(key);
        if (pool == null) {
            // Set.add is true only the first time, so each missing key is logged once.
            if (MISSING_KEYS.add(key))
                LogUtils.getLogger().warn("[toddfang] battuta richiesta senza pool definito: '{}'", key);
            return;
        }
        if (!(player instanceof ServerPlayer sp)) return;
        // route the voice's chance through the player's fate, so a replayable seed repeats the same call
        FATE_PLAYER.set(sp);
        String line;
        try {
            String raw = pickVariant("bark:" + key, pool, null);
            if (isReplayable("bark:" + key)) line = ToddVoice.vary(raw, key, ToddFate.rngFor(sp, "voice:" + key));
            else                             line = ToddVoice.vary(raw, key, RNG);
        } finally { FATE_PLAYER.remove(); }
        // routed through the anti-spam queue by context: urgent lines above the rest
        int priority = 0;
        // The urgent tests run first, so a key matching both lists, such as "hunt.suspicious", is
        // priority 2.
        if (key.startsWith("hunt") || key.startsWith("redflag") || key.equals("transform") || key.contains("blood") || key.equals("player.killed") || key.startsWith("skin")) priority = 2;
        else if (key.startsWith("bark.") || key.contains("suspici") || key.startsWith("pillar") || key.startsWith("support") || key.equals("camp.ignored")) priority = 1;
        // Delay is 2 to 6 ticks. Speech drift from sayQueued is applied on top of the voice
        // variation.
        int delay = 2 + RNG.nextInt(5);
        int fpriority = priority;
        later(delay, () -> { if (todd.m_6084_() && sp.m_6084_()) sayQueued(todd, sp, line, fpriority); });
    }

    /** Send a line through the queued delivery path. */
    public static void sayNow(ToddFangEntity todd, Player player, String raw) { say(todd, player, raw); }

}
