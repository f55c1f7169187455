/*
 * Runs Todd's spoken side: a graph of conversation nodes with lettered replies, pools of one-off
 * lines keyed by situation, and the timing that spaces both out in a player's chat.
 * startOrContinue or startCaughtConfront picks an entry node. enter stores a per-player Session
 * and schedules the node's lines and options through later. reply applies the chosen option, and
 * endNode either enters the next node or closes the session and changes Todd's state. Spontaneous
 * lines go through bark or sayQueued into a per-player queue that tickQueues drains, dropping
 * recent repeats. Nothing moves unless tickScheduler and tickQueues are called once per server
 * tick.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;
import com.mojang.logging.LogUtils;
import java.util.Iterator;
import java.util.Locale;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;
import net.minecraft.server.level.ServerPlayer;

/**
 * Only static members and a private constructor. Every piece of conversation and delivery state is
 * a static map keyed by player UUID, so a player has at most one open conversation and one
 * pending-line queue, whichever Todd is speaking.
 */
public final class ToddDialogue {

/** One open conversation. */
static final class Session {
    /**
     * Compared with the current Todd's entity id in three places. startOrContinue resumes only on
     * a match, enter carries the suspicion tally over only on a match, and reply uses it to look
     * the entity up again in the player's level.
     */
    int entityId;
    /**
     * Id of the open node. resend redraws that node's options, and reply puts it into the
     * suspicion reason string, for example answer:quest.3:2.
     */
    String nodeId;
    /** Options currently offered. */
    List<Option> shown = new ArrayList<>();
    /** Suspicion accrued within THIS conversation, in milli-points. */
    int suspGainedMilli = 0;
}

/** One queued chatter line awaiting delivery: (entity, player, line, priority). */
private static final class QueuedMsg {
    /**
     * Keeps live references to both speakers. tickQueues checks that both are still alive when the
     * message's turn comes and discards it otherwise. priority decides what enqueue purges and
     * which repeat window tickQueues records.
     */
    final ToddFangEntity todd; final ServerPlayer sp; final String line; final int priority;
    QueuedMsg(ToddFangEntity t, ServerPlayer s, String l, int p) { todd = t; sp = s; line = l; priority = p; }
}

/**
 * One reply choice. susp is given in whole points and reply converts it with susp * 10 / 2.
 * setFlag is written true when the option is chosen. next is a node id or one of #end, #hunt,
 * #leave, #lure, which endNode handles. condition hides the option whenever it tests false while
 * sendOptions draws the list. reaction is a line queued at normal priority before next is
 * followed.
 */
record Option(String label, int susp, @Nullable String setFlag, String next, @Nullable BiPredicate<ToddFangEntity,ServerPlayer> condition, @Nullable String reaction) {}

/** A conversation beat: variant lines per beat plus the options offered after it. */
static final class Node {
    /**
     * Key under which n() files the node in NODES; reusing an id replaces the earlier node in the
     * map.
     */
    final String id;
    /**
     * enter picks one string from each inner array and says them in order. The number of inner
     * arrays is how many lines Todd speaks at that node, and each inner array's length is how many
     * wordings that line has.
     */
    final String[][] lineVariants;   // one array of variants per beat
    /**
     * Built by List.of, so it can't be changed after registration. An empty list makes sendOptions
     * treat the node as a closing node and run #end once its lines are out.
     */
    final List<Option> options;
    /**
     * Assigned after n() returns, because the constructor doesn't take it. enter runs it after
     * storing the new session and before scheduling any line, so its flag writes land even if the
     * player never answers.
     */
    @Nullable BiConsumer<ToddFangEntity, ServerPlayer> onEnter;
    Node(String id, String[][] lines, List<Option> options) { this.id = id; this.lineVariants = lines; this.options = options; }
}

/** Conversation graph, by node id. */
private static final Map<String, Node> NODES = new HashMap<>();
/** Bark pools, by key. */
private static final Map<String, String[]> BARKS = new HashMap<>();
/** Lines that throw the player's own earlier answers back at them, keyed by the flag set. */
private static final Map<String,String[]> WORD_CALLBACKS = new LinkedHashMap<>();
/**
 * Ceiling on the positive milli a single conversation can add, tallied in Session.suspGainedMilli.
 * With reply's halving, one answer worth 16 points (80) fills it alone, and two 8-point answers
 * (40 each) use it up.
 */
private static final int MAX_CONVO_SUSP_MILLI = 80; // per-conversation suspicion ceiling
/**
 * Holds at most one conversation per player UUID. Any call to enter replaces the entry, and
 * isTalkingTo reports only whether an entry exists.
 */
private static final Map<UUID, Session> SESSIONS = new HashMap<>();
private static final List<int[]> EMPTY = List.of();
/**
 * Each pending task is stored as {remaining ticks as a boxed Integer, Runnable}. later,
 * tickScheduler and clear all lock on this list before touching it.
 */
private static final List<Object[]> QUEUE = new ArrayList<>();
/** Per player: tick they last ended a conversation. */
private static final HashMap<UUID, Long> TALK_ENDED = new HashMap<>();
/** Cooldown between conversations per player (900t = 45s). */
private static final int TALK_COOLDOWN_TICKS = 900;
/** Per player: pending chatter lines to deliver, in order. */
private static final Map<UUID, ArrayDeque<QueuedMsg>> MSG_QUEUE = new HashMap<>();
/** Per player: ticks to wait before the next drain (spreads messages out). */
private static final Map<UUID, Integer> MSG_GAP = new HashMap<>();
/** Per player per line-key: last tick we spoke that line there. */
private static final Map<UUID, Map<String, Long>> RECENT = new HashMap<>();
/** Monotonic tick counter. */
private static long gameTick = 0L;
/** Ticks between consecutive chat messages (2s). */
private static final int MSG_SPACING = 40;

/** Dedup windows (ticks): same line can't repeat to the same player within. */
private static final long RECENT_BLOCK = 600L;        // 30s
/**
 * tickQueues applies this window to priority 0 lines and RECENT_BLOCK to the rest. Both windows
 * are measured on gameTick, which only tickQueues advances, so they stand still whenever
 * tickQueues isn't being called.
 */
private static final long FRIENDLY_BLOCK = 36000L;    // 30min
/** Message priorities. */
public static final int PRI_CHATTER = 0, PRI_SUSPECT = 1, PRI_COMBAT = 2;

/** Missing text keys, in the order they were found. */
private static final Set<String> MISSING_KEYS = new LinkedHashSet<>();

/**
 * Shared generator for node variants, speech drift, bark delays, callback picks and huntOpening's
 * rolls. pickVariant uses a per-player seeded generator instead only for a replayable key while
 * FATE_PLAYER is set.
 */
private static final Random RNG = new Random();

/** Per-thread player used when resolving fate lines. */
private static final ThreadLocal<ServerPlayer> FATE_PLAYER = new ThreadLocal<>();

// ---- reusable condition lambdas ----
static final BiPredicate<ToddFangEntity, ServerPlayer> KNOWS_HOME =
    (t, p) -> ToddPlayerData.getFlag(p, "knows_home");
/**
 * These predicates read ToddPlayerData each time they are tested. An option condition built from
 * them therefore reflects the flag at the moment sendOptions draws the list, not the moment the
 * graph was built.
 */
static final BiPredicate<ToddFangEntity, ServerPlayer> NOT_KNOWS_HOME =
    (t, p) -> !ToddPlayerData.getFlag(p, "knows_home");
static final BiPredicate<ToddFangEntity, ServerPlayer> TALKED_BEFORE =
    (t, p) -> ToddPlayerData.getFlag(p, "talked_before");
static final BiPredicate<ToddFangEntity, ServerPlayer> NOT_TALKED_BEFORE =
    (t, p) -> !ToddPlayerData.getFlag(p, "talked_before");
static final BiPredicate<ToddFangEntity, ServerPlayer> KNOWS_NAME =
    (t, p) -> ToddPlayerData.getFlag(p, "knows_name");

// ---- the graph ----
static {

// ---- word callbacks ----
WORD_CALLBACKS.put("alone_admitted", new String[]{
    "You told me yourself, friend — no one's out here but you. ...I did listen. I always listen.",
    "'It's just me,' you said. ...You made my mind right up for me, that did. Saved us both the doubt.",
    "No one's coming for you. ...Your words, not mine. ...Comforting thought, isn't it. For me."});
// Each key must equal a flag name that some Option sets, because pickYourWords looks up the
// player's flags by these exact keys. well_known and alone_admitted come from the first and third
// answers to quest.3's question about whether anyone would come looking.
WORD_CALLBACKS.put("well_known", new String[]{
    "'Well known,' you called yourself. ...Funny. I've watched a good while now. Nobody's come looking.",
    "All those friends you bragged of. ...Where are they tonight, eh? ...Where are they now."});
// knows_home_hint is set by three options: intro.2's and intro.army's "local" answers and
// night.slip's only answer. It is a different flag from knows_home, which only home.greet's
// onEnter writes.
WORD_CALLBACKS.put("knows_home_hint", new String[]{
    "Your own backyard, you called it. ...And here I am, stood in it. ...Cozy.",
    "'I live nearby,' you said. So freely. ...You really oughtn't tell strangers that. ...Look where it's got you."});
// vague_origin and far_origin are written by the first two answers in intro.traveler. Each of
// those answers also queues a reaction line.
WORD_CALLBACKS.put("vague_origin", new String[]{
    "You never would say where you're from. ...A careful man. Or one with things to hide. ...I always wondered which.",
    "'Nowhere special,' you said. ...Everyone's from somewhere, friend. The lie was the tell."});
WORD_CALLBACKS.put("far_origin", new String[]{
    "'Far away,' you told me. ...Well. You're a long, long way from anyone who'd help you now. That much was true."});
// Written by cave.again's "Stay away from me" answer, which also moves the conversation to cold.1.
WORD_CALLBACKS.put("told_stayaway", new String[]{
    "'Stay away,' you told me. ...And yet. Here we are. ...Some things just won't be told.",
    "You wanted distance from me. ...I gave you days of it. ...And this is what you did with the time. Pity."});
// claimed_harmless and threatened_him are the two answers in cold.2, so any player who reaches
// cold.2 ends up with exactly one of them.
WORD_CALLBACKS.put("claimed_harmless", new String[]{
    "'Harmless. Completely,' you said. ...Hah. We both knew that for a lie, didn't we. ...Didn't we.",
    "Harmless, you swore. ...That's what the dangerous ones always say first. Every time."});
WORD_CALLBACKS.put("threatened_him", new String[]{
    "'And if I'm not?' ...You asked me that. To my face. ...Well, friend. Here's your answer.",
    "You made a little threat, once. ...I don't forget threats. I keep them. ...I'm cashing this one in."});
// Written by intro.1's "What's it worth to you?" answer, which sends the player to intro.worth.
WORD_CALLBACKS.put("mercenary", new String[]{
    "'What's it worth to you,' you said. ...Everything has a price — you taught me that. ...This is yours.",
    "You'd not lift a finger without payment. ...Mercenary little thing. ...I remembered that about you."});
// Written by the silent answer in intro.1, intro.cave and intro.night, each worth 10 points (50
// milli).
WORD_CALLBACKS.put("stayed_silent", new String[]{
    "You said nothing, that first time. Just stared. ...The quiet ones trouble me most. Always have.",
    "Not one word, back then. ...I notice the ones who won't speak. ...I notice everything, me."});

// Default first-meeting node. pickEntryNode returns it when the player hasn't both met Todd and
// finished a conversation, and none of the renowned, underground or night cases applies. It has
// three beats, so Todd says three lines before the four answers appear.
n("intro.1", new String[][]{
    v("Oh—hey! Hey, you! Thank goodness, an actual person. I was starting to talk to the trees.",
      "Whoa there—easy, easy. Not a bandit, see? Empty hands. Mostly.",
      "Hah! A face! A living face! You have no idea how good that is to see right now.",
      "Oh— hello there. Saw the makings of a camp from a ways off and thought, well, someone's set up here. Had to come have a look.",
      "There you are. Was beginning to think the whole forest had emptied out and left just me and the crows.",
      "Easy, easy! Friendly. Just a tired man who's very glad to see somebody who isn't made of bark."),
    v("Name's Todd. Imperial army, for my sins. My unit was moving through this forest and, well... the forest won. Got separated.",
      "I'm Todd. Soldier — don't hold it against me. We were crossing this stretch of woods and I lost my whole squad in the fog.",
      "Todd, that's me. Soldier of the Empire, though you'd not guess it looking at me now. Got cut off from my unit out here.",
      "They call me Todd. Army man — or I was, before this forest swallowed my whole company and spat out just me."),
    v("Worse, I lost my partner. Big guy, one eye, voice like a landslide — name's Jamal. You'd hear him before you saw him. Seen anyone like that?",
      "And I lost my partner in the mess. Jamal — huge fellow, one good eye, laughs like falling rocks. Hard to miss. You seen him?",
      "Worst part's my partner's still out there somewhere. Jamal. One eye, built like a door, voice you'd feel in your teeth. Ring a bell?")},
    opt("\"Sorry, haven't seen anyone.\"", 0, "intro.2"),
    opt("\"A soldier? What's the army doing out here?\"", 3, "intro.army"),
    opt("\"Maybe. What's it worth to you?\"", 8, "mercenary", "intro.worth"),
    opt("(Say nothing and keep your distance.)", 10, "stayed_silent", "intro.silent"));
// Marks the player as met on entry, before any line is said. That is half of pickEntryNode's test
// for a returning player; the other half, talked_before, is written only when a conversation
// actually ends.
NODES.get("intro.1").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

// First-meeting node used when the player's heardOfDeeds flag is set; that check outranks both
// underground and night. Every answer carries a reaction, queued before the move to intro.2 or
// intro.silent.
n("intro.renowned", new String[][]{
    v("...Well. I'll be. So the stories walk on two legs after all.",
      "Oh— it's you. I didn't expect to actually MEET you. ...The traveler everyone's been muttering about.",
      "Hah. Easy, easy — friendly. ...Mostly. It's just, I know that face. Or rather, I know the TALES that go with it."),
    v("Word gets around, even out here in the mud and the trees. A person doing the impossible. Surviving what shouldn't be survived. ...That's you, isn't it. Don't bother denying it.",
      "Soldiers gossip worse than washerwomen, friend, and lately all the gossip's been about a wanderer who does things that don't quite... add up. And here you are.",
      "I make it my business to hear things. And what I've heard about you, well — it kept me up a night or two. A careful man notices when someone bends the rules of the world."),
    v("Don't mistake me — I'm sure you're perfectly pleasant company. But you'll forgive an old soldier his caution. I like to keep my eyes on the remarkable ones. ...Purely out of admiration, of course. Hah.")},
    optR("\"You shouldn't believe everything you hear.\"", 2, "intro.2",
         "Oh, I don't. I believe maybe half. ...It's the half I believe about you that worries me, friend."),
    optR("\"I'm just a traveler. Nothing special.\"", 6, "intro.2",
         "Mm. That's exactly what something special would say, isn't it. ...No matter. I'll make up my own mind. I always do."),
    optR("\"Then you know to leave me alone.\"", 10, "intro.silent",
         "Hah! Spirited. ...See, that's the trouble. Harmless folk ask to be friends. The dangerous ones ask to be left alone. ...Noted."));
// Same met marker as intro.1. Without it, a player greeted through this node would keep getting
// first-meeting entries.
NODES.get("intro.renowned").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

// ---- context-specific FIRST-MEETINGS ----
n("intro.cave", new String[][]{
    v("...Oh. Oh, thank every star — another living soul down here. I'd half convinced myself the dark was all there was.",
      "Hey! HEY! A person. A real one. Do you have any idea how loud your own breathing gets in these tunnels? Maddening."),
    v("Todd. Imperial army — what's left of one man of it, anyway. Got turned around chasing... well. A bad idea, in the dark.",
      "Name's Todd. Soldier. Came down after something and the something didn't want to be found. You know how caves are — they keep you."),
    v("You come down here on purpose? Brave. Or desperate. Out here those start to look the same. Seen anyone else in these tunnels?")},
    opt("\"Just me down here.\"", 0, "intro.2"), opt("\"A soldier? Down in a cave?\"", 3, "intro.army"),
    opt("\"What were you chasing?\"", 6, "intro.why"),
    opt("(Say nothing and keep your distance.)", 10, "stayed_silent", "intro.silent"));
NODES.get("intro.cave").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

// First-meeting node for the surface at night. pickEntryNode never uses it underground, because
// night is tested only when the player isn't underground.
n("intro.night", new String[][]{
    v("Easy! Easy — friendly. Just a man and a very small fire's worth of courage out here in the dark.",
      "Oh thank goodness. A face. Night out here plays tricks, and I'd rather share it with someone who casts a shadow."),
    v("Todd's the name. Imperial army, separated from my unit. Don't much fancy the woods after sundown — things move different at night."),
    v("You're out late yourself. Brave soul, or you've somewhere to be. Either way — seen anyone? Big fellow, one eye, name of Jamal?")},
    opt("\"Haven't seen anyone.\"", 0, "intro.2"), opt("\"Why are YOU out at night?\"", 3, "intro.army"),
    opt("\"I should get inside.\"", 4, "intro.traveler"),
    opt("(Say nothing and keep your distance.)", 10, "stayed_silent", "intro.silent"));
// Met marker for the night intro, matching the other intro variants.
NODES.get("intro.night").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

// Entry for a returning player underground. It has no one-time flag, so every qualifying
// conversation below height 55 in low sky light opens here. "Move on" goes to #leave, and "Stay
// away" writes told_stayaway.
n("cave.again", new String[][]{
    v("We meet in the dark this time. Fitting, somehow. ...You do get around, don't you.",
      "Funny place to cross paths again. The deep dark suits neither of us, I'd wager — yet here we both are."),
    v("Watch your footing down here. Things fall. People fall. And nobody hears it twice.")},
    opt("\"What are you doing down here?\"", 4, "quest.busy"),
    opt("\"Stay away from me.\"", 8, "told_stayaway", "cold.1"),
    opt("(Move on without a word.)", 5, "#leave"));

n("intro.2", new String[][]{
    v("Figures. That guy could get lost in a hallway. Ah well — he's tough, he'll turn up.",
      "Shame. He owes me money, you know. Can't die before paying me back, those are the rules."),
    v("Say, since you're here — you live around these parts? It helps to know who's local and who's... passing through.")},
    opt("\"I live nearby, yeah.\"", 0, "knows_home_hint", "intro.local"),
    opt("\"Just passing through.\"", 5, "intro.traveler"),
    opt("\"Why do you want to know?\"", 8, "intro.why"));

// Example of the per-conversation cap: intro.1's soldier question (3 points, 15 milli) and then
// this node's 12-point answer (60) add up to 75. A following 10-point "(Leave him to his
// questions.)" in intro.why is cut to the remaining 5.
n("intro.army", new String[][]{
    v("Mm? Oh, the usual. Marching, camping, marching again. They never tell the little people why.",
      "Routine sweep, they said. 'Routine' is army speak for 'nobody knows'."),
    v("Between you and me, I just want it over with. Somebody waiting back home, you know how it is. Gives a man a reason to be careful."),
    v("So! You. Local, or just unlucky enough to wander in?")},
    opt("\"Local. This forest's basically my backyard.\"", 0, "knows_home_hint", "intro.local"),
    opt("\"Unlucky, mostly.\"", 2, "intro.traveler"),
    opt("\"You ask a lot of questions for a lost man.\"", 12, "intro.why"));

// Example of the cap filling up: "What's it worth" (8 points, 40 milli) and then "Information
// costs" (10 points, 50) is cut to 40, which fills the 80. Any later positive answer in this
// conversation adds nothing, and no suspicion call is made for it.
n("intro.worth", new String[][]{
    v("Hah! Straight to business. I like that, honestly. Beats people who smile and lie.",
      "Oho? A negotiator. In the middle of the woods. Interesting place for it.")},
    opt("\"Relax, I'm joking. Haven't seen him.\"", 4, "intro.2"),
    opt("\"Information costs. That's how the world works.\"", 10, "intro.2"));

// "(Walk away.)" leads to #leave. The session closes and the cooldown starts. Fifty ticks later
// Todd becomes STALK or WANDER, depending on suspicion 40, but only if he is still TALKING.
n("intro.silent", new String[][]{
    v("...Not the chatty type, huh. That's fine. Forest does that to people.",
      "Quiet one. Sure, sure. Can't blame you — strange man, strange woods."),
    v("I'll just... be over here. If you change your mind about talking, I don't bite.")},
    opt("\"...Fine. What do you want?\"", 0, "intro.2"), opt("(Walk away.)", 8, "#leave"));

// optR answers queue their reaction line through sayQueued before katya.1 is entered. The reaction
// therefore runs through the same spacing and repeat window as barks, while the next node's lines
// are sent directly.
n("intro.local", new String[][]{
    v("A local! Perfect. Locals know things. Where the rivers bend, where the caves go... where people sleep at night.",
      "That's lucky. Locals are the best kind of people — roots make a man honest. Usually."),
    v("Nice and safe out here, would you say? No... strange folk about? People who appear out of nowhere, that kind of thing?")},
    optR("\"Pretty quiet around here, yeah.\"", 0, "katya.1",
         "Quiet. Good. I like quiet — quiet means you'd notice the one thing that doesn't belong."),
    optR("\"Stranger than you'd think, sometimes.\"", 4, "katya.1",
         "Stranger than I'd think, hm. ...That's the kind of thing a man remembers you saying. Go on, then."),
    opt("\"You mean strange like you?\"", 8, "intro.why"));

// Suspicion here runs from 8 to 14 points (40 to 70 milli). "That's my business" alone takes 70 of
// the 80-milli cap.
n("intro.traveler", new String[][]{
    v("A wanderer! Brave. Or desperate. The two look alike from a distance.",
      "Traveling alone through this? You've either got guts or nothing left to lose."),
    v("Where from, then? Everyone's from somewhere. Even the people who pretend not to be.")},
    optRF("\"Here and there. Nowhere special.\"", 8, "vague_origin", "katya.1",
          "'Nowhere special.' Mm. Everyone's nowhere special — right up until you ask the second time. I'll ask the second time later."),
    optRF("\"Far away. You wouldn't know it.\"", 12, "far_origin", "katya.1",
          "Far away. So — far from anyone who'd come looking for you out here. ...Just a soldier's thought. Don't mind me."),
    opt("\"That's my business.\"", 14, "intro.why"));

// A node reached from four places: intro.2, intro.cave, intro.local and intro.traveler. Its leave
// answer closes the conversation through #leave.
n("intro.why", new String[][]{
    v("Why? Hah — habit, mostly. Soldier's habit. You count exits, you count faces, you count stories that don't add up.",
      "Can't a lost man make conversation? ...Alright, alright. Fair. I'm careful. Careful men get to go home."),
    v("No offense meant. Out here, the friendly stranger and the dangerous one wear the same face. I'd rather know which one I'm talking to.")},
    optR("\"The friendly one. Promise.\"", 2, "katya.1",
         "The friendly one. Hah. ...I'll take the promise. I keep a little ledger of who promised what — old habit."),
    opt("\"And which one are you?\"", 5, "intro.mirror"),
    opt("(Leave him to his questions.)", 10, "#leave"));

// Both answers lead to katya.1 with a reaction, so this branch rejoins the main intro path.
n("intro.mirror", new String[][]{
    v("Me? The friendliest man in the Empire, buddy. Ask anyone. Well — anyone still around to answer.",
      "Hah! Good question. The kind I'd ask. ...The harmless one, of course. Look at this face.")},
    optR("\"Somehow that's not reassuring.\"", 5, "katya.1",
         "Hah! No. No, I don't suppose it is. ...Honesty rarely is, friend."),
    optR("\"Sure. Friendly. Got it.\"", 2, "katya.1",
         "Attaboy. Friendly. ...We'll go with that, you and I. For now."));

// ---- the quiet past the smile ----
n("katya.1", new String[][]{
    v("You know what keeps me walking? There's someone back home worth getting back to. That's all you need, really — one reason to not die out here.",
      "Honestly? The only thing that scares me is not making it home. Everything else is just... problems to be solved before they solve me."),
    v("That's the whole trick to surviving, friend: have one thing you can't afford to lose, and remove everything that gets between you and it.",
      "A man with something to protect plans ahead. A man with nothing to protect is the one you should worry about, eh?")},
    optR("\"That's... almost sweet, Todd.\"", -4, "intro.end",
         "Sweet? Hah. Don't let it fool you. A man's softest spot is just the thing he'll do anything to protect. Anything."),
    opt("\"'Remove everything'? That's a strange way to put it.\"", 6, "philo.1"),
    optR("\"Good luck getting home, then.\"", 0, "intro.end",
         "Luck's got nothing to do with it. Planning does. ...But I'll take the well-wish. Doesn't cost you anything."));

// Entered from katya.1, camp.fate or camp.ran. The first answer returns to intro.end, and the
// second goes one level deeper to philo.2.
n("philo.1", new String[][]{
    v("Is it? Hm. Maybe. Look — nobody hates a snake, right? But nobody lets one live under their bed either. That's not cruelty. That's housekeeping.",
      "Strange? Nah. Think of it like this: if something looks dangerous, you deal with it while it's small. Waiting is how people end up dead and surprised."),
    v("Anyway! Listen to me, lecturing strangers in the woods. Katya says I do that. She's right, she's always right.")},
    optR("\"...Right. Housekeeping.\"", 4, "intro.end",
         "You say it like it troubles you. ...It should. But you understand it. That's something."),
    opt("\"And if the 'snake' is just a person minding their business?\"", 8, "philo.2"));

// Both answers end in intro.end, the closing node of the intro chain.
n("philo.2", new String[][]{
    v("Then nothing happens to them, obviously! Harmless people are my favorite people. Easy to talk to. Easy to leave alive.",
      "Then they've got nothing to worry about, do they? It's only the dangerous ones who should lose sleep. You sleeping well lately?")},
    optR("\"Like a baby.\"", 0, "intro.end",
         "Hah! Good. Sleep's a gift — take it while the world lets you. Some of us don't get the luxury."),
    optR("\"...What kind of question is that?\"", 6, "intro.end",
         "An honest one. ...You'd be surprised how much a man gives away by how he answers it. You just did."));

// A node with no answers. sendOptions sees the empty list after the last line and runs #end. That
// writes talked_before and finally lets pickEntryNode treat the player as a returning one.
n("intro.end", new String[][]{
    v("Well! I've taken enough of your day. If you spot a one-eyed loudmouth, point him my way, yeah?",
      "Right — I should keep moving. Daylight's free, my time isn't."),
    v("Take care of yourself, {player}. Forests are full of accidents.",
      "See you around, {player}. ...Probably. Small forest, after all.")});

// ---- questions ----
n("quest.1", new String[][]{
    v("Oh! {player}! Just the person. Got a minute? Couple of things have been... itching at me.",
      "Hey, hey — {player}. Don't run off. Few loose ends from last time we talked. You know how I am."),
    v("Nothing serious! Just... details. I'm a details man. Details are how Katya gets her husband back in one piece.")},
    opt("\"Sure. Ask away.\"", -2, "quest.2"),
    opt("\"I'm busy, Todd.\"", 8, "quest.busy"),
    opt("\"You're keeping a list on me?\"", 6, "quest.list"));
// questions_done is written on entry. A player who answers "busy" and then leaves will still never
// be given quest.1 as an entry again.
NODES.get("quest.1").onEnter = (t, p) -> ToddPlayerData.setFlag(p, "questions_done", true);

// The accusing answer goes to quest.heat, which skips every remaining question node and lands in
// quest.end.
n("quest.2", new String[][]{
    v("That gear of yours. Good steel, fed look, sleeping somewhere dry. Out here, that means prepared. Prepared for what, exactly?",
      "You move like someone who's done this before. The walking, the watching. Where'd a forest-dweller learn all that?")},
    opt("\"Prepared for monsters. Same as everyone.\"", 0, "quest.3"),
    opt("\"Survival. You pick things up.\"", 4, "quest.3"),
    opt("\"What exactly are you accusing me of?\"", 10, "quest.heat"));

// Two of the three answers write the word-callback flags well_known and alone_admitted.
// pickYourWords can later quote those answers back during a hunt or after a kill.
n("quest.3", new String[][]{
    v("Mm. Sensible answer. I collect those. ...One more, and then I'll stop being a pest:",
      "Fair enough, fair enough. Last one — promise on Katya's tea kettle:"),
    v("If something terrible happened out here — say, to me — would anyone come looking? For you, I mean. Does anyone know where you are?")},
    opt("\"Plenty of people. I'm well known around here.\"", 0, "well_known", "quest.4"),
    opt("\"...That's a deeply unsettling question.\"", 6, "quest.heat"),
    opt("\"No one. It's just me out here.\"", 12, "alone_admitted", "quest.4"));

// Reached from quest.2, quest.3, quest.6 and quest.7 whenever the player challenges the question.
// Both answers go to quest.end, so the intel questions after that point are never asked.
n("quest.heat", new String[][]{
    v("Whoa, whoa — accusing? Nobody's accusing! This is just how soldiers gossip. Terrible habit, I know.",
      "Hey, easy! Curiosity, that's all. A man alone in the woods has to fill the silence somehow."),
    v("Forget I asked. Friends don't interrogate friends, right? And we're friends. I've decided.")},
    optR("\"...Friends. Sure, Todd.\"", 2, "quest.end",
         "Hah! See? I knew you'd come around. Friends. ...I'll hold you to that."),
    optR("\"We are NOT friends.\"", 8, "quest.end",
         "...No? Hm. That's a shame. I'd hoped— well. Noted. I do remember who calls me a stranger, {player}."));

// "One question" restarts the sequence at quest.2. "(Leave.)" closes the conversation through
// #leave.
n("quest.busy", new String[][]{
    v("Busy! Of course, of course. Busy people. Busy with what, though — that's the fun part, isn't it?",
      "Say no more. I'll just... wonder about it on my own. I'm very good at wondering.")},
    opt("\"Fine. One question. Make it quick.\"", 0, "quest.2"),
    opt("(Leave.)", 6, "#leave"));

// The accepting answer rejoins quest.2. The other answer closes the conversation with #leave and
// costs 8 points (40 milli).
n("quest.list", new String[][]{
    v("A list! Hah! No, no. Lists are for shopping. I keep... impressions. You leave quite an impression, {player}.",
      "Everyone keeps lists, buddy. Most people just aren't honest about it.")},
    opt("\"I'll take that as a compliment.\"", 2, "quest.2"),
    opt("\"That's it, conversation over.\"", 8, "#leave"));

// Start of five intel questions, quest.4 through quest.8. Each one has a zero-suspicion answer
// that writes an intel_ flag: intel_pets, intel_stash, intel_sleep, intel_route and intel_fear.
n("quest.4", new String[][]{
    v("Oh — and while I've got you. Silly question.",
      "Ah, one more thing, sorry. It's been nagging at me."),
    v("Do you keep animals? Beasts, I mean. A dog, something like that. ...I ask because I like them, is all.")},
    opt("\"A few, yeah. They stick close to me.\"", 0, "intel_pets", "quest.5"),
    opt("\"Why would that matter to you?\"", 4, "quest.5"),
    opt("\"No. Nothing alive depends on me.\"", 0, "quest.5"));

// The stash answer writes intel_stash. The refusal costs 6 points (30 milli) but still moves on to
// quest.6.
n("quest.5", new String[][]{
    v("Right, right. And forgive me, this one's nosy —",
      "Alrighty, nearly done pestering you."),
    v("Where do you put your things? Everyone's got a spot. Mine's a loose board under the bunk. ...Don't tell anyone.")},
    opt("\"Chests back at my place. All of it.\"", 0, "intel_stash", "quest.6"),
    opt("\"I keep it on me.\"", 0, "quest.6"),
    opt("\"...I don't think I'll answer that one.\"", 6, "quest.6"));

// The answer that points out the repeated question diverts to quest.heat and skips quest.7 and
// quest.8.
n("quest.6", new String[][]{
    v("Hah! Fair. A man's entitled to his secrets.",
      "No, no, that's sensible. I'd not have answered either."),
    v("Last one, honest. Where do you sleep? Only — it gets cold out here, and I've spent nights in worse places than I'd like.")},
    opt("\"Got a bed. Same place every night.\"", 0, "intel_sleep", "quest.7"),
    opt("\"Wherever I end up.\"", 0, "quest.7"),
    opt("\"That's twice you've asked me something like that.\"", 8, "quest.heat"));

// The route answer writes intel_route. The third answer diverts to quest.heat like quest.6's.
n("quest.7", new String[][]{
    v("Good, good. Sleep's important. Folk underestimate it.",
      "‘Tis wise. A man who sleeps badly makes mistakes, ya know."),
    v("Do you keep to the same paths, when you're out? I do. Same road every time. Habit's a comfort.")},
    opt("\"Same route most days, yeah.\"", 0, "intel_route", "quest.8"),
    opt("\"I go wherever the work is.\"", 0, "quest.8"),
    opt("\"You ask a lot of questions about where I am.\"", 8, "quest.heat"));

// The last intel question. All three answers go to quest.end, and only the first writes
// intel_fear.
n("quest.8", new String[][]{
    v("Alrighty — truly the last. And this one's just curiosity.",
      "One more and I'll leave you be, I swear it on Katya."),
    v("What frightens you? Everyone's got something. Mine's fire. Always has been. ...Go on, it's only fair.")},
    opt("\"Honestly? The dark down there.\"", 0, "intel_fear", "quest.end"),
    opt("\"Nothing much.\"", 4, "quest.end"),
    opt("\"I'd rather not hand you that one.\"", 6, "quest.end"));

// A closing node with two beats and no answers, so sendOptions ends the conversation with #end
// after the second line.
n("quest.end", new String[][]{
    v("And that's all! See? Painless. Mostly.",
      "Good talk, good talk. You're easier to read— ah, I mean, easier to talk to than most.",
      "There. That wasn't so bad, was it. I do like knowing people."),
    v("Off you go then. Don't mind me — I'll be around. I'm always around.",
      "Be seeing you, {player}. That's a promise, not a threat. ...Why are you looking at me like that? Hah!",
      "Right. That's me satisfied. ...For now, mind. I'm a curious sort.")});

// ---- small talk ----

n("small.1", new String[][]{
    v("Still alive, {player}? Good, good. The forest's been quiet. Too quiet, my old sergeant would say — but he said that about everything.",
      "Ah, {player}! Beautiful day for it. For what? Who knows. For whatever it is you do all day.",
      "We keep running into each other. Small woods. Or maybe I just have a good nose. Hah!",
      "There's my favorite local. ...You're my only local. But you'd still be the favorite. Probably.",
      "Funny — I was just thinking about you. Don't read into that. Or do. I haven't decided what it means yet either.")},
    opt("\"Find your friend Jamal yet?\"", 0, "small.jamal"),
    opt("\"What do you actually do all day, Todd?\"", 2, "small.day"),
    opt("\"Tell me about the war camp.\"", 2, "camp.1"),
    opt("\"What do you make of this place?\"", 0, "env.place"),
    optIf("\"You look hurt. Need healing?\"", 0, "small.heal", (t, p) -> t.m_21223_() < t.m_21233_() * 0.9F),
    opt("\"Just passing by.\"", 0, "#end"));

// Both answers go straight to #end. The "...Sure, Todd. Friends." answer still costs 4 points (20
// milli) first.
n("small.jamal", new String[][]{
    v("Not a hair. Honestly, at this point I'm more worried about whoever finds him first. He's not a morning person. Or an afternoon person.",
      "Nothing. You know what's strange, though? No tracks, no camp, no shouting. A whole squad doesn't just... vanish. Unless something made it vanish."),
    v("...You'd tell me, right? If you knew something. Friends tell each other things.")},
    opt("\"Of course I'd tell you.\"", 0, "#end"),
    opt("\"...Sure, Todd. Friends.\"", 4, "#end"));

// Opens two branches: small.other and the creed.1 chain. "Sounds peaceful." closes with no
// suspicion.
n("small.day", new String[][]{
    v("Me? Walk. Look. Listen. You'd be amazed what a forest tells you if you shut up long enough — who passed, when, carrying what.",
      "Survive, mostly! Set a few snares. Count my arrows. Think about Katya. Think about... other things.")},
    opt("\"'Other things'?\"", 3, "small.other"),
    opt("\"Why is the Empire so obsessed with strength?\"", 2, "creed.1"),
    opt("\"Sounds peaceful.\"", 0, "#end"));

// Single answer, 4 points (20 milli), then #end.
n("small.other", new String[][]{
    v("Mm. Problems. Every man's got a problem he's chewing on. Mine's a puzzle with a face. Don't worry about it!",
      "Hah — nothing, nothing. Just a knot I haven't untied yet. I always untie them eventually. Always.")},
    opt("\"...Right.\"", 4, "#end"));

// Reached only through small.1's conditional answer. That answer is drawn only while Todd's
// m_21223_() is below 0.9 times his m_21233_().
n("small.heal", new String[][]{
    v("Healing? Pass. Never liked the stuff, even when the army had it. Patch a man up and what do they do? Send him right back in.",
      "Hah, no. Scratches keep a man honest. Healing magic's for people who plan on getting hurt twice."),
    v("Kind of you to offer though. Genuinely. ...Or smart of you. Kindness and strategy look identical, you know.")},
    opt("\"It was just kindness, Todd.\"", -3, "#end"),
    opt("\"Can't it be both?\"", 4, "#end"));

// {place}, {threat} and {nearby} are left in the text for ToddEnvironment.interpolate.
// sayImmediate runs interpolate on every node line just before sending it.
n("env.place", new String[][]{
    v("{place}? Decent ground. {threat} — that's what I'd worry about, if I were the worrying type. Which I am. Constantly.",
      "Honestly? I read {place} the way I read a battlefield. Cover, sightlines, where a man could wait. Old habit. Useful one."),
    v("There's {nearby}, by the way. You feel it too, don't you — that itch to go look. ...I'd be careful what you go looking at.")},
    opt("\"You scout everywhere like this?\"", 2, "env.scout"),
    opt("\"What's the worst that could happen here?\"", 2, "env.threat"),
    opt("\"You said something's nearby?\"", 0, "env.nearby"));

// Both answers lead deeper: creed.1, or env.exits, which can end in cold.1.
n("env.scout", new String[][]{
    v("Everywhere. Always. Back in the Empire they drilled it into us — 'Long live Vollachia' and 'never stand where you can't run.' The second one kept me alive more than the first.",
      "Every place I stand, I've already picked three ways out of it. {place} included. You learn that or you die young in Vollachia. I did the first one.")},
    opt("\"Vollachia sounds exhausting.\"", 2, "creed.1"),
    opt("\"Three ways out of here right now? Name them.\"", 6, "env.exits"));

// The second answer moves the conversation into cold suspicion (cold.1) for 8 points (40 milli).
n("env.exits", new String[][]{
    v("Hah! You'd like that, wouldn't you. Know my exits, know how to close them. ...No. A man keeps SOME cards. Even with friends. Especially with friends.",
      "Nice try. I'll tell you ONE: the way you came in. The others stay mine. Call it professional courtesy — to myself.")},
    opt("\"Fair enough.\"", 2, "#end"),
    opt("\"...Why would you need to close MY exits?\"", 8, "cold.1"));

// Calling Todd the dangerous one costs 7 points (35 milli) and opens cold.1.
n("env.threat", new String[][]{
    v("Here? {threat}. But that's the boring answer. The real danger in any place isn't the place — it's whoever else saw the same advantages I did.",
      "{threat}. Mark my words. Although... the most dangerous thing in {place} right now is probably having a conversation with it. Hah. Hah.")},
    opt("\"You're the dangerous thing, aren't you.\"", 7, "cold.1"),
    opt("\"Cheerful. Thanks.\"", 0, "#end"));

// The thanks answer lowers suspicion by 2 points (−10 milli), and the lowering doesn't use up any
// of the cap's room.
n("env.nearby", new String[][]{
    v("{nearby}. I had a look on my way through. Didn't go in — going IN is how curious people stop being people. But you do you.",
      "There's {nearby}. If you go, watch your back going in AND coming out. The threshold's where they get you. Always the threshold.")},
    opt("\"They? Who's 'they'?\"", 5, "env.they"),
    opt("\"Noted. Thanks, Todd.\"", -2, "#end"));

n("env.they", new String[][]{
    v("They. Them. Whoever's already there, waiting, who thought of it before you did. There's always a 'they', {player}. Sometimes it's monsters. Sometimes it's a fella with an axe and a wedding to fund.",
      "Generic 'they'! Don't look at me like that. ...Though now that you mention it, I do know the area rather well. Funny how that works.")},
    opt("\"...Right. I'll be going.\"", 4, "#leave"),
    opt("\"You're enjoying this.\"", 3, "#end"));

// ---- night ----

n("night.1", new String[][]{
    v("Out at night, {player}? Bold. The dark's honest, at least — everything in it wants something.",
      "Can't sleep either, huh. Night watch ruins a man forever. Now I just... walk. Listen. Count who else is awake."),
    v("You should head home. Really. Sleep behind a thick door. Doors keep out... most things.")},
    opt("\"Is that concern or a threat?\"", 6, "night.2"),
    opt("\"Good advice. Heading there now.\"", 0, "night.follow"),
    opt("\"I can handle the dark.\"", 4, "#end"));

// Both answers end the conversation with #end.
n("night.2", new String[][]{
    v("Concern! Always concern. What kind of man threatens his only friend in the whole forest? A stupid one. I'm many things, not that.",
      "Hah! Listen to you. Threat. If I ever threaten you, buddy, you won't have to ask. ...That came out wrong. Concern! It's concern.")},
    opt("\"...Goodnight, Todd.\"", 2, "#end"),
    opt("\"You're unbelievable.\"", 4, "#end"));

// The question about his home leads to night.slip, whose only answer writes knows_home_hint.
n("night.follow", new String[][]{
    v("Smart. I'd walk you there myself but — hah — you wouldn't want that, would you. A soldier knowing where you sleep.",
      "Good. Straight home, no detours. I'll keep an ear out. I hear everything out here, more or less.")},
    opt("\"...How do you know I have a home nearby?\"", 8, "night.slip"),
    opt("\"Goodnight, Todd.\"", 0, "#end"));

// A single answer that both writes knows_home_hint and ends the conversation.
n("night.slip", new String[][]{
    v("Lucky guess! You've got that... settled look. Fed. Rested. Walls do that to a man. No mystery, just eyes.",
      "Do you? I said it generally! But interesting that you confirmed it. Hah! Relax, relax — everyone lives somewhere.")},
    opt("\"...Goodnight.\"", 4, "knows_home_hint", "#end"));

// ---- he comes TO you ----
n("home.greet", new String[][]{
    v("Oh— {player}! There you are. Hope you don't mind, the door was... well, it was a door. I let myself in. Cold out there.",
      "Hah, don't jump! It's me, it's me. Nice place. Solid walls, good roof. You built this? Impressive. I memorized the layout already — habit.",
      "Welcome home! ...That's your line, isn't it. Sorry. I was in the area and, you know how it is. Doors."),
    v("One floor, two ways out, bed by the wall. You sleep with your back to the window — saw the blanket. You shouldn't, by the way. Friendly tip.")},
    opt("\"GET OUT of my house.\"", 8, "home.out"),
    opt("\"...How long have you been here?\"", 6, "home.howlong"),
    opt("\"...Want some food, I guess?\"", -5, "home.food"));
// The only place knows_home is written. Afterwards pickEntryNode picks home.greet whenever this
// met, talked-to player is within 24 blocks of Todd's effective home.
NODES.get("home.greet").onEnter = (t, p) -> ToddPlayerData.setFlag(p, "knows_home", true);

// Both answers close through #leave, so Todd's state changes 50 ticks later, after his goodbye
// line.
n("home.out", new String[][]{
    v("Okay, okay! Out. Going. No need for the face — I was leaving anyway. Just wanted to see how the locals live.",
      "Touchy! Fine, fine. For what it's worth, your lock is a joke. Get a better one. Or don't. I'm leaving!")},
    opt("(Watch him leave.)", 4, "#leave"),
    opt("\"And stay out, Todd.\"", 6, "#leave"));

// Asking what he was "waiting" for leads to home.waiting. Both routes end in home.end.
n("home.howlong", new String[][]{
    v("Not long! An hour? Two? Time's slippery when you're waiting. You keep a tidy home, by the way. Tells me you're patient. Methodical.",
      "Long enough to notice you're well-stocked for someone living alone at the edge of nowhere. Planning for something, or just careful?")},
    opt("\"Just careful.\"", 4, "home.end"),
    opt("\"'Waiting'? Waiting for WHAT?\"", 8, "home.waiting"));

// Both answers go to home.end and differ only in suspicion: 6 or 8 points.
n("home.waiting", new String[][]{
    v("For you, obviously! What a question. Who else lives here? ...Don't answer that, I checked. Nobody.",
      "For my host! Manners, buddy. You don't snoop through a man's house when he's out. You wait. Politely. Like I did.")},
    opt("\"That is NOT comforting.\"", 6, "home.end"),
    opt("\"...You 'checked'.\"", 8, "home.end"));

// The friendly answer lowers suspicion by 4 points (−20 milli).
n("home.food", new String[][]{
    v("...Huh. You know what, sure. Sure! Can't remember the last time someone offered me food without wanting something. Suspicious, honestly. But sure.",
      "Food? Hah! You're either the kindest person in this forest or the smartest. Either way — yes. Soldier never refuses a meal."),
    v("Katya would like you, I think. She likes people who feed me. Low bar, but still.")},
    opt("\"Just being neighborly.\"", -4, "home.end"),
    opt("\"Eat and then leave, please.\"", 0, "home.end"));

// A closing node: one beat and no answers, so the conversation ends with #end.
n("home.end", new String[][]{
    v("Right — I'll clear out. A man's home is his castle, even if the lock's terrible.",
      "Anyway! I've imposed enough. Sturdy place. Burns slow, wood like that. ...What? It's a compliment! Carpenter's compliment!")});

// ---- lure ----

n("lure.1", new String[][]{
    v("{player}! Perfect timing — I found something. In the woods. You're going to want to see this, trust me.",
      "There you are! Listen — half a day back I stumbled on something out there. Didn't touch it. Figured a local should look first."),
    v("Could be nothing. Could be... not nothing. Either way, better with two sets of eyes. You coming?")},
    opt("\"Alright, show me.\"", 0, "lured", "#lure"),
    opt("\"Describe it first.\"", 4, "lure.describe"),
    opt("\"I'm not following you into the woods, Todd.\"", 8, "lure.refuse"));
// lure_done is written on entry, so lure.1 is the entry node at most once per player, whatever the
// player answers.
NODES.get("lure.1").onEnter = (t, p) -> ToddPlayerData.setFlag(p, "lure_done", true);

// Agreeing here writes lured and goes to #lure. That sets suspicion to 90 and Todd's state to
// AMBUSH 60 ticks after the conversation closes.
n("lure.describe", new String[][]{
    v("Tracks. Big ones. And a camp — cold fire, cut ropes. Somebody was kept there, or something was. Words don't do it justice, you have to SEE the thing.",
      "Hard to explain! That's the point. If I could describe it I wouldn't need you, would I? Come on, it's twenty minutes. Ten if you keep up.")},
    opt("\"...Fine. Lead the way.\"", 0, "lured", "#lure"),
    opt("\"No. Hard pass.\"", 6, "lure.refuse"));

// The first answer quotes Todd's slip back at him and leads to lure.slip.
n("lure.refuse", new String[][]{
    v("...Huh. Suit yourself. Shame, though. Things left alone in forests have a way of becoming everyone's problem.",
      "No? Hah... cautious. Good instinct, honestly. I'd have said no too. ...I mean— you know what I mean."),
    v("Forget it then! Probably nothing. Probably.")},
    opt("\"'I'd have said no too'?? \"", 8, "lure.slip"),
    opt("(Leave, and don't turn your back too slowly.)", 4, "#leave"));

// Single answer that closes the conversation through #leave.
n("lure.slip", new String[][]{
    v("Figure of speech! Soldiers don't follow strangers into tree lines, that's all. Basic doctrine. You'd make a decent soldier, actually. Suspicious enough.",
      "Did I say that? Hah! Tired. Long week. Don't read into it, buddy — reading into things is MY job.")},
    opt("(Leave. Definitely leave.)", 6, "#leave"));

// ---- cold suspicion ----
n("cold.1", new String[][]{
    v("{player}. ...Walk with me a second? Or don't. Either way I'm going to talk.",
      "Oh. It's you. Hah — relax, that wasn't an accusation. Yet. Joke! That was a joke."),
    v("I'll be honest, because honesty's efficient: things have been odd since you and I met. Sounds in the night. Gaps in stories. My gut, doing its thing.",
      "People say I overthink. Katya says it. Jamal says it — said it. But here's the thing about overthinkers, buddy: we're occasionally right.")},
    opt("\"Whatever you think I am, you're wrong.\"", 5, "cold.2"),
    opt("\"Then ask me directly. Go on.\"", -3, "cold.direct"),
    opt("\"I don't have to listen to this.\"", 10, "#leave"));

n("cold.2", new String[][]{
    v("See, people who are wrong about someone usually can't say WHAT they think they are. I can't either. That's the problem. You're a shape I can't name.",
      "Maybe! I'd love to be wrong. Being wrong means I go home early. You'd be doing me a favor, being harmless. Are you doing me that favor, {player}?")},
    opt("\"I'm harmless. Completely.\"", 4, "claimed_harmless", "cold.harmless"),
    opt("\"And if I'm not?\"", 12, "threatened_him", "cold.threat"));

// Both answers end through #end after the same 2 points.
n("cold.direct", new String[][]{
    v("Direct? Alright. Direct. ...Nah. Forget it. Questions tell people what you're afraid of. Bad trade.",
      "Hah! Tempting. But no — a good question is like a good arrow. You don't waste it while the wind's wrong.")},
    opt("\"You're exhausting, Todd.\"", 2, "#end"),
    opt("\"Suit yourself.\"", 2, "#end"));

// The kind answer lowers suspicion by 2 points (−10 milli) on its way to #end.
n("cold.harmless", new String[][]{
    v("'Completely harmless', he says, standing in monster country, armed, alive, and well-fed. You see my difficulty.",
      "Mm. You know who tells me they're harmless? Everyone. You know who's actually harmless? Katya's cat. And even that thing scratches.")},
    opt("\"Believe what you want.\"", 4, "#end"),
    opt("\"Your cat sounds nice.\"", -2, "#end"));

// Both answers end the conversation; silence costs 8 points and the joke costs none.
n("cold.threat", new String[][]{
    v("...Hah. Hahaha! 'And if I'm not.' I like you, {player}. Genuinely. That's the problem — I like you, and I don't trust a single hair on your head.",
      "Then nothing! Then we keep smiling at each other, and one of us sleeps lighter. Guess which one.")},
    opt("\"It was a joke, Todd.\"", 0, "#end"),
    opt("(Smile back. Say nothing.)", 8, "#end"));

// ---- barks ----
BARKS.put("bark.sneak", v(
    "I can hear you crouching, you know. Grass isn't that tall.",
    "Sneaking's a skill, buddy. Yours needs work.",
    "...You do know I can see you, right? Stand up, you look ridiculous.",
    "Heyhey, what's with the tiptoeing? A man creeps up on you, you start asking what he means by it. So. What do you mean by it, friend?",
    "Crouching about like that... ‘tis the sort of thing that puts a fellow on edge. And you don't want me on edge, ya know.",
    "Low and quiet, are we? Funny — that's exactly how I move when I've decided about someone. Should I be deciding about you?"));
// bark gives every key starting with "bark." priority 1. These lines are dropped from the queue by
// any urgent line and repeat-blocked for only 600 queue ticks.
BARKS.put("bark.weapon", v(
    "Whoa— easy with that. Pointing things at friends is how friendships end.",
    "Nice blade. Heavy? Looks heavy. ...Going to put it away, or are we doing something here?",
    "Hah. You hold that like you've used it. Interesting. Put it away, yeah?",
    "Heyhey, careful where you wave that. I've an axe of my own and a long memory for who drew first.",
    "That's a fine bit of steel. ...You know, I dislike violence — truly I do. So put it down, and we'll both stay fond of each other.",
    "A man holds iron like that, it tells me he's thought about using it. On someone. ...Don't make me wonder on who, buddy."));
// Later helpers append to this pool: appendAll adds 4 lines, appendCanonVoice 2 and
// appendSurvivorWisdom 2, bringing it from 5 lines to 13.
BARKS.put("bark.stare", v(
    "...Can I help you? You're staring holes in me.",
    "You've got odd eyes, you know that? Like you're checking your math on me.",
    "Staring contest? You'll lose. I once outstared a witchbeast. ...That's a lie, but still.",
    "Heyhey, easy with the eyes. When a fella stares like that, he's either in love or taking measurements. ...Which is it, friend?",
    "You keep looking at me like you're solving something. ...I don't care for being a puzzle, ya know. Puzzles make me reach for the axe."));
// barkTheory falls back to this key when the dominant theory has no pool for the situation. The
// appends in appendAll and its chain bring it to 14 lines.
BARKS.put("bark.suspicious", v(
    "...Hm. Going to keep an eye on the neighborhood for a while. Nothing personal.",
    "Don't mind me, {player}. Just... taking the long way around. The long way past you."));
// Priority 1 through the "bark." prefix, and replayable, so the variant pick is seeded per player.
BARKS.put("bark.hit", v(
    "Nothing personal! Well — a little personal.",
    "Stay down, would you? This is harder when you wriggle.",
    "Sorry, buddy. Some problems you solve before they grow.",
    "Heyhey, hold still — ‘tis quicker for us both, I promise.",
    "You kill the snake before it strikes, friend. I'm just being prompt.",
    "No helpin' it. A danger left breathing is a danger, and I don't keep those around."));
// eventBarks appends six more lines to this pool, one of them the same text as the last line here,
// so that wording is twice as likely to be drawn.
BARKS.put("bark.shieldbreak", v(
    "That little board won't help you. I've split better.",
    "An axe doesn't care about your shield, friend. Never has.",
    "Hide behind wood all you like. Wood's my specialty.",
    "There it goes. Funny how fragile 'safe' turns out to be."));
// Matches none of bark's priority rules, so it is queued at 0 and each exact line is then held
// back from that player for 36000 queue ticks.
BARKS.put("explosion.flee", v(
    "Nope. Nope nope nope — not dying to a walking firework.",
    "Whoa! No. Absolutely not. I've got plans that don't end in pieces.",
    "You think I'm staying near THAT? I'm not an idiot, friend.",
    "Hah — no. A blast is no way for a careful man to go."));
// repeatBarks appends six lines, taking the pool from 4 to 10.
BARKS.put("gift.received.valuable", v(
    "For me? Well now. ...I won't say no — a soldier's pay is thin. But understand: shiny things buy my manners, not my trust. Those aren't for sale.",
    "Gold, is it? Generous. ...I'll take it, and I'll thank you. But don't think this changes the arithmetic between us. It just makes it more pleasant.",
    "Heh. Trying to make a friend of me with trinkets? ...It's working, a little. I'm only human. Mostly. But I've a long memory, and coin doesn't erase it.",
    "...That's kind. Truly. People aren't often kind to me, when they know what I am. ...I'll remember this. Whether that's good for you, well — we'll see."));
// Priority 0 and replayable. Nothing else appends to this key, so it keeps its five lines.
BARKS.put("gift.uneasy.valuable", v(
    "...For me? Well. That's... unexpectedly generous of you, friend. ...I'll be honest, I don't quite know what to make of you. Most folk aren't this kind to a stranger.",
    "...Gold. Huh. ...You know, you're a hard one to read, and I read everyone. It's a little unsettling, if I'm honest. ...In a good way. Probably. Thank you.",
    "Heh. You keep surprising me. ...I'll take it, gladly — a soldier's never too proud for coin. ...You're an odd sort, though. Kind to a fault. Folk like you are rare. ...Rare's a funny thing.",
    "...That's good of you. Truly. ...I'll be straight with you — I keep waiting to figure out your angle, and you keep not having one. ...It throws a careful man off his step, is all. Hah.",
    "...You really are something. Most people give me a wide berth, and here you are, handing me treasure. ...I don't understand you, friend. ...But I'll admit I'm curious. Very curious."));
// Priority 0. Its key contains none of the words isReplayable excludes, so the variant pick is
// seeded per player.
BARKS.put("combat.assist", v(
    "Down! Get DOWN—! ...There. Nasty things, those. You alright, friend? Can't have the wilds doing you in. Not on my watch.",
    "Move aside, I've got this — old soldier's reflexes. ...There. All clear. Stick close to me and you'll be fine out here. I mean that.",
    "Hah— stay behind me, watch how it's done. ...And done. Don't mention it. A man helps a fellow traveler, that's all. It's the decent thing.",
    "Easy, I've got these. ...There we are. Tidy work. You really ought to be more careful, friend — the world's full of things that bite. Lucky I was nearby.",
    "You're welcome! No, truly, it's nothing. ...Can't have you getting hurt out here, can we. Wouldn't sit right with me. Now — onward, shall we?",
    "Heyhey, behind you—! ...Got it. ‘Tis no trouble. A fella looks out for his friends, that's just how I was raised. ...You'd do the same for me, I'm sure.",
    "Whoa there, that one nearly had you. ...Lean on old Todd, catch your breath. See? Safer with me about. Much safer. ...You're starting to see that, aren't you.",
    "Looky here, all handled. ...Y'know, the more I keep you breathing, the more I figure you owe it to stick close. ...Just good sense, that. For both of us.",
    "There — clean kill. Reflexes you don't lose, soldiering. ...Get used to me being the one who saves you, friend. It'll matter, in time."));
// Priority 0: "fire" matches none of bark's urgent or atmospheric rules.
BARKS.put("fire.fear", v(
    "...Keep that flame away from me. I mean it. I'm not— I just don't care for fire. Never have. Leave it be.",
    "That fire. Put it out, or back away from it. ...Don't ask me why. Just— do it. For both our sakes.",
    "Hssh— too close, that's too close. Fire and I have an understanding: it stays over there, and I don't lose my temper. Mind it.",
    "...You see me flinch? Go on, then. Note it. Everyone's got a thing that unmakes them. ...Mine crackles and spits. Use it if you dare, friend.",
    "I don't like the fire. There. I said it. A grown soldier, scared of a little flame. ...My kind learned to fear it the hard way. Generations of the hard way."));
// repeatBarks appends six lines, giving 9.
BARKS.put("gift.uneasy.food", v(
    "...Food, again. From your own hand. ...That's thoughtful, friend, truly. ...I'll hold onto it, if you don't mind. Old habit. A soldier learns to eat on his own schedule. ...You're very kind, though.",
    "...You keep feeding me. Hah. ...I'll be honest, I'm not used to it — the kindness. Throws me a bit. ...I'll save this for the road. Thank you. ...You're a strange, generous sort, you know that?",
    "Kind of you, truly. ...I'll tuck it away for later, if that's alright. ...Forgive an old soldier his odd manners — I've a lot of rules about a lot of things. ...You don't seem to mind them. That's rare."));
// Priority 0, and no helper adds to this pool.
BARKS.put("false.kindness", v(
    "Oh— you're hurt. Badly, by the look of it. Here, let me— no, don't flinch, I won't bite. I've patched up worse on the field. Hold still now. ...There. Better?",
    "Easy now, friend. You're bleeding. Sit, sit — let old Todd have a look. I'm good with wounds, believe it or not. Spent enough time around them. ...Hold still. Almost done.",
    "You poor thing, look at the state of you. Let me help — I've a steady hand for this sort of thing. ...Don't look so wary. A fellow traveler's just lending a hand. That's all this is.",
    "There now. Lean on me a moment, catch your breath. I'll see you right. ...That's what we say in the army, you know. 'I'll see you right.' Comforting, isn't it. ...Rest easy.",
    "Here— give me the hand. Let me splint those fingers, they'll set crooked otherwise. ...See? Gentle as anything. I'm not the monster you keep bracing for, friend. ...Hold still.",
    "Heyhey, none of that wincing. I've bound up soldiers half-dead and worse. A scratch like this? Nothing. ...There. Good as new. ...You can trust old Todd, ya know. You really can.",
    "Drink this — go on. Bitter, I know, but it's an army remedy, speeds the healing right along. ...I'd never hand you something that'd hurt you. ...What kind of friend would do that, eh?",
    "Steady, steady. You're safe now, I've got you. ...Funny thing — folk always look at me like I'll turn on them. ...And here I am, patching you up by the fire. Just remember this part, friend. Remember I was kind."));
// repeatBarks appends six lines, giving 9.
BARKS.put("gift.received.food", v(
    "Food? ...That's thoughtful. I'll hold onto it. ...Eat it now? In front of you? Hah. No. A careful man never eats what he didn't watch get made. No offense.",
    "Mm. Smells good. I'll save it for later. ...Don't look hurt — it's nothing personal. I just have... rules. Rules are why I'm still breathing.",
    "Kind of you. I'll take it. ...You'll forgive me if I don't tuck in right here. I've made a life of not trusting easy meals. You understand."));
// Priority 0, replayable, and untouched by the later helpers.
BARKS.put("meet.renowned", v(
    "...So. YOU'RE the one they whisper about. The traveler who does the impossible. I heard the stories before I ever saw your face. ...Quite the reputation, friend. Quite the reputation.",
    "I know you. Not your name — your DEEDS. Word travels, even out here. A person who's done what you've done... well. It's an honor, I suppose. ...And a curiosity. I do love a curiosity.",
    "Ah. The famous one. I'd half hoped the tales were exaggerated — they usually are. ...But looking at you, I don't think they were. ...Remarkable. Truly. You'll forgive me for staring.",
    "You don't know me, but I know OF you. The things you've accomplished — they don't add up to an ordinary man. ...And I do like to understand the people I meet. So you'll see a lot of me, I expect. Hah."));
// Priority 0. A line said here is held back from that player for 36000 queue ticks.
BARKS.put("caught.watching", v(
    "...Ah. You spotted me. Hah— don't mind me, friend. I was just... making sure you were keeping safe. That's all.",
    "Oh— there's no need to look so alarmed. I was only watching the road. And you happened to be on it. For a while now.",
    "You've got sharp eyes. Most people never notice me at all. ...A useful trait, going unnoticed. Keeps the peace.",
    "Caught me. Fair enough. I do like to keep an eye on the people who interest me. ...And you interest me a great deal.",
    "Easy, easy. Just an old soldier, watching. It's a habit — I watch everything. Everyone. ...You most of all, lately.",
    "Don't mind the staring. I find it's wise to know exactly where a man like you is, at all times. ...Call it professional caution.",
    "Hm? Oh, you saw me. ...I wasn't hiding, exactly. Just... observing. You learn a lot about a person by watching them think they're alone."));
// eventBarks appends six shorter lines, giving 9.
BARKS.put("caught.stay", v(
    "...Hah. Sharp eyes. ...Alright, I'm not running. You caught me fair. Come on then — ask. I'll wait right here.",
    "Caught. ...No, no, I'll stay. Running only makes a man look guilty, and I've nothing to feel guilty about. ...Ask away.",
    "There it is — you saw me. ...Fine. Fine! I'll stand still and take it. Go on, say your piece. I'm listening."));
// eventBarks appends six more, giving 9.
BARKS.put("caught.flee", v(
    "—! ...Nope. Wrong place, wrong time. You didn't see me. ...Forget you saw me.",
    "Ah— no. Not today. ...We'll talk when I feel like talking, friend. Not when you corner me.",
    "Hah— too sharp by half, you. ...I'll be going. ...You'll see me again. When I choose."));
// Priority 0. "ambush" doesn't contain "attack", so isReplayable keeps these seeded per player.
BARKS.put("door.ambush", v(
    "...There you are. I did wonder how long you'd hide behind a door. People always come out eventually. They always do.",
    "Knock knock, friend. You can't stay in there forever — you have to eat, you have to sleep. I only have to wait.",
    "A door. A DOOR. Did you really think a bit of wood would do it? ...I've been right here the whole time. Listening to you breathe.",
    "Out you come. I'm not angry. I'm patient — that's different. A patient man always wins, in the end. My sergeant taught me that.",
    "You shut the door and felt safe, didn't you. That little click. ...That's the sound I was waiting for. Now — let's not draw this out.",
    "I heard you stop running. Heard the latch. And I thought: good. He's tired. He's cornered. ...And here we are.",
    "Heyhey. ‘Tis only a door, friend. And I've an axe that's never met a door it respected. ...Take your time, though. I've nowhere to be.",
    "A wall, a door, a locked chest — folk always run TO something. Never realising it just means they've stopped. ...And a stopped man is an easy man, buddy."));
// {player} is filled in by ToddEnvironment.interpolate when sayQueued runs, which is after bark's
// 2 to 6 tick delay.
BARKS.put("home.ambush", v(
    "...Welcome home, {player}. Heyhey — don't look so startled. I let myself in. Hope you don't mind. ...A man gets lonely, waiting behind a door this long.",
    "There's the wanderer, back at last. ...I know where you sleep, friend. I've known for a while. ...Did you really think the lock was for keeping ME out?",
    "Home sweet home, eh? ...I do love this part. You out there thinking you're being followed — and all the while I'm already HERE. Waiting. In the quiet. ...Behind your own door.",
    "‘Tis a cozy little place you've got. ...I had a good look round while you were out. Found your bed, your stores... your door. ...And then I just... waited. For you. Hello.",
    "Dear oh dear, you should see your face. ...You spend all that effort watching the woods behind you. Nobody ever checks the dark behind their own front door. ...Nobody."));
// appendSurvivorWisdom adds two lines, giving 6.
BARKS.put("flee.wounded", v(
    "Enough— ENOUGH! This isn't over, you hear me? I just need a moment—",
    "No no no, not like this. I'll be back. I'm always back. Count on it.",
    "You've hurt me. Fine. FINE. Remember that you chose this when I return.",
    "I yield— for now. But I don't forget a face, friend. Especially not yours."));
// The ctx.* pools are priority 0 and none is appended to later.
BARKS.put("ctx.bleeding", v(
    "...You're bleeding, friend. Leaving a little red trail wherever you go. ...Makes you ever so easy to follow.",
    "That's a nasty wound. Won't close on its own, will it? ...No, some things just keep on bleeding. I'd know.",
    "You're hurt. I can smell it from here, copper on the wind. ...Don't mind me. You just see to yourself."));
BARKS.put("ctx.storm", v(
    "Filthy weather, this. ...Good weather, though, for a man who'd rather not be seen. The rain hides all sorts.",
    "Thunder. Hah. Nobody hears much of anything in a storm like this, do they? ...Nobody hears a thing.",
    "Storm's coming in. Best get under cover. ...Or don't. I do some of my finest work in the wet."));
BARKS.put("ctx.night", v(
    "Dark out, isn't it. ...I see better in the dark than most. Comes of a lot of practice.",
    "Long way from morning yet. ...A lot can happen between here and sunrise, friend. A lot.",
    "Funny how brave a fella feels in daylight. ...And how small, come nightfall. ...You feel small yet?"));
BARKS.put("ctx.returned", v(
    "Well, look who wandered back. I'd near given up on you. ...Near. Not quite. I'm a patient sort.",
    "There you are again. I do like the ones who keep coming back. Saves me the walking.",
    "Back so soon? ...Or has it been a while? Time gets away from a man out here. ...I've had nothing to do but wait."));
// Priority 0, with five lines that nothing else extends.
BARKS.put("night.terror", v(
    "...Shh. Easy. I could have, you know. Just now. ...Sleep lighter, friend.",
    "Oh— you're awake. Pity. ...No, no, stay down. I was just... looking. Goodnight.",
    "There y'are. Out like a babe. ...A man could do anything to a fella sleeps that deep. ...Anything.",
    "Didn't mean to wake you. ...That's a lie. 'Course I did. ...Pleasant dreams now.",
    "I stood here a good while, just watching you breathe. ...You really ought to lock your door."));
// Priority 0. This key starts with "flee.", not "bark.", so it gets no atmospheric priority.
BARKS.put("flee.world", v(
    "No— NO, I'm not dying out here, not for this! I'm gone, you hear? GONE!",
    "Not worth it, not worth it— Katya, I'm coming home, I'm DONE here—",
    "You win, you win! I'm leaving! Don't you come looking — you won't find me!",
    "A man's got to know when to RUN. And I always know. Goodbye, friend.",
    "I'd rather live a coward than die a fool out here. ...You'll not see me a while."));
// Priority 0 and replayable; five lines.
BARKS.put("fear.read", v(
    "That totem. That apple in your fist. ...You've started arming yourself against ME, haven't you. ...Now why would a friend do that?",
    "Heh. Look at you, all kitted out for trouble. ...A man only carries that sort of thing when he's afraid. And fear— fear tells me everything.",
    "You're frightened of me. Don't bother denying it — it's in what you carry now. ...And you know what you do to a thing you're frightened of, don't you.",
    "Golden apples. A charm against death. ...You wouldn't need those around a FRIEND. ...So which of us stopped pretending first?",
    "I've watched men gear up like that before. Always right before they tried something. ...So go on. Try. I'll be ready, same as them."));
// Priority 0 and replayable; five lines.
BARKS.put("deny.sleep", v(
    "Can't sleep? ...Mm. Funny, that. Almost like there's something out here that won't let you.",
    "No rest for you tonight, friend. ...Monsters about, they say. ...Something like that.",
    "Go on, try the bed again. I'll wait. ...I've got all night. Have you?",
    "You look tired. Bone tired. ...Pity. A tired man makes such careless mistakes.",
    "Shh. Don't mind me. Just... keeping you company. All night long, if it takes it."));
// eventBarks appends six lines, giving 10.
BARKS.put("trap.exploit", v(
    "Now what's this you left lying about? ...Oh, that'll do. That'll do nicely. ...Mind the bang.",
    "You really shouldn't leave your toys out, friend. ...Someone might play with them. Oops.",
    "Wasn't me, mind. It was sitting right there. ...A man'd be a fool not to use it. RUN now!",
    "Your own powder, your own trap. ...I just lit the match. ...Tidy, isn't it?"));
// Priority 0 and replayable; six lines.
BARKS.put("knew.here", v(
    "There you are. ...Knew you'd come by here. You always do, this time of day. ...A man learns a fella's habits, if he watches long enough.",
    "Heyhey— didn't mean to startle you. I just... had a feeling you'd turn up. ...And here you are. Funny how that works, eh?",
    "Was wondering when you'd wander back. ...You're a creature of habit, friend. Same paths, same hours. ...Comforting, in a way. For me.",
    "Ah, right on time. ...No, no — lucky guess. I'm not WAITING for you. ...That'd be strange, wouldn't it. ...Wouldn't it.",
    "Knew I'd find you here. ...Don't ask me how. Call it instinct. I've a nose for where people go to feel safe. ...This is yours, isn't it.",
    "You keep to your little routes, don't you. ...I noticed. I notice the paths people wear into the ground. ...Tells me right where to be."));
// eventBarks appends six lines, giving 10. cutretreat.done, written without the dot, is a separate
// pool filled in brainBarks.
BARKS.put("cut.retreat", v(
    "No going back that way now. ...Forward's all you've got left, friend. And I know what's forward.",
    "There. ...Bridge's gone. So's your way home. ...Just you, me, and whatever's ahead.",
    "No ripensamenti. ...Ah— no second thoughts, I mean. Can't have you doubling back on me now.",
    "Burned your bridge for you. ...Well. Broke it. Same result. ...Keep running. I do love a chase with one ending."));
// appendAll adds four lines and appendConfrontation three, taking it from 6 to 13.
BARKS.put("feat.witnessed", v(
    "...How did you even— no. No, I saw it. You just did that. Like it was nothing.",
    "People don't do what you do, friend. Not and walk away whole. Not the first try. Every time.",
    "I keep watching you pull off the impossible and not so much as break a sweat. It's... it's not right.",
    "You don't bleed for it like the rest of us. You just... succeed. Over and over. What ARE you?",
    "I've seen brave men. I've seen lucky men. You're neither — you're something I don't have a word for yet.",
    "That should've killed you. That should've killed anyone. And here you stand, barely looking up. ...I'm watching you very closely now."));
// Priority 0 and replayable; four lines.
BARKS.put("meet.nether", v(
    "...You. Oh thank every star, a face I know. I— I used your portal, friend. The stone ring near your camp. I thought... I thought it might take me back to my unit.",
    "It's YOU. Listen — that gate of yours, the purple one? I stepped through. I prayed it'd put me back with my soldiers. Instead it spat me out into... into this. Hell. Actual hell.",
    "There you are! I followed you through the ring of stone. Stupid, I know. But a man hears his comrades might be on the other side and he... he jumps. And lands HERE. Gods, the heat.",
    "I shouldn't have used it. Your portal. But I was desperate to find my men, and it glowed like a door home. Now look where it brought me. ...At least you're here. Small mercy."));
// appendAll adds two lines, giving 9.
BARKS.put("meet.cave", v(
    "Fancy meeting you down here in the dark. ...Don't mind me. I just don't much like being alone where the walls close in.",
    "You too, eh? The deep places call to certain folk. Watch your step — things fall down here, and nobody hears them land twice.",
    "Ah, a familiar face in the gloom. I do hate these tunnels. Easy to get turned around. Easy to... disappear.",
    "Heyhey— didn't expect company this deep. ...Lucky, that. A man could meet a bad end down here, all alone. Good thing you've got me.",
    "Careful with that torchlight, friend — it throws such long shadows. Makes a fella wonder what's standing in them. ...Only me, this time.",
    "I followed the cold air down. And here you are. ...Funny how the dark always seems to put the two of us in the same hole, eh?",
    "Mind the drops. Mind the lava. Mind the dark. ...Mind me least of all — I'm the friendliest thing down here. Truly."));
// Priority 0 and replayable; four lines.
BARKS.put("meet.cautious", v(
    "Oh— ha! You've got sharp eyes. ...Easy, easy. I wasn't sneaking, exactly. Just... careful. Stranger in strange country, you understand. Name's Todd.",
    "Caught me. Heh. ...Don't take it the wrong way, friend — a man alone learns to look before he waves. I was sizing you up, is all. Friendly-like. Todd, they call me.",
    "Well spotted! ...No, no, put that look away. I wasn't stalking you. I keep my distance till I know a face, that's all. It's kept me alive this long. ...Todd. Pleased to meet you proper.",
    "You found me. Fair enough. ...I do that — hang back, watch a while, make sure a person's safe to approach. The world's full of teeth. ...I'm Todd. And you?"));
// repeatBarks appends six lines, giving 9.
BARKS.put("scrap.start", v(
    "—Augh! Off! Get OFF—! ...heh, evening, friend. Bit busy just now. Mind lending a blade?!",
    "Rotten things crept up on me— hah! Watch yourself, there's a few of 'em! Care to help a fella out?!",
    "Hoo! Lively lot, these corpses. Don't just stand there gawking — unless you fancy watching me work!"));
// repeatBarks appends six lines, giving 9.
BARKS.put("scrap.thanks", v(
    "Hah— THAT'S the stuff! Knew I liked you. A man who steps in for a stranger — that's rare. I won't forget it. ...I never forget.",
    "Ha HA! Between the two of us they didn't stand a chance. ...You came running when I called. That means something, friend. To me it does.",
    "Cheers for that! Most folk'd have run the other way. ...You waded right in for old Todd. ...I'll remember whose side you took. I always do."));
// repeatBarks appends six lines, giving 9.
BARKS.put("scrap.brag", v(
    "...And that's the last of 'em. Hah. Didn't need the help, but— ...you could've offered, you know. Stood there like a fencepost.",
    "See that? Six against one and not a scratch on me. ...You just watched, though. Hm. ...I'll remember that too. A man remembers who stands still.",
    "Dead, the lot of 'em. ...You didn't lift a finger, did you. ...That's alright. That's alright. I just like to know where folk stand. Now I do."));
// appendAll adds two desert lines, giving 5.
BARKS.put("meet.desert", v(
    "Out in all this sand, of all places! Hah. You're hard to keep up with, you know that? ...Not that I'm trying to. Much.",
    "Hot enough to cook a man out here. Funny — I keep ending up wherever you wander. Coincidence, I'm sure.",
    "The desert hides things well. Bones, mostly. Good place to not be found. ...Anyway! Good to see you, friend."));
// appendAll adds two lines, giving 5.
BARKS.put("meet.snow", v(
    "Brr — cold one, isn't it? Reminds me of a campaign up north. Lost three men to the frost, not the enemy. ...You hold up better than they did.",
    "Snow's got one good quality, friend: it shows every footprint. Yours, mine, anyone's. Hard to sneak off in the white. For either of us.",
    "Fancy seeing you out in the cold. I followed the tracks — what else is a lost soldier to do? ...They led right to you. Funny, that."));
// appendAll adds two lines, giving 5.
BARKS.put("meet.forest", v(
    "The woods again! This is more my element, I'll admit. Trees to lean on. Plenty of places to wait out of the wind. ...Out of sight, too.",
    "There you are. I do love a forest. You can stand very still among the trunks and a man could walk right past you. Not that I'd ever.",
    "Good to cross paths under the leaves. Easy to lose someone in here. Easy to find them, too, if you know how to look."));
// appendAll adds two lines, giving 5.
BARKS.put("meet.plains", v(
    "Open country! Hard to surprise anyone out here — you can see a fellow coming from a mile off. Usually. ...Good to see you, by the way.",
    "Nothing but grass and sky. A man feels exposed, doesn't he? No trees to duck behind. Makes you appreciate company. Mine, say.",
    "Wide and flat and honest, this land. Can't hide much out here. ...Well. Almost can't."));
// appendAll adds two lines, giving 5.
BARKS.put("meet.mountain", v(
    "All the way up here! You do pick the dramatic spots. Mind the edges, friend — long way down, and the wind doesn't care who it pushes.",
    "High ground. A soldier's instinct, that. I approve. Though up here, a slip's as deadly as any blade. Watch your footing near those drops.",
    "Hah, the heights! Brave. One good gust, one loose stone... but you're careful, I'm sure. I'll just... keep an eye on you. For safety."));
// appendAll adds two lines, giving 5.
BARKS.put("meet.water", v(
    "By the water, eh? Pretty spot. I never learned to swim well — armor and rivers don't mix. You, though? You seem to manage everything.",
    "The shore. Good place to think. Bad place to be cornered, mind — water at your back and all. But you'd know that, clever as you are.",
    "Fancy meeting you by the water. Careful wading out too far. The current takes the strong and the weak just the same."));
// Priority 0 and replayable; three lines that no helper extends.
BARKS.put("meet.swamp", v(
    "Ugh, the swamp. Everything here wants to pull you under or eat you. ...And yet here you are, thriving. You unsettle me a little, friend.",
    "Mind the mud — it grabs your boots and doesn't let go. A man could get stuck out here. Helpless. ...Glad you've got me for company.",
    "Foul place, this. Good for hiding, though. The mist, the murk. You'd never see someone coming until they were right beside you."));
// Three lines, priority 0.
BARKS.put("meet.jungle", v(
    "This green maze! I got lost in here for two days once. You navigate it like you were born to it. ...How DO you do that?",
    "So much cover in the jungle. A hundred eyes could be on you and you'd never know. ...Comforting thought, isn't it? No? Just me, then.",
    "Vines and shadows everywhere. Easy to vanish in here. I rather like it. Good to see you, all the same."));
// Two lines, priority 0.
BARKS.put("meet.mushroom", v(
    "Now THIS is a strange little corner of the world. Quiet. Nothing hostile for miles, they say. ...Almost nothing. Anyway — hello, friend.",
    "Odd place, all these giant mushrooms. Peaceful, though. The kind of quiet where you'd hear a twig snap a long way off. Keep that in mind."));
// appendAll adds three lines, giving 6.
BARKS.put("meet.generic", v(
    "Fancy running into you out here! Small world, isn't it. ...Smaller every day, seems like.",
    "There you are. I do seem to keep finding you, don't I? Pure chance, of course. Good to see a friendly face.",
    "Well met, friend! Wandering same as me, I suppose. ...Mind if I tag along a while? No? ...I'll be nearby regardless."));
// Three lines, priority 0.
BARKS.put("meet.village", v(
    "A village! People, walls, the smell of bread. Gods, I've missed this. ...You come here often? Good to know where a man might find you.",
    "Civilization, at last. Or what passes for it out here. Careful who you trust in places like this, friend. Strangers wear friendly faces. ...Present company excepted.",
    "Ah, a village. I always feel better with walls around me and folk about. Fewer places for nasty surprises. ...You feel the same, I hope?"));
// Structure pools such as this one are priority 0 and keep only the lines listed here.
BARKS.put("meet.fortress", v(
    "You're brave, picking through a place like this. All this rusted ruin. My unit cleared a fortress once — half of us didn't walk out. You will, though. You always do.",
    "A nether fortress, of all the deathtraps. And here you are, strolling like it's a market. ...I'd find that admirable if it didn't frighten me a little."));
// Two lines, priority 0.
BARKS.put("meet.mineshaft", v(
    "Old mines. Cobwebs and rot and things that skitter. Watch the dark corners, friend. ...Though I suspect you handle the dark better than most. Better than me.",
    "Abandoned tunnels. Somebody dug all this and then... left. Or didn't leave. Hard to say. Stay close to the light. Or don't — you seem fine either way."));
// Two lines, priority 0.
BARKS.put("meet.stronghold", v(
    "This old place hums with something. The end, they say, lies past doors like these. ...You're not thinking of going THROUGH, are you? Gods. Of course you are.",
    "A stronghold. Buried, ancient, humming with bad ideas. And you walk in like it owes you money. ...You terrify me sometimes, you know that?"));
// Two lines, priority 0.
BARKS.put("meet.monument", v(
    "Out by the deep ruins! That blue glow gives me chills. Things guard places like that. ...But you, you'd just walk in, wouldn't you. You always do.",
    "An ocean monument. Drowned halls and guardians with eyes like lamps. Most men avoid it. You seek it out. ...I'll never understand you."));
// Two lines, priority 0.
BARKS.put("meet.mansion", v(
    "A woodland mansion. These halls have a bad name, friend — and a worse smell. Whoever built it didn't want guests. ...Mind your back in here. I'll mind it too.",
    "This place. Big and grand and WRONG. The kind of grand that hides teeth. You shouldn't be in here alone. ...Lucky you're not, eh?"));
// Two lines, priority 0.
BARKS.put("meet.pyramid", v(
    "A desert tomb! Old gold and older traps. Pressure plates, hidden pits — I've seen men vanish for one greedy step. ...You'll be careful. You're always careful.",
    "These sand-temples kill the greedy quick. One wrong tile and BOOM. ...You've got steady nerves, though. Steadier than mine."));
// Two lines, priority 0.
BARKS.put("meet.igloo", v(
    "A little ice-house in the middle of nowhere. Cozy. ...Some of these have nasty secrets under the floor, you know. Cellars. Best not look too close.",
    "Snug little shelter, this. Out of the wind, at least. ...Though the quiet ones often hide the worst things underneath. Mind the trapdoor, friend."));
// Two lines, priority 0.
BARKS.put("meet.outpost", v(
    "A pillager outpost! You've got nerve, creeping about here. Those crossbows don't miss twice. ...I'll hang back. Someone should live to tell it.",
    "Careful — this is illager ground. Mean folk, organized. Reminds me of an army, almost. ...You planning to take them ALL on? Of course you are. Gods."));
// Two lines, priority 0.
BARKS.put("meet.ruinedportal", v(
    "A broken gate. Like the one near your camp, but... ruined. Who builds these, I wonder? And where do the working ones lead? ...Somewhere I'd rather not go again.",
    "One of these cursed stone rings. The whole one took me to hell, you'll recall. This one's just rubble. ...Small mercies. Leave it be, friend."));
// Two lines, priority 0.
BARKS.put("meet.jungletemple", v(
    "A jungle temple! Vines and traps and forgotten gold. The arrows in these walls still work, you know. ...You move careful, though. Always so careful.",
    "Old stone, swallowed by green. Somebody trapped every hall of this place. ...You'll dance through it fine, I'm sure. You always do."));
// Used by huntOpening as the fallback for non-attack hunts. It is urgent (priority 2) and not
// replayable. appendAll and its chain bring it from 9 lines to 21.
BARKS.put("hunt.open", v(
    "You know what? Forget the smiles. I'm bad at long goodbyes anyway.",
    "I gave you every chance to be boring, {player}. Every single one.",
    "Let's just get this over with. I've got someone waiting on me, and you... worry me.",
    "Heyhey, now — don't take it personal. You kill a poisonous snake because you fear it, not because you hate it. ...That's all this is, buddy.",
    "‘Tis nothing personal, friend. I found a dangerous-looking fellow, and a careful man kills those no questions asked. Long live Vollachia, and all that.",
    "I really do dislike violence, ya know. If there were a chance to just... talk this out, I'd take it. ...But there isn't. Not with you. Not anymore.",
    "Katya's waiting on me back home, and I intend to see her again. That means loose ends like you get tied off. Sorry. Truly.",
    "Alrighty. No more being neighbourly. I've weighed you, friend, and you came out the wrong side of the scale.",
    "Here's the thing about me — I never gamble on a threat sorting itself out. I just remove it. You're the threat, {player}. You do the math."));
// huntOpening's fallback when the hunt reason is "attacked". The "hunt" prefix makes it urgent and
// keeps its pick on the shared RNG.
BARKS.put("hunt.attacked", v(
    "There it is! THERE it is. I knew it — see, the gut KNOWS!",
    "Hah! And everyone said I was paranoid. Paranoid people live longer, buddy!",
    "Finally! Honestly? This is a relief. Pretending is exhausting.",
    "Heyhey — see, THIS is why you don't wait. The moment you wait, the snake bites. Lucky for me I never wait.",
    "And there's the real you! Dear oh dear. I almost feel vindicated. Almost.",
    "Knew it, knew it, KNEW it. A man tries to manipulate you, smiles too easy — frightening sort. Can't be handled. Only ended."));
// The four later helpers add 10, 4, 3 and 3 lines, so this pool ends at 27. Every pick is random,
// because bark:hunt keys are never replayable.
BARKS.put("hunt.talk", v(
    "Talk? We're past talk. Talk was the part where you convinced me. You didn't.",
    "Save it. Words are for people I'm not sure about.",
    "Shh. It's faster if you run. Not for you — for me. But run anyway.",
    "No more questions. I already heard the only answer that mattered.",
    "You had a whole conversation to be harmless. You spent it being interesting instead.",
    "Looky here — I don't interrogate snakes. I don't reason with them. I deal with them. Nothing you say changes that, friend.",
    "Heyhey, none of that. Trying to talk me round now? That's the manipulative streak that got you onto my list in the first place."));
// Urgent through the "blood" rule, which bark tests before the "bark." rule that would otherwise
// make it priority 1.
BARKS.put("bark.bloodscent", v(
    "Ah — there. Now I've got your scent. Half-wolf blood's good for exactly one thing, and that's it.",
    "That's blood. Yours. Funny — I can find you anywhere now. Hide all you like.",
    "There we go. One little cut and you'll never lose me again. Wish I could say the same for you.",
    "Smell that? Iron. You. Doesn't wash off, that smell. Not for my nose.",
    "Now we're connected, you and me. I'll know where you are with my eyes shut. Sleep on that."));
// Said through transformLine. The key is urgent and excluded from replay. appendAll adds three
// lines and appendConfrontation three, for 13.
BARKS.put("transform", v(
    "...Forcing me to use THIS. I hate this. I hate you a little for it, honestly.",
    "Fine. FINE. You want to see what I keep buried? Don't blink.",
    "I swore I'd never need this again. Congratulations, {player}. You're special.",
    "You have no idea what you're making me become. No idea. ...Last chance to look away.",
    "I didn't want this. Remember that. Whatever's about to happen — you reached for it first.",
    "Heyhey, you really pushed it this far. ...There's a beast half of me, friend. I keep it leashed and smiling. ...You just dropped the leash.",
    "A careful man keeps his worst part folded away. ...But careful only goes so far with the likes of you. ...So. Here's the wolf."));
// deathLine sends one of these directly. FATE_PLAYER isn't set on that path, so the pick always
// comes from RNG.
BARKS.put("todd.death", v(
    "Hah... figures. Katya... sorry. Took the long... way home...",
    "...Knew it. Knew you were... that kind of dangerous...",
    "Smart... move. Should've... done you first...",
    "...Heh. The snake... had fangs after all. Should've... feared you sooner...",
    "Katya... I'm sorry, love. I really did... mean to come home...",
    "...So this is how a careful man... gets careless. ...Funny. Long... live..."));
// killLine sends these directly when it doesn't use a callback. appendAll and appendCanonVoice
// bring the pool to 12.
BARKS.put("player.killed", v(
    "Nothing personal, {player}. You were just... too strange to leave alive.",
    "And that's that. See? Quick. I'm not a cruel man, whatever you think.",
    "Sleep well, buddy. The forest's quieter already.",
    "Heyhey. There now. A snake dealt with before it could bite. ...This is how I get to go home, friend. You understand.",
    "‘Tis done. No resentment in it, truly. You were a danger, and dangers get tidied away. ...Long live Vollachia.",
    "Dear oh dear, look at you. ...Don't fret. I did you clean. That's more mercy than fear usually allows."));
// {timeword} and {homeword} are left for ToddEnvironment.interpolate. eventBarks appends six
// shorter knocks, giving 10.
BARKS.put("home.knock", v(
    "...Anyone home? Hah. Just checking.", "Nice door. Sturdy. ...Mostly.",
    "Cold {timeword} to be out, isn't it. Figured I'd find you nearer {homeword}.",
    "Knock knock. I do love a thick door — says a lot about who's behind it."));
// Priority 0. The related pool shove.oops is filled separately in brainBarks and eventBarks.
BARKS.put("shove", v(
    "Watch your step.", "Careful — ground's tricky here.", "Oops.",
    "Whoops— mind the edge, friend.", "Heyhey, steady. Long way down, that.",
    "‘Tis a shame. Gravity does the work, I just... point the way."));
// appendAll adds three lines, giving 9.
BARKS.put("found.hiding", v(
    "...Oh! Hah. You found me. Good instincts. Genuinely — good instincts.",
    "There you are! Funny story — I was just about to call out. Really.",
    "Caught me. Hah. Most people walk right past. You're not most people, are you.",
    "...Surprise? No? Worth a try. You've got good eyes, {player}. Annoyingly good.",
    "Heyhey— alright, alright, you got me. I was just resting my legs, ya know. ...In the dark. Very still. ...Resting.",
    "Dear oh dear, sharp as ever. Most folk never clock me at all. ...You keep noticing things, friend. It's one of the things about you that worries me."));
// Every redflag key is urgent (priority 2). It purges pending chatter and skips the repeat check
// in enqueue.
BARKS.put("redflag.killer", v(
    "...So THAT'S how you treat someone who talks to you. Noted. Very, very noted.",
    "I just watched you do that. To someone who couldn't stop you. And you smiled at me an hour ago. Hah. Hah.",
    "Oh, that's clarifying. Thank you. I was on the fence about you. I'm not anymore.",
    "Dear oh dear. You'll do that to a body who couldn't fight back... and you expect me to turn my back on you? Heyhey. No.",
    "A man who kills the helpless that easy is a man you put down first, and quick. ‘Tis only sense, friend."));
// Urgent, but still replayable, because none of isReplayable's exclusions match "redflag.aimed".
BARKS.put("redflag.aimed", v(
    "Lower it. LOWER it. ...No? Then we understand each other perfectly now.",
    "Pointing that at me decides a lot of things very quickly, friend. None of them good for you.",
    "...Drawing on me. After all my hospitality. The gut was right again. It's ALWAYS right.",
    "Heyhey— aiming that my way? You've just answered a question I'd been politely not asking. Long live Vollachia, buddy.",
    "You kill a snake because you fear it. You're pointing fangs at me right now. ...So now I fear you. You see how this goes."));
// Urgent through the "redflag" prefix.
BARKS.put("redflag.creeping_armed", v(
    "Sneaking up. Blade out. On me. ...You've answered every question I had, {player}.",
    "There it is. The real you, low and quiet with steel in hand. I was waiting for him.",
    "Tiptoes and a knife. You should know — that's exactly how I'd do it too.",
    "Heyhey. Crouched, armed, creeping in close. ...I wrote the book you're reading from, friend. I know how it ends.",
    "Low and quiet with steel in hand — that's a hunter's walk. And I only know one cure for hunters, ya know."));
// Urgent through the "redflag" prefix; five lines.
BARKS.put("redflag.arsonist", v(
    "Fire. You brought FIRE. Near me. ...Oh, we're well past pretending now, aren't we.",
    "You want to burn things? I'm something of an expert. Let me show you how it's done. Later. Soon.",
    "Hah! Bold. Stupid, but bold. I'll remember you went for fire first.",
    "Flame. Round me. On purpose. ...Of all the things, friend. Of ALL the things. You couldn't know — but you've picked the one cruelty I won't forgive.",
    "Heyhey— no, no, NO fire. ...You've gone and made this simple for me. A snake that spits fire just dies a little faster, is all."));
// Priority 1 through the "pillar" rule. eventBarks appends six lines, giving 9.
BARKS.put("pillar.collapse", v(
    "Up a tower? Cute. Towers need a bottom, buddy.",
    "You really thought a pile of dirt would do it? Down you come.",
    "Hah! Did you forget what holds you up? I didn't."));
// Priority 0. eventBarks appends six short lines, giving 10.
BARKS.put("formal.ambush", v(
    "...Heyhey. Took your time. I set this little spot up special, ya know — the light, the quiet, the waiting. All for you. ...Mind the dark, friend.",
    "There you are. Walked right to the torch, like they always do. ...A man picks his ground, sets his bait, and waits. Patient work. ...Soldier's work. Hello, {player}.",
    "Dear oh dear, and into the net you stroll. ...I chose this place careful-like. Looked it over, lit my little lure, and stood here ever so still. ...Welcome to it.",
    "Surprise. ...No, don't bother with the eyes darting about — there's no clever way out of a thing that was built around you. ‘Tis already done. It was done before you arrived."));
// Priority 0 and replayable. repeatBarks appends six lines, giving 9.
BARKS.put("midtalk.snap", v(
    "...You know what? No. I changed my mind mid-sentence. Sorry. Not sorry.",
    "Funny thing about patience — sometimes it just... runs out. Right now, for instance.",
    "I was going to let you finish. I really was. ...I'm not going to let you finish."));

// ---- war camp ----
n("camp.1", new String[][]{
    v("You ever sleep in a war camp, {player}? Rows of tents, everyone armed, everyone tired. You learn fast which faces to watch.",
      "Out here reminds me of the field. Same quiet before something happens. I got good at reading that quiet. Saved my life more than once."),
    v("There was this fella in my unit. Loud. One eye. Stomped on a prisoner's hand once just to feel big. Jamal. ...Miss him, somehow. Funny what you miss.")},
    opt("\"What happened to your unit?\"", 2, "camp.fate"),
    opt("\"You watch faces. What does mine tell you?\"", 6, "camp.face"),
    opt("\"Sounds rough. I'd rather not know.\"", 0, "#end"));

// "You ran and left them?" and "Survival over loyalty" both lead on toward philo.1. The
// sympathetic answer lowers suspicion by 4 points.
n("camp.fate", new String[][]{
    v("Gone. Scattered, killed, who knows. The forest ate the lot of them and left me. Just me. Makes a man wonder why HE got to walk out.",
      "We were supposed to flush out a tribe in the trees. Then it all went sideways — fire, screaming, the works. I ran. I'm good at running. It's why I'm here and they're not."),
    v("I don't lose sleep over it. Survival isn't pretty. The ones who think it should be — they're the ones who don't survive.")},
    opt("\"You ran and left them?\"", 6, "camp.ran"),
    opt("\"Survival over loyalty, then.\"", 4, "philo.1"),
    opt("\"...I'm sorry, Todd.\"", -4, "#end"));

// Both answers end the branch: philo.1 continues it, and #end closes it.
n("camp.ran", new String[][]{
    v("Don't say it like that. 'Ran.' I made a choice. A clear-eyed, sensible choice. Loyalty's a lovely word carved on a lot of headstones.",
      "And? A dead loyal man helps nobody. A live coward gets home to Katya. I know which one I'd rather be, every single time.")},
    opt("\"That's cold.\"", 4, "philo.1"),
    opt("\"...Hard to argue with, honestly.\"", 2, "#end"));

// "...And that scares you." costs 8 points (40 milli) and opens cold.1.
n("camp.face", new String[][]{
    v("Your face? Hah. Your face says 'nothing to see here.' Too clearly. The truly harmless never bother to look harmless — they just are.",
      "It tells me you're choosing what it tells me. That's the tell. People with nothing to hide don't manage their faces. You manage yours.")},
    opt("\"You're reading too much into it.\"", 5, "#end"),
    opt("\"Maybe I just have a calm face.\"", 3, "#end"),
    opt("\"...And that scares you.\"", 8, "cold.1"));

// ---- creed + family deepeners ----

n("heal.1", new String[][]{
    v("You said something about mending wounds, back there. Healing. We don't have much of that where I'm from. Honestly? Good.",
      "Healing magic. Heard of it, never seen it. And I'll tell you — I'm glad. Cruel thing, that."),
    v("Think about it. You patch a man up so he can go bleed again tomorrow. And again. They don't pull you off the line — they keep you ON it. Whoever invented it must have LOVED fighting.")},
    opt("\"It saves people too, you know.\"", 0, "heal.2"),
    opt("\"...That's a grim way to see it.\"", 2, "heal.2"),
    opt("\"You think about this a lot.\"", 4, "heal.3"));

// Both answers close with #end after 2 or 4 points.
n("heal.2", new String[][]{
    v("Saves them FOR what, though? That's the question nobody asks. A scar tells you to stop. Healing tells you there's no reason to. I trust the scar.",
      "Maybe. Out here, 'saved' just means 'available for the next thing that wants to kill you.' I'd rather feel the hurt and learn from it.")},
    opt("\"...You're not wrong, weirdly.\"", 2, "#end"),
    opt("\"Remind me never to get hurt around you.\"", 4, "#end"));

// Asking "soldier or hunter" costs 6 points and opens heal.hunter.
n("heal.3", new String[][]{
    v("I think about everything that could kill me or keep me alive. It's a full-time job, being this cautious. Katya says I'd worry in my sleep if I could.",
      "I do. Thinking ahead is the only weapon I've ever really trusted. Bigger men have muscles. I have... foresight. It's served me better.")},
    opt("\"Foresight, huh. Like a soldier or like a hunter?\"", 6, "heal.hunter"),
    opt("\"Fair enough.\"", 0, "#end"));

// Both answers end the conversation after 4 or 6 points.
n("heal.hunter", new String[][]{
    v("...Both. The good ones are the same animal. See the threat, plan the approach, remove it before it removes you. Whether it wears armor or a friendly smile.",
      "Now THAT'S an interesting question to ask a man. Most people don't think about the difference. ...Why are you thinking about it, {player}?")},
    opt("\"Just making conversation.\"", 4, "#end"),
    opt("\"No reason. Forget I asked.\"", 6, "#end"));

// One of the six random small-talk entries. Echoing the salute lowers suspicion by 2 points (−10
// milli) and leads to creed.cheer.
n("creed.1", new String[][]{
    v("Long live Vollachia. ...Sorry. Reflex. You say the Empire's name, you finish it. Drilled into us like breathing.",
      "Where I'm from, the strong take and the weak give. 'Survival of the fittest' isn't a saying, it's the LAW. I hated it. ...And I'm very, very good at it."),
    v("Strange, isn't it? Hating the rules and winning at them anyway. Katya says that's the most honest thing about me.")},
    opt("\"You hate it but you live by it.\"", 4, "creed.2"),
    opt("\"Sounds like an awful place.\"", 2, "creed.2"),
    opt("\"Long live Vollachia, then?\"", -2, "creed.cheer"));

// Both answers end the conversation after a small gain.
n("creed.cheer", new String[][]{
    v("HAH! Long live Vollachia! See, you get it. ...You shouldn't, you're not even from there. But you get it. That's either charming or alarming.",
      "There it is! Knew you had it in you. ...Or you're just good at saying what people want to hear. Which — alarming. Definitely alarming.")},
    opt("\"Relax, I'm just playing along.\"", 4, "#end"),
    opt("\"Charming. Definitely charming.\"", 2, "#end"));

// "Is that a warning?" moves to cold.1 for 6 points (30 milli).
n("creed.2", new String[][]{
    v("It's not awful if you're strong. It's only awful if you're weak — and I was born weak, so I know exactly how awful. That's why I never, ever fight fair.",
      "Awful, sure. But honest. Out there nobody pretends to be your friend while they sharpen the knife. ...Out HERE, on the other hand. Hah. Who's to say.")},
    opt("\"Is that a warning?\"", 6, "cold.1"),
    opt("\"You never fight fair?\"", 4, "creed.fair"),
    opt("\"...Right. Noted.\"", 2, "#end"));

// Calling him "smart but cowardly" costs 6 points and goes on to creed.coward.
n("creed.fair", new String[][]{
    v("Never. Fair fights are for people strong enough to win them. I'm not. So I win the other way — early, quiet, from an angle you didn't check.",
      "A fair fight means I might lose, and I have a wedding to get to. So no. I find the back of things. The blind spot. It's not honorable. It's effective.")},
    opt("\"That's terrifying, actually.\"", 4, "#end"),
    opt("\"Smart. Cowardly, but smart.\"", 6, "creed.coward"));

// The follow-up question leads to creed.scum and then creed.him.
n("creed.coward", new String[][]{
    v("Coward! Hah. Yes. Proudly. The brave ones are buried with their medals. I'll take 'coward' and a long life, thanks.",
      "Call it what you like. Coward, snake, scum — I've heard worse from better. I'm still here. They're not. Words don't win, {player}. Living does.")},
    opt("\"Fair point.\"", 0, "#end"),
    opt("\"...Scum. Someone actually called you that?\"", 4, "creed.scum"));

// One answer continues to creed.him and the other closes with #end.
n("creed.scum", new String[][]{
    v("Once. A black-haired fella with the worst luck I ever saw. Looked at me like I was something worse than the monsters. ...He wasn't entirely wrong. But he's not here, and I am.",
      "Yeah. Someone who thought being right made him safe. It doesn't, by the way. Being right and being dead happen to the same people all the time.")},
    opt("\"What happened to him?\"", 6, "creed.him"),
    opt("\"...Heavy. Let's change the subject.\"", 0, "#end"));

// The end of the creed chain; both answers close with #end.
n("creed.him", new String[][]{
    v("Couldn't tell you. We crossed paths, he looked at me like I was the monster, and we went our separate ways. Some faces just stick. His stuck.",
      "Last I saw, he was walking into trouble of his own making. People like that don't last long. ...And yet his face won't leave my head. Odd.")},
    opt("\"He sounds like he had your number.\"", 4, "#end"),
    opt("\"...You think about him a lot.\"", 2, "#end"));

// One of the random small-talk entries. Its third answer leads to cold.1.
n("katya.deep", new String[][]{
    v("Katya's the only thing I can't afford to lose, so she's the only thing I plan everything around. Every choice runs through her first. Is that love? Feels close enough.",
      "She's not perfect, my Katya. Flawed, stubborn, fragile as old glass. I love her like you love a thing you'd burn the world to keep. ...That probably says something unkind about me."),
    v("People think love makes you soft. It made me sharp. A man with nothing to protect is harmless. A man with EVERYTHING to protect — now THAT'S the dangerous one. Remember that.")},
    opt("\"You'd burn the world for her?\"", 4, "katya.burn"),
    opt("\"That's... a lot to put on one person.\"", 2, "#end"),
    opt("\"Dangerous men say things like that.\"", 6, "cold.1"));

// Both answers end the conversation after 2 or 6 points.
n("katya.burn", new String[][]{
    v("In a heartbeat. Without blinking. You, this forest, anyone in the way — I'd trade all of it for one more quiet evening with her. I'm telling you this so you understand what I am.",
      "Wouldn't you? For the one thing that's yours? ...No, don't answer. The people who say no are lying, and the people who say yes are honest enough to be scary. I prefer scary.")},
    opt("\"...I believe you.\"", 2, "#end"),
    opt("\"Then I'd better not be in the way.\"", 6, "#end"));

// ---- favor: a walk to the ravine ----
n("favor.1", new String[][]{
    v("Actually — could you do me a small favor? Nothing strange. I dropped my whetstone a ways back, near the old ravine. Hands full, you know how it is.",
      "Hey, while you're here. There's a spot past the trees, by the drop. Left some gear there. Walk me over? Two pairs of eyes, safer for both of us.")},
    opt("\"Sure, lead the way.\"", 2, "favored", "#lure"),
    opt("\"Near a ravine? I'll pass.\"", 6, "favor.no"),
    opt("\"Get it yourself, Todd.\"", 4, "favor.no"));
// Reached by declining favor.1. Accepting favor.1 writes favored instead and ends in #lure.
n("favor.no", new String[][]{
    v("No? Smart. Edges are dangerous — people slip near drops all the time. Terrible accidents. ...You're right to be careful. I'd be careful too. Around me, especially.",
      "Suit yourself! It's nothing. Probably nothing. ...The whetstone, I mean. Obviously the whetstone. What else would I mean.")},
    opt("\"...You're doing the unsettling thing again.\"", 4, "#end"),
    opt("(Keep your back to a wall and leave.)", 6, "#leave"));

// ---- scented: half-wolf blood ----
n("scented.1", new String[][]{
    v("You can stop running, you know. I'll find you. Cut a man once and his blood writes me a map. Half-wolf nose — only good thing this cursed blood ever gave me.",
      "There's no door thick enough now, {player}. I have your scent. I could close my eyes in a snowstorm and walk to you. ...I'm telling you so you stop wasting both our time."),
    v("It's almost peaceful, honestly. No more guessing. No more waiting in the cold. Just... a line, from my nose to your throat. Wherever you go.")},
    opt("\"That's the most disturbing thing you've said.\"", 6, "scented.2"),
    opt("\"Then why are we still talking?\"", 8, "#hunt"),
    opt("(Run. Just run.)", 10, "#leave"));

// Both answers close through #leave. This node is reached from scented.1, which also offers
// "#hunt" directly.
n("scented.2", new String[][]{
    v("Is it? I thought it was reassuring. For me. Less so for you, I'll grant. ...Don't look like that. I gave you every chance to be boring. You kept being you.",
      "Disturbing? Practical. There's a difference, though I'll admit it gets blurry around the edges. The edges are where I live, {player}.")},
    opt("\"...Stay away from me, Todd.\"", 6, "#leave"),
    opt("(Nod slowly. Plan your exit.)", 4, "#leave"));

// ---- caught watching, then questioned ----
n("caught.confront", new String[][]{
    v("...Ah. You got me. ...Easy, easy — I wasn't DOING anything. Just keeping an eye out. For both of us, eh?",
      "Hah— caught. Caught fair. ...Yeah, I was watching you. I watch. It's what's kept me breathing this long. Nothing personal, friend."),
    v("Go on then. You've got that look. ...Ask. I'll even answer. ...Mostly.")},
    opt("\"What were you doing back there?\"", 4, "caught.deflect"),
    opt("\"Were you following me?\"", 6, "caught.deflect"),
    opt("(Say nothing. Just stare back.)", 8, "caught.deflect"));

// Its optR answers queue a reaction and then end the conversation: #leave for the first and #end
// for the second.
n("caught.deflect", new String[][]{
    v("Following? Strong word. I was headed the same way you were. ...Mostly behind you, granted. Small forest.",
      "Doing? Thinking. A man alone learns who's around him before they know him. You'd do the same. ...You probably already do. That's the trouble with you."),
    v("No harm done, anyway. You spotted me — most don't, I'll give you that. ...I'll be more careful next time. ...That's not a threat. It's just true.")},
    optR("\"Stay away from me, Todd.\"", 6, "#leave",
         "...Sure. Distance. I'm good at distance. ...You won't even know I'm there. ...That was meant to reassure you. It didn't, did it."),
    optR("\"...Just don't sneak up on me.\"", 2, "#end",
         "No sneaking. I'll hum. Whistle, even. ...You'll hear me coming. ...Probably."));

// ---- tells ----
BARKS.put("tell.circle", v(
    "You keep circling me. Round and round, always the same distance. People who do that are measuring something.",
    "Strafing. That's a fighter's footwork, friend. Where'd a 'harmless traveler' learn to move like that?",
    "Side to side, side to side. You're not walking, you're keeping an angle on me. I noticed. I always notice."));
// appendAll adds two lines, giving 5.
BARKS.put("tell.back", v(
    "You never turn your back to me. Not once. ...Most people don't even think about it. You do. That tells me plenty.",
    "Funny — you face me even when you're leaving. Like you don't dare look away. Smart. Unsettling, but smart.",
    "A man who won't show me his back is a man who's seen what happens to people who do. Which are you, {player}?"));
// appendAll adds two lines, giving 5.
BARKS.put("tell.fidget", v(
    "You keep checking your gear. Counting it. Getting it ready. ...For what, I wonder.",
    "Hand keeps drifting to that blade, doesn't it. Not threatening — just... comforted by it. I know the feeling.",
    "Fidgety hands. Always reaching, checking, adjusting. That's not nerves. That's preparation."));
// eventBarks appends six lines, giving 10.
BARKS.put("flee", v(
    "Nope. Nope! Not today. I've got a wedding to get to and you are NOT making me miss it.",
    "Hah— okay, you win this round! Not the war, though. I'll be seeing you. From somewhere you can't see ME.",
    "Discretion! The better part of valor. I'll just... be going. We're not done, {player}. We're paused.",
    "I am FAR too fond of breathing for this. Catch me later — or don't. Don't would be wiser."));
// appendAll adds four lines, appendConfrontation three and appendSurvivorWisdom two, giving 13.
BARKS.put("negotiate", v(
    "Wait— hold on. Let's both be reasonable. You let me walk, I vanish. Out of the forest, out of your life. ...Deal?",
    "Friend to friend: nobody else has to bleed today. You go your way, I go mine. I'm a man of my word. ...Mostly.",
    "How about this — you put that down, I forget your face, we both get to grow old. Doesn't that sound nice?",
    "Easy, easy! I negotiate better than I fight, and I fight pretty well. Name a price for my leaving. I'll meet it. Probably."));
// Urgent through the "skin" prefix. appendAll adds two lines, giving 6.
BARKS.put("skin.changed", v(
    "...Huh. New look. But you smell like a terrifying guy I know. Exactly like him, in fact.",
    "Different clothes, different face, same... something. You smell like a fella I'd cross a river to avoid. Funny that.",
    "Hold on. I don't know your face — but I know that smell. It's the smell of someone I should already be running from.",
    "Wait. WAIT. New coat, new hair, doesn't matter. Underneath it you reek of a man who scares me senseless. ...It's you, isn't it."));
// Urgent, and also not replayable, because the key contains "attack". repeatBarks brings it to 9
// lines.
BARKS.put("skin.attack", v(
    "Yeah. It's you. I'd know that under any skin in the world. No more pretending — for either of us.",
    "There he is. Hello again, friend. Did you really think a change of clothes would fool my gut? It never lies.",
    "Knew it. KNEW it. You can paint yourself any color you like. I still know exactly what you are."));
// Not replayable, since isReplayable excludes keys containing "legcut". eventBarks brings it to 9
// lines.
BARKS.put("legcut", v(
    "There. The leg. You won't be running anywhere now. Sit a moment — it's the polite thing, before the end.",
    "Down you go. Nothing personal about the leg — well. A little personal. Stay put.",
    "Hush now. You're not going anywhere on that. Best stop struggling; it only makes the next part messier."));
// appendAll adds three lines, appendCanonVoice two and appendConfrontation two, giving 11.
BARKS.put("wait.refuse", v(
    "Wait? No. I will not wait. Waiting is how careful men end up dead. And I intend to stay alive.",
    "You're asking me to wait. They always ask. ...I never do. I'm sorry. I'm not, really, but I'll say it.",
    "No. No waiting, no talking, no clever last words. I learned a long time ago what waiting costs. Goodbye, {player}.",
    "I will not wait. I can't afford to — not with you. Whatever you are, you're exactly the kind of thing a man kills NOW, not later."));
// repeatBarks appends six lines, giving 10.
BARKS.put("gift.eaten", v(
    "Oh? Feeling a little green, friend? I did say it was for you. Specially for you.",
    "There it is. The wobble in your step. I'd hoped you'd eat it somewhere quieter, but here works too.",
    "You really should be careful what you put in your mouth out here. ...Too late now, I suppose.",
    "Tastes fine, doesn't it? Right up until it doesn't. Sit down before you fall down — saves me a step."));
// eventBarks appends six lines, giving 9.
BARKS.put("false.retreat", v(
    "Agh— too much, too much! You're better than I thought. I'm — I'm pulling back, don't follow—!",
    "Okay! OKAY! You win, you win — I'm done, I'm leaving, just don't— augh!",
    "That's it, I'm out, I yield! Please— I just want to go home in one piece!"));
// eventBarks appends six lines, giving 9.
BARKS.put("false.limp", v(
    "...nngh. Just need... a second. Don't— don't come closer, I mean it...",
    "Leg's bad. Can't— can't run proper. This is humiliating. Just let me go...",
    "Why are you still following? I'm finished, can't you see? ...Keep coming, then. See what it gets you."));
// eventBarks appends six lines, giving 9.
BARKS.put("false.turn", v(
    "...Or. OR. You could follow a limping man into the dark like a fool. And here we are. Hello again.",
    "There. Close enough. Funny thing about my leg — it works fine. You really shouldn't trust a runner who lets you catch up.",
    "Gotcha. The limp was free. The lesson costs extra. Should've let me 'go,' friend."));
// repeatBarks appends six lines, giving 10.
BARKS.put("bandaged.return", v(
    "Did you think bleeding me would be enough? I've bled before. I always come back. Always.",
    "You hurt me. Badly. I had a long, quiet think about that while I wrapped these. Now we finish it.",
    "No more talk. No more games. You should have made sure, {player}. People who don't make sure... they get visitors.",
    "I patched what you opened. Took an hour. I spent every minute of it thinking about you. Only you."));
// Priority 1 through the "support" rule. eventBarks brings it to 9 lines.
BARKS.put("support.cut", v(
    "Gravity's an old friend of mine. Does half my work and never asks for a cut.",
    "Why swing an axe when the world's already holding a rock over your head? Just had to nudge it.",
    "Mind the ceiling. ...Too late. It never pays to stand under loose ground near me."));
// The snap startOrContinue sends when a conversation is asked for within 900 ticks of the last one
// ending. As priority 0, each line is then held back from that player for 36000 queue ticks.
// repeatBarks brings the pool to 10.
BARKS.put("talk.again", v(
    "We just talked, friend. I'm not much for repeating myself.",
    "Ha— still here? Said my piece already. Go on, I've got ground to cover.",
    "Easy. We're square for now. Catch me later if you really need something.",
    "Mm? No, no — I think we're done for the moment. Lots to do, you understand."));
// Priority 0. bark's camp rule matches only the exact key camp.ignored.
BARKS.put("camp.callout", v(
    "Hey! Hey — over here! Didn't mean to lurk. Come on, I don't bite.",
    "There you are! Over here, friend. Saw your little camp and thought I'd wait.",
    "Hoy! This way! Don't make a fella shout across the whole clearing — come have a word.",
    "Ah, you're back! Over here. Was starting to think nobody lived in this nice spot.",
    "Over here! Yeah, you. Come on — I walked all this way, least you can do is say hello.",
    "Psst — over here. Didn't want to go poking through your things, so I just waited.",
    "There's the man of the house! Over here. Nice little place you've got. Real cozy."));
// The one camp key at priority 1, through its exact-match rule. repeatBarks brings it to 10 lines.
BARKS.put("camp.ignored", v(
    "...Huh. Not even a hello. That's alright. I'll remember you're the unfriendly sort — it's useful to know.",
    "No? Just going to pretend I'm not here? Fine, fine. People who won't look you in the eye usually have a reason. I'll keep that in mind.",
    "Cold shoulder, then. That's fine. I waited at your own doorstep and you couldn't spare a word. ...I don't forget things like that.",
    "Suit yourself. A man offers a friendly word and gets nothing back — tells me everything I need to know about you, really."));
// Priority 0; four lines.
BARKS.put("camp.firstvisit", v(
    "Oh— hello there. Saw the makings of a camp from a ways off and thought, well, someone's set up here. Had to come have a look.",
    "Didn't mean to startle you. A bed, a fire, signs of folk — out here that's worth wandering over to see. You live here, then?",
    "Easy, easy — friendly! I follow the little signs of people, you see. Smoke, worn paths, a roof. Leads me to nice quiet spots like this one.",
    "Ah. So someone DOES stay out here. I had a feeling. A place like this doesn't tend itself — and I do like to know who my neighbors are."));
// Priority 0; four lines.
BARKS.put("camp.knownhome", v(
    "...Well now. I know that face. And this — the bed, the little touches — this is yours, isn't it. So THIS is where you lay your head.",
    "There you are. And look at that — your home. Good to finally know where it is. A man sleeps easier knowing where everyone sleeps.",
    "So this is the place. Yours. I'd wondered. Now I won't have to wonder again, will I — I'll know right where to find you.",
    "Funny how paths cross. I follow the quiet signs, and they bring me... here. To your door. Cozy. I'll remember the way."));
// Priority 0; four lines.
BARKS.put("camp.firstcamp", v(
    "Oh— hello there. Saw a bedroll out in the open and thought, brave soul, sleeping under the sky like that. Had to come say hello.",
    "Didn't mean to startle you. Just a bed and a bit of kit, no walls to speak of — out here that takes nerve. Or no other choice. You camp here often?",
    "Easy, easy — friendly! A camp with no roof. Bold. The forest is full of things that like a sleeper with no door between them and the dark.",
    "Ah, an open camp. No walls, no lock, just you and the night. I admire it, truly. Though I'd not sleep so easy in your boots."));
// Priority 0; four lines.
BARKS.put("camp.knowncamp", v(
    "...I know that face. And this little camp — yours, isn't it. No walls, no door. Just you, out here, where anyone might wander up.",
    "There you are. Sleeping rough again, I see. No roof, no lock. I'll be honest — it worries me how easy you are to find.",
    "So this is your spot. Out in the open. I'd wondered where you laid your head. Now I know — and so does the dark, friend.",
    "Back at your little bedroll, I see. No door to knock on, even if I wanted to be polite. Out here, a man just... walks right up."));
// Priority 0; five lines.
BARKS.put("camp.leave", v(
    "Anyway — I've kept you long enough. I'll be on my way. ...I know the road back now, so. See you around, friend.",
    "Well, I won't wear out my welcome. Off I go. Don't you worry — I'll find my way here again just fine.",
    "Right, that's me. Places to wander, folk to find. You take care of yourself out here. ...You're easy to find, after all.",
    "I'll let you get on with it. Good to put a face to the place. I'll remember it. ...I remember everything, me.",
    "Best be going before dark. Lovely spot you've got. Don't be a stranger — though I doubt you could be, to me. Bye now."));

// These helpers must run in this order. appendAll and its chain extend pools put earlier in this
// block. brainBarks and canonBarks then create keys with put, and lieBarks, eventBarks,
// repeatBarks and fattenPools extend those. If a put-based helper ran after an append to the same
// key, the appended lines would be discarded.
appendAll();
// Puts the approach, theory and lie pools that lieBarks and fattenPools extend later.
brainBarks();
// Puts the grudge, intel, upkeep, withdrawal and rank pools that eventBarks extends.
canonBarks();
lieBarks();
eventBarks();
repeatBarks();
// Runs last, so it can append to every theory pool brainBarks created.
fattenPools();
}


    /**
     * Counts each pending task down by one and runs the ones that reach zero. A task added with
     * later(5, r) goes 5 to 4, 3, 2 and 1 and runs on the fifth call; a delay of 0 or 1 runs on
     * the next call. Due tasks are collected under the lock and run after it is released, so a
     * running task can call later without disturbing the iteration.
     */
    public static void tickScheduler() {
        List<Runnable> ready = null;
        synchronized (QUEUE) {
            Iterator<Object[]> it = QUEUE.iterator();
            while (it.hasNext()) {
                Object[] e = it.next();
                // The stored count is a boxed Integer. Here it is read and decremented, and the
                // else branch writes the new value back into the same array.
                int t = (int) e[0] - 1;
                if (t <= 0) {
                    if (ready == null) ready = new ArrayList<>();
                    ready.add((Runnable) e[1]);
                    // Removes through the iterator, because calling List.remove during the loop
                    // would make the next step throw ConcurrentModificationException.
                    it.remove();
                } else {
                    e[0] = t;
                }
            }
        }
        // Each task has its own try. An exception in one is swallowed, and the remaining due tasks
        // still run on this call.
        if (ready != null) for (Runnable r : ready) try { r.run(); } catch (Exception ignored) {}
    }

    /**
     * Queues r to run after that many tickScheduler calls. Nothing cancels a queued task except
     * clear, so tasks that must not act late re-check state themselves, as endNode's state-change
     * tasks do with their TALKING test.
     */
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
        // Written before any branch, so a resumed session or a cooldown snap also counts as the
        // player having spoken.
        ToddPlayerData.setFlag(player, "spoken", true);
        Session s = SESSIONS.get(player.m_20148_());
        // Resuming needs the same Todd entity id and a node id still in NODES. Talking to a
        // different Todd falls through to the cooldown check and then a new entry, which replaces
        // this session and resets its cap tally.
        if (s != null && s.entityId == todd.m_19879_() && NODES.containsKey(s.nodeId)) {
            // resume where we left off
            resend(todd, player, s);
            return;
        }
        // Asking again right after a conversation ended gets a short snap instead of a new conversation.
        Long endedAt = TALK_ENDED.get(player.m_20148_());
        // Level game time, the same clock markTalkEnded records. It is separate from the gameTick
        // counter that the chat queue uses.
        long now = player.m_9236_().m_46467_();
        // Example: a conversation ended at tick 10000. Asking at 10500 gives 500, which is under
        // 900, so only a talk.again line comes back. Asking at 10900 gives 900, which is not under
        // the limit, so a new conversation opens.
        if (endedAt != null && (now - endedAt) < TALK_COOLDOWN_TICKS) {    // ~45s
            bark(todd, player, "talk.again");
            return;
        }

        // Todd stays TALKING for the whole conversation. The state-change tasks in endNode move
        // him out of it only if his state is still TALKING when they run.
        todd.setToddState(ToddFangEntity.State.TALKING);
        String entry = pickEntryNode(todd, player);
        enter(todd, player, entry);
    }

    /** Remember when a conversation ended, so an instant re-ask reads as rude. */
    public static void markTalkEnded(ServerPlayer player) {
        // Recorded in level game time for startOrContinue's 900-tick check. talked_before,
        // together with the met mark, is what stops pickEntryNode from choosing intro nodes.
        TALK_ENDED.put(player.m_20148_(), player.m_9236_().m_46467_());
        ToddPlayerData.setFlag(player, "talked_before", true);
    }

    /**
     * Returns the first matching entry in a fixed order. A player who has been met and has
     * finished a talk gets, in order: the blood-scent speech once, home, cave, night, the one-time
     * question and lure sequences, cold.1, then a random topic. Anyone else gets an intro variant.
     * Example: a returning player on the surface at night gets night.1 even with the questions
     * still pending, because night is tested first.
     */
    private static String pickEntryNode(ToddFangEntity todd, ServerPlayer p) {
        // Counts as underground only when the player's block is below height 55 and has sky light
        // under 5. A dark spot at height 60, or a sky-lit pit at 40, doesn't count.
        boolean underground = p.m_20183_().m_123342_() < 55 && p.m_9236_().m_45517_(LightLayer.SKY, p.m_20183_()) < 5;
        // Night is tested only above ground, so a cave at night still leads to the cave nodes.
        boolean night = !underground && p.m_9236_().m_46462_();
        // True when the player is within 24 blocks of Todd's effective home. It is false whenever
        // he has none.
        boolean nearHome = todd.getEffectiveHome() != null && p.m_20183_().m_123314_(todd.getEffectiveHome(), 24.0);
        boolean met = ToddPlayerData.isMet(p);
        boolean talkedBefore = ToddPlayerData.getFlag(p, "talked_before");

        // Stranger who already got the full intro: don't replay it — get to the point.
        if (met && talkedBefore) {
            // scented_said is written as the node is chosen. scented.1 therefore opens at most one
            // conversation per player, even if that conversation is abandoned at once.
            if (todd.hasBloodScent() && !ToddPlayerData.getFlag(p, "scented_said")) {
                ToddPlayerData.setFlag(p, "scented_said", true);
                return "scented.1";
            }
            // When getToddState() reports HIDE, home.greet is chosen even without knows_home.
            // home.greet's onEnter then writes the flag, so later talks near home pass the second
            // test.
            if (todd.getToddState() == ToddFangEntity.State.HIDE
                    || (nearHome && ToddPlayerData.getFlag(p, "knows_home"))) {
                return "home.greet";
            }
            if (underground) return "cave.again";
            if (night) return "night.1";
            // quest.1 and lure.1 write questions_done and lure_done in their onEnter. Each
            // sequence is therefore the entry at most once, in that order.
            if (!ToddPlayerData.getFlag(p, "questions_done")) return "quest.1";
            if (!ToddPlayerData.getFlag(p, "lure_done")) return "lure.1";
            // Tested only after both one-time sequences. A player at suspicion 70 who hasn't had
            // the questions gets quest.1 now and cold.1 on a later talk.
            if (todd.getSuspicion() >= 60) return "cold.1"; // suspicion caught up: real walls
            // relaxed: idle small talk
            return switch (p.m_217043_().m_188503_(6)) {
                // The roll has six outcomes. Values 0 to 4 each pick one topic and the default
                // takes the rest, so small.1 is as likely as any other topic.
                case 0 -> "camp.1";
                case 1 -> "heal.1";
                case 2 -> "creed.1";
                case 3 -> "katya.deep";
                case 4 -> "favor.1";
                default -> "small.1";
            };
        }

        // For a first meeting, heardOfDeeds outranks place and time. A renowned player met
        // underground at night still gets intro.renowned.
        if (ToddPlayerData.getFlag(p, "heardOfDeeds")) return "intro.renowned";
        if (underground) return "intro.cave";
        if (night) return "intro.night";
        return "intro.1";
    }

    /** Escalation entry: you've just been caught daring to move near him. */
    public static void startCaughtConfront(ToddFangEntity todd, ServerPlayer player) {
        // Unlike startOrContinue, this skips the resume and cooldown checks and the entry choice,
        // and always opens caught.confront. enter replaces any session the player already had
        // open.
        ToddPlayerData.setFlag(player, "spoken", true);
        todd.setToddState(ToddFangEntity.State.TALKING);
        enter(todd, player, "caught.confront");
    }

    /**
     * Opens a node: it stores a fresh Session, runs onEnter, then schedules one line per beat and
     * finally the answers. The lines are chosen now but sent later through sayImmediate. That path
     * bypasses the chat queue, so node dialogue is never deduplicated or capped the way barks are.
     */
    private static void enter(ToddFangEntity todd, ServerPlayer player, String nodeId) {
        Node node = NODES.get(nodeId);
        // An unknown id, such as a mistyped next value, ends the session and puts Todd back to
        // WANDER instead of leaving him TALKING. No cooldown is recorded on this path.
        if (node == null) { endSessionFor(player.m_20148_()); todd.setToddState(ToddFangEntity.State.WANDER); return; }
        // Every node entry builds a fresh Session, but suspGainedMilli carries over from the open
        // conversation with the same Todd, so the per-conversation cap spans all its nodes.
        Session prev = SESSIONS.get(player.m_20148_());
        Session s = new Session();
        // Example: intro.army's 12-point answer records 60. intro.why's 10-point leave answer
        // would add 50, but only 20 is allowed, because the tally carried over to this Session. A
        // session with a different Todd starts from 0.
        if (prev != null && prev.entityId == todd.m_19879_()) s.suspGainedMilli = prev.suspGainedMilli;
        s.entityId = todd.m_19879_();
        s.nodeId = nodeId;
        SESSIONS.put(player.m_20148_(), s);
        // Runs after the session is stored and before any line is scheduled. Flags written here
        // are visible to the option conditions when sendOptions runs later.
        if (node.onEnter != null) node.onEnter.accept(todd, player);

        // Stagger the node's lines so it reads like talking, with options last.
        int delay = 5;
        for (String[] variants : node.lineVariants) {
            // FATE_PLAYER is set only inside bark, so on this path pickVariant always draws from
            // the shared RNG, and node lines aren't seeded per player.
            String line = pickVariant(nodeId, variants, null);
            String fline = line;
            // Each beat gets its own final copy for the lambda. sayImmediate's checks run again at
            // each line's tick, so a Todd who dies or is concealed mid-node falls silent from that
            // beat on.
            later(delay, () -> sayImmediate(todd, player, fline));
            // The next beat starts 28 ticks later plus a random extra. Example for a two-beat node
            // whose random parts come out 10 and 4: lines at ticks 5 and 43, and delay ends at 75.
            delay += 28 + player.m_217043_().m_188503_(18);
        }
        // Light layout: draw in the options a moment after his last line.
        int optDelay = delay + 5;
        // Answers appear five ticks after that, at tick 80 in the example. The task holds this
        // Session object, and sendOptions fills the shown list that reply reads, as long as this
        // session is still the one stored for the player.
        later(optDelay, () -> sendOptions(todd, player, s, node));
    }

    /**
     * Sends only the stored node's answers again, not its lines. Conditions are tested again, so
     * the lettering can differ from the first drawing if the player's flags have changed since.
     */
    private static void resend(ToddFangEntity todd, ServerPlayer player, Session s) {
        Node node = NODES.get(s.nodeId);
        if (node != null) sendOptions(todd, player, s, node);
    }

    /**
     * Rebuilds s.shown from scratch and sends one clickable line per answer whose condition
     * passes. Letters follow the order of s.shown, not the node's list. Example: in small.1, when
     * the hurt test fails, "Just passing by." is drawn as E instead of F, and reply index 4
     * reaches it.
     */
    private static void sendOptions(ToddFangEntity todd, ServerPlayer player, Session s, Node node) {
        s.shown.clear();
        // Closing nodes such as intro.end, quest.end and home.end finish here. The #end path also
        // closes the session, starts the cooldown and writes talked_before.
        if (node.options.isEmpty()) {
            // dialogue ran out: wrap up
            endNode(todd, player, "#end");
            return;
        }
        char letter = 'A';
        for (Option o : node.options) {
            if (o.condition != null && !o.condition.test(todd, player)) continue;
            s.shown.add(o);
            // Clicking runs the same command a player can type, so clicked and typed replies
            // arrive the same way. The yellow tag carries the letter, and the grey label carries
            // the click and a dark-grey hover.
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
        // The help hint goes out only the first time answers are drawn for this player, tracked by
        // the ui_hint flag.
        if (!ToddPlayerData.getFlag(player, "ui_hint")) {
            ToddPlayerData.setFlag(player, "ui_hint", true);
            player.m_213846_(Component.m_237113_("   (click an answer \u2014 or type /todd reply <letter>)")
                    .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }
    }

    /** Handle a player's reply choice. */
    public static void reply(ServerPlayer player, int index) {
        // Handles the answer at a 0-based index into the last drawn list: echoes it as the
        // player's chat, writes its flag, adds capped suspicion, queues its reaction and follows
        // next. A call without a session, or with an index out of range, is ignored. That includes
        // a reply sent before sendOptions has filled the list.
        Session s = SESSIONS.get(player.m_20148_());
        if (s == null) return;
        if (index < 0 || index >= s.shown.size()) return;
        // Looks the entity up again by id in the player's current level. If the entity is missing,
        // isn't a ToddFangEntity or isn't alive, the session is dropped with no cooldown and no
        // state change.
        if (!(player.m_284548_().m_6815_(s.entityId) instanceof ToddFangEntity todd) || !todd.m_6084_()) {
            endSessionFor(player.m_20148_()); return;
        }
        Option o = s.shown.get(index);
        // Echo their line as chat
        player.m_213846_(Component.m_237113_("<" + player.m_36316_().getName() + "> ")
                .m_130940_(ChatFormatting.WHITE)
                .m_7220_(Component.m_237113_(o.label).m_130940_(ChatFormatting.WHITE)));

        // The flag is written before suspicion is applied and before next is entered, so the next
        // node's onEnter and its conditions already see it.
        if (o.setFlag != null) ToddPlayerData.setFlag(player, o.setFlag, true);
        if (o.susp != 0) {
            // Every delta is halved; a positive (suspicion-raising) one is also capped per conversation,
            // which kills runaway climbing from "yes/yes/yes" probing within one session.
            int milli = o.susp * 10 / 2;
            if (milli > 0) {
                // Negative amounts skip this block and don't give back room. With 70 already
                // gained, a −4 answer (−20) still leaves only 10 for later answers.
                int room = Math.max(0, MAX_CONVO_SUSP_MILLI - s.suspGainedMilli);   // ~8 whole-point suspicion per conversation
                milli = Math.min(milli, room);
                s.suspGainedMilli += milli;
            }
            // The reason names the node and the index, for example answer:quest.3:2 for "No one.
            // It's just me out here." An answer cut to 0 by the cap sends nothing at all.
            if (milli != 0) todd.addSuspicionMilli(milli, "answer:" + s.nodeId + ":" + index);
        }
        // The reaction goes through the queued path at priority 0. It is spaced like any bark, and
        // it is dropped if the same final text reached this player inside the 36000-tick window.
        if (o.reaction != null) sayQueued(todd, player, o.reaction, 0);
        endNode(todd, player, o.next);
    }

    /**
     * The four tokens close the session, start the cooldown and write talked_before before their
     * delayed effects. Any other value is entered as a node id.
     */
    private static void endNode(ToddFangEntity todd, ServerPlayer player, String next) {
        switch (next) {
            case "#end" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                // One of three goodbyes, picked uniformly. The second one has the player's name
                // built in at scheduling time.
                later(25, () -> sayImmediate(todd, player,
                        pick("Well, don't let me keep you. Stay safe out there, yeah?",
                             "Anyway. Places to be, people to find. See you around, " + player.m_36316_().getName() + ".",
                             "Right, I'll keep looking around. Shout if you see a loud one-eyed idiot.")));
                // The TALKING test stops a state set in the meantime, such as a hunt, from being
                // overwritten. Suspicion 40 or more sends Todd into STALK, lower into WANDER.
                later(40, () -> { if (todd.getToddState() == ToddFangEntity.State.TALKING) todd.setToddState(todd.getSuspicion() >= 40 ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER); });
            }
            case "#hunt" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                // The only route from dialogue to beginHunt, reached through scented.1's "Then why
                // are we still talking?"
                later(15, () -> todd.beginHunt(player, "dialogue"));
            }
            case "#leave" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                later(20, () -> sayImmediate(todd, player, "Got it, got it. I'll get out of your hair."));
                // #leave changes state at 50 ticks, ten later than #end, so the goodbye at 20
                // comes first.
                later(50, () -> { if (todd.getToddState() == ToddFangEntity.State.TALKING) todd.setToddState(todd.getSuspicion() >= 40 ? ToddFangEntity.State.STALK : ToddFangEntity.State.WANDER); });
            }
            case "#lure" -> {
                endSessionFor(player.m_20148_());
                markTalkEnded(player);
                later(20, () -> sayImmediate(todd, player, "Great! It's not far. Stay close, yeah?"));
                // Runs after 60 ticks with no state test: suspicion becomes 90 and Todd goes to
                // AMBUSH. lure.1, lure.describe and favor.1 lead here, writing lured or favored on
                // the way.
                later(60, () -> { todd.setSuspicion(90); todd.setToddState(ToddFangEntity.State.AMBUSH); });
            }
            // An id missing from NODES is handled by enter's null branch.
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
        // Unlike endSessionFor, this also clears the cooldown and the player's chat queue with its
        // repeat memory. Lines already said to this player may then be delivered again.
        if (uuid != null) { SESSIONS.remove(uuid); TALK_ENDED.remove(uuid); clearQueue(uuid); }
    }

    /** Server stop: every conversation, cooldown, queued line and pending task goes with the server. */
    public static void clear() {
        // Clears all per-player state and pending tasks. gameTick, MISSING_KEYS, NODES and BARKS
        // are left as they are.
        SESSIONS.clear(); TALK_ENDED.clear(); MSG_QUEUE.clear(); MSG_GAP.clear(); RECENT.clear();
        synchronized (QUEUE) { QUEUE.clear(); }
    }

    public static boolean isTalkingTo(Player player) {
        // Reports only whether a session is stored. A session whose Todd has died, or whose
        // answers were never drawn, still counts until something ends it.
        return player != null && SESSIONS.containsKey(player.m_20148_());
    }

    /** Enqueue a line for delivery to the player through the anti-spam queue. */
    private static void enqueue(ToddFangEntity todd, ServerPlayer sp, String line, int priority) {
        // Admission runs in order. A priority 2 line first purges lower pending lines. A line
        // equal to one already pending is dropped. A non-urgent line still inside its RECENT
        // window is dropped. At most three lines may wait. Example: pending [0, 1, 0] plus a
        // priority 2 line leaves just the new line.
        UUID id = sp.m_20148_();
        ArrayDeque<QueuedMsg> q = MSG_QUEUE.computeIfAbsent(id, k -> new ArrayDeque<>());

        // an urgent line clears the queue of everything below it (he's not about to stutter about the sky)
        if (priority >= 2) q.removeIf(m -> m.priority < 2);

        // exact-text dedupe in the pending queue
        for (QueuedMsg m : q) if (m.line.equals(line)) return;

        // a recent identical line is suppressed (urgent lines bypass)
        if (priority < 2) {
            // RECENT holds expiry ticks measured on gameTick. A line is blocked while its expiry
            // is still ahead.
            Map<String, Long> recent = RECENT.get(id);
            if (recent != null) {
                Long until = recent.get(line);
                if (until != null && until > gameTick) return;      // "already said" → discarded
            }
        }
        // Because the purge runs first, a priority 2 line competes for the three slots only with
        // other urgent lines. A fourth urgent line is still dropped.
        if (q.size() >= 3) return;                                  // cap pending
        q.add(new QueuedMsg(todd, sp, line, priority));
    }

    /** Called once per server tick: deliver one queued bark per player every ~2s, with a memory window. */
    public static void tickQueues() {
        // Advances before the empty check, so the repeat windows keep running while no queue
        // exists.
        gameTick++;
        if (MSG_QUEUE.isEmpty()) return;
        for (Map.Entry<UUID, ArrayDeque<QueuedMsg>> entry : MSG_QUEUE.entrySet()) {
            UUID id = entry.getKey();
            ArrayDeque<QueuedMsg> q = entry.getValue();
            int gap = MSG_GAP.getOrDefault(id, 0);
            // Example: a line delivered at tick T sets the gap to 40. The gap counts down on ticks
            // T+1 to T+40, and the next line goes out on T+41, so lines are 41 ticks apart.
            if (gap > 0) { MSG_GAP.put(id, gap - 1); continue; }
            QueuedMsg m = q.poll();
            // Empty queues stay in MSG_QUEUE and are skipped here. Only clearQueue and clear
            // remove them.
            if (m == null) continue;
            // A line whose speaker or listener has died is discarded without setting the gap, so
            // the next pending line is tried on the very next tick.
            if (!m.todd.m_6084_() || !m.sp.m_6084_()) continue;
            // sayImmediate interpolates the text again and checks concealment. If it returns
            // early, the gap and RECENT below are still written as if the line had been said.
            sayImmediate(m.todd, m.sp, m.line);
            MSG_GAP.put(id, MSG_SPACING);
            // Example: a priority 0 line delivered at gameTick 1000 is blocked until 37000, and a
            // priority 1 line until 1600. Priority 2 lines are recorded too, but enqueue never
            // checks them.
            long block = m.priority <= 0 ? FRIENDLY_BLOCK : RECENT_BLOCK;            // normal lines: ~30 min memory; others: ~30s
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
        // A dead or concealed Todd, or a player who isn't a ServerPlayer, means the line is
        // dropped, not held. Interpolation and drift run before enqueue, so repeat checks compare
        // the final text, and two different drifts of one line count as two lines.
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
        // Below 300 nothing changes. From 300 to 599, half of all lines are offered a two-sentence
        // cut, and 40 percent of those actually cut get " ...". From 600 up, every line with more
        // than its chosen one or two sentences is cut, and 30 percent of all lines get a study
        // phrase, cut or not.
        if (suspMilli < 300) return line;
        if (suspMilli < 600) {
            if (RNG.nextFloat() < 0.5f) {
                int cut = clipToFirstSentences(line, 2);
                // cut is −1 when the line has fewer sentences than asked, and equals the length
                // when it ends exactly at the last counted one. In both cases the line is left
                // whole.
                if (cut > 0 && cut < line.length()) {
                    line = line.substring(0, cut).trim();
                    if (RNG.nextFloat() < 0.4f) line = line + " ...";
                }
            }
            return line;
        }
        // Example at 650 with one sentence chosen: "Not a hair. Honestly, at this point..."
        // becomes "Not a hair.", and a roll under 0.3 may add " ...Hm." or another phrase.
        int cut = clipToFirstSentences(line, RNG.nextBoolean() ? 1 : 2);
        if (cut > 0 && cut < line.length()) line = line.substring(0, cut).trim();
        if (RNG.nextFloat() < 0.3f) {
            String[] studyTics = {" ...I'm still working you out.", " ...There's something about you I can't place.",
                    " ...Hm.", " ...I keep watching, you know.", " ...You're a puzzle, friend."};
            line = line + studyTics[RNG.nextInt(studyTics.length)];
        }
        return line;
    }

    /** Index just past the n-th sentence end (an ellipsis doesn't count), or -1 if there are fewer. */
    private static int clipToFirstSentences(String s, int n) {
        // Counts '.', '!' and '?' as sentence ends, but a dot followed by another dot starts an
        // ellipsis, and the whole dot run is skipped. Example: "Ah... right. Go." with n = 1 skips
        // the dots at indexes 2 to 4, counts the '.' at 11 and returns 12, giving "Ah... right."
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.' || c == '!' || c == '?') {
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
        // Sends at once: no queue, no repeat check, no drift, and no check that the player is
        // alive. It still refuses for a dead or concealed Todd or a player who isn't a
        // ServerPlayer.
        if (!(player instanceof ServerPlayer sp) || !todd.m_6084_()) return;
        if (todd.m_20145_() || todd.isStealthed()) return;   // a concealed Todd's voice doesn't reach you
        String line = ToddEnvironment.interpolate(raw, todd, sp);
        // A roll under 0.01 on the player's random source swaps in the other name tag, about one
        // line in a hundred.
        String name = sp.m_217043_().m_188501_() < 0.01f ? "<Axe Guy> " : "<Todd> ";
        sp.m_213846_(Component.m_237113_(name).m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(line).m_130940_(ChatFormatting.WHITE)));
    }

    /** Deliver a given line through the queue at normal priority, after a short random delay
        so it lands as a beat, not an instant chat spam. */
    public static void sayLiteral(ToddFangEntity todd, Player player, String text) {
        // Waits 2 to 5 ticks. If both speakers are then still alive, the text goes through
        // sayQueued at priority 0, so drift and repeat blocking apply to it.
        if (!(player instanceof ServerPlayer sp)) return;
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
        // Scans only Option.setFlag, so flags written in onEnter are invisible to it. knows_home,
        // written only by home.greet's onEnter, returns false, while alone_admitted returns true
        // because of quest.3.
        for (Node n : NODES.values()) for (Option o : n.options) if (flag.equals(o.setFlag())) return true;
        return false;
    }

    /** Fire a one-line reaction with a small random delay. Logs once and goes silent if {@code key} has no
        pool. */
    public static void bark(ToddFangEntity todd, Player player, String key) {
        // Picks a line from the key's pool, varies it through ToddVoice and hands it to sayQueued
        // 2 to 6 ticks later, with a priority worked out from the key. The pool is read at call
        // time, so lines added later through addBarks are included in later picks.
        String[] pool = BARKS.get(key);
        if (pool == null) {
            // Set.add returns false for a key already recorded. Each missing key is therefore
            // warned about once for as long as the class is loaded, and later calls return
            // silently.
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
            // Replayable keys are varied with a generator seeded from the player and the key; all
            // other keys use the shared RNG.
            if (isReplayable("bark:" + key)) line = ToddVoice.vary(raw, key, ToddFate.rngFor(sp, "voice:" + key));
            else                             line = ToddVoice.vary(raw, key, RNG);
        } finally { FATE_PLAYER.remove(); }
        // routed through the anti-spam queue by context: urgent lines above the rest
        int priority = 0;
        // The first matching rule wins. bark.bloodscent would also match the "bark." rule but is
        // made urgent through "blood". theory.* and meet.* keys match neither list and stay at 0.
        if (key.startsWith("hunt") || key.startsWith("redflag") || key.equals("transform") || key.contains("blood") || key.equals("player.killed") || key.startsWith("skin")) priority = 2;
        else if (key.startsWith("bark.") || key.contains("suspici") || key.startsWith("pillar") || key.startsWith("support") || key.equals("camp.ignored")) priority = 1;
        // nextInt(5) gives 0 to 4, so the delay is 2 to 6 ticks.
        int delay = 2 + RNG.nextInt(5);
        int fpriority = priority;
        // The line is chosen and voiced now. Interpolation and drift happen when the task runs,
        // using Todd's suspicion at that moment.
        later(delay, () -> { if (todd.m_6084_() && sp.m_6084_()) sayQueued(todd, sp, line, fpriority); });
    }

    /** Send a line through the queued delivery path. */
    public static void sayNow(ToddFangEntity todd, Player player, String raw) { say(todd, player, raw); }

    /**
     * Chooses the first words of a hunt. Example for a hunt that isn't "attacked", with a callback
     * flag set and a prey theory: 45 percent callback, 0.55 × 0.4 = 22 percent prey strike line,
     * and the remaining 33 percent hunt.open. An "attacked" hunt first has a 60 percent chance of
     * nogrudge.
     */
    public static void huntOpening(ToddFangEntity todd, ServerPlayer sp, String reason) {
        if (reason.equals("attacked") && RNG.nextFloat() < 0.6f) {
            bark(todd, sp, "nogrudge");
            return;
        }
        // The roll is spent even when no callback exists. In that case sayYourWords returns false
        // and the later steps still get their chance.
        if (RNG.nextFloat() < 0.45f && sayYourWords(todd, sp)) return;
        if (RNG.nextFloat() < 0.4f) {
            // Of the theory pools created in this class, only prey, predator, spy and monster have
            // strike keys. A dominant theory without one skips to the default pools.
            String theory = todd.getToddBrain().getTheory().dominant().name().toLowerCase(java.util.Locale.ROOT);
            if (BARKS.containsKey("theory." + theory + ".strike")) {
                bark(todd, sp, "theory." + theory + ".strike");
                return;
            }
        }
        bark(todd, sp, reason.equals("attacked") ? "hunt.attacked" : "hunt.open");
    }

    /**
     * Returns false only when no callback flag is set. The line is sent directly, with no delay or
     * queue.
     */
    public static boolean sayYourWords(ToddFangEntity todd, ServerPlayer sp) {
        String line = pickYourWords(sp);
        if (line == null) return false;
        sayDirect(todd, sp, line);
        return true;
    }

    @Nullable
    public static String pickYourWords(ServerPlayer sp) {
        List<String> hits = new ArrayList<>();
        for (Map.Entry<String, String[]> e : WORD_CALLBACKS.entrySet()) {
            if (ToddPlayerData.getFlag(sp, e.getKey())) {
                hits.add(e.getKey());
            }
        }
        if (hits.isEmpty()) return null;
        String[] v = WORD_CALLBACKS.get(hits.get(RNG.nextInt(hits.size())));
        return v[RNG.nextInt(v.length)];
    }

    /**
     * Unlike sayImmediate, this checks neither liveness nor concealment and always uses the plain
     * name tag. That is why the death and kill lines can be sent after one speaker has died.
     */
    private static void sayDirect(ToddFangEntity todd, ServerPlayer sp, String text) {
        String line = ToddEnvironment.interpolate(text, todd, sp);
        sp.m_213846_(Component.m_237113_("<Todd> ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(line).m_130940_(ChatFormatting.WHITE)));
    }

    /**
     * Goes through bark. transform is urgent, and it isn't replayable because the key contains
     * "transform". The line reaches the queue only if both speakers are alive after the delay.
     */
    public static void transformLine(ToddFangEntity todd, ServerPlayer sp) {
        bark(todd, sp, "transform");
    }

    /**
     * FATE_PLAYER is unset here, so pickVariant draws from RNG even though bark:todd.death counts
     * as replayable.
     */
    public static void deathLine(ToddFangEntity todd, ServerPlayer sp) {
        // Said at once: a bark waits for both speakers to be alive, and Todd no longer is.
        sayDirect(todd, sp, pickVariant("bark:todd.death", BARKS.get("todd.death"), null));
    }

    /**
     * Forty percent of kills try a callback to the player's answers first. Without one, a
     * player.killed line is sent directly.
     */
    public static void killLine(ToddFangEntity todd, ServerPlayer sp) {
        if (RNG.nextFloat() < 0.4f && sayYourWords(todd, sp)) return;
        // Said at once, like the words above: a bark waits for both to be alive, and the victim isn't.
        sayDirect(todd, sp, pickVariant("bark:player.killed", BARKS.get("player.killed"), null));
    }

    /**
     * A single-variant array returns without any randomness. Otherwise the per-player generator is
     * used only when FATE_PLAYER is set, which happens only during bark, and the key is
     * replayable; every other call draws from RNG.
     */
    private static String pickVariant(String nodeKey, String[] variants, @Nullable Object unused) {
        if (variants.length == 1) return variants[0];
        ServerPlayer sp = FATE_PLAYER.get();
        // replayable keys pick the same variant for the same player every time
        if (sp != null && isReplayable(nodeKey)) {
            return variants[ToddFate.rngFor(sp, nodeKey).nextInt(variants.length)];
        }
        return variants[RNG.nextInt(variants.length)];
    }

    // combat and hunt lines stay random; everything else is seeded per player
    private static boolean isReplayable(String key) {
        // Examples: bark:meet.forest and bark:redflag.aimed are replayable. Not replayable:
        // bark:hunt.open through its prefix, bark:theory.prey.strike through "strike",
        // bark:skin.attack through "attack", bark:legcut, and every bark:theory.monster key.
        if (key == null) return false;
        return !key.startsWith("bark:hunt") && !key.startsWith("hunt") && !key.contains("strike")
                && !key.contains("attack") && !key.startsWith("bark:theory.monster") && !key.contains("transform")
                && !key.contains("legcut") && !key.contains("execution");
    }

    /**
     * Uniform choice among its arguments, made with a new Random on each call, so it ignores both
     * RNG and any player seed.
     */
    private static String pick(String... v) {
        return v[new Random().nextInt(v.length)];
    }

    /**
     * Returns the varargs array itself. BARKS keeps that array until append replaces it with a
     * merged copy.
     */
    private static String[] v(String... s) {
        return s;
    }

    /**
     * Registers the node under its id and returns it, so callers can attach onEnter. List.of makes
     * the answer list immutable and rejects null entries.
     */
    private static Node n(String id, String[][] lines, Option... opts) {
        Node node = new Node(id, lines, List.of(opts));
        NODES.put(id, node);
        return node;
    }

    /**
     * Plain answer: no flag, no condition, no reaction.
     */
    private static Option opt(String label, int susp, String next) {
        return new Option(label, susp, null, next, null, null);
    }

    /**
     * Has the same parameter types as optR, but here the third argument is the flag and the fourth
     * is next. Using the wrong helper swaps their meanings without any compile error.
     */
    private static Option opt(String label, int susp, String flag, String next) {
        return new Option(label, susp, flag, next, null, null);
    }

    /**
     * Answer with a reaction line, which reply queues at priority 0 before following next.
     */
    private static Option optR(String label, int susp, String next, String reaction) {
        return new Option(label, susp, null, next, null, reaction);
    }

    /**
     * Answer that both writes a flag and queues a reaction, used for intro.traveler's origin
     * answers.
     */
    private static Option optRF(String label, int susp, String flag, String next, String reaction) {
        return new Option(label, susp, flag, next, null, reaction);
    }

    /**
     * Answer that is hidden whenever cond tests false while sendOptions draws the list; hiding
     * shifts the letters of the answers after it.
     */
    private static Option optIf(String label, int susp, String next, BiPredicate<ToddFangEntity, ServerPlayer> cond) {
        return new Option(label, susp, null, next, cond, null);
    }

    /**
     * Conditional answer that also writes a flag when chosen.
     */
    private static Option optIf(String label, int susp, String flag, String next,
                                BiPredicate<ToddFangEntity, ServerPlayer> cond) {
        return new Option(label, susp, flag, next, cond, null);
    }

    // each lie has a matching "lie.caught." set for when it is found out
    private static void lieBarks() {
        // Appends to lie pools that brainBarks created with put. lieBarks runs after brainBarks,
        // so these lines join the pool instead of being lost; seen_nobody ends with 3 + 7 = 10
        // lines.
        append("lie.seen_nobody", "Nobody. Not a soul all day. ...Why, were you expecting someone?", "Just me out here, friend. Quiet as anything.", "Not seen a living thing since morning. ...Bar you, obviously.", "No one. I'd have said, if there had been.", "Empty as a church out here. ...Suits me fine.", "Not a face. I'd remember a face.", "You're the first person I've spoken to in two days. ...Nice, actually.");
        // Each lie.caught key shares its suffix with a lie key. Both are priority 0 and
        // replayable.
        append("lie.caught.seen_nobody", "...Ah. You saw them, then.", "Hm. Must've slipped my mind. ...It happens.", "Did I say nobody? I meant nobody worth mentioning.", "...Alrighty. You've caught me being careless.", "So there was someone. ...And now you know I'd rather there hadn't been.", "That's awkward. For one of us.");
        append("lie.heading_away", "I'm off north, me. Long walk ahead.", "Heading the other way entirely. Wouldn't want to crowd you.", "Making for the ridge. Should be there by dark.", "Going that way, myself. ...Don't wait up.", "Off to see about something a few hours out. Bye now.", "I'll leave you to it. Got somewhere to be, ya know.", "Different roads, you and me. Just how it worked out.");
        append("lie.caught.heading_away", "...Changed my mind. A man's allowed.", "Took the long way round. ...Very long, apparently.", "Hm. Roads bend more than you'd think out here.", "...I did say north. I didn't say how far north.", "Ah. Yes. ...I'll not insult you by explaining that one.", "You've been paying attention. I'll note that.");
        append("lie.never_been_there", "That place? Never set foot in it.", "Wouldn't know it. I keep to the woods.", "Never been. Wouldn't know my way.", "Not a place I've had cause to visit, friend.", "First I've heard of it, honestly.", "No, no. Not my patch, that.", "Couldn't tell you the first thing about it.");
        append("lie.caught.never_been_there", "...Ah. Well. Once, maybe.", "Did I say never? I ought to have said rarely.", "...You've been checking up on me. Interesting.", "Hm. Memory's a funny thing.", "So I've been there. ...You'll want to think about why I said otherwise.", "Caught. ...Doesn't change much, mind.");
        // ---- weapon ----
        append("lie.not_armed", "Me? Nothing on me but rope and bad jokes.", "Not armed, friend. Never have been much for it.", "I've a knife for bread. That's your lot.", "Look at me \u2014 do I look like a fighting man?", "Left the heavy things at camp. Too much to carry.", "Nothing worth the name. I dislike violence, ya know.", "Hands are all I've got. And they're not much.");
        // Brings lie.caught.not_armed to 3 + 6 = 9 lines.
        append("lie.caught.not_armed", "...Oh. That. Forgot it was there.", "For firewood. Mostly.", "...A man's entitled to something, out here.", "Ah. Yes. ...I'd hoped you'd not ask.", "That's not for you. ...Wasn't, anyway.", "Hm. You've a good eye.");
        // ---- idle ----
        append("lie.been_here_all_day", "Been sat right here since morning. Lovely spot.", "Not moved all day, me. Watching the light change.", "Right here the whole time. Ask anyone. ...Well. Ask me.", "Haven't stirred. Legs are half asleep for it.", "All day, friend. Doing nothing in particular.", "Same spot since dawn. I like a routine.", "Not budged an inch. ...Feels longer, actually.");
        append("lie.caught.been_here_all_day", "...Stretched my legs at some point. Forgot.", "Did I say all day? All day's a big claim.", "Hm. You've been counting my hours.", "...I stepped out. Once. Briefly.", "So you were watching where I was. ...That's the interesting bit, not the lie.", "Alrighty. Caught. ...You're sharper than you look.");
        // ---- sabotage ----
        append("lie.not_my_trap", "That? Not mine. Found it same as you.", "Wouldn't know the first thing about setting one of those.", "Somebody's been busy. ...Not me, mind.", "Nasty piece of work, whoever laid that.", "Not my doing. I'd have made a neater job of it.", "...Careful of it, whatever it is.", "Trapper's been through, by the look. Long gone, I'd say.");
        // Brings lie.caught.not_my_trap to 3 + 6 = 9 lines.
        append("lie.caught.not_my_trap", "...Neater job, I said. Should've kept that to myself.", "Ah. You worked it out from the knot, didn't you.", "Hm. ...I did make it well, though. You'll grant me that.", "...Alrighty. Mine. What of it.", "So now you know I set things and then deny it. ...Useful to know, that.", "You'd have done the same. ...No. No, you wouldn't. That's rather the problem.");
    }

    private static void eventBarks() {
        // Appends to pools created earlier in the static block, in canonBarks and in brainBarks,
        // all of which run before eventBarks. shieldbreak grows from 4 to 10 lines.
        append("bark.shieldbreak", "There it goes. Funny how fragile 'safe' turns out to be.", "You were rather relying on that, weren't you.", "An axe is just a very determined argument, friend.", "Splinters. ...Mind your eyes.", "I've split doors thicker than that board.", "Now we're talking properly.");
        append("pillar.collapse", "Up is a trap, ya know. Only one way off a tower.", "Dear oh dear. Whole thing's coming down with you on it.", "You built that in a hurry. It shows.", "Climbing away from a man with an axe. ...Think that one through again.", "I'd hold on to something. ...There isn't anything. Sorry.", "Gravity does most of my work, honestly.");
        append("support.cut", "Take the bottom out and the top follows. Always does.", "\u2018Tis simple, really. Everything's standing on something.", "Sorry about the noise. Won't take a moment.", "You'd not believe how little it takes.", "One block. That's all a structure ever is \u2014 one important block.", "Down you come.");
        append("legcut", "There. Now we're both going slow.", "Legs first. Everything else follows on its own.", "You'll want to sit down. ...You'll have to, shortly.", "Nothing personal in that one. Purely practical.", "A man can't run on that. That's rather the point.", "Hurts, doesn't it. It's meant to.");
        append("false.retreat", "...No. No, not today.", "I've had enough of this. You win. ...You win.", "Alright, alright \u2014 I'm going, I'm going!", "That's me done, friend. Not worth it.", "You're too much for me. There, I've said it.", "I'm off. Don't follow.");
        append("false.limp", "...Ah. That's bad. That's properly bad.", "Can't\u2014 give me a moment. Just a moment.", "You've done me. ...You've actually done me.", "Leg's gone. ...Dear oh dear.", "I need to sit. Just\u2014 just let me sit.", "Not so quick now, am I.");
        append("false.turn", "...Alrighty. That's better.", "You came. ...Of course you came.", "Heyhey. Feeling much improved, thanks for asking.", "Ah, there we go. Straighten up.", "That's the trouble with a wounded man, friend. You have to check.", "...You really ought to be more careful about following people.");
        append("cut.retreat", "That's the way you came, gone.", "Long way round for you now.", "I get twitchy when there's more than one door.", "\u2018Tis just tidier this way. For me.", "Can't have you slipping off mid-conversation.", "There. Now it's only us two and one direction.");
        append("trap.exploit", "You left this lying about. Seemed rude not to.", "Your own, this. ...I've just moved it.", "Careful \u2014 I've done something to that.", "Funny how a man's own tools turn on him.", "I didn't bring this. You did.", "Waste not, ya know.");
        append("explosion.flee", "\u2014no no NO\u2014", "Get back, get BACK\u2014", "Not like this, not like\u2014", "Dear oh dear oh dear\u2014", "That's a bad one, that's a bad one\u2014", "AWAY from it, you fool\u2014");
        append("flee", "...I'll not die for this. Not for you.", "Enough. ENOUGH.", "\u2018Tis a bad trade. I'm out.", "I've been wrong about the size of a thing before. I don't stay wrong.", "No. No, I'm going.", "Another day, friend. Another day.");
        append("formal.ambush", "...Took your time.", "I'd nearly given up on you. Nearly.", "There you are. I had a feeling about this spot.", "Curiosity. Gets everyone, that.", "You came to look at the light. ...They always do.", "Sit down. This won't take long.");
        append("home.knock", "...Anyone home?", "Hello? ...Just me.", "Knock knock, friend.", "Sorry to call so late.", "...You in there? I can wait.", "It's only Todd. ...You know a Todd, don't you.");
        // Extends canonBarks' four intel.thanks lines to ten. This file never barks the key
        // itself.
        append("intel.thanks", "Before I forget \u2014 that thing you mentioned? Came in ever so handy. I owe you one.", "Oh, and thank you. Truly. You'll not know what for, but you were a great help.", "That's that sorted. And it's down to you, ya know! Funny how a little thing said in passing turns out.", "You've been more use to me than you'd guess, buddy. ...No, don't look like that. It's a compliment.", "I've been meaning to say \u2014 you were right about that. Very useful.", "Ta for that, friend. Genuinely. Saved me a deal of guessing.");
        // Extends canonBarks' withdraw.cold to ten lines.
        append("withdraw.cold", "...No. No, I'll not be doing this today.", "That's me done. ...Don't follow, there's a good lad.", "\u2018Tis a bad trade, this one. I'll be off.", "I've been wrong about the size of a thing before. I don't stay wrong.", "...Hm. Different problem than I thought.", "I'll leave it. ...I don't say that often.");
        // Extends brainBarks' shove.oops to ten lines.
        append("shove.oops", "Oops.", "...Oops.", "Oh. Dear oh dear.", "Ah. ...Mind your step, that.", "...Hm.", "Whoops-a-daisy.");
        append("caught.stay", "...Oh! You found me.", "Heyhey. ...Yes. I'm here.", "Ah. ...Well, this is awkward for us both.", "...You're quieter than you look.", "Alrighty. Caught. ...Don't make it strange.", "Hm. ...Good eyes on you.");
        append("caught.flee", "\u2014right, that's me\u2014", "...Not now. Not like this.", "Ah\u2014 no. No no no.", "...I'll come back to this.", "Bad timing, that.", "\u2014later. Later!");
        // Extends canonBarks' three noble greetings to nine.
        append("rank.noble.greet", "Well now. That's good cloth you're wearing, sir. ...Sir, is it? I'll go with sir.", "Begging your pardon. Didn't take you for a man of means at first glance.", "Someone's done well for himself. Folk like you usually travel with an escort. Where's yours?", "That's proper gear, that. Someone paid for it, or someone died for it.", "You'll be missed, if anything happened. ...That's a compliment, in my trade.", "A man dressed like that has people. I do think about that sort of thing.");
        // Extends canonBarks' three rank.nobody greetings to nine.
        append("rank.nobody.greet", "You've got nothing on you at all, have you. ...Not judging. Just noting.", "Look at the state of your kit. Nobody's looking after you, are they.", "One of life's unlucky ones. ...Don't take it hard. There's a lot of us.", "Nothing worth taking. That's a kind of safety, I suppose.", "No one's paying for that armour. No one's paying for anything of yours.", "You'd not be missed for a good while, would you. ...Sorry. Bleak.");
    }

    private static void repeatBarks() {
        // Appends to pools from the static block. gift.uneasy.food goes from 3 to 9 lines.
        append("gift.uneasy.food", "Go on. It's good. I'd not poison a man I'm talking to.", "You're looking at it like it owes you money.", "Suit yourself. More for the crows.", "I ate the other half, if that helps. ...It doesn't, does it.", "Take it or don't, friend. Doesn't cost me either way.", "That's the thing about a gift. Somebody has to be the fool.");
        append("gift.received.food", "There you go. Nothing fancy.", "Eat it while it's worth eating.", "Found that this morning. Thought of you. ...That sounds odd out loud.", "Take it. A man ought to eat.", "Not much, but it's honest food.", "Go on. I've had mine.");
        append("gift.received.valuable", "Take it. I've no use for the thing.", "Consider it a gesture. I do those, occasionally.", "Worth a bit, that. Don't ask where it came from.", "You'll get more use out of it than me.", "A present. ...Don't look at me like that, they exist.", "Have it. It's been rattling about in my pack for weeks.");
        append("gift.eaten", "...Ah. You did eat it.", "There we are. Didn't take much, did it.", "You'll feel that shortly, friend.", "Hm. I did wonder if you would.", "That's the answer to a question I'd been asking.", "Sit down. It'll be easier sitting.");
        append("scrap.start", "Down! Down, there's more of them\u2014", "Heyhey\u2014 company. Get behind me or don't, but decide now.", "Right, that's a problem. Stay sharp.", "Move, move\u2014 they've seen us.", "Ah, brilliant. Just what the evening needed.", "Back to back, friend. Or don't. Your call.");
        append("scrap.thanks", "Not bad. Not bad at all. ...You've done that before.", "Ta for that. Genuinely.", "Heyhey \u2014 you came in. Most don't, ya know.", "That's twice tonight you were useful. I'm keeping count.", "You didn't have to do that. ...I'll remember it.", "Good arm on you. That's a compliment, take it.");
        append("scrap.brag", "See that? Eight years in the army and I've still got it.", "Handled. ...You could've helped, mind.", "Nothing to it. ...You watched the whole time, didn't you.", "Sorted. No thanks to present company.", "That's how it's done. Take notes.", "Hm. You stood very still through all that.");
        // ---- midtalk snap ----
        append("midtalk.snap", "\u2014sorry, friend. Changed my mind.", "...No. No, actually. Now's better.", "I was going to let you finish. ...I've decided against it.", "Enough talking, I think.", "\u2018Tis a shame. I was enjoying this.", "\u2014right in the middle of a sentence. Rude of me.");
        // Brings skin.attack to 9 lines. The key is urgent and not replayable.
        append("skin.attack", "Different face. Same smell. ...I'd know it anywhere.", "You thought that would work? ...Dear oh dear.", "New clothes don't change what's underneath, friend.", "Clever. ...Not clever enough.", "I don't recognise faces. I recognise people.", "You've gone and made it worse, dressing up.");
        append("bandaged.return", "...Back. Told you I would be.", "Took a while to get patched up. Worth it.", "Heyhey. Miss me?", "You did a proper job on me last time. ...I've thought about it a lot since.", "I've had a few days to consider this. I've decided.", "Still standing, friend. That's the whole trick.");
        // Brings talk.again to 10 lines, so the cooldown snap takes longer to exhaust its
        // 36000-tick repeat window.
        append("talk.again", "Back for more, are we?", "Heyhey, there you are again.", "Twice in a day. I'm flattered.", "You keep coming to talk to me. ...Most folk don't.", "Alrighty. What is it this time?", "Ah, good. I was getting bored of my own company.");
        append("camp.ignored", "...Right. Not talking, then.", "Hm. I'll just stand here, shall I.", "Alrighty. Suit yourself.", "Nothing? ...Noted.", "That's twice you've walked past me. I do count.", "Fine, fine. I'll not impose.");
    }

    /** Canon lines: grudges, thanks, axe upkeep, withdrawal and rank greetings. */
    private static void canonBarks() {
        // huntOpening's first choice for attacked hunts. canonBarks uses put, so it must run
        // before anything appends to these keys; eventBarks later appends to intel.thanks,
        // withdraw.cold and both rank greetings.
        BARKS.put("nogrudge", v(
            "You reckon this is about what you did to me? ...No. No, friend, you've got that backwards. What you did just showed me what you are.",
            "Revenge? Heyhey, I've no time for revenge. Revenge is for men who can afford to lose. That business between us only told me something, is all.",
            "I'm not angry with you. I want you to understand that, genuinely. You kill a snake because you're frightened of it, not because it's wronged you.",
            "‘Tis nothing personal and I mean that literally. There's no person in it. There's a thing that worries me, and there's me, doing something about it.",
            "You keep waiting for me to say I hate you. I don't. That'd be so much easier for you, wouldn't it."));

        // Priority 0 and replayable; five lines.
        BARKS.put("noforgive", v(
            "Don't. Don't do the speech. I'll not ask you to forgive me and I'll not forgive you either — we'd both be lying.",
            "You and me want different things out of a stranger, friend. You want to trust one. I want to know where he sleeps.",
            "‘Tis in the blood, this. Half-beast, they say. Hang the lot of them. So I'd rather be the one still standing when they get round to it.",
            "Alrighty, here's the truth of it: you'd have to stop being what you are, and I'd have to stop being what I am. One of those is easier.",
            "You think if you're kind enough for long enough I'll come round. Heyhey. That's the exact thinking that gets folk buried, ya know."));

        BARKS.put("intel.thanks", v(
            "Heyhey — before I forget. That thing you mentioned? Came in ever so handy. I owe you one, friend, I mean that.",
            "Oh, and thank you. Truly. You'll not know what for, but you were a great help. Great help.",
            "Alrighty, that's that sorted. And it's down to you, ya know! Funny how a little thing said in passing turns out.",
            "You've been more use to me than you'd guess, buddy. ...No, no, don't look like that. It's a compliment."));

        // Priority 0; five lines that no helper extends.
        BARKS.put("axe.upkeep", v(
            "...Needs a hone, this. Goes off quicker than you'd think in wet weather.",
            "Heyhey, don't mind me — just checking the edge. A blunt axe makes a mess, and a mess takes longer.",
            "Good steel, this. Had it eight years. Only had to replace the handle.",
            "‘Tis all in the upkeep, ya know. Folk think it's strength. It's not. It's upkeep.",
            "Sharp enough. ...Sorry, thinking out loud."));

        // Put before eventBarks appends six more, giving 10.
        BARKS.put("withdraw.cold", v(
            "...No. No, I'll not be doing this today.",
            "Alrighty. That's me done. ...Don't follow, there's a good lad.",
            "Hm. ‘Tis a bad trade, this one. I'll be off.",
            "I've been wrong about the size of a thing before. I don't stay wrong."));

        BARKS.put("rank.noble.greet", v(
            "Well now. That's good cloth you're wearing, sir. ...Sir, is it? I'll go with sir.",
            "Heyhey — begging your pardon. Didn't take you for a man of means at first glance. My mistake.",
            "Alrighty, someone's done well for himself. Folk like you usually travel with an escort, mind. Where's yours?"));

        BARKS.put("rank.nobody.greet", v(
            "Heyhey. You've got nothing on you at all, have you. ...Not judging. Just noting.",
            "Dear oh dear, look at the state of your kit. Nobody's looking after you, are they.",
            "Alrighty, one of life's unlucky ones. ...Don't take it hard. There's a lot of us."));
    }

    /** The wider theory-bark pools. */
    private static void fattenPools() {
        // Runs last and appends to the theory pools brainBarks created. theory.harmless.spotted
        // ends with 3 + 7 = 10 lines.
        append("theory.harmless.spotted",
            "Oh — evening. Or morning. I lose track out here.",
            "You caught me woolgathering. Happens more than I'd like.",
            "Nothing to see, friend. Just a man and his legs.",
            "Don't mind me. I'll be gone by the time you look twice.",
            "Ha — didn't hear you coming. Light feet on you.",
            "Just passing. Truly. That's the whole of it.",
            "You've a knack for turning up. Not a complaint.");
        append("theory.harmless.idle",
            "Long way from anywhere, this. Suits me fine.",
            "Katya'd have something to say about these boots. She always does.",
            "I've walked worse roads than this one. Much worse.",
            "You ever just stop and listen? Nothing out here. Lovely, that.",
            "Quiet suits a man. Most folk can't stand it.",
            "Nice bit of country. I'd not mind ending up somewhere like this.",
            "Do you know, I've not had to draw this thing all week.");

        // Brings theory.prey.spotted to 3 + 7 = 10 lines.
        append("theory.prey.spotted",
            "There you are. I did wonder where you'd got to.",
            "Careful now. You wander like a man who's never been hurt.",
            "You want feeding, you do. Look at you.",
            "Steady on. No need to jump — it's only me.",
            "Poor thing. Out here with nothing and nobody.",
            "You're shaking. Cold, is it? ...Course it is.",
            "Come now, sit. You'll do yourself a mischief at that pace.");
        append("theory.prey.idle",
            "It's a hard world for the soft ones. Always has been.",
            "You'd not last a week in the Empire, ya know. Not one.",
            "Someone ought to be looking after you. Since no one is.",
            "I've seen men like you go in the night without a sound.",
            "You trust awfully easy. That's not a virtue out here.",
            "Don't stray far, eh? I'd hate to have to come looking.",
            "You've no idea how easy this would be. ...Sorry. Thinking aloud.");
        // Brings theory.prey.strike to 3 + 5 = 8 lines. These are drawn from RNG, since keys
        // containing "strike" aren't replayable.
        append("theory.prey.strike",
            "There we are. Quick's kindest, in the end.",
            "Don't fight it, friend. You'll only make it longer.",
            "Easy now. Easy. ...That's it.",
            "I'd rather it were me than something with teeth. Genuinely.",
            "Close your eyes if it helps. Most do.");

        // theory.thief gets spotted and idle lines but no strike pool, so huntOpening's theory
        // step finds nothing for a dominant thief theory.
        append("theory.thief.spotted",
            "Something of mine's gone walking. Wouldn't know anything about it?",
            "You've got quick hands and a slow face, buddy.",
            "I count what I own. Every night. Bad habit, good habit.",
            "Back again. And me with fewer things than last time.",
            "You'd take the nails out of a coffin, you would.",
            "Don't look at me like that. You know what you did.");
        append("theory.thief.idle",
            "It's not the taking. It's that you thought I wouldn't notice.",
            "Everything I own I've carried a long way. Bear that in mind.",
            "You dig up half the world and call it yours. Curious way to live.",
            "A man's things are a man's things. Simple as that.",
            "I've killed for less than what you've had off me. ...Not saying I will.",
            "Give it back and we'll say nothing more. ...I'm being generous.");

        // Brings theory.predator.spotted to 3 + 6 = 9 lines.
        append("theory.predator.spotted",
            "Evening, soldier. Don't mind me watching — professional interest.",
            "You've a good stance. Someone taught you, or something did.",
            "There's a way men like us look at a room. You've got it.",
            "Ha. You clocked me. Course you did.",
            "No sudden business and we'll both walk off, eh?",
            "Two armed men in a quiet wood. Awkward, isn't it.");
        append("theory.predator.idle",
            "I've fought better and buried worse. That's not a boast.",
            "You'd have made a decent Vollachian. Bit soft round the eyes.",
            "The trick isn't winning, ya know. It's picking when.",
            "Every scar I've got, I earned by being slow once.",
            "I don't want this. I want to go home. Remember I said that.",
            "A fair fight's a mistake someone made. Never had one on purpose.");
        // Brings theory.predator.strike to 3 + 4 = 7 lines.
        append("theory.predator.strike",
            "Alright then. Let's not drag it out, soldier.",
            "You'd have done the same. That's the only mercy in it.",
            "I'll be quick if you'll be still.",
            "Nothing wasted, nothing personal. On your guard.");

        // Brings theory.spy.spotted to 3 + 6 = 9 lines.
        append("theory.spy.spotted",
            "There you are again. That's four times today. I counted.",
            "You've an odd habit of being where I'm going.",
            "Don't. Don't say 'coincidence'. I've heard it.",
            "Every time I turn round. Every single time.",
            "You watch me the way I watch people. That's what unsettles me.",
            "What is it you're waiting to see?");
        append("theory.spy.idle",
            "You ask nothing. Nobody asks nothing. Nobody.",
            "Who do you report to, I wonder. ...Chatting. Only chatting.",
            "I've built a whole picture of you and none of it fits together.",
            "There's a shape to a man's story. Yours has holes where the shape should be.",
            "I keep waiting for you to slip. You never slip. That's the slip.",
            "You know what a careful man looks like? He looks like you.",
            "I'd sleep better if you'd just be what you look like.");
        // Brings theory.spy.strike to 3 + 4 = 7 lines.
        append("theory.spy.strike",
            "I've run out of patience for not knowing.",
            "You'll not explain yourself. Alrighty. Then we're done talking.",
            "Whatever you are, you'll be it somewhere else.",
            "This is what happens to questions I can't answer.");

        // Every theory.monster key is excluded from replay by the bark:theory.monster prefix, so
        // these picks always come from RNG.
        append("theory.monster.spotted",
            "Don't come closer.",
            "I've been watching. It doesn't make sense.",
            "You shouldn't be standing.");
        append("theory.monster.idle",
            "I've counted the times you should be dead. I stopped at six.",
            "Whatever's wrong with you, it isn't luck.",
            "I don't sleep well since you.",
            "There's no word for it. I've looked.");
        // Brings theory.monster.strike to 3 + 3 = 6 lines.
        append("theory.monster.strike",
            "I have to try. You understand that I have to try.",
            "Even if it doesn't take.",
            "Katya. If this goes badly — Katya.");
    }

    /** Barks for approaching, probing, getting caught, theories and lies. */
    private static void brainBarks() {
        // brainBarks creates these keys with put. Later helpers extend several of them, so this
        // method must run before lieBarks, eventBarks and fattenPools.
        BARKS.put("approach.greet", v(
            "Heyhey! Didn't expect anyone out this far. You lost too, or is it just me?",
            "Well now, a face! Been walking since morning and you're the first thing I've seen that talks. ...You do talk, yeah?",
            "Alrighty, hello there. Don't mind me — I'm just a fella taking the long way home. Long way's the safe way, ya know.",
            "Looky here. Company. ‘Tis a rare thing out here, and rare things are worth a word or two. Name's Todd.",
            "Oh — hello! Sorry, sorry, didn't mean to come up on you. I'd hate for you to think I was creeping. I really do hate that."));
        // Priority 0 and replayable; five lines.
        BARKS.put("liewait.greet", v(
            "Heyhey! There you are. I had a feeling you'd come this way. ...Folk have their paths, ya know. Same as rivers.",
            "Well, look at that. Right on time. I wasn't waiting, mind — just resting. But you did come, didn't you.",
            "Alrighty, there's a face I know. Funny how the world folds you back round to the same spots. ...Funny for me, anyway.",
            "Oh, hello again, friend. No, no, don't look like that — I'm just sat here. A man can sit. ...I do like this spot, though. Good view of the road.",
            "‘Tis you! Ha. I'd have bet on it. Not a big bet — I'd have won it too easy."));
        // Priority 0; five lines.
        BARKS.put("question.probe", v(
            "Heyhey, hold on. Been meaning to ask you something, and it's been chewing at me. ...Where is it you actually go, all day? I'm curious, is all.",
            "Say, friend — mind a question? You turn up in the oddest places. A fella starts making a map of it in his head, ya know?",
            "Quick thing. You never did say where you're from. ...Most folk say it without being asked. You didn't. That's all.",
            "Looky here, I'll be straight with you, since I like being straight with people. You don't add up. Not in a bad way! Just... not in a way.",
            "One question and I'll leave you be. When you're not here — where are you? ...Take your time. I've got plenty."));
        // Priority 0; five lines.
        BARKS.put("caught.home", v(
            "...Oh! You found me. Hah. Well, this is embarrassing for us both, isn't it.",
            "Ah. ...Alrighty. Yes. I'm in your house. There's no good way to say the next part, so I won't.",
            "...Heyhey. Door was open. Sort of. ...No helpin' it now, is there.",
            "Oh, dear oh dear. Caught. ‘Tis not what it looks like, friend. ...It's fairly close, mind, but it's not exactly that.",
            "...Huh. You came back quiet. I'll remember that about you."));
        // Priority 0. The key starts with "cutretreat", not "cut.", so it is a different pool from
        // cut.retreat.
        BARKS.put("cutretreat.done", v(
            "There. That's the way you came, gone. Nothing personal — I just don't care for loose ends behind me.",
            "Whoops. Long way round for you now, friend. ...Very long.",
            "Ah, that's better. I get twitchy when there's more than one door, ya know?",
            "‘Tis just tidier this way. For me. Sorry about the mess.",
            "No helpin' it. Can't have you slipping off mid-conversation, buddy."));
        BARKS.put("shove.oops", v(
            "Oops.", "...Oops.", "Oh. Dear oh dear.", "Ah. ...Mind your step, that."));
        // Created here and extended by fattenPools. barkTheory builds keys in this
        // theory.<name>.<situation> form.
        BARKS.put("theory.harmless.spotted", v(
            "Heyhey. Just me. Wave back, it's polite.",
            "Oh — hello. Don't mind me, friend, I wander.",
            "Alrighty, caught looking. My fault. You've an honest sort of face, is all."));
        BARKS.put("theory.harmless.idle", v(
            "Fine weather for it, wouldn't you say?",
            "You know, I've a girl waiting on me. Katya. She'd like it out here. Bit quiet for her, maybe.",
            "‘Tis good walking country, this. I've walked worse. Much worse, ya know."));
        BARKS.put("theory.prey.spotted", v(
            "Heyhey. You look tired, buddy. Sit down a while, why don't you.",
            "Oh, hello. ...You really shouldn't be out here on your own, ya know. It's not safe.",
            "Alrighty, easy now. You're all skin and nerves. Someone ought to look after you."));
        BARKS.put("theory.prey.idle", v(
            "You want to be careful out here, friend. Things happen to folk who wander alone.",
            "Dear oh dear, look at the state of you. ...No, no, I mean it kindly.",
            "Don't you worry about a thing. I'll keep an eye on you."));
        BARKS.put("theory.prey.strike", v(
            "Shh, shh. ‘Tis alright. This is the easy part, I promise.",
            "There now. Don't make it hard on yourself, buddy — you'll only tire out.",
            "No helpin' it. Best it's someone gentle about it, eh?"));
        BARKS.put("theory.thief.spotted", v(
            "Heyhey. Counting my things, are we?",
            "...That's twice now I've come back to something moved. I do notice, ya know.",
            "Alrighty. You've light fingers, friend. I've a long memory. We'll see which lasts."));
        BARKS.put("theory.thief.idle", v(
            "Funny how things go missing round a fella like you.",
            "I don't mind sharing. I mind not being asked. There's a difference, and it's the whole difference.",
            "Dear oh dear. Digging again? You'll hollow the whole world out at this rate."));
        BARKS.put("theory.predator.spotted", v(
            "Heyhey. Don't stop on my account, soldier.",
            "Ah — you saw me. Course you did. You've the eyes for it.",
            "Alrighty. Two fellas who both know how to look. ‘Tis almost restful, ya know."));
        BARKS.put("theory.predator.idle", v(
            "You carry that blade like you've buried people with it. ...I mean that kindly. Mostly.",
            "I dislike violence, friend. Truly. Dialogue first, always. ...But I'm good at the other thing.",
            "Long live Vollachia. ...Sorry. Habit. You'd not know what that means, would you."));
        BARKS.put("theory.predator.strike", v(
            "Right then. No hard feelings, soldier — you'd do the same and we both know it.",
            "‘Tis nothing personal. You're just the sort that has to go first.",
            "Heyhey — chin up. You made me take you seriously. Not many do."));
        BARKS.put("theory.spy.spotted", v(
            "...Heyhey. Funny, that. Every time I look up, there's you.",
            "Oh — hello. Been a while. ...Has it? I lose track with you. That's odd of me, ya know. I don't lose track.",
            "Alrighty. Say — do you follow me, or do I follow you? I've stopped being sure, and I don't care for that."));
        BARKS.put("theory.spy.idle", v(
            "You never answer straight. Not once. I've been counting, friend.",
            "‘Tis the questions you DON'T ask that bother me. A normal fella would've asked by now.",
            "Who sent you out this way? ...No, no, I'm only chatting. Forget I said it.",
            "Dear oh dear. You know what you are? You're a shape I can't name. And I name everything, buddy. It's how I sleep."));
        BARKS.put("theory.spy.strike", v(
            "I'd rather be wrong about you. I really would. ...But I've been right too often to start gambling now.",
            "You'll not tell me what you are. Alrighty. Then I'll settle it the other way.",
            "No helpin' it, friend. A man who won't be read has to be closed."));
        BARKS.put("theory.monster.spotted", v(
            "...You again.",
            "I saw what happened to you. I know what should have happened instead.",
            "Stay there."));
        BARKS.put("theory.monster.idle", v(
            "You don't die properly. I've watched. You don't.",
            "I've killed things that made more sense than you.",
            "You kill a poisonous snake not because you resent it. Because you fear it. ...I want you to understand that I'm afraid.",
            "There's a word for what you are. I haven't found it. That's the part I can't stand."));
        BARKS.put("theory.monster.strike", v(
            "This won't work. I know it won't. I'm doing it anyway.",
            "Nothing about you is right. So — no more of you.",
            "I'm sorry, Katya."));
        // The lie pools start here with three lines each; lieBarks, two calls later, appends six
        // or seven more to each.
        BARKS.put("lie.never_been_there", v(
            "Your place? Heyhey, no — never been up that way. Wouldn't know it if I stood in it.",
            "Ah, no. I keep to the paths, me. Never been near where you sleep. Wouldn't be proper.",
            "Me? Round yours? Dear oh dear, no. I've not set foot there, friend. Not once."));
        BARKS.put("lie.heading_away", v(
            "Right, well — I'm off that way. Long walk ahead of me, ya know.",
            "I'll be heading on. That direction, more or less. Don't wait up, buddy.",
            "Anyway, I'm bound that way. ‘Tis where the road goes, near enough."));
        BARKS.put("lie.seen_nobody", v(
            "Anyone else out here? Not a soul, friend. Just you and me and the trees.",
            "Nope. Haven't seen another living thing all day. Quiet round here, ‘tis.",
            "No one. I'd have said, wouldn't I? I'd have said."));
        BARKS.put("lie.not_armed", v(
            "Me? Nah, I don't go about armed. I dislike violence, ya know — always dialogue first.",
            "No blade on me, friend. Never saw the point of carrying one.",
            "Armed? Heyhey, do I look it? I'm just a fella walking."));
        BARKS.put("lie.been_here_all_day", v(
            "Oh, I've been sat here since morning. Lovely spot, this.",
            "Me, I've not moved all day. Feet needed the rest, ya know.",
            "Been here hours, friend. Watching the light go. ‘Tis peaceful."));
        BARKS.put("lie.not_my_trap", v(
            "That? Not mine. Somebody else's work, that is. Nasty, whoever did it.",
            "Heyhey, don't look at me. I don't set traps. I don't have the patience for it.",
            "Wasn't me, buddy. Wouldn't know how, honestly."));
        BARKS.put("lie.caught.heading_away", v(
            "...Hm. You followed me. ...Alrighty. That's a thing to know about you, friend.",
            "Oh — different way than I said, isn't it. ...And you were counting. Hah. Weren't you.",
            "You checked. ...Most folk don't check, ya know. Most folk just take a man at his word."));
        BARKS.put("lie.caught.never_been_there", v(
            "...Ah. Yes. Well. ...I did say I'd never been, didn't I. ...I did say that.",
            "Heyhey. ...Right. You've caught me in something. ...I'll not insult you by trying again.",
            "...Dear oh dear. And here I am. ...You're sharper than I had you down for. That's not good news, buddy. Not for either of us."));
        BARKS.put("lie.caught.not_armed", v(
            "...This? Hah. Firewood, this. ...No? ...No. Alright, no.",
            "Ah. You noticed. ...Course you did. You notice things, don't you. All the time.",
            "...I did say I wasn't armed. ...‘Tis embarrassing to be caught out so quick, ya know."));
        BARKS.put("lie.caught.seen_nobody", v(
            "...You found them, then. ...Alrighty. I'd hoped you wouldn't go looking.",
            "Hm. So there WAS someone. ...Fancy that. ...You went and looked, though. That's the part I'm turning over.",
            "...I misremembered. ‘Tis easy done. ...You don't believe me. No, I can see you don't."));
        BARKS.put("lie.caught.not_my_trap", v(
            "...Fine. ‘Tis mine. ...How'd you know to check?",
            "Heyhey — alright, alright. Mine. ...You went and traced it back, did you. Who does that, friend?",
            "...Caught. ...You're a careful sort. I don't much care for careful sorts."));
        BARKS.put("lie.caught.been_here_all_day", v(
            "...You saw me come in, didn't you. ...Hah. Course you did.",
            "Ah. ...Bit of a stretch, that, about the morning. ...You were watching the road.",
            "...You're keeping track of me. ...I keep track of people too, ya know. ‘Tis how I stay alive."));
    }

    /** Barks the line set for the dominant theory, falling back to the suspicious barks. */
    public static void barkTheory(ToddFangEntity todd, Player player, String situation) {
        // Builds theory.<dominant theory in lower case>.<situation>, using Locale.ROOT so the key
        // doesn't depend on the server's locale. Example: a dominant theory named thief with
        // situation strike has no pool here, so bark.suspicious (priority 1) is said instead; with
        // situation idle, theory.thief.idle is used at priority 0.
        String theory = todd.getToddBrain().getTheory().dominant().name().toLowerCase(Locale.ROOT);
        String key = "theory." + theory + "." + situation;
        if (!BARKS.containsKey(key)) {
            key = "bark.suspicious";
        }
        bark(todd, player, key);
    }

    /**
     * Lets other classes create or extend a pool after startup. It uses the same merge as append,
     * and bark picks from the new lines on its next call for that key.
     */
    public static void addBarks(String key, String... lines) {
        append(key, lines);
    }

    /**
     * True once any pool exists for the key, whatever its size.
     */
    public static boolean hasBarks(String key) {
        return BARKS.containsKey(key);
    }

    /** Adds lines to a key, keeping the lines already registered under it. */
    private static void append(String key, String... extra) {
        // Example: an old pool of 3 lines plus 2 extra gives a new 5-element array, with the
        // extras at indexes 3 and 4. The old array isn't changed; the map entry is replaced.
        String[] old = BARKS.get(key);
        if (old == null) {
            BARKS.put(key, extra);
            return;
        }
        String[] merged = new String[old.length + extra.length];
        System.arraycopy(old, 0, merged, 0, old.length);
        System.arraycopy(extra, 0, merged, old.length, extra.length);
        BARKS.put(key, merged);
    }

    /** Registers the situation -> line table. */
    private static void appendAll() {
        // circling the player; hunting phase
        append("hunt.talk",
                "Now, now — no need to run. We're just two travelers sharing a road. ...A road that ends, I'm afraid. But let's enjoy the walk.",
                "You move well! Soldiers would kill for legs like yours. ...I mean that fondly. Mostly.",
                "I do like a man with spirit. Makes the work feel honest. Stop a moment, won't you? I only want a word. ...And then a little more.",
                "Funny thing — the more you run, the surer I am about you. Innocent folk freeze. Guilty ones flee. ...Which are you, I wonder?",
                "Don't take this personally, friend. It isn't hate. It's just... I've learned what happens when I let the clever ones live.",
                "You and I, we could've been comrades, in another life. Shared a fire, a drink. ...Shame about this one.",
                "I had a partner once who'd have run you down laughing. Me, I prefer to talk. It's more honest, the talking. Before.",
                "Keep going if you like. I'm a patient man. I've chased prey across a jungle and a desert both. One more field won't tire me.",
                "You're thinking — how does he keep finding me? It's simple. I pay attention. I always have. It's why I'm still breathing.",
                "There's no shame in being caught, friend. The shame's in pretending you ever had a choice.");
        // out of patience — the mask drops
        append("hunt.open",
                "No more pleasantries, then. A pity — I did like the pleasantries.",
                "There it is. The look. You've decided I'm a monster. ...You're not wrong. But you decided too late.",
                "Run all you want. I've run from worse than you my whole life. I know exactly how this ends for the one being chased.",
                "I gave you cordial. I gave you patient. You spent them. ...Now you get the soldier.",
                "This is the part I'm good at. The only part, some would say. Let's not keep each other waiting.",
                "You should have stayed a stranger to me. The ones I notice... I can't afford to let wander off.");
        // Extends the static bark.suspicious pool. With the later appends in appendCanonVoice,
        // appendConfrontation and appendSurvivorWisdom, it reaches 14 lines.
        append("bark.suspicious",
                "...Hm. You did that very calmly. Too calmly, maybe. I notice these things. It's a habit that's kept me alive.",
                "There's something about you. Can't place it yet. But I've a nose for things that don't add up — and you don't add up, friend.",
                "I've been watching how you move. Most folk fumble and flinch. You don't. ...That's the sort of thing I file away.",
                "You know what unsettles me? You don't startle right. Like you've done all this before. ...Have you?",
                "Don't mind me staring. I'm just... taking your measure. I do it with everyone. The ones I don't measure are the ones who bury me.",
                "Every time I think I've got you figured, you do something that doesn't fit. I don't like things that don't fit. They tend to be dangerous.");
        // Adds four stare lines; the pool ends at 13 after the chained appends.
        append("bark.stare",
                "...You felt that, didn't you. Good. I want you to know I'm watching. It's only fair.",
                "I'm not glaring, friend. I'm reading. There's a difference. Your face says more than your mouth ever will.",
                "Go on, pretend you don't see me. I don't mind. I'm a patient man — comes from a life of standing watch. ...Lots of standing. Lots of watching.",
                "A man's eyes tell you everything, if you watch long enough. Yours are telling me to keep my distance. ...So of course I won't.");
        // Adds four lines to bark.sneak, giving 10.
        append("bark.sneak",
                "Sneaking? Now why would an honest soul need to sneak. ...That's a soldier's question, and I've never liked the answers.",
                "Crouching about in the dark. I did that, once, for years. You learn it when everyone's hunting you. ...Who's hunting you, friend?",
                "Quiet as a mouse. I respect the craft. I just can't afford to let it work. Not on me.",
                "You move like a man with something to hide. ...Takes one to know one, I suppose.");
        // Adds three lines to found.hiding, giving 9.
        append("found.hiding",
                "Peekaboo. Hah! ...Sorry, sorry. Couldn't resist. You looked so intent on hiding, I hadn't the heart to spoil it sooner.",
                "There you are. Tucked away nice and quiet. ...Smart, keeping out of sight out here. Lot of nasty things in the dark. ...Present company excepted, of course. Hah.",
                "Found you. I always do — soldier's eyes, hard to hide from. ...No need to look so spooked, friend. It's only me. Just me.");
        // Adds two lines to tell.circle, giving 5.
        append("tell.circle",
                "Circling me, are you? Sizing up the angles. ...I do the very same thing. We're more alike than you'd like, friend.",
                "Round and round. Looking for my blind side. I don't have one. Hard lesson, learned hard.");
        append("tell.back",
                "Turning your back on me, eh? ...Brave. Most folk don't, when they know I'm armed. ...Not that you've anything to fear from me, friend. Old soldier, harmless as they come.",
                "You'd give a stranger your back, just like that? ...Trusting sort, aren't you. ...It's a good way to be, I suppose. Out here, though? I'd keep an eye over my shoulder. Just good sense.");
        append("tell.fidget",
                "All that fidgeting. Nerves, or a plan? I've learned to assume it's a plan. The nervous ones don't trouble me. The planners do.",
                "Your hands won't stay still. Reaching for something? Go on, then. I'd rather know now than be surprised later.");
        // First of three appends to negotiate; the pool ends at 13.
        append("negotiate",
                "Talk, is it? I'll listen. I always listen. ...It just rarely changes what has to happen. But go on.",
                "You want to bargain. Everyone does, at the end. Trouble is, I've nothing to gain by sparing you and everything to lose. You see my problem.",
                "Words won't save you, friend, but I won't stop you trying. A man deserves to say his piece. I'm not a monster. ...Mostly.",
                "I'd love to believe you. Truly. But believing people is how men like me end up dead in ditches. So — no. But nicely: no.");
        // the revelation
        append("transform",
                "You want to see? Fine. FINE. You've earned it. ...Don't look away now. You wanted the truth of me.",
                "This is what they hunt. This is what they burn. ...And now it's the last thing you'll see. Symmetry, that.",
                "I kept this hidden my whole life. From everyone. ...You should feel honored. You're about to be very, very dead, but — honored.");
        // Adds four lines; appendCanonVoice adds two more for 12.
        append("player.killed",
                "...There. Quiet now. I told you it wasn't personal. ...Doesn't make it pleasant. It never is.",
                "Sleep, friend. You ran a good chase. Better than most. ...I'll remember you, for what little that's worth.",
                "It's done. ...I take no joy in it. I want you to know that. I do it because the alternative is my own neck. Always has been.",
                "That's that. ...Funny — I almost liked you. That's usually when I know it has to be done.");
        // Adds four lines; appendConfrontation adds three more for 13.
        append("feat.witnessed",
                "...No. No, that's not — people don't DO that. I saw it. I saw it with my own eyes. ...What ARE you?",
                "That should have killed you. I've seen it kill better men. And here you stand. ...My skin's crawling, friend. That's never wrong.",
                "I don't understand what I just saw, and I HATE not understanding. The things I don't understand are the things that get me killed.",
                "You're not natural. I've known it in my gut and now I've seen it. ...A man like me can't let a thing like you keep breathing.");
        // Adds three lines; the later appends bring wait.refuse to 11.
        append("wait.refuse",
                "'Wait,' he says. They always say wait. ...I waited once, for a man who asked nicely. I've still got the scar. So — no.",
                "I can't. You know I can't. If I let you go, you come back. Your kind always comes back. ...And I intend to keep breathing.",
                "Begging won't anger me, friend, but it won't move me either. Mercy's a luxury for men who aren't being hunted. I've never been one.");
        // Adds two lines to skin.changed, giving 6; the key stays urgent.
        append("skin.changed",
                "New face. New clothes. ...But I'd know that walk anywhere. You can change the wrapping. The thing inside still reeks of trouble.",
                "Did you think a change of clothes would fool me? I've survived by noticing exactly this sort of trick. Nice try, friend.");
        // biome meet lines
        append("meet.plains",
                "Fancy meeting you out here in the open. Nowhere to hide on the plains — for either of us. ...I find that refreshing, honestly.",
                "Good day for a walk, isn't it? Flat land, long sightlines. A man can see trouble coming a mile off. ...Or be the trouble. Hello, friend.");
        // Adds two forest meet lines, giving 5.
        append("meet.forest",
                "The trees out here remind me of the Buddheim jungle. I did some ugly work in a jungle once. ...Don't mind me. Just reminiscing. Good to see you.",
                "Careful in these woods. Easy to get turned around. Easy for something to come up behind you. ...Lucky it's only me. This time.");
        append("meet.cave",
                "Dark down here, isn't it? I don't mind the dark. Spent a lot of my life in it. The dark never judged what I am. ...You alright, friend?",
                "Caves make me uneasy — one way in, one way out. A man can get cornered. ...Well. YOU can get cornered. I'll be fine.");
        append("meet.desert",
                "Hot enough for you? Reminds me of a campaign down south. We lost good men to the sun. ...And I made sure I wasn't one of them. Hello there.",
                "Nothing for miles but sand and you. ...Comforting, in a way. Fewer eyes. Fewer people to wonder about a fellow like me.");
        append("meet.snow",
                "Cold suits me. People stay indoors, keep to themselves, ask fewer questions. ...A man with secrets loves a hard winter. Mind the frost, friend.",
                "Tracks show up so clearly in snow, don't they? Yours, for instance. I followed them right to you. ...Just saying hello, of course.");
        append("meet.mountain",
                "Long way up. I like high ground. Old soldier's habit — see them before they see you. ...Speaking of which. Hello, friend. Fancy that.",
                "Careful on these ledges. Long drop. Accidents happen up here, all on their own. ...I'd never. But they do happen.");
        append("meet.water",
                "Mind the water, friend. I knew a man who drowned in a river much like this. ...Well. 'Knew.' Long story. Don't go for a swim on my account.",
                "Rivers make me think of an old, bad day. The current took everything that day. ...Nearly took me. Hello, though. Funny, us meeting here.");
        append("meet.generic",
                "Well met, friend! Small world, the two of us crossing paths again. ...Almost as if someone's arranging it. Hah. ...Hah.",
                "There you are. Out wandering. I do the same — keeps a restless man from thinking too hard. Good to see a face I know.",
                "Hello again! I won't keep you. Just — it's nice, isn't it, a familiar soul in all this wild. ...Travel safe. I'll be near.");
        // further lines join the keys above so each key has range
        appendCanonVoice();
    }

    /** More lines for keys already registered above. */
    private static void appendCanonVoice() {
        // Called at the end of appendAll, so it runs before brainBarks and only extends pools the
        // static block has already filled.
        append("bark.suspicious",
                "Let me be plain, soldier to civilian: I size up everything that moves. Friend, foe, threat, non-threat. ...You, I haven't filed yet. That troubles me.",
                "There's a parity to most folk — I'm stronger, so they're no threat. But now and then I meet one where the gap runs the WRONG way. ...I'm watching for that. In you.",
                "A wise man once told me: brute force is useless against a real power gap. No matter how hard the wind blows, it can't topple a castle. ...I wonder which of us is the castle, friend.");
        // With the three lines each from appendConfrontation and appendSurvivorWisdom still to
        // come, hunt.talk ends at 27 lines.
        append("hunt.talk",
                "You think I enjoy this? I don't. I've never once enjoyed it. ...But a man who won't do the ugly thing doesn't live long. So here we are.",
                "I'd give anything to just... walk away. Sit by a fire. Not have to do this. ...But you're a loose end, and I've stayed alive by tying off loose ends.",
                "Hate it. I hate every second of this, if you want the truth. ...Doesn't change what has to be done. It never does. That's the worst part.",
                "There's no glory in it for me. No thrill. Just a job that keeps my heart beating. ...I almost envy the ones who love the fight. Almost.");
        // Two more hunt.open lines; the pool reaches 21 after the remaining appends.
        append("hunt.open",
                "Let's assess this honestly. You're tired, I'm not. You're cornered, I'm patient. ...The math isn't kind to you, friend. It rarely is.",
                "I've weighed it every way. There's no version where I let you walk. Believe me, I looked. ...I always look. It's never there.");
        append("wait.refuse",
                "I understand the impulse to beg. I do. But understand mine: I intend to see tomorrow, and you're the thing standing between me and it.",
                "It's not cruelty, what I'm about to do. It's arithmetic. You live, I'm at risk. You don't, I'm not. ...I've made my peace with arithmetic.");
        append("player.killed",
                "...Done. Another loose end. ...Gods, I'm tired. Tired of being the one who does this. But better tired than dead. Always.",
                "There. ...I won't pretend it sat well. None of it ever has. But it's done, and I'm still breathing, and that's the only victory I know.");
        append("bark.stare",
                "I've worn the hunted man's eyes my whole life. I know exactly how you feel right now — watched, cornered, wrong-footed. ...Funny, being on this side of it.",
                "You feel me watching and your skin crawls. Good. That feeling? I've had it every day since I was a boy. ...Now you know me a little.");
        // Continues the chain: appendConfrontation then calls appendSurvivorWisdom, so all four
        // append helpers run inside appendAll.
        appendConfrontation();
    }

    /** Cold confrontation lines for the hunt, negotiate and refusal keys. */
    private static void appendConfrontation() {
        // Three more hunt.talk lines, all urgent and non-replayable like the rest of the pool.
        append("hunt.talk",
                "We can't understand each other, you and I. I'm wary of everyone — you trust people to a fault. Trade words all day; our values just don't meet.",
                "Here's the truth of it: I suspect everyone, always. It's why I'm alive. You believe in people. It's why you'll die. Two roads, friend. They don't cross.",
                "Don't take it as hatred. It's simpler than that. You and I are built wrong for each other. No amount of talking fixes that.");
        append("negotiate",
                "You want to find some understanding between us. There isn't one. I've looked harder than you have, believe me. ...Some men just can't meet.",
                "Save the speech. I've already appraised you, top to bottom. The reading's done. ...And the reading says: no.",
                "I won't beg your forgiveness, and I won't grant mine. That's not how men like me survive. So let's not pretend this is a conversation.");
        // Three more feat.witnessed lines, taking the pool to 13.
        append("feat.witnessed",
                "You're a monster. More than any zombie, more than anything I've faced. ...And I deal with the things that frighten me. I always have.",
                "There it is — that thing you do that I can't explain. And what I can't explain, I fear. And what I fear... I put down. Nothing personal.",
                "I'm not ashamed to say it: you scare me. Truly. And a frightened man with an axe is the most dangerous thing there is. Remember that.");
        append("hunt.open",
                "You decide who lives and who dies on a whim. Who to save, who to let go. ...How could any man stand beside someone like that? I can't. So this is what's left.",
                "You're inconsistent, and it's the creepiest thing about you. Ready to die one moment, clinging to life the next. ...I can't read a man like that. And what I can't read, I end.");
        // the werewolf confession
        append("transform",
                "You want to know what I am? Fine. A werewolf. Hunted to near-extinction, cursed in the blood. ...The Empire hangs my kind. So I never, ever let myself be seen. ...You saw.",
                "My whole life, hiding what I am. Wearing a dog's face so they wouldn't string me up. ...And now you know. That's why this has to end. You understand.",
                "They put a wolf pierced by swords on the Empire's crest, did you know? The wolf that ran is the most despised thing there is. ...I'm what ran. And I'm done running from you.");
        // The one line appendConfrontation adds to bark.suspicious.
        append("bark.suspicious",
                "Don't go digging into where I come from. It just is what it is. My mother lay with a dog, for all I know. ...There WAS a big hound out back. Who's to say.");
        append("wait.refuse",
                "I won't beg your forgiveness for any of it. Not the forest, not the city, not the island. ...And I won't grant you mercy now. We're past that, friend.",
                "Beg all you like. I never will. A man who apologizes for surviving doesn't deserve to. ...And I intend to deserve it.");
        // Last link in the chain that appendAll starts.
        appendSurvivorWisdom();
    }

    /** The survivor's practical wisdom — careful, never cringing. */
    private static void appendSurvivorWisdom() {
        // The final three hunt.talk lines, bringing the pool to 27.
        append("hunt.talk",
                "There's nothing wrong with picking a fight you can win, friend. Nothing at all. ...It's the fights you CAN'T win that bury a man. I've made a life of telling the two apart.",
                "I never throw myself at something I don't think I can beat. Only a fool does that. ...And whatever else I am, I'm no fool. I've been too careful, too long.",
                "A clever man decides in a heartbeat. A fool takes forever. ...Me, I take my time — I know which one I am. Careful's kept me breathing where clever men dropped.");
        // Two more flee.wounded lines, giving 6.
        append("flee.wounded",
                "No shame in falling back. None. A man who won't retreat is just a corpse who hasn't noticed yet. ...I'll go. I'll heal. And the sums will look different next time.",
                "You think running's cowardice? It's arithmetic. I don't spend my life on a losing hand. ...I'll be back when the numbers favor me. They always do, eventually.");
        // The final two bark.suspicious lines, bringing the pool to 14.
        append("bark.suspicious",
                "Old habit — I'm always reading the ground. Where the exits are, where a man could hide, how a thing might come at me. ...You do it too, I notice. ...Interesting.",
                "I size up every fight before it starts. Strength, footing, who's got the high ground. ...Right now I'm sizing up you, friend. Don't mind me. It's just what I do.");
        // The final two bark.stare lines, bringing the pool to 13.
        append("bark.stare",
                "See me squinting through my fist like that? Old soldier's trick — narrows the eye, lets you see farther. ...I like to know what's coming long before it arrives. Always have.",
                "I was just watching the far tree line. Through my fist — so. Keeps the eye sharp on one spot. ...A careful man looks ahead, friend. The careless ones never see it coming.");
        append("negotiate",
                "I'm a reasonable man, friend. Truly. I'll hear you out, weigh it fair. ...I just tend to land on whatever keeps me alive. Funny how often that is, eh? ...Hah.",
                "Let's talk it through like sensible folk. ...Mind, I've found most problems come down to one of a few things — resources, footing, timing, risk. Tell me which this is, and we'll see.");
        // The final two hunt.open lines, bringing the pool to 21.
        append("hunt.open",
                "I'm not the strongest man you'll meet, nor the cleverest. ...I'm just the one who's still here. That counts for more than either, in the end. You'll see.",
                "Don't mistake me for some great warrior. I'm not. I'm just careful, and patient, and very hard to finish. ...Lots of better men learned that the hard way.");
    }

    /**
     * Private so the class can't be instantiated; everything is reached through its static
     * methods.
     */
    private ToddDialogue() {}
}
