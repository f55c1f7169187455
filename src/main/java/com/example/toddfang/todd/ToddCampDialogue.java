/*
 * Builds the line a visiting Todd opens with: pick reads the level's time and weather, the
 * player's health, effect, gear and surroundings, adds every line whose condition holds to a pool,
 * and draws one uniformly at random. Besides the conditional lines it always adds a fixed set of
 * lore lines and two home greetings chosen by realHouse and alreadyMet. For a player already met,
 * it can then append a village tip whose coordinates come from findNearbyVillage. The private
 * helpers scan fixed boxes around the player's block position, and the class keeps no state
 * between calls.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/** Picks Todd's greeting when he visits a player's home or camp, based on
 *  time, weather, the player's state and what is built around them. */
public final class ToddCampDialogue {

    private ToddCampDialogue() {}

    /**
     * Called from ToddCampVisit.spawnVisitor, which passes whether the home has a roof and door,
     * whether the player was met before this visit, and the count bumpVisitCount returned. Every
     * condition is computed before any line is added, so the same flags feed every section below.
     */
    public static String pick(ServerLevel level, ServerPlayer sp, boolean realHouse, boolean alreadyMet, int visitCount) {
        List<String> pool = new ArrayList<>();
        // Reuses the player's random source when it is a java.util.Random; otherwise a fresh
        // unseeded Random is used, so draws cannot be replayed from the player's state.
        Random rng = (sp.m_217043_() instanceof Random r) ? r : new Random();
        long dayTime = level.m_46468_() % 24000L;
        // Both bounds are strict: 13000 and 23000 count as neither night nor dawn, while 23500 or
        // 500 counts as dawn. Dawn wraps past 24000 back through 0, which is why it uses an OR.
        boolean night = dayTime > 13000L && dayTime < 23000L;
        boolean dawn = dayTime > 23000L || dayTime < 1000L;
        boolean storm = level.m_46470_();
        boolean rain = level.m_46471_();
        float hp = sp.m_21223_();
        // Compares current health with 40 percent of m_21233_: with 20 there, the threshold is
        // 8.0, so 7.5 is hurt and 8.0 is not.
        boolean hurt = hp < sp.m_21233_() * 0.4f;
        // Counts the stacks countArmor finds in m_6168_, so any three of them qualify regardless
        // of material.
        boolean armored = countArmor(sp) >= 3;
        boolean fullDiamondOrBetter = hasHeavyArmor(sp);
        boolean holdingWeapon = isWeapon(sp);
        // The player's bounding box is grown by 12 in every direction, and any Animal inside it
        // counts, tamed or not.
        boolean hasAnimals = !level.m_45976_(net.minecraft.world.entity.animal.Animal.class,
                sp.m_20191_().m_82400_(12.0)).isEmpty();
        // Any of these four blocks inside the 17 by 5 by 17 box that nearbyHas scans is enough.
        boolean hasCrops = nearbyHas(level, sp.m_20183_(), Blocks.f_50092_, Blocks.f_50249_,
                Blocks.f_50250_, Blocks.f_50444_);
        boolean hasChests = nearbyHasContainers(level, sp.m_20183_());
        // Uses a larger box, grown by 20, and needs at least four Villager entities.
        boolean manyVillagers = level.m_45976_(net.minecraft.world.entity.npc.Villager.class,
                sp.m_20191_().m_82400_(20.0)).size() >= 4;
        // countNearby stops counting at 16, which is well above the threshold of 6, so the cap
        // never changes this result.
        boolean manyTorches = countNearby(level, sp.m_20183_(), Blocks.f_50081_) >= 6;
        boolean poisoned = sp.m_21023_(net.minecraft.world.effect.MobEffects.f_19614_);
        boolean firstEver = !alreadyMet;

        // === CIRCADIAN + WEATHER ===
        if (night) pool.add("Out and about at this hour? Brave. The night belongs to other things, mostly. ...And to me, I suppose.");
        if (night) pool.add("Can't sleep either, eh? The dark does funny things to a man's thoughts. I find it... clarifying.");
        if (night) pool.add("Late for visitors, I know. But I do my best thinking when the sun's down. Hope you don't mind the hour.");
        if (night) pool.add("The stars are out. Pretty, aren't they? My partner used to name them. ...I've forgotten most. Anyway — evening, friend.");
        if (dawn) pool.add("Up with the sun! Good. A man with nothing to hide rises early, my sergeant used to say. ...You've nothing to hide, have you?");
        if (dawn) pool.add("Morning, friend. Fresh start. New day. ...Same old me, lurking about. Hah.");
        if (storm) pool.add("Filthy weather, this. Thunder always sets my teeth on edge. Reminds me of cannon. ...Mind if I wait it out near you?");
        // The else binds to this second storm check, so the rain line is added only when storm is
        // false; a thundering visit gets the two storm lines and never the rain one.
        if (storm) pool.add("Some storm! I followed the lightning half here. Nowhere dry out in the open. You've got the right idea, a camp like this.");
        else if (rain) pool.add("Rain again. Soaks right through the armor. ...You keep dry better than I do, clearly. Snug little spot you've made.");

        // === HEALTH + STATUS ===
        if (hurt) pool.add("You're hurt! Look at you, all knocked about. Dangerous world, isn't it. ...You should be more careful who you let get close.");
        if (hurt) pool.add("Bleeding, are we? Tch. That won't do. ...I'd offer to help, but I'm better at the opposite, if I'm honest.");
        if (poisoned) pool.add("You look green about the gills, friend. Something you ate? ...Do be careful what you put in your mouth out here.");

        // === EQUIPMENT ===
        if (fullDiamondOrBetter) pool.add("My, my. Look at that armor. Shining like a knight. ...A man only kits himself out like that when he's expecting trouble. Are you?");
        // hasHeavyArmor returns true for a single diamond or netherite piece, and that case
        // suppresses both the lighter armor line and the weapon line below.
        if (fullDiamondOrBetter) pool.add("That's a lot of steel you're wearing. Heavy, too. ...Funny thing about armor — it slows a man down. Makes him feel safe. Maybe too safe.");
        else if (armored) pool.add("Bit of armor on you, I see. Sensible. The woods bite. ...Though armor's only as good as the man's wits underneath it.");
        // The weapon line is skipped whenever fullDiamondOrBetter is set, even if a sword is held.
        if (holdingWeapon && !fullDiamondOrBetter) pool.add("Blade in hand even at home, eh? Cautious fellow. ...I respect it. Truly. A careful man and I have that in common.");

        // === BASE FEATURES ===
        if (hasAnimals) pool.add("You've got livestock! Cozy. A few animals, a fire, a roof... almost a little farm. Reminds me of home. ...I miss home.");
        if (hasAnimals) pool.add("Animals, eh? Sweet creatures. They trust easy. Walk right up to anyone. ...People should be more like that. Or less. I go back and forth.");

        // === TAMED WOLF ===
        boolean hasTamedWolf = !level.m_6443_(
                net.minecraft.world.entity.animal.Wolf.class,
                sp.m_20191_().m_82400_(12.0),
                w -> w.m_21824_()).isEmpty();
        // Only wolves that pass the m_21824_ test within 12 blocks count; each of the four wolf
        // lines is added together, which raises the share of wolf talk in the draw.
        if (hasTamedWolf) pool.add("...A wolf. You've tamed a wolf. Made it sit, made it loyal, made it YOURS. ...Funny. That's all anyone ever wanted from my kind, too. A wolf that heels.");
        if (hasTamedWolf) pool.add("That hound of yours. It watches me like it knows. ...Animals always know. They smell what I am under the skin. ...Keep it close, friend. It might be the only one who sees me coming.");
        if (hasTamedWolf) pool.add("A dog at your side. ...Where I'm from, they put a wolf on the Empire's crest — run through with swords. The wolf that serves, they pet. The wolf that runs, they hang. ...Yours got lucky. Mine didn't.");
        if (hasTamedWolf) pool.add("...You're kind to that animal. Feed it, name it, let it sleep by the fire. ...It must be nice, being a beast someone CHOOSES to love. I wouldn't know.");
        if (hasCrops) pool.add("Growing your own food! Proper settler, you are. Putting down roots. ...Roots make a man easy to find, mind. But cozy. Very cozy.");
        if (hasChests) pool.add("All these chests! You're well-stocked, friend. I had a look— well, I didn't TOUCH anything. Just... noticed. From a distance.");
        if (hasChests) pool.add("Tidy little stores you keep. A man could live a long while on what you've squirreled away. ...If he lives, that is.");
        if (manyTorches) pool.add("Lit up like a festival, this place! Keeping the dark out. Smart. ...Though light draws the eye as much as it keeps things away. Drew mine, didn't it.");
        // Added only when animals, crops and containers were all found; since the pool draw is
        // uniform, a richer base simply has more lines competing.
        if (hasAnimals && hasCrops && hasChests) pool.add("Animals, crops, full chests, walls— you've built a proper LIFE here, haven't you. ...It's almost a shame, how fragile a life can be.");

        // === VISIT COUNT ===
        if (visitCount >= 5) pool.add("Here we are again, you and I. Getting to be a habit, these little visits. ...I do enjoy our talks. I hope you do too. It matters to me.");
        if (visitCount >= 5) pool.add("Back again! You must think I've nothing better to do. ...You'd be right. You're rather the most interesting thing in these woods.");
        // This else belongs to the last visitCount >= 5 check, so the familiar-face line is added
        // only for counts 2 through 4.
        if (visitCount >= 5) pool.add("People would call this stalking, wouldn't they. Me, turning up at your home. ...But we're friends. Friends visit. That's all this is.");
        else if (visitCount >= 2) pool.add("Good to see a familiar face again. We keep crossing paths, you and I. Almost like it's meant. ...I don't believe in fate. But I wonder.");
        // Counts 2 to 4 add two lines here and above, while 5 or more adds three; for example, a
        // count of 3 adds this line and the familiar-face line, and a count of 1 adds none.
        if (visitCount >= 2 && visitCount < 5) pool.add("You again — and me again. Hah. I promise I'm not following you. ...Well. Not in a way you need worry about. Yet.");

        // === HOME GREETING — house or open camp, first meeting or returning ===
        if (realHouse) {
            // Exactly two home greetings are added on every call, one pair out of four selected by
            // realHouse and firstEver.
            if (firstEver) {
                pool.add("Oh— hello! Didn't expect to find a proper house out here. Walls, a door, the works. ...You've done well for yourself, friend.");
                pool.add("Well now, a real home! After all that open wilderness, a roof is a welcome sight. Mind a weary soldier saying hello?");
            } else {
                pool.add("So THIS is where you hang your hat. Cozy. I'd wondered. ...Now I know exactly where to find you. That's a comfort. To me.");
                pool.add("Your home, at last. Took me a while to find it. ...I'm very good at finding things, given time. People especially.");
            }
        } else {
            if (firstEver) {
                pool.add("Oh— hello there! Saw a camp out in the open and thought, brave soul. No walls, no door. Just nerve. Had to come say hello.");
                pool.add("Easy, easy — friendly! A camp under the open sky. Bold of you. The night's full of things that like a sleeper with no door. ...Met one?");
            } else {
                pool.add("Back at your little camp, I see. Still no walls. Still just you and the dark. ...I do worry how easy you are to reach out here.");
                pool.add("There's your bedroll, same as before. Out in the open. ...A man could walk right up to you in the night. Anyone could. ...I have.");
            }
        }

        // === EVERGREEN / ROTATING LORE + CHARACTER ===
        pool.add("There you are! I do seem to keep finding you. Pure coincidence, of course. ...Mostly. Good to see you, friend.");
        // The lines from the first evergreen entry through the survival lessons are added
        // unconditionally; there are 28 of them.
        pool.add("Hah— hello! Don't mind me. Just a soldier far from home, glad of a familiar face. The woods get lonely. You understand.");
        pool.add("You know, I was a soldier. Vollachian Empire. Private First-Class — not high, but I earned it with my hands. ...Old life. Mostly.");
        pool.add("I had a partner once. Loud fellow, quick to violence. I was the one who calmed him down. ...Funny, who ended up the worse of us two.");
        pool.add("Back in the Empire, the strong eat the weak. Openly. Honestly. I almost miss that honesty. Out here everyone pretends to be kind.");
        pool.add("There's a girl waiting for me. Katya. ...She couldn't hurt a fly if she tried — and gods, she tries. That's why I can rest near her. Only her.");
        pool.add("I'll tell you the secret to peace, friend: keep only people near you who couldn't possibly do you harm. ...You're not one of those people. But I visit anyway.");
        pool.add("I've been hunted my whole life. For what I am. Not what I've done — what I AM. ...So you'll forgive me if I trust no one. It's kept me breathing.");
        pool.add("People fear what they don't understand, and they kill what they fear. I learned that young. ...It's why I get to the killing first, these days.");
        pool.add("You ever have to hide what you are? Every hour, every face? ...No. You wouldn't know. Must be nice, being something the world allows.");
        pool.add("I can read a man's whole heart in his face, you know. Years of practice. Yours says you're wary of me. ...Smart. Stay that way. It won't help, but stay that way.");
        pool.add("Don't bother hiding your thoughts — they're written plain as day on your face. I've survived this long by reading faces. Yours is... interesting.");
        pool.add("I'm not cruel, whatever you may think. Cruelty's wasteful. I do only what survival demands. ...The trouble is, survival demands rather a lot, around you.");
        pool.add("I take no pleasure in any of this. I want you to believe that. It's simply that a man who lets threats live doesn't stay a living man.");
        pool.add("I'm in no hurry, friend. Patience is the one virtue I've truly mastered. I can visit, and smile, and wait. ...Wait as long as it takes.");
        pool.add("Force of habit — I size up everyone I meet. Where they'd run, how they'd fight, whether I could take them. ...I've done it to you already. Don't take it personally.");
        pool.add("You learn, as a soldier, that brute strength means nothing against a real gap in power. No wind topples a castle. ...I think about that a lot, looking at you.");
        pool.add("Can I tell you something true? I hate fighting. Loathe it. Every swing, every drop of blood. ...I just hate dying more. So I do the one to avoid the other.");
        pool.add("People think men like me love the violence. We don't. I'd trade it all for a quiet life and a warm hearth. ...But the world never offered me that. So.");
        pool.add("You and I... I can tell already we see the world differently. You trust people. I trust no one — it's the only reason I'm still breathing. ...Doesn't make us enemies. Not yet.");
        pool.add("I suspect everyone I meet. Everyone. It's not cruelty, it's survival. ...A man who believes in people, out here? He doesn't last. I'd hate to watch you not last.");
        pool.add("Want to know a secret? The things I'm hardest on are the things that frighten me. ...I haven't decided yet whether you frighten me. Pray I decide no.");

        // === THE WOLF ON THE CREST ===
        pool.add("There are things a man can be born as that the whole world wants dead. Through no fault of his own. ...I'd know. So I've learned to strike first. Every single time.");
        pool.add("The Empire I served has a wolf on its crest — run through with swords. The proud wolf, they revere. The wolf that runs to survive, they hang. ...I've thought about that my whole life.");

        // === SURVIVAL LESSONS ===
        pool.add("You want the one rule that's kept me alive? Never fight a battle you can't win. ...Sounds like cowardice, I know. But the brave ones are all in the ground, and here I am, talking to you.");
        pool.add("I'm no genius, friend, and I don't pretend to be. ...Clever men decide quick. I decide slow, careful, twice over. ...Slow and alive beats clever and dead, every time.");
        pool.add("Most trouble in this world comes down to a few things — what you've got, where you're standing, when you move, and what it'll cost you. ...Sort those out and you'll outlive cleverer men. I have.");
        pool.add("There's no shame in walking away from a losing fight. None. ...A man who'd rather die than retreat isn't brave — he's just bad at sums. I've always been good at sums.");

        // === VILLAGE / CROWDS ===
        if (manyVillagers) pool.add("Living among all these townsfolk, eh? Safety in numbers — I understand the appeal. ...Crowds make my sort of work harder, I'll admit. Cleverer of you than you know.");
        // The five village lines are all gated on manyVillagers, so a crowded spot adds five
        // candidates at once.
        if (manyVillagers) pool.add("A whole village around you. Witnesses everywhere. ...You feel safe here, don't you. All these eyes. ...I prefer a man on his own, personally. But I take your point.");
        if (manyVillagers) pool.add("So many neighbors! Must be nice, never truly alone. I had that once — a unit, comrades, always someone at your back. ...Then it was gone. Enjoy it while it lasts, friend.");
        if (manyVillagers) pool.add("All these villagers minding their little trades. Bakers, farmers, fishmongers. Harmless lives. ...That's the kind of life I'd have wanted, if the world had let me. Hard not to envy it.");
        if (manyVillagers) pool.add("You've settled in with the townsfolk. Smart. A man surrounded by witnesses is a man who's hard to make... disappear. ...Not that I'd ever. Just an observation.");

        // Counting the 28 fixed lines and the two home greetings, the pool holds at least 30
        // entries here. A dawn visit with no other condition has 32, so each line has a 1 in 32
        // chance.
        if (pool.isEmpty()) return realHouse ? "camp.knownhome" : "camp.knowncamp";
        // For players he has met, about 12% of greetings add a tip about a
        // nearby village.
        String chosen = pool.get(rng.nextInt(pool.size()));
        // The line index is drawn first, then this float, then the tip index, all from the same
        // rng. The village search runs only after the roll passes, so most calls never query the
        // point-of-interest data.
        if (alreadyMet && rng.nextFloat() < 0.12f) {
            BlockPos village = findNearbyVillage(level, sp.m_20183_());
            // A null result, including any exception caught in findNearbyVillage, leaves the
            // chosen line without a tip.
            if (village != null) {
                String[] tips = {
                    " ...Oh, before I forget — saw a village a way off, that direction. Around %d, %d. Folk, walls, a bed not made of leaves. You might like it.",
                    " ...Say, friendly tip between friends: there's a settlement near %d, %d. Real people. Safer than out here. Mostly.",
                    " ...I'll do you a kindness: a village sits near %d, %d. I scouted it. Didn't go in. ...Crowds make my work harder, you see.",
                    " ...There's people not far — %d, %d, give or take. A village. Tell them Todd sends his regards. ...Or don't. Probably don't."
                };
                // Fills the two %d slots with the first and third coordinates of the meeting
                // point; a point at 120, 64, -340 prints as "120, -340".
                chosen += String.format(tips[rng.nextInt(tips.length)],
                        village.m_123341_(), village.m_123343_());
            }
        }
        return chosen;
    }

    /** A village is a cluster of POI blocks around a meeting point. Returns the nearest
     *  meeting point within ~100 blocks if it has 4+ POIs around it, or null. */
    static BlockPos findNearbyVillage(ServerLevel level, BlockPos around) {
        // Any exception thrown by the lookups below is caught, and the caller receives null, so a
        // failure only drops the tip.
        try {
            net.minecraft.world.entity.ai.village.poi.PoiManager poi = level.m_8904_();
            // Accepts only meeting points (village bells) at any occupancy, and looks up to 100
            // blocks from the player.
            java.util.Optional<BlockPos> near = poi.m_27192_(
                    h -> h.m_203373_(new net.minecraft.resources.ResourceLocation("minecraft", "meeting")),
                    around, 100, net.minecraft.world.entity.ai.village.poi.PoiManager.Occupancy.ANY);
            // An empty result means no meeting point lies within the 100-block search radius.
            if (near.isEmpty()) return null;
            // The nearest meeting point is also the point whose coordinates appear in the tip.
            BlockPos p = near.get();
            // require a real cluster, not a lone POI block
            long count = poi.m_27121_(h -> true, p, 24,
                    net.minecraft.world.entity.ai.village.poi.PoiManager.Occupancy.ANY);
            // The predicate accepts every point-of-interest type within 24 blocks of the meeting
            // point, so beds, job blocks and the bell itself all count toward the four required.
            if (count < 4) return null;
            // The squared distance from m_123331_ must stay strictly under 10000. At the same
            // height, a point 60 east and 80 north gives 3600 + 6400 = 10000, so that point is
            // rejected.
            if (!(p.m_123331_(around) < 100.0 * 100.0)) return null;
            return p;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Counts the stacks from m_6168_ that fail the m_41619_ check. pick treats three or more as
     * armored.
     */
    private static int countArmor(ServerPlayer sp) {
        int n = 0;
        for (ItemStack s : sp.m_6168_()) if (!s.m_41619_()) n++;
        return n;
    }

    /**
     * Returns on the first ArmorItem whose material is DIAMOND or NETHERITE, so one piece is
     * enough. Stacks that are not ArmorItem are skipped.
     */
    private static boolean hasHeavyArmor(ServerPlayer sp) {
        for (ItemStack s : sp.m_6168_()) {
            if (s.m_41720_() instanceof net.minecraft.world.item.ArmorItem ai) {
                var t = ai.m_40401_();
                if (t == net.minecraft.world.item.ArmorMaterials.DIAMOND
                        || t == net.minecraft.world.item.ArmorMaterials.NETHERITE) return true;
            }
        }
        return false;
    }

    /**
     * Checks only the stack from m_21205_. Any SwordItem or AxeItem subclass matches by type,
     * while the three Items fields match only by identity.
     */
    private static boolean isWeapon(ServerPlayer sp) {
        var item = sp.m_21205_().m_41720_();
        return item instanceof net.minecraft.world.item.SwordItem
                || item instanceof net.minecraft.world.item.AxeItem
                || item == net.minecraft.world.item.Items.f_42411_
                || item == net.minecraft.world.item.Items.f_42717_
                || item == net.minecraft.world.item.Items.f_42713_;
    }

    /**
     * Walks a 17 by 5 by 17 box, 1445 positions, and returns at the first state matching any of
     * the given blocks. With no blocks passed, it always returns false.
     */
    private static boolean nearbyHas(ServerLevel level, BlockPos c, net.minecraft.world.level.block.Block... blocks) {
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-8, -2, -8), c.m_7918_(8, 2, 8))) {
            var st = level.m_8055_(p);
            for (var b : blocks) if (st.m_60713_(b)) return true;
        }
        return false;
    }
    /**
     * Uses a taller 17 by 7 by 17 box, 2023 positions, and returns early once 16 matches are
     * found, so the result never exceeds 16.
     */
    private static int countNearby(ServerLevel level, BlockPos c, net.minecraft.world.level.block.Block block) {
        int n = 0;
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-8, -3, -8), c.m_7918_(8, 3, 8))) {
            if (level.m_8055_(p).m_60713_(block)) { if (++n >= 16) return n; }
        }
        return n;
    }
    /**
     * Counts positions whose block entity implements Container, not any particular block, within
     * the same 17 by 5 by 17 box as nearbyHas. A position without a block entity fails the
     * instanceof check.
     */
    private static boolean nearbyHasContainers(ServerLevel level, BlockPos c) {
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-8, -2, -8), c.m_7918_(8, 2, 8))) {
            if (level.m_7702_(p) instanceof net.minecraft.world.Container) return true;
        }
        return false;
    }
}
