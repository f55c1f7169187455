package com.example.toddfang.todd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.world.entity.player.Player;

/**
 * Dialogue table for Todd: picks a theory-based or generic line for a situation, and
 * stores and appends the lines registered under each key.
 */
public final class ToddDialogue {
    /** situation key -> lines. */
    private static final Map<String, String[]> BARKS = new HashMap<>();

    /** Barks the line set for the dominant theory, falling back to the suspicious barks. */
    public static void barkTheory(ToddFangEntity todd, Player player, String situation) {
        String theory = todd.getToddBrain().getTheory().dominant().name().toLowerCase(Locale.ROOT);
        // Keys take the form theory.<lowercased name>.<situation>. Only the name is lowercased;
        // the situation is used exactly as passed, so its case must match the registered key.
        String key = "theory." + theory + "." + situation;
        // Only an exact key match counts. Any theory and situation pair with no registered lines
        // falls back to the suspicious barks.
        if (!BARKS.containsKey(key)) {
            // This fallback key is not checked, so bark receives it whether or not any lines are
            // registered under it.
            key = "bark.suspicious";
        }
        bark(todd, player, key);
    }

    /**
     * This is the public way to add lines. It appends after lines already under the key and never
     * replaces them. Calling it with no lines still registers the key, with an empty array.
     */
    public static void addBarks(String key, String... lines) {
        append(key, lines);
    }

    /**
     * This only tests for the key's presence. It is true even when the key holds an empty array,
     * so true does not guarantee a line exists.
     */
    public static boolean hasBarks(String key) {
        return BARKS.containsKey(key);
    }

    /** Adds lines to a key, keeping the lines already registered under it. */
    private static void append(String key, String... extra) {
        // Each call extends the key's array, so the order of append calls decides the order of
        // lines within a key.
        String[] old = BARKS.get(key);
        if (old == null) {
            // The first registration stores the array exactly as passed, with no copy. If a caller
            // passes an existing array to the varargs parameter, later writes to that array show
            // up in the table until another append replaces it.
            BARKS.put(key, extra);
            return;
        }
        // Existing lines come first, then the new ones, and duplicates are kept. For example, 6
        // old and 3 extra lines give a 9-slot array, with the extras at indices 6 to 8.
        String[] merged = new String[old.length + extra.length];
        System.arraycopy(old, 0, merged, 0, old.length);
        System.arraycopy(extra, 0, merged, old.length, extra.length);
        // A new array replaces the old one rather than the old one being resized, so every append
        // copies all earlier lines for that key.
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
        // This is the key barkTheory falls back to. Removing or renaming it changes what every
        // unmatched theory situation resolves to.
        append("bark.suspicious",
                "...Hm. You did that very calmly. Too calmly, maybe. I notice these things. It's a habit that's kept me alive.",
                "There's something about you. Can't place it yet. But I've a nose for things that don't add up — and you don't add up, friend.",
                "I've been watching how you move. Most folk fumble and flinch. You don't. ...That's the sort of thing I file away.",
                "You know what unsettles me? You don't startle right. Like you've done all this before. ...Have you?",
                "Don't mind me staring. I'm just... taking your measure. I do it with everyone. The ones I don't measure are the ones who bury me.",
                "Every time I think I've got you figured, you do something that doesn't fit. I don't like things that don't fit. They tend to be dangerous.");
        append("bark.stare",
                "...You felt that, didn't you. Good. I want you to know I'm watching. It's only fair.",
                "I'm not glaring, friend. I'm reading. There's a difference. Your face says more than your mouth ever will.",
                "Go on, pretend you don't see me. I don't mind. I'm a patient man — comes from a life of standing watch. ...Lots of standing. Lots of watching.",
                "A man's eyes tell you everything, if you watch long enough. Yours are telling me to keep my distance. ...So of course I won't.");
        append("bark.sneak",
                "Sneaking? Now why would an honest soul need to sneak. ...That's a soldier's question, and I've never liked the answers.",
                "Crouching about in the dark. I did that, once, for years. You learn it when everyone's hunting you. ...Who's hunting you, friend?",
                "Quiet as a mouse. I respect the craft. I just can't afford to let it work. Not on me.",
                "You move like a man with something to hide. ...Takes one to know one, I suppose.");
        append("found.hiding",
                "Peekaboo. Hah! ...Sorry, sorry. Couldn't resist. You looked so intent on hiding, I hadn't the heart to spoil it sooner.",
                "There you are. Tucked away nice and quiet. ...Smart, keeping out of sight out here. Lot of nasty things in the dark. ...Present company excepted, of course. Hah.",
                "Found you. I always do — soldier's eyes, hard to hide from. ...No need to look so spooked, friend. It's only me. Just me.");
        append("tell.circle",
                "Circling me, are you? Sizing up the angles. ...I do the very same thing. We're more alike than you'd like, friend.",
                "Round and round. Looking for my blind side. I don't have one. Hard lesson, learned hard.");
        append("tell.back",
                "Turning your back on me, eh? ...Brave. Most folk don't, when they know I'm armed. ...Not that you've anything to fear from me, friend. Old soldier, harmless as they come.",
                "You'd give a stranger your back, just like that? ...Trusting sort, aren't you. ...It's a good way to be, I suppose. Out here, though? I'd keep an eye over my shoulder. Just good sense.");
        append("tell.fidget",
                "All that fidgeting. Nerves, or a plan? I've learned to assume it's a plan. The nervous ones don't trouble me. The planners do.",
                "Your hands won't stay still. Reaching for something? Go on, then. I'd rather know now than be surprised later.");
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
        // After the later append in appendCanonVoice, this key holds 6 lines.
        append("player.killed",
                "...There. Quiet now. I told you it wasn't personal. ...Doesn't make it pleasant. It never is.",
                "Sleep, friend. You ran a good chase. Better than most. ...I'll remember you, for what little that's worth.",
                "It's done. ...I take no joy in it. I want you to know that. I do it because the alternative is my own neck. Always has been.",
                "That's that. ...Funny — I almost liked you. That's usually when I know it has to be done.");
        // appendConfrontation adds 3 more lines here, for 7 in all.
        append("feat.witnessed",
                "...No. No, that's not — people don't DO that. I saw it. I saw it with my own eyes. ...What ARE you?",
                "That should have killed you. I've seen it kill better men. And here you stand. ...My skin's crawling, friend. That's never wrong.",
                "I don't understand what I just saw, and I HATE not understanding. The things I don't understand are the things that get me killed.",
                "You're not natural. I've known it in my gut and now I've seen it. ...A man like me can't let a thing like you keep breathing.");
        // Later appends bring this key to 7 lines: 3 here, 2 in appendCanonVoice, and 2 in
        // appendConfrontation.
        append("wait.refuse",
                "'Wait,' he says. They always say wait. ...I waited once, for a man who asked nicely. I've still got the scar. So — no.",
                "I can't. You know I can't. If I let you go, you come back. Your kind always comes back. ...And I intend to keep breathing.",
                "Begging won't anger me, friend, but it won't move me either. Mercy's a luxury for men who aren't being hunted. I've never been one.");
        append("skin.changed",
                "New face. New clothes. ...But I'd know that walk anywhere. You can change the wrapping. The thing inside still reeks of trouble.",
                "Did you think a change of clothes would fool me? I've survived by noticing exactly this sort of trick. Nice try, friend.");
        // biome meet lines
        append("meet.plains",
                "Fancy meeting you out here in the open. Nowhere to hide on the plains — for either of us. ...I find that refreshing, honestly.",
                "Good day for a walk, isn't it? Flat land, long sightlines. A man can see trouble coming a mile off. ...Or be the trouble. Hello, friend.");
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
        // These lines go after the six base suspicious lines, giving 9. appendConfrontation adds 1
        // to make 10, and appendSurvivorWisdom adds 2 to make 12.
        append("bark.suspicious",
                "Let me be plain, soldier to civilian: I size up everything that moves. Friend, foe, threat, non-threat. ...You, I haven't filed yet. That troubles me.",
                "There's a parity to most folk — I'm stronger, so they're no threat. But now and then I meet one where the gap runs the WRONG way. ...I'm watching for that. In you.",
                "A wise man once told me: brute force is useless against a real power gap. No matter how hard the wind blows, it can't topple a castle. ...I wonder which of us is the castle, friend.");
        // hunt.talk grows from 10 to 14 lines here, then to 17 in appendConfrontation and 20 in
        // appendSurvivorWisdom.
        append("hunt.talk",
                "You think I enjoy this? I don't. I've never once enjoyed it. ...But a man who won't do the ugly thing doesn't live long. So here we are.",
                "I'd give anything to just... walk away. Sit by a fire. Not have to do this. ...But you're a loose end, and I've stayed alive by tying off loose ends.",
                "Hate it. I hate every second of this, if you want the truth. ...Doesn't change what has to be done. It never does. That's the worst part.",
                "There's no glory in it for me. No thrill. Just a job that keeps my heart beating. ...I almost envy the ones who love the fight. Almost.");
        // hunt.open grows from 6 to 8 lines here, then to 10 and finally 12 in the later methods.
        append("hunt.open",
                "Let's assess this honestly. You're tired, I'm not. You're cornered, I'm patient. ...The math isn't kind to you, friend. It rarely is.",
                "I've weighed it every way. There's no version where I let you walk. Believe me, I looked. ...I always look. It's never there.");
        append("wait.refuse",
                "I understand the impulse to beg. I do. But understand mine: I intend to see tomorrow, and you're the thing standing between me and it.",
                "It's not cruelty, what I'm about to do. It's arithmetic. You live, I'm at risk. You don't, I'm not. ...I've made my peace with arithmetic.");
        append("player.killed",
                "...Done. Another loose end. ...Gods, I'm tired. Tired of being the one who does this. But better tired than dead. Always.",
                "There. ...I won't pretend it sat well. None of it ever has. But it's done, and I'm still breathing, and that's the only victory I know.");
        // bark.stare grows from 4 to 6 lines here, and to 8 after appendSurvivorWisdom.
        append("bark.stare",
                "I've worn the hunted man's eyes my whole life. I know exactly how you feel right now — watched, cornered, wrong-footed. ...Funny, being on this side of it.",
                "You feel me watching and your skin crawls. Good. That feeling? I've had it every day since I was a boy. ...Now you know me a little.");
        // The chain runs appendAll, then appendCanonVoice, then appendConfrontation, then
        // appendSurvivorWisdom. Reordering these calls reorders lines within every shared key,
        // although the counts stay the same.
        appendConfrontation();
    }

    /** Cold confrontation lines for the hunt, negotiate and refusal keys. */
    private static void appendConfrontation() {
        append("hunt.talk",
                "We can't understand each other, you and I. I'm wary of everyone — you trust people to a fault. Trade words all day; our values just don't meet.",
                "Here's the truth of it: I suspect everyone, always. It's why I'm alive. You believe in people. It's why you'll die. Two roads, friend. They don't cross.",
                "Don't take it as hatred. It's simpler than that. You and I are built wrong for each other. No amount of talking fixes that.");
        // negotiate grows from 4 to 7 lines here, and to 9 after appendSurvivorWisdom.
        append("negotiate",
                "You want to find some understanding between us. There isn't one. I've looked harder than you have, believe me. ...Some men just can't meet.",
                "Save the speech. I've already appraised you, top to bottom. The reading's done. ...And the reading says: no.",
                "I won't beg your forgiveness, and I won't grant mine. That's not how men like me survive. So let's not pretend this is a conversation.");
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
        append("bark.suspicious",
                "Don't go digging into where I come from. It just is what it is. My mother lay with a dog, for all I know. ...There WAS a big hound out back. Who's to say.");
        append("wait.refuse",
                "I won't beg your forgiveness for any of it. Not the forest, not the city, not the island. ...And I won't grant you mercy now. We're past that, friend.",
                "Beg all you like. I never will. A man who apologizes for surviving doesn't deserve to. ...And I intend to deserve it.");
        appendSurvivorWisdom();
    }

    /** The survivor's practical wisdom — careful, never cringing. */
    private static void appendSurvivorWisdom() {
        append("hunt.talk",
                "There's nothing wrong with picking a fight you can win, friend. Nothing at all. ...It's the fights you CAN'T win that bury a man. I've made a life of telling the two apart.",
                "I never throw myself at something I don't think I can beat. Only a fool does that. ...And whatever else I am, I'm no fool. I've been too careful, too long.",
                "A clever man decides in a heartbeat. A fool takes forever. ...Me, I take my time — I know which one I am. Careful's kept me breathing where clever men dropped.");
        // No earlier method registers flee.wounded, so this call takes the first-registration
        // branch and stores these 2 lines as the key's whole array.
        append("flee.wounded",
                "No shame in falling back. None. A man who won't retreat is just a corpse who hasn't noticed yet. ...I'll go. I'll heal. And the sums will look different next time.",
                "You think running's cowardice? It's arithmetic. I don't spend my life on a losing hand. ...I'll be back when the numbers favor me. They always do, eventually.");
        append("bark.suspicious",
                "Old habit — I'm always reading the ground. Where the exits are, where a man could hide, how a thing might come at me. ...You do it too, I notice. ...Interesting.",
                "I size up every fight before it starts. Strength, footing, who's got the high ground. ...Right now I'm sizing up you, friend. Don't mind me. It's just what I do.");
        append("bark.stare",
                "See me squinting through my fist like that? Old soldier's trick — narrows the eye, lets you see farther. ...I like to know what's coming long before it arrives. Always have.",
                "I was just watching the far tree line. Through my fist — so. Keeps the eye sharp on one spot. ...A careful man looks ahead, friend. The careless ones never see it coming.");
        append("negotiate",
                "I'm a reasonable man, friend. Truly. I'll hear you out, weigh it fair. ...I just tend to land on whatever keeps me alive. Funny how often that is, eh? ...Hah.",
                "Let's talk it through like sensible folk. ...Mind, I've found most problems come down to one of a few things — resources, footing, timing, risk. Tell me which this is, and we'll see.");
        append("hunt.open",
                "I'm not the strongest man you'll meet, nor the cleverest. ...I'm just the one who's still here. That counts for more than either, in the end. You'll see.",
                "Don't mistake me for some great warrior. I'm not. I'm just careful, and patient, and very hard to finish. ...Lots of better men learned that the hard way.");
    }

    /**
     * The private constructor means this class is used only through its static methods and can
     * never be instantiated.
     */
    private ToddDialogue() {}
}
