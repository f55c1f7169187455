package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddFate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * All dialogue state is static. Nodes, barks and flag-gated word lines live in shared maps, and
 * random picks use the shared RNG unless a player-seeded pick applies.
 */
public final class ToddDialogue {

    /**
     * One player choice. setFlag, condition and reaction may each be null. next names the node the
     * choice leads to.
     */
    record Option(String label, int susp, @Nullable String setFlag,
                  String next, @Nullable BiPredicate<ToddFangEntity, ServerPlayer> condition,
                  @Nullable String reaction) {
    }

    /**
     * A dialogue node that is registered in NODES under its id when built through n.
     */
    static final class Node {
        final String id;
        final String[][] lineVariants;
        final List<Option> options;
        @Nullable
        BiConsumer<ToddFangEntity, ServerPlayer> onEnter;

        Node(String id, String[][] lines, List<Option> options) {
            this.id = id;
            this.lineVariants = lines;
            this.options = options;
        }
    }

    private static final Map<String, Node> NODES = new HashMap<>();

    private static final Random RNG;

    // player whose seeded rng drives variant picks while a node is being rendered
    private static final ThreadLocal<ServerPlayer> FATE_PLAYER;

    private static final Map<String, String[]> BARKS = new HashMap<>();

    public static void huntOpening(ToddFangEntity todd, ServerPlayer sp, String reason) {
        // reason must be non-null. An "attacked" opening answers with "nogrudge" 60% of the time.
        // Only the remaining 40% reach the later rolls, so "attacked" tries the player's own words
        // in 0.4 × 0.45 = 18% of calls.
        if (reason.equals("attacked") && RNG.nextFloat() < 0.6f) {
            bark(todd, sp, "nogrudge");
            return;
        }
        // The rolls are independent. A 45% hit still falls through when no flagged word line
        // exists, so players without flags only ever get barks.
        if (RNG.nextFloat() < 0.45f && sayYourWords(todd, sp)) return;
        if (RNG.nextFloat() < 0.4f) {
            // Locale.ROOT keeps the key lookup independent of the server's default locale, where
            // lowercasing an "I" can give a different letter.
            String theory = todd.getToddBrain().getTheory().dominant().name().toLowerCase(java.util.Locale.ROOT);
            // A theory with no ".strike" bark registered falls through to the generic opening
            // instead of failing.
            if (BARKS.containsKey("theory." + theory + ".strike")) {
                bark(todd, sp, "theory." + theory + ".strike");
                return;
            }
        }
        bark(todd, sp, reason.equals("attacked") ? "hunt.attacked" : "hunt.open");
    }

    // keyed by player flag; a line is only eligible once its flag is set
    private static final Map<String, String[]> WORD_CALLBACKS = new LinkedHashMap<>();

    /**
     * Returns false without sending anything when no flagged line exists, so callers can fall back
     * to a bark.
     */
    public static boolean sayYourWords(ToddFangEntity todd, ServerPlayer sp) {
        String line = pickYourWords(sp);
        if (line == null) return false;
        sayDirect(todd, sp, line);
        return true;
    }

    @Nullable
    public static String pickYourWords(ServerPlayer sp) {
        // hits keeps WORD_CALLBACKS insertion order. That order matters only because the index is
        // drawn from the shared RNG.
        List<String> hits = new ArrayList<>();
        for (Map.Entry<String, String[]> e : WORD_CALLBACKS.entrySet()) {
            if (ToddPlayerData.getFlag(sp, e.getKey())) {
                hits.add(e.getKey());
            }
        }
        // Returns null both when no flag is set and when WORD_CALLBACKS is empty. Callers treat
        // null as "nothing to say".
        if (hits.isEmpty()) return null;
        // The pick has two stages: first a flag chosen uniformly, then a line within it. A flag
        // with 7 lines is picked as often as one with 2, so each of its lines has a 1/14 chance
        // when exactly these two flags are set.
        String[] v = WORD_CALLBACKS.get(hits.get(RNG.nextInt(hits.size())));
        // Every registered array must be non-empty, or nextInt(0) throws.
        return v[RNG.nextInt(v.length)];
    }

    private static void sayDirect(ToddFangEntity todd, ServerPlayer sp, String text) {
        // Placeholders are resolved against this Todd and this player before sending, so the same
        // text can differ per listener.
        String line = ToddEnvironment.interpolate(text, todd, sp);
        // The "<Todd> " prefix is gold and the line itself is white. The two are built as separate
        // components so the colours don't bleed into each other.
        sp.m_213846_(Component.m_237113_("<Todd> ").m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_(line).m_130940_(ChatFormatting.WHITE)));
    }

    public static void transformLine(ToddFangEntity todd, ServerPlayer sp) {
        bark(todd, sp, "transform");
    }

    public static void deathLine(ToddFangEntity todd, ServerPlayer sp) {
        bark(todd, sp, "todd.death");
    }

    public static void killLine(ToddFangEntity todd, ServerPlayer sp) {
        // 40% of kills try a flagged word line first. Without any flags set, the kill always gets
        // the "player.killed" bark.
        if (RNG.nextFloat() < 0.4f && sayYourWords(todd, sp)) return;
        bark(todd, sp, "player.killed");
    }

    /**
     * The third argument is not read.
     */
    private static String pickVariant(String nodeKey, String[] variants, @Nullable Object unused) {
        // A single variant returns without drawing, so neither the shared RNG nor the per-player
        // seeded stream is advanced. An empty array is not handled and makes nextInt(0) throw.
        if (variants.length == 1) return variants[0];
        // A null FATE_PLAYER means no node is being rendered for a player, so even replayable keys
        // take the shared RNG.
        ServerPlayer sp = FATE_PLAYER.get();
        // replayable keys pick the same variant for the same player every time
        if (sp != null && isReplayable(nodeKey)) {
            // This path never advances the shared RNG. The variant comes from ToddFate.rngFor for
            // this player and key.
            return variants[ToddFate.rngFor(sp, nodeKey).nextInt(variants.length)];
        }
        return variants[RNG.nextInt(variants.length)];
    }

    // combat and hunt lines stay random; everything else is seeded per player
    private static boolean isReplayable(String key) {
        // A null key counts as non-replayable, so the variant falls back to the shared RNG.
        if (key == null) return false;
        // Some checks are prefix checks and some are substring checks. "hunt.open" and
        // "bark:hunt.open" are both random, but "prehunt" would still be replayable. "strike",
        // "attack", "transform", "legcut" and "execution" match anywhere, so
        // "bark:theory.x.strike" is random. "bark:theory.monster" only matches at the start. A key
        // like "lie.seen_nobody" matches none of these and is replayable.
        return !key.startsWith("bark:hunt") && !key.startsWith("hunt") && !key.contains("strike")
                && !key.contains("attack") && !key.startsWith("bark:theory.monster") && !key.contains("transform")
                && !key.contains("legcut") && !key.contains("execution");
    }

    private static String pick(String... v) {
        // Draws from a fresh Random on every call. The result is independent of both RNG and the
        // per-player seed, so it can never be replayed.
        return v[new Random().nextInt(v.length)];
    }

    /**
     * Returns the varargs array itself, to build the String[] rows of a node's line table.
     */
    private static String[] v(String... s) {
        return s;
    }

    private static Node n(String id, String[][] lines, Option... opts) {
        // List.of makes the options immutable and throws on a null option.
        Node node = new Node(id, lines, List.of(opts));
        // Registration is by id. A second node with the same id replaces the first in NODES.
        NODES.put(id, node);
        return node;
    }

    private static Option opt(String label, int susp, String next) {
        // The helpers below only differ in which of flag, condition and reaction stay null. label,
        // susp and next are always supplied.
        return new Option(label, susp, null, next, null, null);
    }

    private static Option opt(String label, int susp, String flag, String next) {
        return new Option(label, susp, flag, next, null, null);
    }

    private static Option optR(String label, int susp, String next, String reaction) {
        return new Option(label, susp, null, next, null, reaction);
    }

    private static Option optRF(String label, int susp, String flag, String next, String reaction) {
        return new Option(label, susp, flag, next, null, reaction);
    }

    /**
     * This overload has a condition but no flag.
     */
    private static Option optIf(String label, int susp, String next, BiPredicate<ToddFangEntity, ServerPlayer> cond) {
        return new Option(label, susp, null, next, cond, null);
    }

    /**
     * This overload carries both a flag and a condition.
     */
    private static Option optIf(String label, int susp, String flag, String next,
                                BiPredicate<ToddFangEntity, ServerPlayer> cond) {
        return new Option(label, susp, flag, next, cond, null);
    }

    // each lie has a matching "lie.caught." set for when it is found out
    private static void lieBarks() {
        // Every "lie.X" key here needs a "lie.caught.X" partner with the same suffix. Renaming one
        // side alone leaves that lie without its caught lines.
        append("lie.seen_nobody", "Nobody. Not a soul all day. ...Why, were you expecting someone?", "Just me out here, friend. Quiet as anything.", "Not seen a living thing since morning. ...Bar you, obviously.", "No one. I'd have said, if there had been.", "Empty as a church out here. ...Suits me fine.", "Not a face. I'd remember a face.", "You're the first person I've spoken to in two days. ...Nice, actually.");
        append("lie.caught.seen_nobody", "...Ah. You saw them, then.", "Hm. Must've slipped my mind. ...It happens.", "Did I say nobody? I meant nobody worth mentioning.", "...Alrighty. You've caught me being careless.", "So there was someone. ...And now you know I'd rather there hadn't been.", "That's awkward. For one of us.");
        append("lie.heading_away", "I'm off north, me. Long walk ahead.", "Heading the other way entirely. Wouldn't want to crowd you.", "Making for the ridge. Should be there by dark.", "Going that way, myself. ...Don't wait up.", "Off to see about something a few hours out. Bye now.", "I'll leave you to it. Got somewhere to be, ya know.", "Different roads, you and me. Just how it worked out.");
        append("lie.caught.heading_away", "...Changed my mind. A man's allowed.", "Took the long way round. ...Very long, apparently.", "Hm. Roads bend more than you'd think out here.", "...I did say north. I didn't say how far north.", "Ah. Yes. ...I'll not insult you by explaining that one.", "You've been paying attention. I'll note that.");
        append("lie.never_been_there", "That place? Never set foot in it.", "Wouldn't know it. I keep to the woods.", "Never been. Wouldn't know my way.", "Not a place I've had cause to visit, friend.", "First I've heard of it, honestly.", "No, no. Not my patch, that.", "Couldn't tell you the first thing about it.");
        append("lie.caught.never_been_there", "...Ah. Well. Once, maybe.", "Did I say never? I ought to have said rarely.", "...You've been checking up on me. Interesting.", "Hm. Memory's a funny thing.", "So I've been there. ...You'll want to think about why I said otherwise.", "Caught. ...Doesn't change much, mind.");
        // ---- weapon ----
        append("lie.not_armed", "Me? Nothing on me but rope and bad jokes.", "Not armed, friend. Never have been much for it.", "I've a knife for bread. That's your lot.", "Look at me \u2014 do I look like a fighting man?", "Left the heavy things at camp. Too much to carry.", "Nothing worth the name. I dislike violence, ya know.", "Hands are all I've got. And they're not much.");
        append("lie.caught.not_armed", "...Oh. That. Forgot it was there.", "For firewood. Mostly.", "...A man's entitled to something, out here.", "Ah. Yes. ...I'd hoped you'd not ask.", "That's not for you. ...Wasn't, anyway.", "Hm. You've a good eye.");
        // ---- idle ----
        append("lie.been_here_all_day", "Been sat right here since morning. Lovely spot.", "Not moved all day, me. Watching the light change.", "Right here the whole time. Ask anyone. ...Well. Ask me.", "Haven't stirred. Legs are half asleep for it.", "All day, friend. Doing nothing in particular.", "Same spot since dawn. I like a routine.", "Not budged an inch. ...Feels longer, actually.");
        append("lie.caught.been_here_all_day", "...Stretched my legs at some point. Forgot.", "Did I say all day? All day's a big claim.", "Hm. You've been counting my hours.", "...I stepped out. Once. Briefly.", "So you were watching where I was. ...That's the interesting bit, not the lie.", "Alrighty. Caught. ...You're sharper than you look.");
        // ---- sabotage ----
        append("lie.not_my_trap", "That? Not mine. Found it same as you.", "Wouldn't know the first thing about setting one of those.", "Somebody's been busy. ...Not me, mind.", "Nasty piece of work, whoever laid that.", "Not my doing. I'd have made a neater job of it.", "...Careful of it, whatever it is.", "Trapper's been through, by the look. Long gone, I'd say.");
        append("lie.caught.not_my_trap", "...Neater job, I said. Should've kept that to myself.", "Ah. You worked it out from the knot, didn't you.", "Hm. ...I did make it well, though. You'll grant me that.", "...Alrighty. Mine. What of it.", "So now you know I set things and then deny it. ...Useful to know, that.", "You'd have done the same. ...No. No, you wouldn't. That's rather the problem.");
    }

    private static void eventBarks() {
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
        append("intel.thanks", "Before I forget \u2014 that thing you mentioned? Came in ever so handy. I owe you one.", "Oh, and thank you. Truly. You'll not know what for, but you were a great help.", "That's that sorted. And it's down to you, ya know! Funny how a little thing said in passing turns out.", "You've been more use to me than you'd guess, buddy. ...No, don't look like that. It's a compliment.", "I've been meaning to say \u2014 you were right about that. Very useful.", "Ta for that, friend. Genuinely. Saved me a deal of guessing.");
        append("withdraw.cold", "...No. No, I'll not be doing this today.", "That's me done. ...Don't follow, there's a good lad.", "\u2018Tis a bad trade, this one. I'll be off.", "I've been wrong about the size of a thing before. I don't stay wrong.", "...Hm. Different problem than I thought.", "I'll leave it. ...I don't say that often.");
        append("shove.oops", "Oops.", "...Oops.", "Oh. Dear oh dear.", "Ah. ...Mind your step, that.", "...Hm.", "Whoops-a-daisy.");
        append("caught.stay", "...Oh! You found me.", "Heyhey. ...Yes. I'm here.", "Ah. ...Well, this is awkward for us both.", "...You're quieter than you look.", "Alrighty. Caught. ...Don't make it strange.", "Hm. ...Good eyes on you.");
        append("caught.flee", "\u2014right, that's me\u2014", "...Not now. Not like this.", "Ah\u2014 no. No no no.", "...I'll come back to this.", "Bad timing, that.", "\u2014later. Later!");
        append("rank.noble.greet", "Well now. That's good cloth you're wearing, sir. ...Sir, is it? I'll go with sir.", "Begging your pardon. Didn't take you for a man of means at first glance.", "Someone's done well for himself. Folk like you usually travel with an escort. Where's yours?", "That's proper gear, that. Someone paid for it, or someone died for it.", "You'll be missed, if anything happened. ...That's a compliment, in my trade.", "A man dressed like that has people. I do think about that sort of thing.");
        append("rank.nobody.greet", "You've got nothing on you at all, have you. ...Not judging. Just noting.", "Look at the state of your kit. Nobody's looking after you, are they.", "One of life's unlucky ones. ...Don't take it hard. There's a lot of us.", "Nothing worth taking. That's a kind of safety, I suppose.", "No one's paying for that armour. No one's paying for anything of yours.", "You'd not be missed for a good while, would you. ...Sorry. Bleak.");
    }

    private static void repeatBarks() {
        append("gift.uneasy.food", "Go on. It's good. I'd not poison a man I'm talking to.", "You're looking at it like it owes you money.", "Suit yourself. More for the crows.", "I ate the other half, if that helps. ...It doesn't, does it.", "Take it or don't, friend. Doesn't cost me either way.", "That's the thing about a gift. Somebody has to be the fool.");
        append("gift.received.food", "There you go. Nothing fancy.", "Eat it while it's worth eating.", "Found that this morning. Thought of you. ...That sounds odd out loud.", "Take it. A man ought to eat.", "Not much, but it's honest food.", "Go on. I've had mine.");
        append("gift.received.valuable", "Take it. I've no use for the thing.", "Consider it a gesture. I do those, occasionally.", "Worth a bit, that. Don't ask where it came from.", "You'll get more use out of it than me.", "A present. ...Don't look at me like that, they exist.", "Have it. It's been rattling about in my pack for weeks.");
        append("gift.eaten", "...Ah. You did eat it.", "There we are. Didn't take much, did it.", "You'll feel that shortly, friend.", "Hm. I did wonder if you would.", "That's the answer to a question I'd been asking.", "Sit down. It'll be easier sitting.");
        append("scrap.start", "Down! Down, there's more of them\u2014", "Heyhey\u2014 company. Get behind me or don't, but decide now.", "Right, that's a problem. Stay sharp.", "Move, move\u2014 they've seen us.", "Ah, brilliant. Just what the evening needed.", "Back to back, friend. Or don't. Your call.");
        append("scrap.thanks", "Not bad. Not bad at all. ...You've done that before.", "Ta for that. Genuinely.", "Heyhey \u2014 you came in. Most don't, ya know.", "That's twice tonight you were useful. I'm keeping count.", "You didn't have to do that. ...I'll remember it.", "Good arm on you. That's a compliment, take it.");
        append("scrap.brag", "See that? Eight years in the army and I've still got it.", "Handled. ...You could've helped, mind.", "Nothing to it. ...You watched the whole time, didn't you.", "Sorted. No thanks to present company.", "That's how it's done. Take notes.", "Hm. You stood very still through all that.");
        // ---- midtalk snap ----
        append("midtalk.snap", "\u2014sorry, friend. Changed my mind.", "...No. No, actually. Now's better.", "I was going to let you finish. ...I've decided against it.", "Enough talking, I think.", "\u2018Tis a shame. I was enjoying this.", "\u2014right in the middle of a sentence. Rude of me.");
        append("skin.attack", "Different face. Same smell. ...I'd know it anywhere.", "You thought that would work? ...Dear oh dear.", "New clothes don't change what's underneath, friend.", "Clever. ...Not clever enough.", "I don't recognise faces. I recognise people.", "You've gone and made it worse, dressing up.");
        append("bandaged.return", "...Back. Told you I would be.", "Took a while to get patched up. Worth it.", "Heyhey. Miss me?", "You did a proper job on me last time. ...I've thought about it a lot since.", "I've had a few days to consider this. I've decided.", "Still standing, friend. That's the whole trick.");
        append("talk.again", "Back for more, are we?", "Heyhey, there you are again.", "Twice in a day. I'm flattered.", "You keep coming to talk to me. ...Most folk don't.", "Alrighty. What is it this time?", "Ah, good. I was getting bored of my own company.");
        append("camp.ignored", "...Right. Not talking, then.", "Hm. I'll just stand here, shall I.", "Alrighty. Suit yourself.", "Nothing? ...Noted.", "That's twice you've walked past me. I do count.", "Fine, fine. I'll not impose.");
    }
}
