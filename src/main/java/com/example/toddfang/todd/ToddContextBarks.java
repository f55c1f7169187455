/*
 * Picks one situation key for Todd to speak when he reaches a player again, and supplies the lines
 * for every key. pick reads the player's status, held and worn items, position, light, biome,
 * weather, clock time, nearby villagers and pets, Todd's route memory and his blood scent. For
 * each match it appends a key to a list, in a fixed priority order. It then returns the first
 * listed key for which ToddDialogue reports barks; ctx.returned is appended last and is also the
 * final fallback. register, helped by the private variety and variety2, is what hands those barks
 * to ToddDialogue.addBarks, while pick only reads them back through hasBarks.
 */
package com.example.toddfang.todd;

import com.example.toddfang.todd.brain.ToddRouteModel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

/**
 * Situational barks Todd uses when he finds the player again, chosen from
 * the player's state, what they hold, where they are, the weather and time,
 * and what his route model remembers of this spot.
 */
public final class ToddContextBarks {

    /**
     * The class holds only static members, and the private constructor keeps it from being
     * instantiated.
     */
    private ToddContextBarks() {}

    /**
     * Every key pick can add, in alphabetical order, and each of them also receives lines from
     * register or its two helpers. This order has no effect on which key wins, because pick's
     * priority comes from the order in which it appends to its own list.
     */
    public static final String[] ALL_KEYS = {
            "ctx.archer", "ctx.armored", "ctx.bleeding", "ctx.blooded", "ctx.building",
            "ctx.burning", "ctx.dawn", "ctx.deep", "ctx.desert", "ctx.digging", "ctx.dusk", "ctx.emptyhanded",
            "ctx.enchanted", "ctx.fishing", "ctx.high", "ctx.hurt", "ctx.indoors", "ctx.inwater", "ctx.jungle",
            "ctx.mining", "ctx.newarea", "ctx.night", "ctx.poisoned", "ctx.rain", "ctx.returned", "ctx.riding",
            "ctx.samespot", "ctx.shore", "ctx.snow", "ctx.starving", "ctx.storm", "ctx.swamp", "ctx.toolbreaking",
            "ctx.villagers", "ctx.withpets",
    };

    /**
     * Pick the context bark for this return.
     *
     * Keys are gathered in priority order; the first one that has barks
     * registered wins, falling back to "ctx.returned".
     */
    public static String pick(ToddFangEntity todd, ServerPlayer sp) {
        // gather the real situation off the world
        List<String> keys = new ArrayList<>();
        // The cast throws ClassCastException if Todd's level is not a ServerLevel, so pick can
        // only succeed where Todd sits in a server-side level.
        ServerLevel level = (ServerLevel) todd.m_9236_();
        // Every position-based check below uses the player's block position, not Todd's: depth,
        // sky light, height, biome and route memory.
        BlockPos pos = sp.m_20183_();

        // Player-state checks come first, so bleeding, burning, poisoned, hurt, starving, in-water
        // and riding outrank anything about items, place, weather or memory.
        if (sp.m_21023_(ToddItems.BLEED.get())) keys.add("ctx.bleeding");
        // m_6060_ alone decides ctx.burning, and burning outranks poisoned and hurt because it is
        // appended before them.
        if (sp.m_6060_()) keys.add("ctx.burning");
        if (sp.m_21023_(MobEffects.f_19614_)) keys.add("ctx.poisoned");
        // The threshold is 30 percent of m_21233_. With 20 from m_21233_ the cut-off is 6.0, so
        // 5.9 adds ctx.hurt and exactly 6 does not.
        if (sp.m_21223_() < sp.m_21233_() * 0.3f) keys.add("ctx.hurt");
        // The comparison is strict: a value of 5 adds ctx.starving and 6 does not.
        if (sp.m_36324_().m_38702_() < 6) keys.add("ctx.starving");
        // ctx.inwater sits in the state group, so being in water outranks any held item, place or
        // biome key, ctx.shore included.
        if (sp.m_20069_()) keys.add("ctx.inwater");
        // Any non-null result from m_20202_ counts, whatever it is.
        if (sp.m_20202_() != null) keys.add("ctx.riding");

        // The held-item checks are separate ifs, so they don't exclude each other. Among them
        // ctx.mining ranks above digging, building, archer and fishing purely by append order.
        ItemStack main = sp.m_21205_();
        if (main.m_41720_() instanceof PickaxeItem) keys.add("ctx.mining");
        if (main.m_41720_() instanceof ShovelItem) keys.add("ctx.digging");
        // Any BlockItem counts, so holding any block item adds ctx.building.
        if (main.m_41720_() instanceof BlockItem) keys.add("ctx.building");
        if (main.m_41720_() instanceof BowItem) keys.add("ctx.archer");
        if (main.m_41720_() instanceof FishingRodItem) keys.add("ctx.fishing");
        // Only m_41619_ of the main-hand stack decides ctx.emptyhanded; the other hand is not
        // looked at.
        if (main.m_41619_()) keys.add("ctx.emptyhanded");

        // Both conditions must hold. At y 25 with a sky-layer value of 3 the spot is deep, while y
        // 25 with a value of 4, or y 30 with any value, is not.
        boolean deep = pos.m_123342_() < 30
                && level.m_45517_(LightLayer.SKY, pos) < 4;
        // Deep and indoors are exclusive: ctx.indoors is only tested when the position is not
        // deep, and then only if m_45527_ is false for it. A dark spot below y 30 therefore
        // reports ctx.deep and never both.
        if (deep) keys.add("ctx.deep");
        else if (!level.m_45527_(pos)) keys.add("ctx.indoors");
        // The comparison is strict, above 140. Such a position can never also be deep, since deep
        // needs y below 30.
        if (pos.m_123342_() > 140) keys.add("ctx.high");

        // The biome holder is looked up once, and each key below compares it with one or more
        // Biomes constants through m_203565_.
        Holder<Biome> biome = level.m_204166_(pos);
        if (biome.m_203565_(Biomes.f_48203_)) keys.add("ctx.desert");
        // A key tested against several constants, like snow here and swamp and shore below, is
        // added when any one of them matches.
        if (biome.m_203565_(Biomes.f_186761_) || biome.m_203565_(Biomes.f_48152_)
                || biome.m_203565_(Biomes.f_186757_)) keys.add("ctx.snow");
        if (biome.m_203565_(Biomes.f_48207_) || biome.m_203565_(Biomes.f_220595_))
            keys.add("ctx.swamp");
        // Jungle and desert are each tested against a single constant, so only that holder adds
        // the key.
        if (biome.m_203565_(Biomes.f_48222_)) keys.add("ctx.jungle");
        if (biome.m_203565_(Biomes.f_48174_) || biome.m_203565_(Biomes.f_48217_))
            keys.add("ctx.shore");

        // Storm is tested first and rain only in the else branch, so pick never adds both keys,
        // and a storm reports ctx.storm alone.
        if (level.m_46470_()) keys.add("ctx.storm");
        else if (level.m_46471_()) keys.add("ctx.rain");
        // in-game clock: dawn / dusk / night
        long t = level.m_46468_() % 24000L;
        // The clock splits into three bands. Dusk is 12000 < t < 13500, so t 12500 is dusk. The
        // night band is 500 <= t <= 22500 and adds ctx.night only if m_46461_ is false: t 18000
        // with it false gives night, and t 6000 with it true adds nothing. Every other t, such as
        // 200 or 23000, is dawn. A t of exactly 12000 or 13500 lands in the night band, not dusk.
        if (t > 12000 && t < 13500) keys.add("ctx.dusk");
        else if (t <= 22500 && t >= 500) { if (!level.m_46461_()) keys.add("ctx.night"); }
        else keys.add("ctx.dawn");

        // The threshold is inclusive: an m_21230_ of 15 adds ctx.armored and 14 does not.
        if (sp.m_21230_() >= 15) keys.add("ctx.armored");
        // Only the main-hand stack and the chest slot are checked with m_41793_; enchanted stacks
        // in other slots don't add ctx.enchanted.
        boolean glowing = sp.m_21205_().m_41793_() || sp.m_6844_(EquipmentSlot.CHEST).m_41793_();
        if (glowing) keys.add("ctx.enchanted");
        // tool about to break
        ItemStack tool = sp.m_21205_();
        // The m_41776_() > 0 test matters because with 0 the threshold would also be 0. With
        // m_41776_ at 250 the threshold is 212.5, so an m_41773_ of 213 adds ctx.toolbreaking and
        // 212 does not.
        if (tool.m_41763_() && tool.m_41776_() > 0
                && tool.m_41773_() > tool.m_41776_() * 0.85) keys.add("ctx.toolbreaking");
        // villagers nearby
        if (!level.m_45976_(Villager.class,
                sp.m_20191_().m_82400_(12)).isEmpty()) keys.add("ctx.villagers");
        // the player's own tamed animals nearby
        if (!level.m_6443_(TamableAnimal.class,
                sp.m_20191_().m_82400_(8),
                pet -> pet.m_21824_() && sp.m_20148_().equals(pet.m_21805_())).isEmpty())
            keys.add("ctx.withpets");

        // samespot and newarea are exclusive, and confidentAt is checked first. newarea needs both
        // zero observations at the position and a visit count above 2, so 3 visits qualify and 2
        // do not.
        ToddRouteModel route = todd.getToddBrain().getRoute();
        if (route.confidentAt(pos)) {
            keys.add("ctx.samespot");                 // BEFORE returned: his strongest memory speaks first
        } else if (route.observationsAt(pos) == 0
                && ToddPlayerData.getVisitCount(sp) > 2) {
            keys.add("ctx.newarea");                  // unseen ground for a player he has visited several times
        }
        // ctx.blooded comes from Todd's own state, not the player's, and ranks just above the
        // fallback, below every other key.
        if (todd.hasBloodScent()) keys.add("ctx.blooded");

        // ctx.returned is always the last candidate, so the loop reaches it whenever no earlier
        // key has barks.
        keys.add("ctx.returned");
        // The first key in list order that has barks wins, which makes the append order the
        // priority. For example, a bleeding player holding a pickaxe at night gives [bleeding,
        // mining, …, night, …, returned], and pick returns ctx.bleeding once that key has barks.
        for (String k : keys) if (ToddDialogue.hasBarks(k)) {
            return k;
        }
        // This line is reached only when even ctx.returned has no barks, such as before register
        // has run. The same key is returned anyway, so pick always returns a key.
        return "ctx.returned";
    }

    /**
     * First batch of context lines, called from register. It holds the only lines for
     * ctx.bleeding, which register does not add itself.
     */
    private static void variety() {
        // ctx.bleeding is the highest-priority key in pick, so these lines are used whenever the
        // bleeding check passes.
        ToddDialogue.addBarks("ctx.bleeding",
                "You're dripping, ya know. Left a trail from back there. ...I'd not have mentioned it, but you seem the sort who'd want to know.",
                "That'll want binding. I'd offer, but you've made it clear how you feel about me getting close.",
                "Bleeding slows a man. Not right away — that's the cruel part. It waits.",
                "I can smell it from here, friend. Doesn't bother me. Bothers other things.",
                "Dear oh dear. Whoever gave you that wasn't being careful. I'd have finished it.",
                "You keep walking like it's nothing. ...That's either brave or stupid, and I've never been able to tell those apart.",
                "There's a red mark behind you every few paces. Just so you know what you're leaving.");
        // ctx.hurt, starving, poisoned, inwater, the held-item keys and riding get another batch
        // in register, also passed to ToddDialogue.addBarks under the same key.
        ToddDialogue.addBarks("ctx.hurt",
                "You're running low. I can tell by the way you're holding that arm.",
                "Sit down before you fall down. I'll wait. I'm patient about most things.",
                "Half a man's worth of blood left in you, by my reckoning. ...I've got a good eye for it.",
                "You'd not survive another one like that. Just an observation, buddy.",
                "Whatever did that to you did it properly. ...Should I be worried about it, or has it had enough?",
                "That's the look folk get before they make a bad decision. Don't.",
                "You want to be somewhere with a door tonight.");
        ToddDialogue.addBarks("ctx.starving",
                "Your hands have started shaking. That's not fear — that's an empty stomach.",
                "A hungry man makes his worst choices in the last hour before he eats. I've watched it happen.",
                "I'd share, but you'd not take it from me. ...Would you? Hah. Thought not.",
                "You've that pinched look about the face. I know it well enough.",
                "There's food out here if you know where. ...I could show you. No? Alrighty.",
                "Starving's a slow one. Gives you plenty of time to think about it.");
        ToddDialogue.addBarks("ctx.poisoned",
                "You've gone grey. Something you ate, or something that bit you?",
                "That'll pass. Probably. Most of them do.",
                "Sweating in this cold. That's not the weather, friend.",
                "Poison's an honest weapon, whatever folk say. It doesn't pretend to be a fair fight.",
                "Sit it out. Or don't. ‘Tis your evening.",
                "You'd want to know what it was, if it were me. I never ask. Knowing doesn't help.");
        ToddDialogue.addBarks("ctx.inwater",
                "Water's cold this time of year. ...I don't mind it. Muffles everything.",
                "Careful. Folk drown quieter than you'd think — no shouting, no splashing. Just gone.",
                "Swimming, are we? Alrighty. I'll be on the bank.",
                "‘Tis a good way to lose someone. Or to lose yourself.",
                "You can't hear anything under there. That's the part I'd not like.",
                "I've pulled men out of water before. Two of them were still worth pulling.",
                "Deep, is it? Doesn't look deep from here.");
        ToddDialogue.addBarks("ctx.mining",
                "Swing, swing, swing. Doesn't it get to you? All that dark and no sky.",
                "Mind the deep bits. Things live down where the light gives up.",
                "You dig like a man being paid by the hole. ...Nobody's paying you, are they.",
                "‘Tis honest work, that. I've done worse for less.",
                "Every hole you make is a place something can come out of. Just a thought.",
                "You're good at that. Genuinely. I've seen soldiers make a worse job of a trench.",
                "How far down does this go? ...No reason. Curious sort, me.");
        ToddDialogue.addBarks("ctx.digging",
                "Burying something, or looking for it?",
                "That's a lot of moving dirt for a man with no farm.",
                "Alrighty. Dig away. I'll just watch, if it's all the same.",
                "Folk dig for two reasons, friend, and only one of them is treasure.",
                "You've a rhythm to it. Means you've done it before. Often.",
                "Deep enough for a man, that. ...Sorry. Grim thought. Comes with the job.");
        ToddDialogue.addBarks("ctx.building",
                "Building, are we? Walls are good. Walls tell me where the doors are.",
                "That's coming along. ...Only the one way in, though. Hm.",
                "A proper little place. You'll want it snug for winter.",
                "I like watching a thing go up. You learn a lot about a man from how he builds.",
                "No windows on that side. Deliberate, or did you not think of it?",
                "Sturdy. I'd not get through that in a hurry. ...Not that I'd try, obviously.",
                "You build like someone who expects company. The unwelcome sort.");
        ToddDialogue.addBarks("ctx.archer",
                "That's a fine bow. ...Long reach on those, isn't there.",
                "Careful where that's pointed. I've a thing about arrows.",
                "A man with a bow decides things from further away. I've never cared for that.",
                "You any good with it? Honest question, no trick in it.",
                "I've been shot twice. Neither time by someone I was looking at.",
                "Bows are for people who've thought ahead. That's what bothers me about them.");
        ToddDialogue.addBarks("ctx.fishing",
                "Now that's the life. Sit, wait, let the thing come to you. ...I do much the same.",
                "Any luck? I could eat.",
                "Patience like that's a rare quality. I approve, friend. I really do.",
                "The trick's not the bait, ya know. It's being willing to sit longer than the fish.",
                "Katya fishes. Badly. She talks the whole time and wonders why nothing bites.",
                "You've been at that an hour. ...I've been here the whole while, if you were wondering.");
        ToddDialogue.addBarks("ctx.emptyhanded",
                "Nothing in your hands. That's either trust or forgetfulness.",
                "Travelling light? Brave of you.",
                "No blade, no tool. ...Alrighty. Good.",
                "A man with empty hands is either very safe or very confident. Which are you?",
                "‘Tis restful, seeing you like that. Don't take that the wrong way.",
                "You'd not last a day in the Empire, walking about like that.");
        ToddDialogue.addBarks("ctx.riding",
                "Nice animal. Faster than me, I'll give it that.",
                "Look at you, riding about like a proper lord.",
                "Mind it doesn't spook. Long way down from up there.",
                "Beasts are honest. They'll not pretend to like you.",
                "You'd be harder to catch on that. ...In theory.",
                "I walked the whole Empire once. Took months. You've got the right idea.");
    }

    /**
     * Second batch of lines, called from register after variety. It holds the only lines for
     * ctx.storm, ctx.night and ctx.returned.
     */
    private static void variety2() {
        // pick adds ctx.deep only when the position is both below y 30 and has low sky light; this
        // key gets more lines in register as well.
        ToddDialogue.addBarks("ctx.deep",
                "Long way down, this. Nobody hears anything at this depth. ...Nobody.",
                "The air's gone thick. I don't like it down here, if I'm honest.",
                "‘Tis quiet. Too quiet for my liking, and I like quiet.",
                "Down here a man could shout all he wanted.",
                "No sky. That's the thing that gets folk in the end — not the dark, the missing sky.",
                "I've been in worse holes. Not many, mind.",
                "You come down here often? ...You do. I can tell by how you walk it.");
        ToddDialogue.addBarks("ctx.indoors",
                "Cosy. ...One door, though. I always count the doors.",
                "Nice roof over us. Feels almost civilised.",
                "Four walls. ‘Tis funny — folk feel safest where they've fewest ways out.",
                "Warm in here. I'd nearly forgotten what that's like.",
                "You've made it comfortable. That's a kind of courage, settling in somewhere.",
                "Whoever built this wasn't thinking about being besieged. No shame in it.");
        ToddDialogue.addBarks("ctx.high",
                "Long way up. Long way down, too, come to think of it.",
                "Mind the edge. Wind gets ideas up here.",
                "Grand view. You can see anyone coming from up here. ...Anyone.",
                "High ground's worth ten men, they taught us. They were right.",
                "One slip. That's all it is, up here. One.",
                "I don't much care for heights. Never have. ...Don't tell anyone.");
        ToddDialogue.addBarks("ctx.desert",
                "Nothing but sand and sky. Reminds me of the march east. Lost half a unit to the heat.",
                "No shade anywhere. A man can't hide out here — neither of us can.",
                "Dear oh dear, this sun. Katya'd hate it. She burns something awful.",
                "Sand keeps footprints beautifully. Yours and mine both.",
                "You can see a man coming for an hour out here. An hour's a long time to think.",
                "Water's the whole war in a place like this. Everything else is detail.");
        ToddDialogue.addBarks("ctx.snow",
                "Cold like this gets into the joints. ...Also it keeps your tracks. Both of ours.",
                "Look — you leave a trail out here. Can't help it, in snow.",
                "‘Tis pretty, I'll grant. Pretty and unforgiving. My favourite sort of weather.",
                "Snow makes everything quiet. Even the things that aren't trying to be.",
                "Your fingers'll go before your feet do. They always do.",
                "I could follow you across this with my eyes shut.");
        ToddDialogue.addBarks("ctx.swamp",
                "Everything here smells like something died and stayed.",
                "Watch your footing. Ground lies to you in a place like this.",
                "Nothing good grows in a swamp. Nothing good walks in one either.",
                "You can lose a body in here and never find it again. ...Sorry. Odd thing to say.",
                "The water moves when nothing's touched it. I've noticed that.",
                "I'd not sleep here. Not for money.");
        ToddDialogue.addBarks("ctx.jungle",
                "Can't see ten paces in any direction. ...I find that either wonderful or terrible.",
                "Listen to it. All that racket, and you'd never hear a footstep.",
                "‘Tis a good place to lose someone. Or to not be lost.",
                "I spent time somewhere like this once. It didn't end well for the trees.",
                "Everything here is either climbing something or eating something.",
                "You could walk past a man at five paces in this and never know.");
        ToddDialogue.addBarks("ctx.shore",
                "Water on one side. That's half your ways out gone, ya know.",
                "The sea. Never trusted it. Too big to reason with.",
                "Good spot, this. Backs you right up against the water.",
                "Tide comes in further than you'd think. I'd move that, if it were mine.",
                "Flat and open and wet. Nothing to hide behind for either of us.",
                "I've never learned to swim properly. ...There. Now you know something.");
        ToddDialogue.addBarks("ctx.rain",
                "Rain's alright by me. Washes the tracks out. Everyone's tracks.",
                "You'll catch your death. ...Figure of speech, that.",
                "‘Tis good weather for walking unheard. Not that I'd know.",
                "Everything sounds the same in rain. Footsteps, branches, breathing.",
                "Katya loves this. Sits in the doorway and watches it for hours.",
                "You're soaked through. Doesn't seem to slow you.");
        // ctx.storm receives lines only here, and pick never offers it together with ctx.rain.
        ToddDialogue.addBarks("ctx.storm",
                "Thunder covers a great deal. Handy, that.",
                "I've never minded a storm. You know exactly where everyone is — indoors.",
                "That lightning'll find the tallest thing about. Mind where you stand.",
                "Loud out here tonight. You'd not hear a door go.",
                "Storms make folk brave and stupid in the same hour.",
                "‘Tis the sort of night things happen and nobody quite remembers why.");
        // ctx.night receives lines only here; pick adds the key only in the 500..22500 band and
        // only when m_46461_ is false.
        ToddDialogue.addBarks("ctx.night",
                "Dark comes fast out here. You'd want to be somewhere by now.",
                "Night's honest, I think. Everything that wants you comes out and says so.",
                "You keep odd hours, friend. So do I. Suppose that's something we share.",
                "I see well enough in this. ...Better than most, if I'm honest about it.",
                "Quiet, isn't it. That's usually when I get thinking.",
                "You've not slept. Second night running, by my count.");
        ToddDialogue.addBarks("ctx.dawn",
                "Morning, friend. Made it through another one, then.",
                "Look at that light. Katya likes this hour. Says the world's honest at dawn.",
                "Up with the sun. Sensible.",
                "I've always liked this bit. Everything's still deciding what it's going to be.",
                "You look like you've not slept. ...I'd know the look anywhere.",
                "New day. Fresh start. That's what they say, anyway.");
        ToddDialogue.addBarks("ctx.dusk",
                "Light's going. You'll want to be somewhere by dark.",
                "That's the sun done. Long night ahead of us.",
                "‘Tis the hour I like best, this. Everything turns the same colour.",
                "Hard to tell a man from a tree at this hour. Handy, sometimes.",
                "Half an hour of this and you'll not see me at all. ...Nor anything else.",
                "The birds go quiet first. Then everything else does.");
        // ctx.armored, enchanted, toolbreaking, villagers and withpets get lines here and again in
        // register.
        ToddDialogue.addBarks("ctx.armored",
                "That's a lot of iron you're wearing. ...Heavy, is it? Slows a man down, all that.",
                "Done up like a proper soldier. I've fought men in less.",
                "Armour's a funny thing, friend. Tells everyone you're expecting trouble.",
                "‘Tis good plate, that. Covers most of you. ...Most.",
                "All buckled in. Who is it you're afraid of, I wonder.",
                "The joints are the thing. Always the joints. ...Sorry, thinking aloud again.");
        ToddDialogue.addBarks("ctx.enchanted",
                "That glow. ...I don't care for things that glow, buddy. Never have.",
                "What's that light on your blade? That's magic, isn't it. Put it away.",
                "‘Tis unnatural, that shine. Things ought to be what they look like.",
                "I don't trust a weapon that hums. A man should know what a thing does by looking at it.",
                "Whoever put that on there did it for you, or you did it yourself. Neither's comforting.",
                "Take that away and it's just a bit of metal. That's what I'd prefer.");
        // pick adds ctx.toolbreaking for any stack passing m_41763_ whose m_41773_ exceeds 85
        // percent of m_41776_, not only for pickaxes.
        ToddDialogue.addBarks("ctx.toolbreaking",
                "That's about to go, ya know. Look at it.",
                "Your pick's on its last legs. Bad time to be caught without one.",
                "‘Tis nearly done, that. And then what'll you dig with?",
                "Careful. A tool that snaps at the wrong moment has ended better men than you.",
                "I'd have replaced that two days ago. No judgement.",
                "One more good swing in it. Maybe two.");
        ToddDialogue.addBarks("ctx.villagers",
                "Friendly sorts, this lot. ...Do they know you, or did you just turn up?",
                "A whole village of witnesses. Alrighty.",
                "Folk like these never see it coming. That's not a threat, friend, it's just true.",
                "‘Tis a nice little place. Be a shame if something happened to it. ...I'm joking. Mostly.",
                "They trust you. That's worth more than they realise and less than you think.",
                "I've been in villages like this that aren't there any more. Not my doing. Mostly.");
        ToddDialogue.addBarks("ctx.withpets",
                "That's a good animal you've got. Loyal. ...Loyalty's a weakness, ya know.",
                "Look at it follow you about. Sweet, that.",
                "You're fond of it, aren't you. I can tell. I always can.",
                "Careful with that one. Things you love have a way of being used against you.",
                "It doesn't like me. Animals usually don't. They've better instincts than people.",
                "What would you do, if something happened to it? ...Idle question. Forget it.");
        // These go with ctx.blooded, which pick adds from todd.hasBloodScent() and ranks just
        // above ctx.returned.
        ToddDialogue.addBarks("ctx.blooded",
                "You've got blood on you. Not all of it yours, by the look.",
                "That smell follows a man about, ya know. I'd wash if I were you.",
                "Busy day, was it?",
                "I can find you by that now. Did I mention? ...I thought I had.",
                "One little cut and here we are. I did warn you about that.",
                "It's not the seeing. It's that I can't stop smelling it. There's a difference.");
        // These are the only lines for the fallback key, which pick returns whenever no earlier
        // key has barks.
        ToddDialogue.addBarks("ctx.returned",
                "There you are again. I do keep finding you.",
                "Back, then. ...I'd wondered.",
                "You turn up like weather, you do.",
                "Good to see you upright. Genuinely.",
                "Been a while. Or it hasn't. I lose track out here.",
                "Every time I think you've moved on, there you are.");
        // pick adds ctx.newarea only for positions with no route observations and a player visit
        // count above 2; more lines for it come in register.
        ToddDialogue.addBarks("ctx.newarea",
                "New ground, this. You've not been out this way before.",
                "Wandering somewhere fresh? Brave. You don't know what's here.",
                "‘Tis odd seeing you off your usual road. Something drive you out this far?",
                "You've gone somewhere I'd not have looked. ...I'll remember that.",
                "First time for both of us, then. Almost companionable.",
                "You're walking slower here. Folk do, somewhere they don't know.");
    }

    /**
     * Fills every context key. It calls variety, then variety2, then adds its own batch for many
     * of the same keys, so keys such as ctx.poisoned reach ToddDialogue.addBarks more than once,
     * in that order. pick can only return a key other than ctx.returned once barks exist for it.
     */
    public static void register() {
        variety();
        variety2();
        // ctx.burning receives lines only here, so pick can return it only after register has run.
        ToddDialogue.addBarks("ctx.burning",
                "You're on fire, friend. ...I'm not going to help, mind. But you are.",
                "Heyhey — you're alight! Dear oh dear. Roll about, that usually does it.",
                "‘Tis a bad way to go, burning. I've seen it. You'd not want it.",
                "Oh, that looks unpleasant. ...No, no, don't come this way.");
        ToddDialogue.addBarks("ctx.poisoned",
                "You're looking green, buddy. Ate something you shouldn't have?",
                "Heyhey, steady. Poison's a coward's tool, ya know. ...Effective, though.",
                "Dear oh dear. Something's disagreeing with you. ...Sit down a while, why don't you.",
                "You want to be careful what you put in you out here. Awful lot of things look edible.");
        ToddDialogue.addBarks("ctx.hurt",
                "You're in a bad way. ...I'd offer to look at it, but you'd not let me, would you.",
                "Heyhey. That's a lot of red on you for a quiet afternoon.",
                "‘Tis the thing about being hurt out here — everything smells it. Everything.",
                "You should rest. Somewhere safe. ...Do you have somewhere safe, friend?");
        ToddDialogue.addBarks("ctx.starving",
                "You've not eaten. I can tell — folk get a look. Sort of hollow round the eyes.",
                "Heyhey, when did you last have a proper meal? ...I could find you something. I'm good at finding things.",
                "Hungry man makes poor choices, ya know. ‘Tis when people start trusting strangers.",
                "Dear oh dear, you're wasting away. Katya'd feed you on sight, she would. She's soft like that.");
        ToddDialogue.addBarks("ctx.inwater",
                "Careful in there. Water's got no bottom in places.",
                "Heyhey — you swim well. ...Noted.",
                "‘Tis colder than it looks, that. Don't stay in.",
                "Funny thing about water: you can't hear anything coming. Not a thing.");
        ToddDialogue.addBarks("ctx.riding",
                "Nice beast. ...Faster than me, that. Not by much, mind.",
                "Heyhey, look at you, riding about like a lord.",
                "You'd be quicker on foot in this country, ya know. Trust me on that.");
        ToddDialogue.addBarks("ctx.mining",
                "You dig a lot, don't you. ...What is it you're looking for down here, friend?",
                "Heyhey, all that hammering. A fella can hear you from a long way off. ...I could, anyway.",
                "‘Tis honest work, digging. Loud, though. Very loud.",
                "You know what I like about tunnels? Only two ways out. ...Sometimes one.",
                "Dear oh dear, you'll dig through to something you'd rather not meet at this rate.");
        ToddDialogue.addBarks("ctx.digging",
                "Digging again. ...You bury things, or find them?",
                "Heyhey, careful with that. Ground's not always as thick as it looks.",
                "A man with a shovel is either planting or hiding. ...Which are you, buddy?");
        ToddDialogue.addBarks("ctx.building",
                "Building something? ...Walls are a funny comfort. They keep things out and you in.",
                "Heyhey, that's coming along. You've an eye for it.",
                "‘Tis a good house you're making. I'll remember where it is. ...For visiting, ya know.",
                "You put a lot of care into that. People do, when they mean to stay.");
        ToddDialogue.addBarks("ctx.archer",
                "That bow. ...You're good with it, aren't you. I can tell by how you hold it.",
                "Heyhey, easy with that thing. I've had arrows before. Didn't care for it.",
                "A bow's an honest weapon in one way and a coward's in another. ...I'll not say which I think.");
        ToddDialogue.addBarks("ctx.fishing",
                "Fishing! Hah. There's a man with time to spare.",
                "Heyhey, catch anything? ...Patience like that's a rare quality, ya know. Rare and useful.",
                "‘Tis restful, that. Sitting still, waiting for something to come to you. ...I do much the same.");
        ToddDialogue.addBarks("ctx.emptyhanded",
                "Empty-handed, are we? Brave. Or forgetful.",
                "Heyhey, nothing in your hands. ...I always notice hands first, me. Old habit.",
                "‘Tis unusual, walking about with nothing. Most folk out here carry something.");
        // Both ctx.deep and ctx.indoors get another batch here, though pick never offers the two
        // keys together.
        ToddDialogue.addBarks("ctx.deep",
                "Long way down, this. ...Does anyone know you're here, friend?",
                "Heyhey. Quiet down here, isn't it. Very quiet.",
                "‘Tis the deep dark. I don't like it much. ...I'm good in it, mind. Just don't like it.",
                "You can shout down here and it goes nowhere. Straight up into the stone and gone.",
                "Dear oh dear, look how far we've come from the sky.");
        ToddDialogue.addBarks("ctx.indoors",
                "Cosy in here. ...Mind if I have a look round? ...No, no, I'm joking, friend.",
                "Heyhey, four walls. ‘Tis good to be out of it for a bit.",
                "A roof changes a man's shoulders, ya know. You've dropped yours. That's nice to see.");
        ToddDialogue.addBarks("ctx.high",
                "Long way up. ...Long way down, too, come to that.",
                "Heyhey, careful near that edge. Wind gets ideas up here.",
                "‘Tis a fine view. You can see everything coming. ...Almost everything.");
        ToddDialogue.addBarks("ctx.desert",
                "Nothing out here but sand and sky. Reminds me of home, this. ...Not fondly.",
                "Heyhey, no shade for miles. A man can't hide out here. ...Neither of us can.",
                "‘Tis honest country, desert. Nowhere to be but where you are.",
                "Vollachia's got stretches like this. I did a lot of walking in them. A lot of walking.");
        ToddDialogue.addBarks("ctx.snow",
                "Cold out. ...Cold's the one thing I've never got used to, ya know.",
                "Heyhey, mind your footing. Snow lies to you about what's underneath.",
                "‘Tis pretty, I'll give it that. Everything looks softer with snow on it. Everything.",
                "You leave tracks out here, friend. ...We both do. That's the trouble with snow.");
        ToddDialogue.addBarks("ctx.swamp",
                "Foul water, this. Nothing good ever came out of a swamp.",
                "Heyhey, watch where you step. Ground goes soft without warning round here.",
                "‘Tis the smell I mind. Like something's died and the place hasn't noticed.");
        ToddDialogue.addBarks("ctx.jungle",
                "Can't see ten feet in this. ...I don't care for that. Not at all.",
                "Heyhey, keep close. Things live in green like this. Things with patience.",
                "‘Tis too loud, jungle. Everything chirping. You can't hear a thing coming.");
        ToddDialogue.addBarks("ctx.shore",
                "The sea. Katya's never seen it, ya know. I keep meaning to take her.",
                "Heyhey, all that water and none of it any use to a thirsty man.",
                "‘Tis a good place to stop, a shore. Nothing can come at you from that side.");
        ToddDialogue.addBarks("ctx.rain",
                "Rain. ...Good weather for walking quiet, this.",
                "Heyhey, you'll catch your death. ...Figure of speech, friend.",
                "‘Tis the rain I like best. Washes the tracks out. Everyone's tracks.");
        ToddDialogue.addBarks("ctx.dusk",
                "Light's going. ...You've somewhere to be, I hope.",
                "Heyhey, that's the day about done. Funny how fast it goes at the end.",
                "‘Tis the hour I mistrust most, dusk. Everything looks like something else.");
        ToddDialogue.addBarks("ctx.dawn",
                "Morning, friend. You're up early. ...Or you never slept. Which is it?",
                "Heyhey, first light. Best part of the day, this. Everything's still honest.",
                "‘Tis a new day. Whatever happened yesterday's yesterday's business, eh?");
        // Second batch for ctx.blooded. These lines only surface when no key listed before it in
        // pick has barks.
        ToddDialogue.addBarks("ctx.blooded",
                "I can still smell you, ya know. From that cut. ...You'll not lose me again, friend.",
                "Funny thing, blood. Doesn't wash off the way people think it does.",
                "One little cut and here we are. ...I did warn you about that, didn't I.");
        ToddDialogue.addBarks("ctx.armored",
                "That's a lot of iron you're wearing. ...Heavy, is it? Slows a man down, all that.",
                "Heyhey, look at you, done up like a proper soldier. I've fought men in less.",
                "Armour's a funny thing, friend. Tells everyone you're expecting trouble.",
                "‘Tis good plate, that. Covers most of you. ...Most.",
                "Dear oh dear, all buckled in. Who is it you're afraid of, I wonder.");
        ToddDialogue.addBarks("ctx.enchanted",
                "That glow. ...I don't care for things that glow, buddy. Never have.",
                "Heyhey — what's that light on your blade? That's magic, isn't it. Put it away.",
                "‘Tis unnatural, that shine. Things ought to be what they look like.",
                "I don't trust a weapon that hums. A man should know what a thing does by looking at it.");
        ToddDialogue.addBarks("ctx.toolbreaking",
                "That's about to go, ya know. Look at it.",
                "Heyhey, your pick's on its last legs. Bad time to be caught without one.",
                "‘Tis nearly done, that. And then what'll you dig with?",
                "Careful. A tool that snaps at the wrong moment has ended better men than you.");
        ToddDialogue.addBarks("ctx.villagers",
                "Friendly sorts, this lot. ...Do they know you, or did you just turn up?",
                "Heyhey, a whole village of witnesses. Alrighty.",
                "Folk like these never see it coming. That's not a threat, friend, it's just true.",
                "‘Tis a nice little place. Be a shame if something happened to it. ...I'm joking. Mostly.");
        ToddDialogue.addBarks("ctx.withpets",
                "That's a good animal you've got. Loyal. ...Loyalty's a weakness, ya know.",
                "Heyhey, look at it follow you about. Sweet, that.",
                "Dear oh dear, you're fond of it, aren't you. I can tell. I always can.",
                "Careful with that one. Things you love have a way of being used against you.");
        // ctx.samespot receives lines only here. pick adds it when the route model is confident
        // about the player's position, which leaves it outranking only ctx.blooded and
        // ctx.returned.
        ToddDialogue.addBarks("ctx.samespot",
                "You're here a lot, aren't you. ...I've noticed. I notice everything, me.",
                "Heyhey, this spot again. Folk wear grooves in the world, ya know. Same as rivers.",
                "‘Tis funny — I could've told you you'd be here. Not a guess. Just knowing.",
                "Same place, same hour. You're an easy man to find, friend. I mean that kindly.",
                "Third time I've seen you stood right there. ...I keep count. Bad habit.");
        // Last batch for ctx.newarea, joining the lines from variety2 under the same key.
        ToddDialogue.addBarks("ctx.newarea",
                "New ground, this. You've not been out this way before.",
                "Heyhey, wandering somewhere fresh? Brave. You don't know what's here.",
                "‘Tis odd seeing you off your usual road. Something drive you out this far?",
                "Well now. You've gone somewhere I'd not have looked. ...I'll remember that.");
    }
}
