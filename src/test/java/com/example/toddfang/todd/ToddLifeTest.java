/*
 * Exercises Todd's behaviour as it unfolds over many ticks: how he reacts to the player's acts,
 * the suspicion levels that choose his state, when he decides to strike, his plans (lies, learned
 * routes, tripwires, sieges), visits, encounters, the order his lines are delivered in, fleeing
 * from TNT, and where he may despawn. Tests step single ticks by typing "" or longer spans with
 * wait, and read his state, his brain and the player's data directly. Outcomes that depend on
 * chance are handled by trying several fresh worlds, or by timeWhenFateAllows, which moves the
 * clock to a moment when ToddFate agrees.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.toddfang.todd.ToddFangEntity.State;
import com.example.toddfang.todd.brain.ToddFate;
import com.example.toddfang.todd.brain.ToddLies;
import com.example.toddfang.todd.brain.ToddPlan;
import com.example.toddfang.todd.brain.ToddTheory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;

class ToddLifeTest {
    /**
     * Tests that need several fresh worlds resolve a subdirectory for each attempt.
     */
    @TempDir Path world;

    /** One time in a hundred his chat name is "Axe Guy". */
    private static boolean toddSpoke(String seen) {
        return seen.contains("<Todd> ") || seen.contains("<Axe Guy> ");
    }

    @Test
    void toddSeesTheMarkSetAFireBesideHimAndTurnsOnHim() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "wait 3");
            ToddFangEntity todd = play.todd();
            assertEquals(State.WANDER, todd.getToddState());
            BlockPos at = todd.m_20183_();
            // Setting a fire one block east of him at once raises the player's suspicion to 1000
            // and puts Todd in STALK; 10 ticks later he hunts this player.
            play.type("place " + (at.m_123341_() + 1) + " 64 " + at.m_123343_() + " fire");
            assertEquals(1000, ToddPlayerData.getSuspicion(play.player));
            assertEquals(State.STALK, todd.getToddState());
            play.type("wait 10");
            assertEquals(State.HUNT, todd.getToddState());
            assertSame(play.player, todd.m_5448_());
        }
    }

    @Test
    void rightClickTakesAnOfferThenStartsAConversation() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            // Freezing him keeps him where he is between the interactions.
            todd.setFrozen(true);
            play.type("/todd suspicion 20", "/todd debug tp", "give diamond");
            // The first interact takes the diamond as an offer and Todd answers it.
            assertTrue(toddSpoke(play.type("interact", "wait 60")));
            assertTrue(play.player.m_21205_().m_41619_());
            // After the offer, suspicion reads 120 both on Todd and in the player's data.
            assertEquals(120, todd.getSuspicionMilli());
            assertEquals(120, ToddPlayerData.getSuspicion(play.player));
            // Only the second interact starts the conversation.
            String talk = play.type("interact", "wait 300");
            assertEquals(State.TALKING, todd.getToddState());
            assertTrue(talk.contains("[A]"), talk);
        }
    }

    @Test
    void rightClickWhileWatchedOrAmbushedStartsNoConversation() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "/todd debug tp");
            ToddFangEntity todd = play.todd();
            todd.setFrozen(true);
            for (String state : new String[] {"stalk", "ambush"}) {
                // In stalk or ambush, interact leaves his state as it was and opens no talk; only
                // in wander does it start one.
                play.type("/todd state " + state, "interact", "wait 5");
                assertEquals(State.valueOf(state.toUpperCase()), todd.getToddState());
                assertFalse(ToddDialogue.isTalkingTo(play.player));
            }
            play.type("/todd state wander", "interact");
            assertTrue(ToddDialogue.isTalkingTo(play.player));
        }
    }

    @Test
    void aToddHatchedNearAStrangerRollsOnceWhetherToApproachHim() {
        boolean[] seen = new boolean[2];
        for (int i = 0; i < 60 && !(seen[0] && seen[1]); i++) { // 40% each: both outcomes come within a few worlds
            try (Play play = new Play(world.resolve("w" + i))) {
                // The egg is used 6 blocks away, and the approach_rolled flag records that this
                // player's roll has been made.
                play.type("give toddfang:todd_fang_spawn_egg", "use 0 63 6", "wait 3");
                assertTrue(ToddPlayerData.getFlag(play.player, "approach_rolled"));
                // Being in TALKING 3 ticks after hatching means he chose to approach.
                boolean approached = play.todd().getToddState() == State.TALKING;
                play.type("wait 200");
                // 200 ticks later, being met and being in a talk must both match that choice.
                assertEquals(approached, ToddPlayerData.isMet(play.player));
                assertEquals(approached, ToddDialogue.isTalkingTo(play.player));
                seen[approached ? 1 : 0] = true;
            }
        }
        assertTrue(seen[0] && seen[1]);
    }

    @Test
    void suspicionThresholdsPickTheState() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            // Standing 30 blocks behind him, along z, keeps the strike checks out of the way of
            // the thresholds.
            play.standFromTodd(30);
            ToddFangEntity todd = play.todd();
            // Each step is paired with the state at the same index: 39 wander, 40 stalk, 74 stalk,
            // 75 ambush, and 39 wander again, so lowering suspicion brings him back down as well.
            int[] points = {39, 40, 74, 75, 39};
            State[] states = {State.WANDER, State.STALK, State.STALK, State.AMBUSH, State.WANDER};
            for (int i = 0; i < points.length; i++) {
                play.type("/todd suspicion " + points[i]);
                assertEquals(states[i], todd.getToddState(), points[i] + " points");
            }
            // A forced HIDE holds even at 90.
            play.type("/todd state hide", "/todd suspicion 90");
            assertEquals(State.HIDE, todd.getToddState());
            play.type("/todd state wander");
            // Once bandaged he hunts even at 10.
            todd.setBandaged(true);
            play.type("/todd suspicion 10");
            assertEquals(State.HUNT, todd.getToddState());
        }
    }

    @Test
    void strikeDecisionWaitsForAnOpening() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "wait 25");
            // Todd ends up 14 blocks ahead of the player, who faces him.
            play.standFromTodd(-14);
            play.type("/todd suspicion 80");
            assertEquals(State.AMBUSH, play.todd().getToddState(), "faced at 14 blocks, healthy");
            // Health of 7 out of the 20 restored later is 35%, under the 40% named in the message,
            // and one tick is enough to switch him to HUNT.
            play.player.m_21153_(7);
            play.type("");
            assertEquals(State.HUNT, play.todd().getToddState(), "faced at 14 blocks, under 40% health");
            play.player.m_21153_(20);
            play.type("/todd calm");
            // With the player's back to him at 10 blocks, he strikes even at full health.
            play.standFromTodd(10);
            play.type("/todd suspicion 80");
            assertEquals(State.HUNT, play.todd().getToddState(), "back turned at 10 blocks");
        }
    }

    // An ambient event (a distant watcher, an encounter) or a glimpse of him in hiding now and then
    // takes Todd off his plan; a fresh world then tries again.

    @Test
    void firstContactPlanGreetsReadsTheMarkAndLies() {
        // Up to three worlds are tried, and the first one in which he tells his lie is checked.
        for (int i = 0; i < 3; i++) {
            try (Play play = new Play(world.resolve("w" + i))) {
                String seen = play.type("/todd spawn");
                // Single ticks run, at most 600, until the lie summary shows HEADING_AWAY.
                for (int t = 0; t < 600 && !ToddLies.debugSummary(play.player).contains("HEADING_AWAY"); t++) seen += play.type("");
                if (!ToddLies.debugSummary(play.player).contains("HEADING_AWAY")) continue;
                assertTrue(seen.matches("(?s).*(anyone out this far|a face!|the long way home|Company\\.|come up on you).*"), seen);
                assertEquals("HEADING_AWAY(regge)", ToddLies.debugSummary(play.player));
                ToddTheory theory = play.todd().getToddBrain().getTheory();
                // After reading the mark, Todd's belief in HARMLESS is over 200 and his belief in
                // PREY is above zero.
                assertTrue(theory.beliefIn(ToddTheory.Theory.HARMLESS) > 200 && theory.beliefIn(ToddTheory.Theory.PREY) > 0);
                return;
            }
        }
        fail("no lie told in three worlds");
    }

    @Test
    void plannerLearnsTheMarksRouteAndStringsATripwireThatTellsHimWhenSprung() {
        for (int i = 0; i < 3; i++) {
            try (Play play = new Play(world.resolve("w" + i))) {
                play.type("/todd spawn", "/todd state hide");
                ToddFangEntity todd = play.todd();
                // Twelve CAME_BACK evidence entries feed the planner before the route begins.
                for (int e = 0; e < 12; e++) play.type("/todd evidence CAME_BACK");
                List<String> plans = new ArrayList<>();
                BlockPos wire = null;
                for (int t = 0; t < 6000 && wire == null; t++) {
                    // For the first 4000 ticks the player is teleported every 80 ticks,
                    // alternating between x 100.5 when t is a multiple of 160 and x 108.5
                    // otherwise, so he walks a two-point route 8 blocks long.
                    if (t < 4000 && t % 80 == 0) play.type("tp " + (t % 160 == 0 ? 100.5 : 108.5) + " 64 100.5");
                    else play.type("");
                    ToddPlan plan = todd.getToddBrain().getPlanner().getCurrent();
                    // Plan ids are gathered in the order they first appear, so plans.get(0) is the
                    // first plan he made.
                    if (plan != null && !plans.contains(plan.id())) plans.add(plan.id());
                    // Each tick scans the 13-by-13 square at y 64 around (100, 100) for a f_50267_
                    // block.
                    for (BlockPos p : BlockPos.m_121940_(new BlockPos(94, 64, 94), new BlockPos(106, 64, 106)))
                        if (play.host.level.m_8055_(p).m_60713_(Blocks.f_50267_)) wire = p.m_7949_();
                }
                assertEquals("SEQUESTRO_ROUTINE", plans.get(0), plans.toString());
                if (wire == null) continue;
                String onWire = "tp " + (wire.m_123341_() + 0.5) + " 64 " + (wire.m_123343_() + 0.5);
                // Stepping onto the wire, away from it and back onto it springs it only once.
                play.type(onWire, "tp 0.5 64 0.5", onWire); // a wire springs once
                assertEquals(1, todd.getSuspLog().stream().filter(e -> e.reason().equals("tripwire") && e.deltaMilli() == 100).count());
                // Splitting with limit -1 keeps trailing empty parts, so the piece count minus one
                // is the number of occurrences; "x tripwire_triggered" gives two pieces, so one
                // occurrence.
                assertEquals(1, ToddMemory.get(play.host.server).dumpLog().split("tripwire_triggered", -1).length - 1);
                return;
            }
        }
        fail("no wire strung in three worlds");
    }

    @Test
    void toddBesiegesAMarkWhoSealedHimselfInThenLurksWhenHeComesOut() {
        try (Play play = new Play(world)) {
            // Phase 3 allows the siege; the stone ring at y 64 and 65 around (0, 0) then seals the
            // player in under the glass.
            play.type("/todd phase 3", "place 0 66 0 glass"); // under a glass roof the sealed-in mark is still under the sky
            for (String at : List.of("1 64 0", "-1 64 0", "0 64 1", "0 64 -1", "1 65 0", "-1 65 0", "0 65 1", "0 65 -1"))
                play.type("place " + at + " stone");
            play.type("/todd spawn", "/todd still", "/todd suspicion 80"); // held still, he plans nothing meanwhile
            for (int i = 0; i < 12; i++) play.type("/todd evidence CAME_BACK");
            play.type("/todd still");
            // Up to 1200 single ticks run until he starts besieging.
            for (int t = 0; t < 1200 && !play.todd().isBesieging(); t++) play.type("");
            assertTrue(play.type("/todd brain").contains("[chat] Piano: ASSEDIO\n[chat]   step 1/3 Delegate:Siege"));
            // Breaking both blocks on the north side opens the shelter, and within 45 ticks the
            // siege plan moves on to step 2 of 3.
            play.type("break 0 64 -1", "break 0 65 -1", "wait 45");
            assertTrue(play.type("/todd brain").contains("[chat]   step 2/3 "));
        }
    }

    /** Sets the day time to the first 10-second window from `from` in which the player's fate says yes to `event`. */
    private static void timeWhenFateAllows(Play play, long from, String event, float chance) {
        // The first time tried is from + 200, never from itself; each step of 200 ticks is ten
        // seconds.
        long t = from;
        do play.host.level.m_8615_(t += 200); while (!ToddFate.rollAtTime(play.player, event, chance));
        // Only the time found is typed, so the world clock ends up set to it.
        play.type("time " + t);
    }

    @Test
    void toddVisitsTheMarksHomeAndGreetsHimAtModerateSuspicion() {
        try (Play play = new Play(world)) {
            // Sleeping in the bed sets the player's m_8961_ to the bed's position, the home that
            // Todd visits.
            play.type("place 0 64 2 red_bed", "place 0 67 2 stone", "place 3 64 2 oak_door", "time 13000", "sleep", "wake");
            assertEquals(new BlockPos(0, 64, 2), play.player.m_8961_());
            timeWhenFateAllows(play, 14000, "campvisit", 0.008f);
            // At 850 the visit is refused; at 500 Todd arrives with this player as his mark,
            // speaks within 300 ticks, and the visit count rises to 1.
            ToddPlayerData.setSuspicion(play.player, 850);
            ToddCampVisit.tryVisit(play.host.level, play.player);
            assertNull(play.todd());
            ToddPlayerData.setSuspicion(play.player, 500);
            ToddCampVisit.tryVisit(play.host.level, play.player);
            ToddFangEntity todd = play.todd();
            assertNotNull(todd);
            assertSame(play.player, todd.getMarkPlayer());
            assertTrue(toddSpoke(play.type("wait 300")));
            assertEquals(1, ToddPlayerData.getVisitCount(play.player));
        }
    }

    @Test
    void encounterAndDistantWatcherArePossibleAtModerateSuspicion() {
        try (Play play = new Play(world.resolve("encounter"))) {
            ToddPlayerData.setMet(play.player, true);
            timeWhenFateAllows(play, 1000, "encounter", 0.04f);
            // The encounter is refused at 850 and allowed at 500.
            ToddPlayerData.setSuspicion(play.player, 850);
            ToddEncounter.tryEncounter(play.host.level, play.player);
            assertNull(play.todd());
            ToddPlayerData.setSuspicion(play.player, 500);
            ToddEncounter.tryEncounter(play.host.level, play.player);
            assertNotNull(play.todd());
            assertTrue(toddSpoke(play.type("wait 300")));
        }
        try (Play play = new Play(world.resolve("watcher"))) {
            ToddPlayerData.setMet(play.player, true);
            timeWhenFateAllows(play, 1000, "distantwatcher", 0.04f);
            ToddMemory memory = ToddMemory.get(play.host.server);
            // The distant watcher is refused at 750 and allowed at 500, and is detected through
            // the memory log.
            ToddPlayerData.setSuspicion(play.player, 750);
            ToddDistantWatcher.tryStart(play.host.level, play.player);
            assertFalse(memory.dumpLog().contains("distant_watcher"));
            ToddPlayerData.setSuspicion(play.player, 500);
            ToddDistantWatcher.tryStart(play.host.level, play.player);
            assertTrue(memory.dumpLog().contains("distant_watcher"));
        }
    }

    @Test
    void instinctDrawsToddWhereTheMarkDiedOnceSuspicionReachesForty() {
        try (Play play = new Play(world)) {
            ToddPlayerData.setMet(play.player, true);
            for (int i = 0; i < 2; i++) {
                // Two deaths, each followed by 40 ticks, give the instinct a place where the mark
                // died.
                play.player.m_6469_(play.player.m_269291_().m_287172_(), Float.MAX_VALUE);
                play.type("wait 40");
            }
            play.type("/todd spawn");
            play.todd().m_6021_(30.5, 64, 30.5);
            ToddMemory memory = ToddMemory.get(play.host.server);
            // Below forty the instinct does not fire; at 50 it logs instinct_lurk with an @
            // position.
            play.type("/todd suspicion 39", "wait 20");
            assertFalse(memory.dumpLog().contains("instinct_lurk"));
            play.type("/todd suspicion 50", "wait 20");
            assertTrue(memory.dumpLog().contains("instinct_lurk@"), memory.dumpLog());
        }
    }

    @Test
    void queuedLinesReachTheMarkOneEveryTwoSecondsAndNeverFromHiding() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            todd.setFrozen(true);
            ToddDialogue.say(todd, play.player, "First.");
            ToddDialogue.say(todd, play.player, "Second.");
            // The repeated "First." is dropped while the same line is still queued, so it is never
            // heard twice.
            ToddDialogue.say(todd, play.player, "First.");
            String seen = play.type("");
            // The first line arrives on the very next tick; the second does not arrive within the
            // following 39 ticks but does within the 102 after them, which matches one line every
            // 40 ticks.
            assertTrue(seen.contains("First.") && !seen.contains("Second."), seen);
            assertFalse(play.type("wait 39").contains("Second."));
            seen = play.type("wait 2", "wait 100");
            assertTrue(seen.contains("Second.") && !seen.contains("First."), seen);
            // While he is in stealth, a queued line is never delivered.
            todd.setStealthPublic(true);
            ToddDialogue.say(todd, play.player, "Third.");
            assertFalse(play.type("wait 60").contains("Third."));
        }
    }

    @Test
    void toddRunsFromPrimedTntNotTowardIt() {
        try (Play play = new Play(world)) {
            // Moving to (200, 200) keeps the test clear of the spawn area.
            play.type("tp 200 64 200", "/todd spawn");
            ToddFangEntity todd = play.todd();
            double x = todd.m_20185_(), z = todd.m_20189_();
            // The TNT is primed 3 blocks along +x and +z from him, so fleeing lowers his x + z
            // within 30 ticks.
            play.type("/summon minecraft:tnt " + (x + 3) + " 64 " + (z + 3), "wait 30");
            assertTrue(todd.m_20185_() + todd.m_20189_() < x + z, todd.m_20185_() + " " + todd.m_20189_());
        }
    }

    @Test
    void aWanderingToddMayDespawnOnlyBeyondNinetySixBlocks() {
        try (Play play = new Play(world)) {
            // Calm and held still, he is not removed after 1500 ticks while the player is 70
            // blocks away.
            play.type("/todd spawn", "/todd calm", "/todd still", "tp 0.5 64 70.5", "wait 1500");
            ToddFangEntity todd = play.todd();
            assertFalse(todd.m_213877_());
            // With suspicion at 50, a player far away still does not make him despawn.
            play.type("/todd suspicion 50", "tp 0.5 64 200.5", "wait 2");
            assertFalse(todd.m_213877_());
            // Calmed again, with the player far away, he is removed.
            play.type("tp 0.5 64 70.5", "/todd calm", "tp 0.5 64 200.5");
            assertTrue(todd.m_213877_());
        }
    }
}
