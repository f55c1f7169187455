package com.example.toddfang.todd;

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
 * Static holder for the conversation graph, the bark pools, the word callbacks and the per-player
 * session, cooldown and chat-queue state. There are no instances. Everything is built once, in the
 * static initializer below, the first time the class is used. The maps are plain HashMaps and
 * ArrayLists with no locking, so use from more than one thread needs outside coordination.
 */
public final class ToddDialogue {

/** One open conversation. */
static final class Session {
    /**
     * Holds the speaker as an int id, not a reference, so the session itself keeps no pointer to
     * the entity object.
     */
    int entityId;
    /**
     * A key of NODES, such as "intro.1" or "quest.3". The '#'-prefixed targets that options carry
     * ("#end", "#leave", "#lure", "#hunt") are not among the ids given to nodes here.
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
     * All fields are final, so a queued line stays bound to the entity and player it was built
     * for. It keeps both references until the message is taken off the queue.
     */
    final ToddFangEntity todd; final ServerPlayer sp; final String line; final int priority;
    /**
     * Stores the arguments as given, with no null checks.
     */
    QueuedMsg(ToddFangEntity t, ServerPlayer s, String l, int p) { todd = t; sp = s; line = l; priority = p; }
}

/**
 * One choice offered to the player. susp is the suspicion weight: values here run from -5
 * (offering food in home.greet) to 14 ("That's my business." in intro.traveler), and negative
 * values lower the running total. setFlag, condition and reaction may be null. As a record, equals
 * and hashCode compare all six components, and the condition lambda is compared by reference, so
 * two otherwise identical options with separate lambdas are not equal.
 */
record Option(String label, int susp, @Nullable String setFlag, String next, @Nullable BiPredicate<ToddFangEntity,ServerPlayer> condition, @Nullable String reaction) {}

/** A conversation beat: variant lines per beat plus the options offered after it. */
static final class Node {
    /**
     * The id is kept on the node itself, so a node taken from NODES can still report its own key.
     */
    final String id;
    /**
     * The outer index is the beat, in order of delivery. The inner array holds interchangeable
     * variants for that beat. Beats may differ in size: intro.1 has 6, 4 and 3 variants. The array
     * passed in is stored by reference, not copied.
     */
    final String[][] lineVariants;   // one array of variants per beat
    /**
     * May be empty: the calls for intro.end, quest.end and home.end give no options at all.
     */
    final List<Option> options;
    /**
     * Neither final nor set by the constructor. It stays null unless assigned later through
     * NODES.get(id).onEnter, which happens here only for intro.1, intro.renowned, intro.cave,
     * intro.night, quest.1, home.greet and lure.1.
     */
    @Nullable BiConsumer<ToddFangEntity, ServerPlayer> onEnter;
    /**
     * Keeps both arrays and the list exactly as passed, and leaves onEnter null.
     */
    Node(String id, String[][] lines, List<Option> options) { this.id = id; this.lineVariants = lines; this.options = options; }
}

/** Conversation graph, by node id. */
private static final Map<String, Node> NODES = new HashMap<>();
/** Bark pools, by key. */
private static final Map<String, String[]> BARKS = new HashMap<>();
/** Lines that throw the player's own earlier answers back at them, keyed by the flag set. */
private static final Map<String,String[]> WORD_CALLBACKS = new LinkedHashMap<>();
private static final int MAX_CONVO_SUSP_MILLI = 80; // per-conversation suspicion ceiling
/**
 * Keyed by player UUID, so a player has at most one open Session. Putting a new one for the same
 * player replaces the old one.
 */
private static final Map<UUID, Session> SESSIONS = new HashMap<>();
private static final List<int[]> EMPTY = List.of();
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
 * 36000 ticks is sixty times RECENT_BLOCK's 600, so a line under this window comes back far more
 * rarely than one under the 30s block.
 */
private static final long FRIENDLY_BLOCK = 36000L;    // 30min
/** Message priorities. */
public static final int PRI_CHATTER = 0, PRI_SUSPECT = 1, PRI_COMBAT = 2;

/** Missing text keys, in the order they were found. */
private static final Set<String> MISSING_KEYS = new LinkedHashSet<>();

/**
 * A single unseeded generator shared by every caller, so variant picks differ between runs and
 * cannot be replayed from a seed. java.util.Random is usable from several threads, but concurrent
 * callers contend on its one seed.
 */
private static final Random RNG = new Random();

/** Per-thread player used when resolving fate lines. */
private static final ThreadLocal<ServerPlayer> FATE_PLAYER = new ThreadLocal<>();

// ---- reusable condition lambdas ----
static final BiPredicate<ToddFangEntity, ServerPlayer> KNOWS_HOME =
    (t, p) -> ToddPlayerData.getFlag(p, "knows_home");
/**
 * The exact negation of KNOWS_HOME. Both read the "knows_home" flag, which home.greet sets on
 * entry. This is a separate flag from "knows_home_hint", which the player's own answers in
 * intro.2, intro.army and night.slip set.
 */
static final BiPredicate<ToddFangEntity, ServerPlayer> NOT_KNOWS_HOME =
    (t, p) -> !ToddPlayerData.getFlag(p, "knows_home");
/**
 * Reads the "talked_before" flag. The entity argument is ignored, as it is in every predicate
 * here.
 */
static final BiPredicate<ToddFangEntity, ServerPlayer> TALKED_BEFORE =
    (t, p) -> ToddPlayerData.getFlag(p, "talked_before");
/**
 * The exact negation of TALKED_BEFORE, so for a given flag value exactly one of the pair passes.
 */
static final BiPredicate<ToddFangEntity, ServerPlayer> NOT_TALKED_BEFORE =
    (t, p) -> !ToddPlayerData.getFlag(p, "talked_before");
/**
 * Reads "knows_name" and depends only on the player's stored flags, not on the entity.
 */
static final BiPredicate<ToddFangEntity, ServerPlayer> KNOWS_NAME =
    (t, p) -> ToddPlayerData.getFlag(p, "knows_name");

// ---- the graph ----
static {

// ---- word callbacks ----
WORD_CALLBACKS.put("alone_admitted", new String[]{
    "You told me yourself, friend — no one's out here but you. ...I did listen. I always listen.",
    "'It's just me,' you said. ...You made my mind right up for me, that did. Saved us both the doubt.",
    "No one's coming for you. ...Your words, not mine. ...Comforting thought, isn't it. For me."});
// WORD_CALLBACKS is a LinkedHashMap, so any iteration over it follows the order of these put
// calls, and reordering them changes that order. The key "well_known" is the same string the first
// quest.3 option passes.
WORD_CALLBACKS.put("well_known", new String[]{
    "'Well known,' you called yourself. ...Funny. I've watched a good while now. Nobody's come looking.",
    "All those friends you bragged of. ...Where are they tonight, eh? ...Where are they now."});
WORD_CALLBACKS.put("knows_home_hint", new String[]{
    "Your own backyard, you called it. ...And here I am, stood in it. ...Cozy.",
    "'I live nearby,' you said. So freely. ...You really oughtn't tell strangers that. ...Look where it's got you."});
// Matches the "Nowhere special" answer in intro.traveler, which costs 8.
WORD_CALLBACKS.put("vague_origin", new String[]{
    "You never would say where you're from. ...A careful man. Or one with things to hide. ...I always wondered which.",
    "'Nowhere special,' you said. ...Everyone's from somewhere, friend. The lie was the tell."});
// Matches the "Far away" answer in intro.traveler (12). With one variant, any pick from this pool
// always returns the same line.
WORD_CALLBACKS.put("far_origin", new String[]{
    "'Far away,' you told me. ...Well. You're a long, long way from anyone who'd help you now. That much was true."});
// Set by "Stay away from me." in cave.again, which costs 8 and moves on to cold.1.
WORD_CALLBACKS.put("told_stayaway", new String[]{
    "'Stay away,' you told me. ...And yet. Here we are. ...Some things just won't be told.",
    "You wanted distance from me. ...I gave you days of it. ...And this is what you did with the time. Pity."});
WORD_CALLBACKS.put("claimed_harmless", new String[]{
    "'Harmless. Completely,' you said. ...Hah. We both knew that for a lie, didn't we. ...Didn't we.",
    "Harmless, you swore. ...That's what the dangerous ones always say first. Every time."});
WORD_CALLBACKS.put("threatened_him", new String[]{
    "'And if I'm not?' ...You asked me that. To my face. ...Well, friend. Here's your answer.",
    "You made a little threat, once. ...I don't forget threats. I keep them. ...I'm cashing this one in."});
// Set by "Maybe. What's it worth to you?" in intro.1 (8). The first variant quotes that label.
WORD_CALLBACKS.put("mercenary", new String[]{
    "'What's it worth to you,' you said. ...Everything has a price — you taught me that. ...This is yours.",
    "You'd not lift a finger without payment. ...Mercenary little thing. ...I remembered that about you."});
// Set by the silent option in intro.1, intro.cave and intro.night, which all cost 10.
// intro.renowned has no such flag: its "leave me alone" answer reaches intro.silent without
// setting one.
WORD_CALLBACKS.put("stayed_silent", new String[]{
    "You said nothing, that first time. Just stared. ...The quiet ones trouble me most. Always have.",
    "Not one word, back then. ...I notice the ones who won't speak. ...I notice everything, me."});

// First-meeting opener. The cost rises with how guarded the answer is: 0 for a plain no, 3 for
// asking about the army, 8 for haggling, 10 for silence. The last two also leave flags that
// WORD_CALLBACKS quotes back later.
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
// NODES.get gives null for an id not yet in the map. This assignment must therefore stay after the
// intro.1 node exists, or the NullPointerException aborts class initialisation and the class
// cannot be used at all. The hook marks the player as met whichever option is then chosen.
NODES.get("intro.1").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

// An alternative opener with no flag-setting options: every choice uses optR and carries a
// reaction line. Its "leave me alone" answer costs 10 and reaches intro.silent, the same node the
// silent answers of the other openers lead to.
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
// The same ordering rule as for intro.1. All four openers (intro.1, intro.renowned, intro.cave,
// intro.night) carry this identical hook, so whichever one runs, the met mark is set.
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
// The cave opener replaces the army-detail path with "What were you chasing?" (6), which jumps
// straight to intro.why. The hook follows the same ordering rule.
NODES.get("intro.cave").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

n("intro.night", new String[][]{
    v("Easy! Easy — friendly. Just a man and a very small fire's worth of courage out here in the dark.",
      "Oh thank goodness. A face. Night out here plays tricks, and I'd rather share it with someone who casts a shadow."),
    v("Todd's the name. Imperial army, separated from my unit. Don't much fancy the woods after sundown — things move different at night."),
    v("You're out late yourself. Brave soul, or you've somewhere to be. Either way — seen anyone? Big fellow, one eye, name of Jamal?")},
    opt("\"Haven't seen anyone.\"", 0, "intro.2"), opt("\"Why are YOU out at night?\"", 3, "intro.army"),
    opt("\"I should get inside.\"", 4, "intro.traveler"),
    opt("(Say nothing and keep your distance.)", 10, "stayed_silent", "intro.silent"));
// The same hook and ordering rule as the other openers.
NODES.get("intro.night").onEnter = (t, p) -> ToddPlayerData.setMet(p, true);

// A repeat meeting underground, with no onEnter hook. Moving on silently costs 5 and ends through
// "#leave". This node is one of two ways into quest.busy; the other is quest.1.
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

// Asking back costs 12, the steepest answer here, against 0 for the local answer, which also sets
// "knows_home_hint".
n("intro.army", new String[][]{
    v("Mm? Oh, the usual. Marching, camping, marching again. They never tell the little people why.",
      "Routine sweep, they said. 'Routine' is army speak for 'nobody knows'."),
    v("Between you and me, I just want it over with. Somebody waiting back home, you know how it is. Gives a man a reason to be careful."),
    v("So! You. Local, or just unlucky enough to wander in?")},
    opt("\"Local. This forest's basically my backyard.\"", 0, "knows_home_hint", "intro.local"),
    opt("\"Unlucky, mostly.\"", 2, "intro.traveler"),
    opt("\"You ask a lot of questions for a lost man.\"", 12, "intro.why"));

// Both answers lead to intro.2. Only the cost differs: 4 for backing off, 10 for standing by the
// price.
n("intro.worth", new String[][]{
    v("Hah! Straight to business. I like that, honestly. Beats people who smile and lie.",
      "Oho? A negotiator. In the middle of the woods. Interesting place for it.")},
    opt("\"Relax, I'm joking. Haven't seen him.\"", 4, "intro.2"),
    opt("\"Information costs. That's how the world works.\"", 10, "intro.2"));

// The only way forward from silence is the 0-cost "...Fine." into intro.2. Walking away costs 8.
n("intro.silent", new String[][]{
    v("...Not the chatty type, huh. That's fine. Forest does that to people.",
      "Quiet one. Sure, sure. Can't blame you — strange man, strange woods."),
    v("I'll just... be over here. If you change your mind about talking, I don't bite.")},
    opt("\"...Fine. What do you want?\"", 0, "intro.2"), opt("(Walk away.)", 8, "#leave"));

// The first two answers use optR, so their reaction line comes before katya.1. The third has no
// reaction and diverts to intro.why for 8.
n("intro.local", new String[][]{
    v("A local! Perfect. Locals know things. Where the rivers bend, where the caves go... where people sleep at night.",
      "That's lucky. Locals are the best kind of people — roots make a man honest. Usually."),
    v("Nice and safe out here, would you say? No... strange folk about? People who appear out of nowhere, that kind of thing?")},
    optR("\"Pretty quiet around here, yeah.\"", 0, "katya.1",
         "Quiet. Good. I like quiet — quiet means you'd notice the one thing that doesn't belong."),
    optR("\"Stranger than you'd think, sometimes.\"", 4, "katya.1",
         "Stranger than I'd think, hm. ...That's the kind of thing a man remembers you saying. Go on, then."),
    opt("\"You mean strange like you?\"", 8, "intro.why"));

// The two origin answers (8 and 12) each pass a flag and a reaction. Refusing outright costs 14,
// the highest cost in the graph, and sets nothing.
n("intro.traveler", new String[][]{
    v("A wanderer! Brave. Or desperate. The two look alike from a distance.",
      "Traveling alone through this? You've either got guts or nothing left to lose."),
    v("Where from, then? Everyone's from somewhere. Even the people who pretend not to be.")},
    optRF("\"Here and there. Nowhere special.\"", 8, "vague_origin", "katya.1",
          "'Nowhere special.' Mm. Everyone's nowhere special — right up until you ask the second time. I'll ask the second time later."),
    optRF("\"Far away. You wouldn't know it.\"", 12, "far_origin", "katya.1",
          "Far away. So — far from anyone who'd come looking for you out here. ...Just a soldier's thought. Don't mind me."),
    opt("\"That's my business.\"", 14, "intro.why"));

// The common destination for prying or deflecting answers from intro.2, intro.army, intro.local,
// intro.traveler and intro.cave. The "promise" answer (2) rejoins the main path at katya.1.
n("intro.why", new String[][]{
    v("Why? Hah — habit, mostly. Soldier's habit. You count exits, you count faces, you count stories that don't add up.",
      "Can't a lost man make conversation? ...Alright, alright. Fair. I'm careful. Careful men get to go home."),
    v("No offense meant. Out here, the friendly stranger and the dangerous one wear the same face. I'd rather know which one I'm talking to.")},
    optR("\"The friendly one. Promise.\"", 2, "katya.1",
         "The friendly one. Hah. ...I'll take the promise. I keep a little ledger of who promised what — old habit."),
    opt("\"And which one are you?\"", 5, "intro.mirror"),
    opt("(Leave him to his questions.)", 10, "#leave"));

// Both answers rejoin katya.1, so intro.mirror is a short detour, not a separate branch.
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

// Also reached from camp.fate and camp.ran, so changes here affect those routes as well as
// katya.1.
n("philo.1", new String[][]{
    v("Is it? Hm. Maybe. Look — nobody hates a snake, right? But nobody lets one live under their bed either. That's not cruelty. That's housekeeping.",
      "Strange? Nah. Think of it like this: if something looks dangerous, you deal with it while it's small. Waiting is how people end up dead and surprised."),
    v("Anyway! Listen to me, lecturing strangers in the woods. Katya says I do that. She's right, she's always right.")},
    optR("\"...Right. Housekeeping.\"", 4, "intro.end",
         "You say it like it troubles you. ...It should. But you understand it. That's something."),
    opt("\"And if the 'snake' is just a person minding their business?\"", 8, "philo.2"));

// Both answers end in intro.end. Questioning the question costs 6; the easy answer costs 0.
n("philo.2", new String[][]{
    v("Then nothing happens to them, obviously! Harmless people are my favorite people. Easy to talk to. Easy to leave alive.",
      "Then they've got nothing to worry about, do they? It's only the dangerous ones who should lose sleep. You sleeping well lately?")},
    optR("\"Like a baby.\"", 0, "intro.end",
         "Hah! Good. Sleep's a gift — take it while the world lets you. Some of us don't get the luxury."),
    optR("\"...What kind of question is that?\"", 6, "intro.end",
         "An honest one. ...You'd be surprised how much a man gives away by how he answers it. You just did."));

// No options follow these lines, the same shape as quest.end and home.end. The {player} token
// appears here as literal text, so whatever fills it in depends on that exact spelling.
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
// The flag is set on entering quest.1, not by any answer, so it is set even when the player backs
// out through quest.busy or quest.list. Like the other hooks, this line must stay after the node
// exists.
NODES.get("quest.1").onEnter = (t, p) -> ToddPlayerData.setFlag(p, "questions_done", true);

n("quest.2", new String[][]{
    v("That gear of yours. Good steel, fed look, sleeping somewhere dry. Out here, that means prepared. Prepared for what, exactly?",
      "You move like someone who's done this before. The walking, the watching. Where'd a forest-dweller learn all that?")},
    opt("\"Prepared for monsters. Same as everyone.\"", 0, "quest.3"),
    opt("\"Survival. You pick things up.\"", 4, "quest.3"),
    opt("\"What exactly are you accusing me of?\"", 10, "quest.heat"));

// Here the cost runs against candour: claiming to be well known costs 0, while admitting to being
// alone costs 12. Both answers set a flag that WORD_CALLBACKS quotes back.
n("quest.3", new String[][]{
    v("Mm. Sensible answer. I collect those. ...One more, and then I'll stop being a pest:",
      "Fair enough, fair enough. Last one — promise on Katya's tea kettle:"),
    v("If something terrible happened out here — say, to me — would anyone come looking? For you, I mean. Does anyone know where you are?")},
    opt("\"Plenty of people. I'm well known around here.\"", 0, "well_known", "quest.4"),
    opt("\"...That's a deeply unsettling question.\"", 6, "quest.heat"),
    opt("\"No one. It's just me out here.\"", 12, "alone_admitted", "quest.4"));

// The exit for pushy answers from quest.2, quest.3, quest.6 and quest.7. Both options go straight
// to quest.end, so whatever intel questions remain are never asked.
n("quest.heat", new String[][]{
    v("Whoa, whoa — accusing? Nobody's accusing! This is just how soldiers gossip. Terrible habit, I know.",
      "Hey, easy! Curiosity, that's all. A man alone in the woods has to fill the silence somehow."),
    v("Forget I asked. Friends don't interrogate friends, right? And we're friends. I've decided.")},
    optR("\"...Friends. Sure, Todd.\"", 2, "quest.end",
         "Hah! See? I knew you'd come around. Friends. ...I'll hold you to that."),
    optR("\"We are NOT friends.\"", 8, "quest.end",
         "...No? Hm. That's a shame. I'd hoped— well. Noted. I do remember who calls me a stranger, {player}."));

// Reached from quest.1 and from cave.again. Giving in reopens the chain at quest.2. Leaving costs
// 6.
n("quest.busy", new String[][]{
    v("Busy! Of course, of course. Busy people. Busy with what, though — that's the fun part, isn't it?",
      "Say no more. I'll just... wonder about it on my own. I'm very good at wondering.")},
    opt("\"Fine. One question. Make it quick.\"", 0, "quest.2"),
    opt("(Leave.)", 6, "#leave"));

// Either reopens the chain at quest.2 for 2 or ends through "#leave" for 8.
n("quest.list", new String[][]{
    v("A list! Hah! No, no. Lists are for shopping. I keep... impressions. You leave quite an impression, {player}.",
      "Everyone keeps lists, buddy. Most people just aren't honest about it.")},
    opt("\"I'll take that as a compliment.\"", 2, "quest.2"),
    opt("\"That's it, conversation over.\"", 8, "#leave"));

// Start of the intel questions. Each forthcoming answer costs 0 and sets an "intel_" flag, here
// "intel_pets". The evasive answers cost more and set nothing, but still move the chain forward.
n("quest.4", new String[][]{
    v("Oh — and while I've got you. Silly question.",
      "Ah, one more thing, sorry. It's been nagging at me."),
    v("Do you keep animals? Beasts, I mean. A dog, something like that. ...I ask because I like them, is all.")},
    opt("\"A few, yeah. They stick close to me.\"", 0, "intel_pets", "quest.5"),
    opt("\"Why would that matter to you?\"", 4, "quest.5"),
    opt("\"No. Nothing alive depends on me.\"", 0, "quest.5"));

// Sets "intel_stash". The refusal (6) still continues to quest.6, so declining to answer does not
// end the chain.
n("quest.5", new String[][]{
    v("Right, right. And forgive me, this one's nosy —",
      "Alrighty, nearly done pestering you."),
    v("Where do you put your things? Everyone's got a spot. Mine's a loose board under the bunk. ...Don't tell anyone.")},
    opt("\"Chests back at my place. All of it.\"", 0, "intel_stash", "quest.6"),
    opt("\"I keep it on me.\"", 0, "quest.6"),
    opt("\"...I don't think I'll answer that one.\"", 6, "quest.6"));

// Sets "intel_sleep". Pointing out the repeated question (8) exits to quest.heat, so quest.7 and
// quest.8 are skipped.
n("quest.6", new String[][]{
    v("Hah! Fair. A man's entitled to his secrets.",
      "No, no, that's sensible. I'd not have answered either."),
    v("Last one, honest. Where do you sleep? Only — it gets cold out here, and I've spent nights in worse places than I'd like.")},
    opt("\"Got a bed. Same place every night.\"", 0, "intel_sleep", "quest.7"),
    opt("\"Wherever I end up.\"", 0, "quest.7"),
    opt("\"That's twice you've asked me something like that.\"", 8, "quest.heat"));

// Sets "intel_route". As in quest.6, complaining about the questions exits to quest.heat.
n("quest.7", new String[][]{
    v("Good, good. Sleep's important. Folk underestimate it.",
      "‘Tis wise. A man who sleeps badly makes mistakes, ya know."),
    v("Do you keep to the same paths, when you're out? I do. Same road every time. Habit's a comfort.")},
    opt("\"Same route most days, yeah.\"", 0, "intel_route", "quest.8"),
    opt("\"I go wherever the work is.\"", 0, "quest.8"),
    opt("\"You ask a lot of questions about where I am.\"", 8, "quest.heat"));

// The last intel question, setting "intel_fear". Every answer, including the refusal, reaches
// quest.end.
n("quest.8", new String[][]{
    v("Alrighty — truly the last. And this one's just curiosity.",
      "One more and I'll leave you be, I swear it on Katya."),
    v("What frightens you? Everyone's got something. Mine's fire. Always has been. ...Go on, it's only fair.")},
    opt("\"Honestly? The dark down there.\"", 0, "intel_fear", "quest.end"),
    opt("\"Nothing much.\"", 4, "quest.end"),
    opt("\"I'd rather not hand you that one.\"", 6, "quest.end"));

// The end of the question chain: lines only, no options. Several variants use {player}.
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

// Both answers end through "#end". Doubting the friendship costs 4; agreeing costs 0.
n("small.jamal", new String[][]{
    v("Not a hair. Honestly, at this point I'm more worried about whoever finds him first. He's not a morning person. Or an afternoon person.",
      "Nothing. You know what's strange, though? No tracks, no camp, no shouting. A whole squad doesn't just... vanish. Unless something made it vanish."),
    v("...You'd tell me, right? If you knew something. Friends tell each other things.")},
    opt("\"Of course I'd tell you.\"", 0, "#end"),
    opt("\"...Sure, Todd. Friends.\"", 4, "#end"));

// Branches to small.other (3) or into the creed nodes through creed.1 (2).
n("small.day", new String[][]{
    v("Me? Walk. Look. Listen. You'd be amazed what a forest tells you if you shut up long enough — who passed, when, carrying what.",
      "Survive, mostly! Set a few snares. Count my arrows. Think about Katya. Think about... other things.")},
    opt("\"'Other things'?\"", 3, "small.other"),
    opt("\"Why is the Empire so obsessed with strength?\"", 2, "creed.1"),
    opt("\"Sounds peaceful.\"", 0, "#end"));

// A single option, so every visit here costs 4.
n("small.other", new String[][]{
    v("Mm. Problems. Every man's got a problem he's chewing on. Mine's a puzzle with a face. Don't worry about it!",
      "Hah — nothing, nothing. Just a knot I haven't untied yet. I always untie them eventually. Always.")},
    opt("\"...Right.\"", 4, "#end"));

// "It was just kindness" (-3) lowers the running total; "Can't it be both?" adds 4. Both end
// through "#end".
n("small.heal", new String[][]{
    v("Healing? Pass. Never liked the stuff, even when the army had it. Patch a man up and what do they do? Send him right back in.",
      "Hah, no. Scratches keep a man honest. Healing magic's for people who plan on getting hurt twice."),
    v("Kind of you to offer though. Genuinely. ...Or smart of you. Kindness and strategy look identical, you know.")},
    opt("\"It was just kindness, Todd.\"", -3, "#end"),
    opt("\"Can't it be both?\"", 4, "#end"));

n("env.place", new String[][]{
    v("{place}? Decent ground. {threat} — that's what I'd worry about, if I were the worrying type. Which I am. Constantly.",
      "Honestly? I read {place} the way I read a battlefield. Cover, sightlines, where a man could wait. Old habit. Useful one."),
    v("There's {nearby}, by the way. You feel it too, don't you — that itch to go look. ...I'd be careful what you go looking at.")},
    opt("\"You scout everywhere like this?\"", 2, "env.scout"),
    opt("\"What's the worst that could happen here?\"", 2, "env.threat"),
    opt("\"You said something's nearby?\"", 0, "env.nearby"));

// "Vollachia sounds exhausting." crosses into creed.1. Asking him to name the exits (6) goes to
// env.exits.
n("env.scout", new String[][]{
    v("Everywhere. Always. Back in the Empire they drilled it into us — 'Long live Vollachia' and 'never stand where you can't run.' The second one kept me alive more than the first.",
      "Every place I stand, I've already picked three ways out of it. {place} included. You learn that or you die young in Vollachia. I did the first one.")},
    opt("\"Vollachia sounds exhausting.\"", 2, "creed.1"),
    opt("\"Three ways out of here right now? Name them.\"", 6, "env.exits"));

// Asking why he would close the player's exits costs 8 and escalates to cold.1.
n("env.exits", new String[][]{
    v("Hah! You'd like that, wouldn't you. Know my exits, know how to close them. ...No. A man keeps SOME cards. Even with friends. Especially with friends.",
      "Nice try. I'll tell you ONE: the way you came in. The others stay mine. Call it professional courtesy — to myself.")},
    opt("\"Fair enough.\"", 2, "#end"),
    opt("\"...Why would you need to close MY exits?\"", 8, "cold.1"));

// Naming him as the danger (7) is another route into cold.1.
n("env.threat", new String[][]{
    v("Here? {threat}. But that's the boring answer. The real danger in any place isn't the place — it's whoever else saw the same advantages I did.",
      "{threat}. Mark my words. Although... the most dangerous thing in {place} right now is probably having a conversation with it. Hah. Hah.")},
    opt("\"You're the dangerous thing, aren't you.\"", 7, "cold.1"),
    opt("\"Cheerful. Thanks.\"", 0, "#end"));

// "Noted. Thanks, Todd." (-2) is one of the few cost-lowering answers outside the intro.
n("env.nearby", new String[][]{
    v("{nearby}. I had a look on my way through. Didn't go in — going IN is how curious people stop being people. But you do you.",
      "There's {nearby}. If you go, watch your back going in AND coming out. The threshold's where they get you. Always the threshold.")},
    opt("\"They? Who's 'they'?\"", 5, "env.they"),
    opt("\"Noted. Thanks, Todd.\"", -2, "#end"));

// Both answers close the conversation: "#leave" for 4, "#end" for 3.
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

// Both answers end through "#end". Only the cost differs (2 or 4).
n("night.2", new String[][]{
    v("Concern! Always concern. What kind of man threatens his only friend in the whole forest? A stupid one. I'm many things, not that.",
      "Hah! Listen to you. Threat. If I ever threaten you, buddy, you won't have to ask. ...That came out wrong. Concern! It's concern.")},
    opt("\"...Goodnight, Todd.\"", 2, "#end"),
    opt("\"You're unbelievable.\"", 4, "#end"));

// Asking how he knows about a home nearby leads to night.slip for 8.
n("night.follow", new String[][]{
    v("Smart. I'd walk you there myself but — hah — you wouldn't want that, would you. A soldier knowing where you sleep.",
      "Good. Straight home, no detours. I'll keep an ear out. I hear everything out here, more or less.")},
    opt("\"...How do you know I have a home nearby?\"", 8, "night.slip"),
    opt("\"Goodnight, Todd.\"", 0, "#end"));

// There is only one option, and it sets "knows_home_hint" for 4, so reaching night.slip always
// records the hint.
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
// Sets "knows_home", the flag KNOWS_HOME and NOT_KNOWS_HOME read. As with the other hooks, it must
// stay after home.greet exists. Offering food here costs -5, the lowest cost in the graph.
NODES.get("home.greet").onEnter = (t, p) -> ToddPlayerData.setFlag(p, "knows_home", true);

// Both answers end through "#leave". Telling him to stay out costs 6, against 4 for watching him
// go.
n("home.out", new String[][]{
    v("Okay, okay! Out. Going. No need for the face — I was leaving anyway. Just wanted to see how the locals live.",
      "Touchy! Fine, fine. For what it's worth, your lock is a joke. Get a better one. Or don't. I'm leaving!")},
    opt("(Watch him leave.)", 4, "#leave"),
    opt("\"And stay out, Todd.\"", 6, "#leave"));

// Pressing on "Waiting?" goes to home.waiting for 8. The other answer goes to home.end.
n("home.howlong", new String[][]{
    v("Not long! An hour? Two? Time's slippery when you're waiting. You keep a tidy home, by the way. Tells me you're patient. Methodical.",
      "Long enough to notice you're well-stocked for someone living alone at the edge of nowhere. Planning for something, or just careful?")},
    opt("\"Just careful.\"", 4, "home.end"),
    opt("\"'Waiting'? Waiting for WHAT?\"", 8, "home.waiting"));

// Both answers lead to home.end.
n("home.waiting", new String[][]{
    v("For you, obviously! What a question. Who else lives here? ...Don't answer that, I checked. Nobody.",
      "For my host! Manners, buddy. You don't snoop through a man's house when he's out. You wait. Politely. Like I did.")},
    opt("\"That is NOT comforting.\"", 6, "home.end"),
    opt("\"...You 'checked'.\"", 8, "home.end"));

// The neighbourly answer (-4) lowers the total. Both answers lead to home.end.
n("home.food", new String[][]{
    v("...Huh. You know what, sure. Sure! Can't remember the last time someone offered me food without wanting something. Suspicious, honestly. But sure.",
      "Food? Hah! You're either the kindest person in this forest or the smartest. Either way — yes. Soldier never refuses a meal."),
    v("Katya would like you, I think. She likes people who feed me. Low bar, but still.")},
    opt("\"Just being neighborly.\"", -4, "home.end"),
    opt("\"Eat and then leave, please.\"", 0, "home.end"));

// Lines only, no options.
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
// "lure_done" is set on entering lure.1, before any answer. It is therefore recorded even when the
// player refuses through lure.describe or lure.refuse. The same ordering rule as the other hooks
// applies.
NODES.get("lure.1").onEnter = (t, p) -> ToddPlayerData.setFlag(p, "lure_done", true);

// Agreeing here passes the same flag, "lured", and the same "#lure" target as the agreeing answer
// in lure.1. Both ways of accepting end the same way.
n("lure.describe", new String[][]{
    v("Tracks. Big ones. And a camp — cold fire, cut ropes. Somebody was kept there, or something was. Words don't do it justice, you have to SEE the thing.",
      "Hard to explain! That's the point. If I could describe it I wouldn't need you, would I? Come on, it's twenty minutes. Ten if you keep up.")},
    opt("\"...Fine. Lead the way.\"", 0, "lured", "#lure"),
    opt("\"No. Hard pass.\"", 6, "lure.refuse"));

// Quoting his slip back costs 8 and leads to lure.slip. Leaving costs 4.
n("lure.refuse", new String[][]{
    v("...Huh. Suit yourself. Shame, though. Things left alone in forests have a way of becoming everyone's problem.",
      "No? Hah... cautious. Good instinct, honestly. I'd have said no too. ...I mean— you know what I mean."),
    v("Forget it then! Probably nothing. Probably.")},
    opt("\"'I'd have said no too'?? \"", 8, "lure.slip"),
    opt("(Leave, and don't turn your back too slowly.)", 4, "#leave"));

// A single "#leave" exit for 6.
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

// Both answers set flags that WORD_CALLBACKS quotes back ("claimed_harmless", "threatened_him").
// The threat costs three times as much as the claim (12 against 4).
n("cold.2", new String[][]{
    v("See, people who are wrong about someone usually can't say WHAT they think they are. I can't either. That's the problem. You're a shape I can't name.",
      "Maybe! I'd love to be wrong. Being wrong means I go home early. You'd be doing me a favor, being harmless. Are you doing me that favor, {player}?")},
    opt("\"I'm harmless. Completely.\"", 4, "claimed_harmless", "cold.harmless"),
    opt("\"And if I'm not?\"", 12, "threatened_him", "cold.threat"));

// Reached by the -3 "ask me directly" answer in cold.1. Both exits cost 2 and end through "#end".
n("cold.direct", new String[][]{
    v("Direct? Alright. Direct. ...Nah. Forget it. Questions tell people what you're afraid of. Bad trade.",
      "Hah! Tempting. But no — a good question is like a good arrow. You don't waste it while the wind's wrong.")},
    opt("\"You're exhausting, Todd.\"", 2, "#end"),
    opt("\"Suit yourself.\"", 2, "#end"));

// "Your cat sounds nice." (-2) is, with cold.1's -3, one of only two cost-lowering answers in the
// cold.* nodes.
n("cold.harmless", new String[][]{
    v("'Completely harmless', he says, standing in monster country, armed, alive, and well-fed. You see my difficulty.",
      "Mm. You know who tells me they're harmless? Everyone. You know who's actually harmless? Katya's cat. And even that thing scratches.")},
    opt("\"Believe what you want.\"", 4, "#end"),
    opt("\"Your cat sounds nice.\"", -2, "#end"));

// The smiling, silent answer costs 8. Calling it a joke costs 0.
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
// BARKS is a HashMap, so a second put under the same key silently replaces the earlier array. Keys
// must stay unique across every put here and in the calls at the end of the initializer.
BARKS.put("bark.weapon", v(
    "Whoa— easy with that. Pointing things at friends is how friendships end.",
    "Nice blade. Heavy? Looks heavy. ...Going to put it away, or are we doing something here?",
    "Hah. You hold that like you've used it. Interesting. Put it away, yeah?",
    "Heyhey, careful where you wave that. I've an axe of my own and a long memory for who drew first.",
    "That's a fine bit of steel. ...You know, I dislike violence — truly I do. So put it down, and we'll both stay fond of each other.",
    "A man holds iron like that, it tells me he's thought about using it. On someone. ...Don't make me wonder on who, buddy."));
// Five variants, against six for bark.sneak and bark.weapon. Pool sizes are independent of each
// other.
BARKS.put("bark.stare", v(
    "...Can I help you? You're staring holes in me.",
    "You've got odd eyes, you know that? Like you're checking your math on me.",
    "Staring contest? You'll lose. I once outstared a witchbeast. ...That's a lie, but still.",
    "Heyhey, easy with the eyes. When a fella stares like that, he's either in love or taking measurements. ...Which is it, friend?",
    "You keep looking at me like you're solving something. ...I don't care for being a puzzle, ya know. Puzzles make me reach for the axe."));
// Only two variants, so repeats come quickly. The second carries the {player} token.
BARKS.put("bark.suspicious", v(
    "...Hm. Going to keep an eye on the neighborhood for a while. Nothing personal.",
    "Don't mind me, {player}. Just... taking the long way around. The long way past you."));
BARKS.put("bark.hit", v(
    "Nothing personal! Well — a little personal.",
    "Stay down, would you? This is harder when you wriggle.",
    "Sorry, buddy. Some problems you solve before they grow.",
    "Heyhey, hold still — ‘tis quicker for us both, I promise.",
    "You kill the snake before it strikes, friend. I'm just being prompt.",
    "No helpin' it. A danger left breathing is a danger, and I don't keep those around."));
BARKS.put("bark.shieldbreak", v(
    "That little board won't help you. I've split better.",
    "An axe doesn't care about your shield, friend. Never has.",
    "Hide behind wood all you like. Wood's my specialty.",
    "There it goes. Funny how fragile 'safe' turns out to be."));
// Not every key carries the "bark." prefix (explosion.flee, gift.*, meet.*, hunt.*), so lookups
// must use the exact full string.
BARKS.put("explosion.flee", v(
    "Nope. Nope nope nope — not dying to a walking firework.",
    "Whoa! No. Absolutely not. I've got plans that don't end in pieces.",
    "You think I'm staying near THAT? I'm not an idiot, friend.",
    "Hah — no. A blast is no way for a careful man to go."));
// Paired with gift.uneasy.valuable below. Both react to the same kind of gift in different tones,
// and the keys differ only in the middle segment.
BARKS.put("gift.received.valuable", v(
    "For me? Well now. ...I won't say no — a soldier's pay is thin. But understand: shiny things buy my manners, not my trust. Those aren't for sale.",
    "Gold, is it? Generous. ...I'll take it, and I'll thank you. But don't think this changes the arithmetic between us. It just makes it more pleasant.",
    "Heh. Trying to make a friend of me with trinkets? ...It's working, a little. I'm only human. Mostly. But I've a long memory, and coin doesn't erase it.",
    "...That's kind. Truly. People aren't often kind to me, when they know what I am. ...I'll remember this. Whether that's good for you, well — we'll see."));
// Five variants, against four in its gift.received.valuable counterpart.
BARKS.put("gift.uneasy.valuable", v(
    "...For me? Well. That's... unexpectedly generous of you, friend. ...I'll be honest, I don't quite know what to make of you. Most folk aren't this kind to a stranger.",
    "...Gold. Huh. ...You know, you're a hard one to read, and I read everyone. It's a little unsettling, if I'm honest. ...In a good way. Probably. Thank you.",
    "Heh. You keep surprising me. ...I'll take it, gladly — a soldier's never too proud for coin. ...You're an odd sort, though. Kind to a fault. Folk like you are rare. ...Rare's a funny thing.",
    "...That's good of you. Truly. ...I'll be straight with you — I keep waiting to figure out your angle, and you keep not having one. ...It throws a careful man off his step, is all. Hah.",
    "...You really are something. Most people give me a wide berth, and here you are, handing me treasure. ...I don't understand you, friend. ...But I'll admit I'm curious. Very curious."));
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
BARKS.put("fire.fear", v(
    "...Keep that flame away from me. I mean it. I'm not— I just don't care for fire. Never have. Leave it be.",
    "That fire. Put it out, or back away from it. ...Don't ask me why. Just— do it. For both our sakes.",
    "Hssh— too close, that's too close. Fire and I have an understanding: it stays over there, and I don't lose my temper. Mind it.",
    "...You see me flinch? Go on, then. Note it. Everyone's got a thing that unmakes them. ...Mine crackles and spits. Use it if you dare, friend.",
    "I don't like the fire. There. I said it. A grown soldier, scared of a little flame. ...My kind learned to fear it the hard way. Generations of the hard way."));
// The uneasy counterpart of gift.received.food below, following the same received/uneasy naming as
// the valuable-gift pools.
BARKS.put("gift.uneasy.food", v(
    "...Food, again. From your own hand. ...That's thoughtful, friend, truly. ...I'll hold onto it, if you don't mind. Old habit. A soldier learns to eat on his own schedule. ...You're very kind, though.",
    "...You keep feeding me. Hah. ...I'll be honest, I'm not used to it — the kindness. Throws me a bit. ...I'll save this for the road. Thank you. ...You're a strange, generous sort, you know that?",
    "Kind of you, truly. ...I'll tuck it away for later, if that's alright. ...Forgive an old soldier his odd manners — I've a lot of rules about a lot of things. ...You don't seem to mind them. That's rare."));
BARKS.put("false.kindness", v(
    "Oh— you're hurt. Badly, by the look of it. Here, let me— no, don't flinch, I won't bite. I've patched up worse on the field. Hold still now. ...There. Better?",
    "Easy now, friend. You're bleeding. Sit, sit — let old Todd have a look. I'm good with wounds, believe it or not. Spent enough time around them. ...Hold still. Almost done.",
    "You poor thing, look at the state of you. Let me help — I've a steady hand for this sort of thing. ...Don't look so wary. A fellow traveler's just lending a hand. That's all this is.",
    "There now. Lean on me a moment, catch your breath. I'll see you right. ...That's what we say in the army, you know. 'I'll see you right.' Comforting, isn't it. ...Rest easy.",
    "Here— give me the hand. Let me splint those fingers, they'll set crooked otherwise. ...See? Gentle as anything. I'm not the monster you keep bracing for, friend. ...Hold still.",
    "Heyhey, none of that wincing. I've bound up soldiers half-dead and worse. A scratch like this? Nothing. ...There. Good as new. ...You can trust old Todd, ya know. You really can.",
    "Drink this — go on. Bitter, I know, but it's an army remedy, speeds the healing right along. ...I'd never hand you something that'd hurt you. ...What kind of friend would do that, eh?",
    "Steady, steady. You're safe now, I've got you. ...Funny thing — folk always look at me like I'll turn on them. ...And here I am, patching you up by the fire. Just remember this part, friend. Remember I was kind."));
BARKS.put("gift.received.food", v(
    "Food? ...That's thoughtful. I'll hold onto it. ...Eat it now? In front of you? Hah. No. A careful man never eats what he didn't watch get made. No offense.",
    "Mm. Smells good. I'll save it for later. ...Don't look hurt — it's nothing personal. I just have... rules. Rules are why I'm still breathing.",
    "Kind of you. I'll take it. ...You'll forgive me if I don't tuck in right here. I've made a life of not trusting easy meals. You understand."));
// The bark counterpart of the intro.renowned node. BARKS and NODES are separate maps, so editing
// one does not change the other.
BARKS.put("meet.renowned", v(
    "...So. YOU'RE the one they whisper about. The traveler who does the impossible. I heard the stories before I ever saw your face. ...Quite the reputation, friend. Quite the reputation.",
    "I know you. Not your name — your DEEDS. Word travels, even out here. A person who's done what you've done... well. It's an honor, I suppose. ...And a curiosity. I do love a curiosity.",
    "Ah. The famous one. I'd half hoped the tales were exaggerated — they usually are. ...But looking at you, I don't think they were. ...Remarkable. Truly. You'll forgive me for staring.",
    "You don't know me, but I know OF you. The things you've accomplished — they don't add up to an ordinary man. ...And I do like to understand the people I meet. So you'll see a lot of me, I expect. Hah."));
BARKS.put("caught.watching", v(
    "...Ah. You spotted me. Hah— don't mind me, friend. I was just... making sure you were keeping safe. That's all.",
    "Oh— there's no need to look so alarmed. I was only watching the road. And you happened to be on it. For a while now.",
    "You've got sharp eyes. Most people never notice me at all. ...A useful trait, going unnoticed. Keeps the peace.",
    "Caught me. Fair enough. I do like to keep an eye on the people who interest me. ...And you interest me a great deal.",
    "Easy, easy. Just an old soldier, watching. It's a habit — I watch everything. Everyone. ...You most of all, lately.",
    "Don't mind the staring. I find it's wise to know exactly where a man like you is, at all times. ...Call it professional caution.",
    "Hm? Oh, you saw me. ...I wasn't hiding, exactly. Just... observing. You learn a lot about a person by watching them think they're alone."));
// caught.stay and caught.flee below are alternative outcomes of the same moment. They are kept as
// two keys, not one mixed pool.
BARKS.put("caught.stay", v(
    "...Hah. Sharp eyes. ...Alright, I'm not running. You caught me fair. Come on then — ask. I'll wait right here.",
    "Caught. ...No, no, I'll stay. Running only makes a man look guilty, and I've nothing to feel guilty about. ...Ask away.",
    "There it is — you saw me. ...Fine. Fine! I'll stand still and take it. Go on, say your piece. I'm listening."));
BARKS.put("caught.flee", v(
    "—! ...Nope. Wrong place, wrong time. You didn't see me. ...Forget you saw me.",
    "Ah— no. Not today. ...We'll talk when I feel like talking, friend. Not when you corner me.",
    "Hah— too sharp by half, you. ...I'll be going. ...You'll see me again. When I choose."));
BARKS.put("door.ambush", v(
    "...There you are. I did wonder how long you'd hide behind a door. People always come out eventually. They always do.",
    "Knock knock, friend. You can't stay in there forever — you have to eat, you have to sleep. I only have to wait.",
    "A door. A DOOR. Did you really think a bit of wood would do it? ...I've been right here the whole time. Listening to you breathe.",
    "Out you come. I'm not angry. I'm patient — that's different. A patient man always wins, in the end. My sergeant taught me that.",
    "You shut the door and felt safe, didn't you. That little click. ...That's the sound I was waiting for. Now — let's not draw this out.",
    "I heard you stop running. Heard the latch. And I thought: good. He's tired. He's cornered. ...And here we are.",
    "Heyhey. ‘Tis only a door, friend. And I've an axe that's never met a door it respected. ...Take your time, though. I've nowhere to be.",
    "A wall, a door, a locked chest — folk always run TO something. Never realising it just means they've stopped. ...And a stopped man is an easy man, buddy."));
// Uses {player} in the first variant only.
BARKS.put("home.ambush", v(
    "...Welcome home, {player}. Heyhey — don't look so startled. I let myself in. Hope you don't mind. ...A man gets lonely, waiting behind a door this long.",
    "There's the wanderer, back at last. ...I know where you sleep, friend. I've known for a while. ...Did you really think the lock was for keeping ME out?",
    "Home sweet home, eh? ...I do love this part. You out there thinking you're being followed — and all the while I'm already HERE. Waiting. In the quiet. ...Behind your own door.",
    "‘Tis a cozy little place you've got. ...I had a good look round while you were out. Found your bed, your stores... your door. ...And then I just... waited. For you. Hello.",
    "Dear oh dear, you should see your face. ...You spend all that effort watching the woods behind you. Nobody ever checks the dark behind their own front door. ...Nobody."));
BARKS.put("flee.wounded", v(
    "Enough— ENOUGH! This isn't over, you hear me? I just need a moment—",
    "No no no, not like this. I'll be back. I'm always back. Count on it.",
    "You've hurt me. Fine. FINE. Remember that you chose this when I return.",
    "I yield— for now. But I don't forget a face, friend. Especially not yours."));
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
BARKS.put("night.terror", v(
    "...Shh. Easy. I could have, you know. Just now. ...Sleep lighter, friend.",
    "Oh— you're awake. Pity. ...No, no, stay down. I was just... looking. Goodnight.",
    "There y'are. Out like a babe. ...A man could do anything to a fella sleeps that deep. ...Anything.",
    "Didn't mean to wake you. ...That's a lie. 'Course I did. ...Pleasant dreams now.",
    "I stood here a good while, just watching you breathe. ...You really ought to lock your door."));
BARKS.put("flee.world", v(
    "No— NO, I'm not dying out here, not for this! I'm gone, you hear? GONE!",
    "Not worth it, not worth it— Katya, I'm coming home, I'm DONE here—",
    "You win, you win! I'm leaving! Don't you come looking — you won't find me!",
    "A man's got to know when to RUN. And I always know. Goodbye, friend.",
    "I'd rather live a coward than die a fool out here. ...You'll not see me a while."));
BARKS.put("fear.read", v(
    "That totem. That apple in your fist. ...You've started arming yourself against ME, haven't you. ...Now why would a friend do that?",
    "Heh. Look at you, all kitted out for trouble. ...A man only carries that sort of thing when he's afraid. And fear— fear tells me everything.",
    "You're frightened of me. Don't bother denying it — it's in what you carry now. ...And you know what you do to a thing you're frightened of, don't you.",
    "Golden apples. A charm against death. ...You wouldn't need those around a FRIEND. ...So which of us stopped pretending first?",
    "I've watched men gear up like that before. Always right before they tried something. ...So go on. Try. I'll be ready, same as them."));
BARKS.put("deny.sleep", v(
    "Can't sleep? ...Mm. Funny, that. Almost like there's something out here that won't let you.",
    "No rest for you tonight, friend. ...Monsters about, they say. ...Something like that.",
    "Go on, try the bed again. I'll wait. ...I've got all night. Have you?",
    "You look tired. Bone tired. ...Pity. A tired man makes such careless mistakes.",
    "Shh. Don't mind me. Just... keeping you company. All night long, if it takes it."));
BARKS.put("trap.exploit", v(
    "Now what's this you left lying about? ...Oh, that'll do. That'll do nicely. ...Mind the bang.",
    "You really shouldn't leave your toys out, friend. ...Someone might play with them. Oops.",
    "Wasn't me, mind. It was sitting right there. ...A man'd be a fool not to use it. RUN now!",
    "Your own powder, your own trap. ...I just lit the match. ...Tidy, isn't it?"));
BARKS.put("knew.here", v(
    "There you are. ...Knew you'd come by here. You always do, this time of day. ...A man learns a fella's habits, if he watches long enough.",
    "Heyhey— didn't mean to startle you. I just... had a feeling you'd turn up. ...And here you are. Funny how that works, eh?",
    "Was wondering when you'd wander back. ...You're a creature of habit, friend. Same paths, same hours. ...Comforting, in a way. For me.",
    "Ah, right on time. ...No, no — lucky guess. I'm not WAITING for you. ...That'd be strange, wouldn't it. ...Wouldn't it.",
    "Knew I'd find you here. ...Don't ask me how. Call it instinct. I've a nose for where people go to feel safe. ...This is yours, isn't it.",
    "You keep to your little routes, don't you. ...I noticed. I notice the paths people wear into the ground. ...Tells me right where to be."));
// The third variant deliberately includes a non-English phrase followed by its own gloss. Edit
// them together.
BARKS.put("cut.retreat", v(
    "No going back that way now. ...Forward's all you've got left, friend. And I know what's forward.",
    "There. ...Bridge's gone. So's your way home. ...Just you, me, and whatever's ahead.",
    "No ripensamenti. ...Ah— no second thoughts, I mean. Can't have you doubling back on me now.",
    "Burned your bridge for you. ...Well. Broke it. Same result. ...Keep running. I do love a chase with one ending."));
BARKS.put("feat.witnessed", v(
    "...How did you even— no. No, I saw it. You just did that. Like it was nothing.",
    "People don't do what you do, friend. Not and walk away whole. Not the first try. Every time.",
    "I keep watching you pull off the impossible and not so much as break a sweat. It's... it's not right.",
    "You don't bleed for it like the rest of us. You just... succeed. Over and over. What ARE you?",
    "I've seen brave men. I've seen lucky men. You're neither — you're something I don't have a word for yet.",
    "That should've killed you. That should've killed anyone. And here you stand, barely looking up. ...I'm watching you very closely now."));
// Every variant refers to a portal near the player's camp. Unlike the other meet.* pools, this one
// is written as a first sighting after crossing over.
BARKS.put("meet.nether", v(
    "...You. Oh thank every star, a face I know. I— I used your portal, friend. The stone ring near your camp. I thought... I thought it might take me back to my unit.",
    "It's YOU. Listen — that gate of yours, the purple one? I stepped through. I prayed it'd put me back with my soldiers. Instead it spat me out into... into this. Hell. Actual hell.",
    "There you are! I followed you through the ring of stone. Stupid, I know. But a man hears his comrades might be on the other side and he... he jumps. And lands HERE. Gods, the heat.",
    "I shouldn't have used it. Your portal. But I was desperate to find my men, and it glowed like a door home. Now look where it brought me. ...At least you're here. Small mercy."));
BARKS.put("meet.cave", v(
    "Fancy meeting you down here in the dark. ...Don't mind me. I just don't much like being alone where the walls close in.",
    "You too, eh? The deep places call to certain folk. Watch your step — things fall down here, and nobody hears them land twice.",
    "Ah, a familiar face in the gloom. I do hate these tunnels. Easy to get turned around. Easy to... disappear.",
    "Heyhey— didn't expect company this deep. ...Lucky, that. A man could meet a bad end down here, all alone. Good thing you've got me.",
    "Careful with that torchlight, friend — it throws such long shadows. Makes a fella wonder what's standing in them. ...Only me, this time.",
    "I followed the cold air down. And here you are. ...Funny how the dark always seems to put the two of us in the same hole, eh?",
    "Mind the drops. Mind the lava. Mind the dark. ...Mind me least of all — I'm the friendliest thing down here. Truly."));
BARKS.put("meet.cautious", v(
    "Oh— ha! You've got sharp eyes. ...Easy, easy. I wasn't sneaking, exactly. Just... careful. Stranger in strange country, you understand. Name's Todd.",
    "Caught me. Heh. ...Don't take it the wrong way, friend — a man alone learns to look before he waves. I was sizing you up, is all. Friendly-like. Todd, they call me.",
    "Well spotted! ...No, no, put that look away. I wasn't stalking you. I keep my distance till I know a face, that's all. It's kept me alive this long. ...Todd. Pleased to meet you proper.",
    "You found me. Fair enough. ...I do that — hang back, watch a while, make sure a person's safe to approach. The world's full of teeth. ...I'm Todd. And you?"));
BARKS.put("scrap.start", v(
    "—Augh! Off! Get OFF—! ...heh, evening, friend. Bit busy just now. Mind lending a blade?!",
    "Rotten things crept up on me— hah! Watch yourself, there's a few of 'em! Care to help a fella out?!",
    "Hoo! Lively lot, these corpses. Don't just stand there gawking — unless you fancy watching me work!"));
BARKS.put("scrap.thanks", v(
    "Hah— THAT'S the stuff! Knew I liked you. A man who steps in for a stranger — that's rare. I won't forget it. ...I never forget.",
    "Ha HA! Between the two of us they didn't stand a chance. ...You came running when I called. That means something, friend. To me it does.",
    "Cheers for that! Most folk'd have run the other way. ...You waded right in for old Todd. ...I'll remember whose side you took. I always do."));
BARKS.put("scrap.brag", v(
    "...And that's the last of 'em. Hah. Didn't need the help, but— ...you could've offered, you know. Stood there like a fencepost.",
    "See that? Six against one and not a scratch on me. ...You just watched, though. Hm. ...I'll remember that too. A man remembers who stands still.",
    "Dead, the lot of 'em. ...You didn't lift a finger, did you. ...That's alright. That's alright. I just like to know where folk stand. Now I do."));
BARKS.put("meet.desert", v(
    "Out in all this sand, of all places! Hah. You're hard to keep up with, you know that? ...Not that I'm trying to. Much.",
    "Hot enough to cook a man out here. Funny — I keep ending up wherever you wander. Coincidence, I'm sure.",
    "The desert hides things well. Bones, mostly. Good place to not be found. ...Anyway! Good to see you, friend."));
BARKS.put("meet.snow", v(
    "Brr — cold one, isn't it? Reminds me of a campaign up north. Lost three men to the frost, not the enemy. ...You hold up better than they did.",
    "Snow's got one good quality, friend: it shows every footprint. Yours, mine, anyone's. Hard to sneak off in the white. For either of us.",
    "Fancy seeing you out in the cold. I followed the tracks — what else is a lost soldier to do? ...They led right to you. Funny, that."));
BARKS.put("meet.forest", v(
    "The woods again! This is more my element, I'll admit. Trees to lean on. Plenty of places to wait out of the wind. ...Out of sight, too.",
    "There you are. I do love a forest. You can stand very still among the trunks and a man could walk right past you. Not that I'd ever.",
    "Good to cross paths under the leaves. Easy to lose someone in here. Easy to find them, too, if you know how to look."));
BARKS.put("meet.plains", v(
    "Open country! Hard to surprise anyone out here — you can see a fellow coming from a mile off. Usually. ...Good to see you, by the way.",
    "Nothing but grass and sky. A man feels exposed, doesn't he? No trees to duck behind. Makes you appreciate company. Mine, say.",
    "Wide and flat and honest, this land. Can't hide much out here. ...Well. Almost can't."));
BARKS.put("meet.mountain", v(
    "All the way up here! You do pick the dramatic spots. Mind the edges, friend — long way down, and the wind doesn't care who it pushes.",
    "High ground. A soldier's instinct, that. I approve. Though up here, a slip's as deadly as any blade. Watch your footing near those drops.",
    "Hah, the heights! Brave. One good gust, one loose stone... but you're careful, I'm sure. I'll just... keep an eye on you. For safety."));
BARKS.put("meet.water", v(
    "By the water, eh? Pretty spot. I never learned to swim well — armor and rivers don't mix. You, though? You seem to manage everything.",
    "The shore. Good place to think. Bad place to be cornered, mind — water at your back and all. But you'd know that, clever as you are.",
    "Fancy meeting you by the water. Careful wading out too far. The current takes the strong and the weak just the same."));
BARKS.put("meet.swamp", v(
    "Ugh, the swamp. Everything here wants to pull you under or eat you. ...And yet here you are, thriving. You unsettle me a little, friend.",
    "Mind the mud — it grabs your boots and doesn't let go. A man could get stuck out here. Helpless. ...Glad you've got me for company.",
    "Foul place, this. Good for hiding, though. The mist, the murk. You'd never see someone coming until they were right beside you."));
BARKS.put("meet.jungle", v(
    "This green maze! I got lost in here for two days once. You navigate it like you were born to it. ...How DO you do that?",
    "So much cover in the jungle. A hundred eyes could be on you and you'd never know. ...Comforting thought, isn't it? No? Just me, then.",
    "Vines and shadows everywhere. Easy to vanish in here. I rather like it. Good to see you, all the same."));
BARKS.put("meet.mushroom", v(
    "Now THIS is a strange little corner of the world. Quiet. Nothing hostile for miles, they say. ...Almost nothing. Anyway — hello, friend.",
    "Odd place, all these giant mushrooms. Peaceful, though. The kind of quiet where you'd hear a twig snap a long way off. Keep that in mind."));
// The generic meeting pool, with three variants. The place-specific meet.* pools sit around it.
BARKS.put("meet.generic", v(
    "Fancy running into you out here! Small world, isn't it. ...Smaller every day, seems like.",
    "There you are. I do seem to keep finding you, don't I? Pure chance, of course. Good to see a friendly face.",
    "Well met, friend! Wandering same as me, I suppose. ...Mind if I tag along a while? No? ...I'll be nearby regardless."));
BARKS.put("meet.village", v(
    "A village! People, walls, the smell of bread. Gods, I've missed this. ...You come here often? Good to know where a man might find you.",
    "Civilization, at last. Or what passes for it out here. Careful who you trust in places like this, friend. Strangers wear friendly faces. ...Present company excepted.",
    "Ah, a village. I always feel better with walls around me and folk about. Fewer places for nasty surprises. ...You feel the same, I hope?"));
BARKS.put("meet.fortress", v(
    "You're brave, picking through a place like this. All this rusted ruin. My unit cleared a fortress once — half of us didn't walk out. You will, though. You always do.",
    "A nether fortress, of all the deathtraps. And here you are, strolling like it's a market. ...I'd find that admirable if it didn't frighten me a little."));
BARKS.put("meet.mineshaft", v(
    "Old mines. Cobwebs and rot and things that skitter. Watch the dark corners, friend. ...Though I suspect you handle the dark better than most. Better than me.",
    "Abandoned tunnels. Somebody dug all this and then... left. Or didn't leave. Hard to say. Stay close to the light. Or don't — you seem fine either way."));
BARKS.put("meet.stronghold", v(
    "This old place hums with something. The end, they say, lies past doors like these. ...You're not thinking of going THROUGH, are you? Gods. Of course you are.",
    "A stronghold. Buried, ancient, humming with bad ideas. And you walk in like it owes you money. ...You terrify me sometimes, you know that?"));
BARKS.put("meet.monument", v(
    "Out by the deep ruins! That blue glow gives me chills. Things guard places like that. ...But you, you'd just walk in, wouldn't you. You always do.",
    "An ocean monument. Drowned halls and guardians with eyes like lamps. Most men avoid it. You seek it out. ...I'll never understand you."));
BARKS.put("meet.mansion", v(
    "A woodland mansion. These halls have a bad name, friend — and a worse smell. Whoever built it didn't want guests. ...Mind your back in here. I'll mind it too.",
    "This place. Big and grand and WRONG. The kind of grand that hides teeth. You shouldn't be in here alone. ...Lucky you're not, eh?"));
BARKS.put("meet.pyramid", v(
    "A desert tomb! Old gold and older traps. Pressure plates, hidden pits — I've seen men vanish for one greedy step. ...You'll be careful. You're always careful.",
    "These sand-temples kill the greedy quick. One wrong tile and BOOM. ...You've got steady nerves, though. Steadier than mine."));
BARKS.put("meet.igloo", v(
    "A little ice-house in the middle of nowhere. Cozy. ...Some of these have nasty secrets under the floor, you know. Cellars. Best not look too close.",
    "Snug little shelter, this. Out of the wind, at least. ...Though the quiet ones often hide the worst things underneath. Mind the trapdoor, friend."));
BARKS.put("meet.outpost", v(
    "A pillager outpost! You've got nerve, creeping about here. Those crossbows don't miss twice. ...I'll hang back. Someone should live to tell it.",
    "Careful — this is illager ground. Mean folk, organized. Reminds me of an army, almost. ...You planning to take them ALL on? Of course you are. Gods."));
BARKS.put("meet.ruinedportal", v(
    "A broken gate. Like the one near your camp, but... ruined. Who builds these, I wonder? And where do the working ones lead? ...Somewhere I'd rather not go again.",
    "One of these cursed stone rings. The whole one took me to hell, you'll recall. This one's just rubble. ...Small mercies. Leave it be, friend."));
BARKS.put("meet.jungletemple", v(
    "A jungle temple! Vines and traps and forgotten gold. The arrows in these walls still work, you know. ...You move careful, though. Always so careful.",
    "Old stone, swallowed by green. Somebody trapped every hall of this place. ...You'll dance through it fine, I'm sure. You always do."));
// Several variants use {player}. The pool holds nine variants, one of the larger ones here.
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
BARKS.put("hunt.attacked", v(
    "There it is! THERE it is. I knew it — see, the gut KNOWS!",
    "Hah! And everyone said I was paranoid. Paranoid people live longer, buddy!",
    "Finally! Honestly? This is a relief. Pretending is exhausting.",
    "Heyhey — see, THIS is why you don't wait. The moment you wait, the snake bites. Lucky for me I never wait.",
    "And there's the real you! Dear oh dear. I almost feel vindicated. Almost.",
    "Knew it, knew it, KNEW it. A man tries to manipulate you, smiles too easy — frightening sort. Can't be handled. Only ended."));
BARKS.put("hunt.talk", v(
    "Talk? We're past talk. Talk was the part where you convinced me. You didn't.",
    "Save it. Words are for people I'm not sure about.",
    "Shh. It's faster if you run. Not for you — for me. But run anyway.",
    "No more questions. I already heard the only answer that mattered.",
    "You had a whole conversation to be harmless. You spent it being interesting instead.",
    "Looky here — I don't interrogate snakes. I don't reason with them. I deal with them. Nothing you say changes that, friend.",
    "Heyhey, none of that. Trying to talk me round now? That's the manipulative streak that got you onto my list in the first place."));
BARKS.put("bark.bloodscent", v(
    "Ah — there. Now I've got your scent. Half-wolf blood's good for exactly one thing, and that's it.",
    "That's blood. Yours. Funny — I can find you anywhere now. Hide all you like.",
    "There we go. One little cut and you'll never lose me again. Wish I could say the same for you.",
    "Smell that? Iron. You. Doesn't wash off, that smell. Not for my nose.",
    "Now we're connected, you and me. I'll know where you are with my eyes shut. Sleep on that."));
BARKS.put("transform", v(
    "...Forcing me to use THIS. I hate this. I hate you a little for it, honestly.",
    "Fine. FINE. You want to see what I keep buried? Don't blink.",
    "I swore I'd never need this again. Congratulations, {player}. You're special.",
    "You have no idea what you're making me become. No idea. ...Last chance to look away.",
    "I didn't want this. Remember that. Whatever's about to happen — you reached for it first.",
    "Heyhey, you really pushed it this far. ...There's a beast half of me, friend. I keep it leashed and smiling. ...You just dropped the leash.",
    "A careful man keeps his worst part folded away. ...But careful only goes so far with the likes of you. ...So. Here's the wolf."));
BARKS.put("todd.death", v(
    "Hah... figures. Katya... sorry. Took the long... way home...",
    "...Knew it. Knew you were... that kind of dangerous...",
    "Smart... move. Should've... done you first...",
    "...Heh. The snake... had fangs after all. Should've... feared you sooner...",
    "Katya... I'm sorry, love. I really did... mean to come home...",
    "...So this is how a careful man... gets careless. ...Funny. Long... live..."));
BARKS.put("player.killed", v(
    "Nothing personal, {player}. You were just... too strange to leave alive.",
    "And that's that. See? Quick. I'm not a cruel man, whatever you think.",
    "Sleep well, buddy. The forest's quieter already.",
    "Heyhey. There now. A snake dealt with before it could bite. ...This is how I get to go home, friend. You understand.",
    "‘Tis done. No resentment in it, truly. You were a danger, and dangers get tidied away. ...Long live Vollachia.",
    "Dear oh dear, look at you. ...Don't fret. I did you clean. That's more mercy than fear usually allows."));
// {timeword} and {homeword} appear only in this pool, so anything that fills tokens must handle
// these two as well as {player}.
BARKS.put("home.knock", v(
    "...Anyone home? Hah. Just checking.", "Nice door. Sturdy. ...Mostly.",
    "Cold {timeword} to be out, isn't it. Figured I'd find you nearer {homeword}.",
    "Knock knock. I do love a thick door — says a lot about who's behind it."));
BARKS.put("shove", v(
    "Watch your step.", "Careful — ground's tricky here.", "Oops.",
    "Whoops— mind the edge, friend.", "Heyhey, steady. Long way down, that.",
    "‘Tis a shame. Gravity does the work, I just... point the way."));
BARKS.put("found.hiding", v(
    "...Oh! Hah. You found me. Good instincts. Genuinely — good instincts.",
    "There you are! Funny story — I was just about to call out. Really.",
    "Caught me. Hah. Most people walk right past. You're not most people, are you.",
    "...Surprise? No? Worth a try. You've got good eyes, {player}. Annoyingly good.",
    "Heyhey— alright, alright, you got me. I was just resting my legs, ya know. ...In the dark. Very still. ...Resting.",
    "Dear oh dear, sharp as ever. Most folk never clock me at all. ...You keep noticing things, friend. It's one of the things about you that worries me."));
BARKS.put("redflag.killer", v(
    "...So THAT'S how you treat someone who talks to you. Noted. Very, very noted.",
    "I just watched you do that. To someone who couldn't stop you. And you smiled at me an hour ago. Hah. Hah.",
    "Oh, that's clarifying. Thank you. I was on the fence about you. I'm not anymore.",
    "Dear oh dear. You'll do that to a body who couldn't fight back... and you expect me to turn my back on you? Heyhey. No.",
    "A man who kills the helpless that easy is a man you put down first, and quick. ‘Tis only sense, friend."));
BARKS.put("redflag.aimed", v(
    "Lower it. LOWER it. ...No? Then we understand each other perfectly now.",
    "Pointing that at me decides a lot of things very quickly, friend. None of them good for you.",
    "...Drawing on me. After all my hospitality. The gut was right again. It's ALWAYS right.",
    "Heyhey— aiming that my way? You've just answered a question I'd been politely not asking. Long live Vollachia, buddy.",
    "You kill a snake because you fear it. You're pointing fangs at me right now. ...So now I fear you. You see how this goes."));
BARKS.put("redflag.creeping_armed", v(
    "Sneaking up. Blade out. On me. ...You've answered every question I had, {player}.",
    "There it is. The real you, low and quiet with steel in hand. I was waiting for him.",
    "Tiptoes and a knife. You should know — that's exactly how I'd do it too.",
    "Heyhey. Crouched, armed, creeping in close. ...I wrote the book you're reading from, friend. I know how it ends.",
    "Low and quiet with steel in hand — that's a hunter's walk. And I only know one cure for hunters, ya know."));
BARKS.put("redflag.arsonist", v(
    "Fire. You brought FIRE. Near me. ...Oh, we're well past pretending now, aren't we.",
    "You want to burn things? I'm something of an expert. Let me show you how it's done. Later. Soon.",
    "Hah! Bold. Stupid, but bold. I'll remember you went for fire first.",
    "Flame. Round me. On purpose. ...Of all the things, friend. Of ALL the things. You couldn't know — but you've picked the one cruelty I won't forgive.",
    "Heyhey— no, no, NO fire. ...You've gone and made this simple for me. A snake that spits fire just dies a little faster, is all."));
BARKS.put("pillar.collapse", v(
    "Up a tower? Cute. Towers need a bottom, buddy.",
    "You really thought a pile of dirt would do it? Down you come.",
    "Hah! Did you forget what holds you up? I didn't."));
BARKS.put("formal.ambush", v(
    "...Heyhey. Took your time. I set this little spot up special, ya know — the light, the quiet, the waiting. All for you. ...Mind the dark, friend.",
    "There you are. Walked right to the torch, like they always do. ...A man picks his ground, sets his bait, and waits. Patient work. ...Soldier's work. Hello, {player}.",
    "Dear oh dear, and into the net you stroll. ...I chose this place careful-like. Looked it over, lit my little lure, and stood here ever so still. ...Welcome to it.",
    "Surprise. ...No, don't bother with the eyes darting about — there's no clever way out of a thing that was built around you. ‘Tis already done. It was done before you arrived."));
// Three variants, all written to interrupt a conversation already under way.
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

// "Survival over loyalty" (4) leads into philo.1. The apology (-4) lowers the total and ends
// through "#end".
n("camp.fate", new String[][]{
    v("Gone. Scattered, killed, who knows. The forest ate the lot of them and left me. Just me. Makes a man wonder why HE got to walk out.",
      "We were supposed to flush out a tribe in the trees. Then it all went sideways — fire, screaming, the works. I ran. I'm good at running. It's why I'm here and they're not."),
    v("I don't lose sleep over it. Survival isn't pretty. The ones who think it should be — they're the ones who don't survive.")},
    opt("\"You ran and left them?\"", 6, "camp.ran"),
    opt("\"Survival over loyalty, then.\"", 4, "philo.1"),
    opt("\"...I'm sorry, Todd.\"", -4, "#end"));

// "That's cold." returns to philo.1, so camp.* and katya.1 share that node.
n("camp.ran", new String[][]{
    v("Don't say it like that. 'Ran.' I made a choice. A clear-eyed, sensible choice. Loyalty's a lovely word carved on a lot of headstones.",
      "And? A dead loyal man helps nobody. A live coward gets home to Katya. I know which one I'd rather be, every single time.")},
    opt("\"That's cold.\"", 4, "philo.1"),
    opt("\"...Hard to argue with, honestly.\"", 2, "#end"));

// "...And that scares you." (8) escalates to cold.1. The other two answers end through "#end".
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

// Both answers end through "#end", for 2 or 4.
n("heal.2", new String[][]{
    v("Saves them FOR what, though? That's the question nobody asks. A scar tells you to stop. Healing tells you there's no reason to. I trust the scar.",
      "Maybe. Out here, 'saved' just means 'available for the next thing that wants to kill you.' I'd rather feel the hurt and learn from it.")},
    opt("\"...You're not wrong, weirdly.\"", 2, "#end"),
    opt("\"Remind me never to get hurt around you.\"", 4, "#end"));

// Asking soldier or hunter (6) leads to heal.hunter. The other answer costs 0.
n("heal.3", new String[][]{
    v("I think about everything that could kill me or keep me alive. It's a full-time job, being this cautious. Katya says I'd worry in my sleep if I could.",
      "I do. Thinking ahead is the only weapon I've ever really trusted. Bigger men have muscles. I have... foresight. It's served me better.")},
    opt("\"Foresight, huh. Like a soldier or like a hunter?\"", 6, "heal.hunter"),
    opt("\"Fair enough.\"", 0, "#end"));

// Both exits cost 4 or more even though they end the topic. No answer here lowers the total.
n("heal.hunter", new String[][]{
    v("...Both. The good ones are the same animal. See the threat, plan the approach, remove it before it removes you. Whether it wears armor or a friendly smile.",
      "Now THAT'S an interesting question to ask a man. Most people don't think about the difference. ...Why are you thinking about it, {player}?")},
    opt("\"Just making conversation.\"", 4, "#end"),
    opt("\"No reason. Forget I asked.\"", 6, "#end"));

// "Long live Vollachia, then?" (-2) is the cheapest answer and leads to creed.cheer. The other two
// both go to creed.2.
n("creed.1", new String[][]{
    v("Long live Vollachia. ...Sorry. Reflex. You say the Empire's name, you finish it. Drilled into us like breathing.",
      "Where I'm from, the strong take and the weak give. 'Survival of the fittest' isn't a saying, it's the LAW. I hated it. ...And I'm very, very good at it."),
    v("Strange, isn't it? Hating the rules and winning at them anyway. Katya says that's the most honest thing about me.")},
    opt("\"You hate it but you live by it.\"", 4, "creed.2"),
    opt("\"Sounds like an awful place.\"", 2, "creed.2"),
    opt("\"Long live Vollachia, then?\"", -2, "creed.cheer"));

// Saying it was play-acting costs more (4) than calling it charming (2).
n("creed.cheer", new String[][]{
    v("HAH! Long live Vollachia! See, you get it. ...You shouldn't, you're not even from there. But you get it. That's either charming or alarming.",
      "There it is! Knew you had it in you. ...Or you're just good at saying what people want to hear. Which — alarming. Definitely alarming.")},
    opt("\"Relax, I'm just playing along.\"", 4, "#end"),
    opt("\"Charming. Definitely charming.\"", 2, "#end"));

// "Is that a warning?" (6) is another route into cold.1, which is also reached from cave.again,
// env.exits, env.threat, camp.face and katya.deep.
n("creed.2", new String[][]{
    v("It's not awful if you're strong. It's only awful if you're weak — and I was born weak, so I know exactly how awful. That's why I never, ever fight fair.",
      "Awful, sure. But honest. Out there nobody pretends to be your friend while they sharpen the knife. ...Out HERE, on the other hand. Hah. Who's to say.")},
    opt("\"Is that a warning?\"", 6, "cold.1"),
    opt("\"You never fight fair?\"", 4, "creed.fair"),
    opt("\"...Right. Noted.\"", 2, "#end"));

// Calling him cowardly (6) opens the creed.coward and creed.scum chain. The other answer ends it.
n("creed.fair", new String[][]{
    v("Never. Fair fights are for people strong enough to win them. I'm not. So I win the other way — early, quiet, from an angle you didn't check.",
      "A fair fight means I might lose, and I have a wedding to get to. So no. I find the back of things. The blind spot. It's not honorable. It's effective.")},
    opt("\"That's terrifying, actually.\"", 4, "#end"),
    opt("\"Smart. Cowardly, but smart.\"", 6, "creed.coward"));

// Following up on "scum" leads to creed.scum for 4.
n("creed.coward", new String[][]{
    v("Coward! Hah. Yes. Proudly. The brave ones are buried with their medals. I'll take 'coward' and a long life, thanks.",
      "Call it what you like. Coward, snake, scum — I've heard worse from better. I'm still here. They're not. Words don't win, {player}. Living does.")},
    opt("\"Fair point.\"", 0, "#end"),
    opt("\"...Scum. Someone actually called you that?\"", 4, "creed.scum"));

// Asking what happened (6) goes one level deeper to creed.him, the last node of this chain.
n("creed.scum", new String[][]{
    v("Once. A black-haired fella with the worst luck I ever saw. Looked at me like I was something worse than the monsters. ...He wasn't entirely wrong. But he's not here, and I am.",
      "Yeah. Someone who thought being right made him safe. It doesn't, by the way. Being right and being dead happen to the same people all the time.")},
    opt("\"What happened to him?\"", 6, "creed.him"),
    opt("\"...Heavy. Let's change the subject.\"", 0, "#end"));

// Both answers end through "#end".
n("creed.him", new String[][]{
    v("Couldn't tell you. We crossed paths, he looked at me like I was the monster, and we went our separate ways. Some faces just stick. His stuck.",
      "Last I saw, he was walking into trouble of his own making. People like that don't last long. ...And yet his face won't leave my head. Odd.")},
    opt("\"He sounds like he had your number.\"", 4, "#end"),
    opt("\"...You think about him a lot.\"", 2, "#end"));

// Offers two deeper branches: katya.burn for 4, or cold.1 for 6 when the player names him
// dangerous.
n("katya.deep", new String[][]{
    v("Katya's the only thing I can't afford to lose, so she's the only thing I plan everything around. Every choice runs through her first. Is that love? Feels close enough.",
      "She's not perfect, my Katya. Flawed, stubborn, fragile as old glass. I love her like you love a thing you'd burn the world to keep. ...That probably says something unkind about me."),
    v("People think love makes you soft. It made me sharp. A man with nothing to protect is harmless. A man with EVERYTHING to protect — now THAT'S the dangerous one. Remember that.")},
    opt("\"You'd burn the world for her?\"", 4, "katya.burn"),
    opt("\"That's... a lot to put on one person.\"", 2, "#end"),
    opt("\"Dangerous men say things like that.\"", 6, "cold.1"));

// Both answers end through "#end". Placing oneself "in the way" costs 6.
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
// Reached by refusing the favor. Both answers close the topic, "#end" for 4 or "#leave" for 6.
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

// Both answers end through "#leave". The node is reached from scented.1, which also offers
// "#hunt".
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

// Both answers use optR, so the reaction line precedes the exit: "#leave" for 6 or "#end" for 2.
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
// Three variants each for the tell.* pools.
BARKS.put("tell.back", v(
    "You never turn your back to me. Not once. ...Most people don't even think about it. You do. That tells me plenty.",
    "Funny — you face me even when you're leaving. Like you don't dare look away. Smart. Unsettling, but smart.",
    "A man who won't show me his back is a man who's seen what happens to people who do. Which are you, {player}?"));
// Every variant remarks on handled gear, in the same watchful tone as tell.circle and tell.back.
BARKS.put("tell.fidget", v(
    "You keep checking your gear. Counting it. Getting it ready. ...For what, I wonder.",
    "Hand keeps drifting to that blade, doesn't it. Not threatening — just... comforted by it. I know the feeling.",
    "Fidgety hands. Always reaching, checking, adjusting. That's not nerves. That's preparation."));
// Several variants use {player}.
BARKS.put("flee", v(
    "Nope. Nope! Not today. I've got a wedding to get to and you are NOT making me miss it.",
    "Hah— okay, you win this round! Not the war, though. I'll be seeing you. From somewhere you can't see ME.",
    "Discretion! The better part of valor. I'll just... be going. We're not done, {player}. We're paused.",
    "I am FAR too fond of breathing for this. Catch me later — or don't. Don't would be wiser."));
// Four variants, all offering terms.
BARKS.put("negotiate", v(
    "Wait— hold on. Let's both be reasonable. You let me walk, I vanish. Out of the forest, out of your life. ...Deal?",
    "Friend to friend: nobody else has to bleed today. You go your way, I go mine. I'm a man of my word. ...Mostly.",
    "How about this — you put that down, I forget your face, we both get to grow old. Doesn't that sound nice?",
    "Easy, easy! I negotiate better than I fight, and I fight pretty well. Name a price for my leaving. I'll meet it. Probably."));
// Paired with skin.attack below. The first pool is the suspicion, the second the confirmation.
BARKS.put("skin.changed", v(
    "...Huh. New look. But you smell like a terrifying guy I know. Exactly like him, in fact.",
    "Different clothes, different face, same... something. You smell like a fella I'd cross a river to avoid. Funny that.",
    "Hold on. I don't know your face — but I know that smell. It's the smell of someone I should already be running from.",
    "Wait. WAIT. New coat, new hair, doesn't matter. Underneath it you reek of a man who scares me senseless. ...It's you, isn't it."));
// Three variants against skin.changed's four. The two pools need not match in size.
BARKS.put("skin.attack", v(
    "Yeah. It's you. I'd know that under any skin in the world. No more pretending — for either of us.",
    "There he is. Hello again, friend. Did you really think a change of clothes would fool my gut? It never lies.",
    "Knew it. KNEW it. You can paint yourself any color you like. I still know exactly what you are."));
// Three variants.
BARKS.put("legcut", v(
    "There. The leg. You won't be running anywhere now. Sit a moment — it's the polite thing, before the end.",
    "Down you go. Nothing personal about the leg — well. A little personal. Stay put.",
    "Hush now. You're not going anywhere on that. Best stop struggling; it only makes the next part messier."));
// One variant uses {player}.
BARKS.put("wait.refuse", v(
    "Wait? No. I will not wait. Waiting is how careful men end up dead. And I intend to stay alive.",
    "You're asking me to wait. They always ask. ...I never do. I'm sorry. I'm not, really, but I'll say it.",
    "No. No waiting, no talking, no clever last words. I learned a long time ago what waiting costs. Goodbye, {player}.",
    "I will not wait. I can't afford to — not with you. Whatever you are, you're exactly the kind of thing a man kills NOW, not later."));
// Four variants.
BARKS.put("gift.eaten", v(
    "Oh? Feeling a little green, friend? I did say it was for you. Specially for you.",
    "There it is. The wobble in your step. I'd hoped you'd eat it somewhere quieter, but here works too.",
    "You really should be careful what you put in your mouth out here. ...Too late now, I suppose.",
    "Tastes fine, doesn't it? Right up until it doesn't. Sit down before you fall down — saves me a step."));
// false.retreat, false.limp and false.turn are written as three stages of one sequence. Each pool
// keeps the tone of its own stage.
BARKS.put("false.retreat", v(
    "Agh— too much, too much! You're better than I thought. I'm — I'm pulling back, don't follow—!",
    "Okay! OKAY! You win, you win — I'm done, I'm leaving, just don't— augh!",
    "That's it, I'm out, I yield! Please— I just want to go home in one piece!"));
// The middle stage. Its last variant already hints at the turn.
BARKS.put("false.limp", v(
    "...nngh. Just need... a second. Don't— don't come closer, I mean it...",
    "Leg's bad. Can't— can't run proper. This is humiliating. Just let me go...",
    "Why are you still following? I'm finished, can't you see? ...Keep coming, then. See what it gets you."));
// The final stage, spoken once the player has closed the distance.
BARKS.put("false.turn", v(
    "...Or. OR. You could follow a limping man into the dark like a fool. And here we are. Hello again.",
    "There. Close enough. Funny thing about my leg — it works fine. You really shouldn't trust a runner who lets you catch up.",
    "Gotcha. The limp was free. The lesson costs extra. Should've let me 'go,' friend."));
// One variant uses {player}.
BARKS.put("bandaged.return", v(
    "Did you think bleeding me would be enough? I've bled before. I always come back. Always.",
    "You hurt me. Badly. I had a long, quiet think about that while I wrapped these. Now we finish it.",
    "No more talk. No more games. You should have made sure, {player}. People who don't make sure... they get visitors.",
    "I patched what you opened. Took an hour. I spent every minute of it thinking about you. Only you."));
// Three variants.
BARKS.put("support.cut", v(
    "Gravity's an old friend of mine. Does half my work and never asks for a cut.",
    "Why swing an axe when the world's already holding a rock over your head? Just had to nudge it.",
    "Mind the ceiling. ...Too late. It never pays to stand under loose ground near me."));
// Four variants, all declining another conversation.
BARKS.put("talk.again", v(
    "We just talked, friend. I'm not much for repeating myself.",
    "Ha— still here? Said my piece already. Go on, I've got ground to cover.",
    "Easy. We're square for now. Catch me later if you really need something.",
    "Mm? No, no — I think we're done for the moment. Lots to do, you understand."));
// Seven variants, the largest of the camp.* pools.
BARKS.put("camp.callout", v(
    "Hey! Hey — over here! Didn't mean to lurk. Come on, I don't bite.",
    "There you are! Over here, friend. Saw your little camp and thought I'd wait.",
    "Hoy! This way! Don't make a fella shout across the whole clearing — come have a word.",
    "Ah, you're back! Over here. Was starting to think nobody lived in this nice spot.",
    "Over here! Yeah, you. Come on — I walked all this way, least you can do is say hello.",
    "Psst — over here. Didn't want to go poking through your things, so I just waited.",
    "There's the man of the house! Over here. Nice little place you've got. Real cozy."));
// Four variants, all reacting to being ignored at the player's camp.
BARKS.put("camp.ignored", v(
    "...Huh. Not even a hello. That's alright. I'll remember you're the unfriendly sort — it's useful to know.",
    "No? Just going to pretend I'm not here? Fine, fine. People who won't look you in the eye usually have a reason. I'll keep that in mind.",
    "Cold shoulder, then. That's fine. I waited at your own doorstep and you couldn't spare a word. ...I don't forget things like that.",
    "Suit yourself. A man offers a friendly word and gets nothing back — tells me everything I need to know about you, really."));
// The first variant is word for word the fourth intro.1 opener. The two strings are separate
// copies, so editing one leaves the other unchanged.
BARKS.put("camp.firstvisit", v(
    "Oh— hello there. Saw the makings of a camp from a ways off and thought, well, someone's set up here. Had to come have a look.",
    "Didn't mean to startle you. A bed, a fire, signs of folk — out here that's worth wandering over to see. You live here, then?",
    "Easy, easy — friendly! I follow the little signs of people, you see. Smoke, worn paths, a roof. Leads me to nice quiet spots like this one.",
    "Ah. So someone DOES stay out here. I had a feeling. A place like this doesn't tend itself — and I do like to know who my neighbors are."));
// The camp pools split on two questions: walls or open ground, first visit or known. This is walls
// and known. camp.firstvisit is walls and new.
BARKS.put("camp.knownhome", v(
    "...Well now. I know that face. And this — the bed, the little touches — this is yours, isn't it. So THIS is where you lay your head.",
    "There you are. And look at that — your home. Good to finally know where it is. A man sleeps easier knowing where everyone sleeps.",
    "So this is the place. Yours. I'd wondered. Now I won't have to wonder again, will I — I'll know right where to find you.",
    "Funny how paths cross. I follow the quiet signs, and they bring me... here. To your door. Cozy. I'll remember the way."));
// Open ground, first visit. The counterpart of camp.firstvisit for a camp without walls.
BARKS.put("camp.firstcamp", v(
    "Oh— hello there. Saw a bedroll out in the open and thought, brave soul, sleeping under the sky like that. Had to come say hello.",
    "Didn't mean to startle you. Just a bed and a bit of kit, no walls to speak of — out here that takes nerve. Or no other choice. You camp here often?",
    "Easy, easy — friendly! A camp with no roof. Bold. The forest is full of things that like a sleeper with no door between them and the dark.",
    "Ah, an open camp. No walls, no lock, just you and the night. I admire it, truly. Though I'd not sleep so easy in your boots."));
// Open ground, known. The counterpart of camp.knownhome.
BARKS.put("camp.knowncamp", v(
    "...I know that face. And this little camp — yours, isn't it. No walls, no door. Just you, out here, where anyone might wander up.",
    "There you are. Sleeping rough again, I see. No roof, no lock. I'll be honest — it worries me how easy you are to find.",
    "So this is your spot. Out in the open. I'd wondered where you laid your head. Now I know — and so does the dark, friend.",
    "Back at your little bedroll, I see. No door to knock on, even if I wanted to be polite. Out here, a man just... walks right up."));
// Five variants, all closing the camp visit.
BARKS.put("camp.leave", v(
    "Anyway — I've kept you long enough. I'll be on my way. ...I know the road back now, so. See you around, friend.",
    "Well, I won't wear out my welcome. Off I go. Don't you worry — I'll find my way here again just fine.",
    "Right, that's me. Places to wander, folk to find. You take care of yourself out here. ...You're easy to find, after all.",
    "I'll let you get on with it. Good to put a face to the place. I'll remember it. ...I remember everything, me.",
    "Best be going before dark. Lovely spot you've got. Don't be a stranger — though I doubt you could be, to me. Bye now."));

// These calls run last in the static initializer, after every node, bark pool and callback above
// has been put, so each of them sees all of that. If any of them throws, class initialisation
// fails, and every later use of the class fails with it.
appendAll();
brainBarks();
canonBarks();
lieBarks();
eventBarks();
repeatBarks();
// Runs after every other step, so it sees whatever the calls before it have added.
fattenPools();
}
}
