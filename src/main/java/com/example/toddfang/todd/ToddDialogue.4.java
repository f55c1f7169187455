package com.example.toddfang.todd;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds every bark pool Todd can draw from, in one static map keyed by dotted situation names such
 * as "theory.spy.idle" or "lie.caught.not_armed". Each key holds whatever the last write to it
 * left there, and lookups match the key string exactly.
 */
public final class ToddDialogue {
    // =========================================================================
    // BARK POOLS — Todd's passing line, keyed by situation / theory / lie.
    // =========================================================================

    private static final Map<String, String[]> BARKS = new HashMap<>();

    /** Canon lines: grudges, thanks, axe upkeep, withdrawal and rank greetings. */
    private static void canonBarks() {
        // None of the canon keys in this method appear in the other builders, so the order these
        // puts run in relative to fattenPools and brainBarks does not change them.
        BARKS.put("nogrudge", v(
            "You reckon this is about what you did to me? ...No. No, friend, you've got that backwards. What you did just showed me what you are.",
            "Revenge? Heyhey, I've no time for revenge. Revenge is for men who can afford to lose. That business between us only told me something, is all.",
            "I'm not angry with you. I want you to understand that, genuinely. You kill a snake because you're frightened of it, not because it's wronged you.",
            "‘Tis nothing personal and I mean that literally. There's no person in it. There's a thing that worries me, and there's me, doing something about it.",
            "You keep waiting for me to say I hate you. I don't. That'd be so much easier for you, wouldn't it."));

        // Several lines open with a left single quotation mark rather than an ASCII apostrophe, as
        // in "‘Tis". The source must be compiled with the encoding it was saved in, or that
        // character arrives garbled in the string.
        BARKS.put("noforgive", v(
            "Don't. Don't do the speech. I'll not ask you to forgive me and I'll not forgive you either — we'd both be lying.",
            "You and me want different things out of a stranger, friend. You want to trust one. I want to know where he sleeps.",
            "‘Tis in the blood, this. Half-beast, they say. Hang the lot of them. So I'd rather be the one still standing when they get round to it.",
            "Alrighty, here's the truth of it: you'd have to stop being what you are, and I'd have to stop being what I am. One of those is easier.",
            "You think if you're kind enough for long enough I'll come round. Heyhey. That's the exact thinking that gets folk buried, ya know."));

        // These four thank-you lines never say what the help was, so any one of them fits whatever
        // earlier remark it is used for.
        BARKS.put("intel.thanks", v(
            "Heyhey — before I forget. That thing you mentioned? Came in ever so handy. I owe you one, friend, I mean that.",
            "Oh, and thank you. Truly. You'll not know what for, but you were a great help. Great help.",
            "Alrighty, that's that sorted. And it's down to you, ya know! Funny how a little thing said in passing turns out.",
            "You've been more use to me than you'd guess, buddy. ...No, no, don't look like that. It's a compliment."));

        BARKS.put("axe.upkeep", v(
            "...Needs a hone, this. Goes off quicker than you'd think in wet weather.",
            "Heyhey, don't mind me — just checking the edge. A blunt axe makes a mess, and a mess takes longer.",
            "Good steel, this. Had it eight years. Only had to replace the handle.",
            "‘Tis all in the upkeep, ya know. Folk think it's strength. It's not. It's upkeep.",
            "Sharp enough. ...Sorry, thinking out loud."));

        // Four lines; each reads as Todd breaking off, and none asks anything of the listener.
        BARKS.put("withdraw.cold", v(
            "...No. No, I'll not be doing this today.",
            "Alrighty. That's me done. ...Don't follow, there's a good lad.",
            "Hm. ‘Tis a bad trade, this one. I'll be off.",
            "I've been wrong about the size of a thing before. I don't stay wrong."));

        // Only two rank greeting keys are stored here, noble and nobody, with three lines each.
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
        // fattenPools passes append every theory key that brainBarks later stores with put.
        // HashMap.put replaces a key's whole pool, so whichever method writes a shared theory key
        // last decides what it holds. Swapping the order the two methods are called in changes the
        // pools.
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

        // Six theories are keyed here: harmless, prey, thief, predator, spy and monster. All six
        // get spotted and idle keys, but only prey, predator, spy and monster get a strike key. No
        // harmless or thief strike pool is stored anywhere in this class.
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
        // Strike lines are the last thing said before Todd acts.
        append("theory.prey.strike",
            "There we are. Quick's kindest, in the end.",
            "Don't fight it, friend. You'll only make it longer.",
            "Easy now. Easy. ...That's it.",
            "I'd rather it were me than something with teeth. Genuinely.",
            "Close your eyes if it helps. Most do.");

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
        append("theory.predator.strike",
            "Alright then. Let's not drag it out, soldier.",
            "You'd have done the same. That's the only mercy in it.",
            "I'll be quick if you'll be still.",
            "Nothing wasted, nothing personal. On your guard.");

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
        append("theory.spy.strike",
            "I've run out of patience for not knowing.",
            "You'll not explain yourself. Alrighty. Then we're done talking.",
            "Whatever you are, you'll be it somewhere else.",
            "This is what happens to questions I can't answer.");

        // Monster pools are the shortest in fattenPools: three lines for spotted and strike, four
        // for idle.
        append("theory.monster.spotted",
            "Don't come closer.",
            "I've been watching. It doesn't make sense.",
            "You shouldn't be standing.");
        append("theory.monster.idle",
            "I've counted the times you should be dead. I stopped at six.",
            "Whatever's wrong with you, it isn't luck.",
            "I don't sleep well since you.",
            "There's no word for it. I've looked.");
        append("theory.monster.strike",
            "I have to try. You understand that I have to try.",
            "Even if it doesn't take.",
            "Katya. If this goes badly — Katya.");
    }

    /** Barks for approaching, probing, getting caught, theories and lies. */
    private static void brainBarks() {
        // Five first-meeting lines; the fourth gives Todd's name outright, which no other greeting
        // pool here does.
        BARKS.put("approach.greet", v(
            "Heyhey! Didn't expect anyone out this far. You lost too, or is it just me?",
            "Well now, a face! Been walking since morning and you're the first thing I've seen that talks. ...You do talk, yeah?",
            "Alrighty, hello there. Don't mind me — I'm just a fella taking the long way home. Long way's the safe way, ya know.",
            "Looky here. Company. ‘Tis a rare thing out here, and rare things are worth a word or two. Name's Todd.",
            "Oh — hello! Sorry, sorry, didn't mean to come up on you. I'd hate for you to think I was creeping. I really do hate that."));
        // Unlike approach.greet, every liewait line presumes Todd has met the listener before and
        // chose where to wait. They do not fit a first meeting.
        BARKS.put("liewait.greet", v(
            "Heyhey! There you are. I had a feeling you'd come this way. ...Folk have their paths, ya know. Same as rivers.",
            "Well, look at that. Right on time. I wasn't waiting, mind — just resting. But you did come, didn't you.",
            "Alrighty, there's a face I know. Funny how the world folds you back round to the same spots. ...Funny for me, anyway.",
            "Oh, hello again, friend. No, no, don't look like that — I'm just sat here. A man can sit. ...I do like this spot, though. Good view of the road.",
            "‘Tis you! Ha. I'd have bet on it. Not a big bet — I'd have won it too easy."));
        // Each probe line ends on a direct question or an open invitation to answer. Five lines.
        BARKS.put("question.probe", v(
            "Heyhey, hold on. Been meaning to ask you something, and it's been chewing at me. ...Where is it you actually go, all day? I'm curious, is all.",
            "Say, friend — mind a question? You turn up in the oddest places. A fella starts making a map of it in his head, ya know?",
            "Quick thing. You never did say where you're from. ...Most folk say it without being asked. You didn't. That's all.",
            "Looky here, I'll be straight with you, since I like being straight with people. You don't add up. Not in a bad way! Just... not in a way.",
            "One question and I'll leave you be. When you're not here — where are you? ...Take your time. I've got plenty."));
        // Lines for being found inside the player's home. All five admit being caught, and none
        // offers a cover story.
        BARKS.put("caught.home", v(
            "...Oh! You found me. Hah. Well, this is embarrassing for us both, isn't it.",
            "Ah. ...Alrighty. Yes. I'm in your house. There's no good way to say the next part, so I won't.",
            "...Heyhey. Door was open. Sort of. ...No helpin' it now, is there.",
            "Oh, dear oh dear. Caught. ‘Tis not what it looks like, friend. ...It's fairly close, mind, but it's not exactly that.",
            "...Huh. You came back quiet. I'll remember that about you."));
        // These lines speak of a way back already closed, so they only fit after the retreat is
        // cut, not before.
        BARKS.put("cutretreat.done", v(
            "There. That's the way you came, gone. Nothing personal — I just don't care for loose ends behind me.",
            "Whoops. Long way round for you now, friend. ...Very long.",
            "Ah, that's better. I get twitchy when there's more than one door, ya know?",
            "‘Tis just tidier this way. For me. Sorry about the mess.",
            "No helpin' it. Can't have you slipping off mid-conversation, buddy."));
        // Four entries passed on one line. "Oops." and "...Oops." count as two separate entries,
        // so the bare word appears twice in the pool.
        BARKS.put("shove.oops", v(
            "Oops.", "...Oops.", "Oh. Dear oh dear.", "Ah. ...Mind your step, that."));
        // From here through theory.monster.strike, each put replaces any pool already stored under
        // the same key. These three-line pools are the whole pool unless something writes to the
        // key afterwards.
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
        // Strike pools exist here only for prey, predator, spy and monster, the same four theories
        // as in fattenPools.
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
        // The one four-line spy pool in brainBarks; the other theory pools here hold three lines
        // each, except monster idle.
        BARKS.put("theory.spy.idle", v(
            "You never answer straight. Not once. I've been counting, friend.",
            "‘Tis the questions you DON'T ask that bother me. A normal fella would've asked by now.",
            "Who sent you out this way? ...No, no, I'm only chatting. Forget I said it.",
            "Dear oh dear. You know what you are? You're a shape I can't name. And I name everything, buddy. It's how I sleep."));
        BARKS.put("theory.spy.strike", v(
            "I'd rather be wrong about you. I really would. ...But I've been right too often to start gambling now.",
            "You'll not tell me what you are. Alrighty. Then I'll settle it the other way.",
            "No helpin' it, friend. A man who won't be read has to be closed."));
        // Monster lines stay short and drop Todd's usual openers, matching the terser monster
        // lines in fattenPools.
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
        // Six lie keys follow: never_been_there, heading_away, seen_nobody, not_armed,
        // been_here_all_day and not_my_trap. Each has a matching "lie.caught." key below with the
        // same suffix spelled identically. A lookup that builds the caught key by prefixing a
        // lie's suffix only succeeds while the two spellings agree.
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
        // The caught pools are stored in a different order from the lie pools. Map order is
        // irrelevant, but each suffix must still match its lie key exactly.
        BARKS.put("lie.caught.heading_away", v(
            "...Hm. You followed me. ...Alrighty. That's a thing to know about you, friend.",
            "Oh — different way than I said, isn't it. ...And you were counting. Hah. Weren't you.",
            "You checked. ...Most folk don't check, ya know. Most folk just take a man at his word."));
        BARKS.put("lie.caught.never_been_there", v(
            "...Ah. Yes. Well. ...I did say I'd never been, didn't I. ...I did say that.",
            "Heyhey. ...Right. You've caught me in something. ...I'll not insult you by trying again.",
            "...Dear oh dear. And here I am. ...You're sharper than I had you down for. That's not good news, buddy. Not for either of us."));
        // Every caught line admits the lie within the line itself, so none can be used where Todd
        // keeps denying.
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
}
