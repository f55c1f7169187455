/*
 * Tests the mod's hooks into the game world through a Play harness opened on a temp world
 * directory. Each test drives the harness with typed lines: slash commands go to the server, and
 * bare words such as place, break, tp, give, use, put and wait are harness actions. It then checks
 * Todd, his brain, ToddMemory, ToddPlayerData and ToddPlacedBlocks. Closing a Play stops its
 * server, so the persistence tests open a second Play on the same directory to read back what the
 * first one stored. Tests that wait on chance events loop with bounds chosen so that missing every
 * try is vanishingly rare.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.toddfang.todd.brain.ToddBelief;
import com.example.toddfang.todd.brain.ToddTheory.Evidence;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.pathfinder.Path;

class WorldHooksTest {
    /**
     * JUnit gives each test a fresh directory to use as the world folder, and every Play within
     * that test shares it.
     */
    @TempDir java.nio.file.Path world;

    /** Todd's walk ends within a block of pos. */
    private static boolean headsFor(ToddFangEntity todd, BlockPos pos) {
        // A null path means Todd has no walk planned, and that counts as not heading for pos.
        Path p = todd.m_21573_().m_26570_();
        // The last node of the path sits at index count minus one, and its measure against pos
        // must be at most 2.
        return p != null && p.m_77396_(p.m_77398_() - 1).m_123331_(pos) <= 2;
    }

    private static void die(ServerPlayer sp) {
        // 100 damage is far above a player's default 20 health, so every caller treats this as a
        // death.
        sp.m_6469_(sp.m_269291_().m_269425_(), 100F);
    }

    @Test
    void memoryIsSavedOnStopAndLoadedByTheNextServer() throws Exception {
        // The first server spawns Todd, records one placed block and kills the player. Closing the
        // try then stops that server.
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "place 3 64 3 minecraft:cobblestone");
            die(play.player);
        }
        // The stop wrote the memory file into the shared world folder.
        assertTrue(Files.exists(world.resolve("todd_fang_memory.dat")));
        // With no server running, ToddMemory hands back null and the placed-block record is empty,
        // so the second server starts without leftover static state.
        assertNull(ToddMemory.get(null));
        assertFalse(ToddPlacedBlocks.isPlayerPlaced(new BlockPos(3, 64, 3)));
        try (Play play = new Play(world)) {
            ToddMemory mem = ToddMemory.get(play.host.server);
            // The death in the open and its pressure point come back from the file written at
            // stop.
            assertEquals(1, mem.getDeathPattern("open"));
            assertEquals(1, mem.getPressure(0));
        }
    }

    @Test
    void toddAndThePlayerAreSavedOnStopAndLoadedByTheNextServer() {
        try (Play play = new Play(world)) {
            // The server is stopped in this state, with werewolf form, calm, one ATTACKED_ME
            // evidence, still and suspicion 55, and the next server must restore it.
            play.type("/todd spawn", "/todd talk", "/todd form werewolf", "wait 90", "/todd calm", "/todd evidence ATTACKED_ME",
                    "/todd still", "/todd suspicion 55");
        }
        try (Play play = new Play(world)) {
            ToddFangEntity todd = play.todd();
            // The mark is stored by UUID, so it still matches even though the second server gives
            // a new player object.
            assertEquals(play.player.m_20148_(), todd.getMarkUuid());
            assertEquals(55, todd.getSuspicion());
            assertTrue(todd.isWerewolf());
            assertTrue(ToddPlayerData.isMet(play.player));
            // His brain loads the mark's theory on his first tick.
            assertTrue(play.type("", "/todd brain").contains("Teorie: PREDATOR(8%) [P40] intent=0.15 n=1"));
        }
    }

    @Test
    void placedBlocksAreTrackedAndAMarkingToddHearsABreak() {
        try (Play play = new Play(world)) {
            // The block is placed while Todd exists, so he is around to hear the later break.
            play.type("/todd spawn", "place 2 64 -3 minecraft:cobblestone");
            assertTrue(ToddPlacedBlocks.isPlayerPlaced(new BlockPos(2, 64, -3)));
            play.type("break 2 64 -3");
            // Breaking a player-placed block removes it from the record and also sends Todd
            // walking toward the spot.
            assertFalse(ToddPlacedBlocks.isPlayerPlaced(new BlockPos(2, 64, -3)));
            assertTrue(headsFor(play.todd(), new BlockPos(2, 64, -3)));
        }
    }

    @Test
    void arrowImpactAndNoteBlockDrawToddToTheNoise() {
        try (Play play = new Play(world)) {
            // The player stands 50 blocks from spawn, draws the bow for 20 ticks and fires high
            // toward z=20, so the arrow lands away from the player.
            play.type("/todd spawn", "tp 0.5 64 50.5", "give bow", "give arrow 4", "face 0.5 75 20", "use", "wait 20", "release");
            ToddFangEntity todd = play.todd();
            ToddBelief belief = todd.getToddBrain().getBelief();
            // Ticks one at a time, up to 60 ticks, and stops as soon as Todd believes some block.
            for (int t = 0; t < 60 && belief.believedBlock() == null; t++) play.type("");
            // The arrow found within 64 of the player is taken as the one just shot, and its block
            // is where the noise came from.
            BlockPos hit = play.host.level.m_45976_(AbstractArrow.class, play.player.m_20191_().m_82400_(64)).get(0).m_20183_();
            assertEquals(hit, belief.believedBlock());
            assertEquals("rumore", belief.source());
            // A heard arrow impact is a weak lead below 0.6, so the note block below must outweigh
            // it.
            assertTrue(belief.confidence() < 0.6F);
            assertTrue(headsFor(todd, hit));

            // The note block sits 20 blocks along negative x from Todd.
            BlockPos note = todd.m_20183_().m_7918_(-20, 0, 0);
            String at = note.m_123341_() + " " + note.m_123342_() + " " + note.m_123343_();
            // Placing and playing the note block moves the belief right away, with no ticks in
            // between, and it carries more than 0.6 confidence.
            play.type("place " + at + " minecraft:note_block", "use " + at);
            assertEquals(note, belief.believedBlock());
            assertTrue(belief.confidence() > 0.6F);
        }
    }

    /** What Todd's suspicion log booked for the advancement titled so (0 when nothing). */
    private static int booked(ToddFangEntity todd, String title) {
        // Adds up deltaMilli over every entry whose reason is "advancement:" plus the title, so
        // repeated grants accumulate.
        return todd.getSuspLog().stream().filter(e -> e.reason().equals("advancement:" + title)).mapToInt(e -> e.deltaMilli()).sum();
    }

    @Test
    void announcedAdvancementsRaiseSuspicionOfAMetPlayerUpTo650() {
        try (Play play = new Play(world)) {
            play.type("/advancement grant @s only minecraft:story/mine_stone");
            // Granted before Todd is spawned, the advancement adds no suspicion, because the
            // player has not met him.
            assertEquals(0, ToddPlayerData.getSuspicion(play.player));

            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            // Starting from 0 gives a known base for measuring the gain.
            todd.setSuspicionMilli(0);
            play.type("/advancement grant @s only minecraft:story/smelt_iron");
            int gain = booked(todd, "Acquire Hardware");
            assertTrue(gain >= 40 && gain <= 80, "gain " + gain);
            // The same gain shows up in the memory log as advancement_suspicion+ followed by the
            // number.
            assertTrue(ToddMemory.get(play.host.server).dumpLog().contains("advancement_suspicion+" + gain));

            play.type("/advancement grant @s only minecraft:story/root");
            // The root advancement books nothing.
            assertEquals(0, booked(todd, "Minecraft"));
            todd.setSuspicionMilli(640);
            play.type("/advancement grant Steve only minecraft:story/enter_the_nether");
            // Starting at 640, only 10 is booked, since 640 + 10 reaches the 650 cap.
            assertEquals(10, booked(todd, "We Need to Go Deeper"));
        }
    }

    @Test
    void playerDeathIsBookedAndHuntingToddStepsBack() {
        try (Play play = new Play(world)) {
            // The player dies standing on a single placed block, which the memory files as a
            // pillar death rather than an open one.
            play.type("/todd spawn", "place 0 64 0 minecraft:cobblestone", "tp 0.5 65 0.5", "/todd event hunt");
            ToddFangEntity todd = play.todd();
            assertEquals(ToddFangEntity.State.HUNT, todd.getToddState());
            die(play.player);
            // The death makes Todd drop his target and fall back from HUNT to STALK, and it starts
            // a damage grace keyed by the player's UUID.
            assertNull(todd.m_5448_());
            assertEquals(ToddFangEntity.State.STALK, todd.getToddState());
            assertTrue(ToddDamageGrace.isActive(play.player.m_20148_()));
            ToddMemory mem = ToddMemory.get(play.host.server);
            assertEquals(1, mem.getDeathPattern("pillar"));
            assertEquals(0, mem.getDeathPattern("open"));
            assertEquals(1, mem.getPressure(0));
        }
    }

    @Test
    void ironGolemsLeaveToddAloneUnlessHeHuntsAPlayer() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            // The golem is summoned 3 blocks along x from Todd, and 4 ticks give it time to pick a
            // target if it would.
            play.type("/summon minecraft:iron_golem " + (todd.m_20185_() + 3) + " 64 " + todd.m_20189_(), "wait 4");
            IronGolem golem = play.host.level.m_45976_(IronGolem.class, todd.m_20191_().m_82400_(8)).get(0);
            assertNull(golem.m_5448_());
            play.type("/todd event hunt", "wait 2");
            // Within 2 ticks of the hunt starting, the golem targets Todd himself.
            assertSame(todd, golem.m_5448_());
        }
    }

    @Test
    void bleedCancelsSmallHealsAndToddNotesUnnaturalHealingAndSurvivals() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            ServerPlayer sp = play.player;
            sp.m_21153_(10F);
            sp.m_7292_(new MobEffectInstance(ToddItems.BLEED.get(), 600, 0));
            sp.m_5634_(1F);
            // At 10 health with bleed, a heal of 1 is cancelled.
            assertEquals(10F, sp.m_21223_());
            sp.m_5634_(2F);
            // A heal of 2 goes through, raising health from 10 to 12.
            assertEquals(12F, sp.m_21223_());
            // Neither heal so far counts as evidence.
            assertNull(todd.getToddBrain().getTheory().getLastEvidence());
            sp.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 100, 0));
            sp.m_5634_(1F);
            assertEquals(12F, sp.m_21223_());
            // With the second effect applied, a heal of 1 is still cancelled, yet Todd files
            // HEALED_UNNATURALLY.
            assertEquals(Evidence.HEALED_UNNATURALLY, todd.getToddBrain().getTheory().getLastEvidence());

            sp.m_21153_(20F);
            sp.m_6469_(sp.m_269291_().m_269425_(), 12F);
            // Taking a 12-damage hit from 20 health makes Todd file SURVIVED_LETHAL.
            assertEquals(Evidence.SURVIVED_LETHAL, todd.getToddBrain().getTheory().getLastEvidence());
        }
    }

    @Test
    void katyaTieIsAddedToChestTablesButNotVillageOnes() {
        try (Play play = new Play(world)) {
            // The tie comes up in one roll of a hundred: 3000 rolls all miss it about once in 10^13.
            boolean found = false;
            // Stops at the first roll whose output names the tie.
            for (int i = 0; i < 3000 && !found; i++) found = play.type("/loot give @s loot minecraft:chests/simple_dungeon").contains("Katya Hair Tie");
            assertTrue(found);
            var tables = play.host.server.lootTables();
            // The pool named toddfang_katya_tie is absent from this village chest table and from
            // the zombie table.
            assertNull(tables.get(new ResourceLocation("chests/village/village_weaponsmith")).getPool("toddfang_katya_tie"));
            assertNull(tables.get(new ResourceLocation("entities/zombie")).getPool("toddfang_katya_tie"));
        }
    }

    @Test
    void taintedBreadPoisonsTheHungryEaterAndToddTakesNote() {
        try (Play play = new Play(world)) {
            String seen = play.type("/todd spawn", "give toddfang:tainted_bread 2", "use");
            // Using the bread fails while the player's hunger is full.
            assertTrue(seen.contains("use: FAIL"));
            // Setting the food level to 10 leaves room to eat, so the next use goes through.
            play.player.m_36324_().m_38705_(10);
            assertTrue(play.type("use").contains("use: CONSUME"));
            MobEffectInstance poison = play.player.m_21124_(MobEffects.f_19614_);
            // The poison effect has amplifier 3.
            assertEquals(3, poison.m_19564_());
            assertTrue(ToddPlayerData.getFlag(play.player, "ate_gift"));
            assertTrue(ToddPlayerData.getSuspicion(play.player) >= 600);
            // One of the two breads is left in hand.
            assertEquals(1, play.player.m_21205_().m_41613_());
            ToddFangEntity todd = play.todd();
            assertTrue(todd.getSuspicion() >= 70);
            // The eaten gift pushes Todd to suspicion 70 or more and takes him out of WANDER.
            assertNotEquals(ToddFangEntity.State.WANDER, todd.getToddState());
            assertTrue(ToddMemory.get(play.host.server).dumpLog().contains("gift_eaten"));
        }
    }

    @Test
    void aKilledDogLeavesItsNamedCollarInAFrame() {
        try (Play play = new Play(world)) {
            play.type("/summon minecraft:wolf 5.5 64 4.5", "give minecraft:bone 64");
            // The only wolf near the player is taken as the dog.
            Wolf rex = play.host.level.m_45976_(Wolf.class, play.player.m_20191_().m_82400_(8)).get(0);
            // A bone tames one time in three: 64 bones all fail about once in 10^11.
            for (int i = 0; i < 64 && !rex.m_21824_(); i++) play.type("interact");
            rex.m_6593_(Component.m_237113_("Rex"));
            // Talking, Todd makes no plans: meanwhile six feats no man survives make him sure he faces a
            // monster (intent 0.5, too much on file for a first contact), and five days on he is OBSERVING.
            play.type("/todd spawn", "/todd state talking");
            for (int i = 0; i < 6; i++) play.type("/todd evidence SURVIVED_LETHAL");
            // Steve on a roofed perch 31 above Rex: Todd on the ground is never within 30 (no question, noise
            // or strike), and Steve has no ground near him for an ambush nor open sky for a sighting, so
            // IL_PUNTO_DEBOLE is the only plan.
            play.type("/todd suspicion 70", "time 126000", "place 5 94 4 minecraft:stone", "place 5 100 4 minecraft:stone",
                    "tp 5.5 95 4.5", "/todd state stalk");
            // A try asks the goal (a 1-in-400 roll) for 1200 ticks, misses one time in 20 and is retried
            // 12000 ticks later: 110000 ticks, before day 10 makes him INEVITABLE, hold 8 tries, all missing
            // about once in 10^10 runs.
            for (int i = 0; i < 1100 && rex.m_6084_(); i++) play.type("wait 100");
            // The loop exits early once the dog is dead, so reaching this line with it alive means
            // every try missed.
            assertFalse(rex.m_6084_());
            List<ItemFrame> frames = play.host.level.m_45976_(ItemFrame.class, rex.m_20191_().m_82400_(2));
            // Exactly one frame lies within 2 blocks of the dead dog.
            assertEquals(1, frames.size());
            BlockPos at = frames.get(0).m_20183_();
            // Breaks the block one below the frame's position, then waits 100 ticks for the drop.
            play.type("break " + at.m_123341_() + " " + (at.m_123342_() - 1) + " " + at.m_123343_(), "wait 100");
            ItemStack collar = play.host.level.m_45976_(ItemEntity.class, rex.m_20191_().m_82400_(3)).get(0).m_32055_();
            assertSame(ToddItems.DOG_COLLAR.get(), collar.m_41720_());
            // The collar's name comes from the dog, so Rex gives "Rex's Collar".
            assertEquals("Rex's Collar", collar.m_41786_().getString());
        }
    }

    @Test
    void toddTaintsTheFoodOfAVillageOfFourPois() {
        try (Play play = new Play(world)) {
            // Sets up one bed, a bell and a barrel holding 3 bread, 2 beef and 2 apples.
            play.type("/todd spawn", "place 10 64 0 minecraft:red_bed", "place 12 64 0 minecraft:bell", "place 10 64 3 minecraft:barrel",
                    "give minecraft:bread 3", "put 10 64 3", "give minecraft:cooked_beef 2", "put 10 64 3", "give minecraft:apple 2", "put 10 64 3");
            ToddFangEntity todd = play.todd();
            // No cooldown, and the 200-tick village check falls on the next tick.
            todd.villagePoisonCooldown = 0;
            todd.villageCheckCooldown = 1;
            play.type("");
            // With only these blocks placed, the barrel stays untouched.
            assertTrue(play.type("contents 10 64 3").contains(": [0] 3 minecraft:bread [1] 2 minecraft:cooked_beef [2] 2 minecraft:apple"));

            // The second bed brings the placed village blocks to four.
            play.type("place 14 64 0 minecraft:red_bed");
            todd.villageCheckCooldown = 1;
            play.type("");
            String seen = play.type("contents 10 64 3");
            // Bread and beef are swapped for tainted versions with their counts kept, while the
            // apples stay as they are.
            assertTrue(seen.contains(": [0] 3 toddfang:tainted_bread [1] 2 toddfang:tainted_beef [2] 2 minecraft:apple"), seen);
            // Poisoning sets a new cooldown above 20000.
            assertTrue(todd.villagePoisonCooldown > 20000);
            assertTrue(ToddMemory.get(play.host.server).dumpLog().contains("village_poisoned"));
        }
    }
}
