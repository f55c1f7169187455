/*
 * Checks the commands that direct Todd, force events, flip game rules, report the arc phase, wipe
 * his memory and reject bad arguments, plus the day thresholds of the arc phase itself. Each test
 * types commands into a Play session on a temporary world and asserts on Todd's state, the
 * player's stored data, the blocks left behind or the text the commands print. The event test
 * opens three worlds, home, open and deep, so each event finds the surroundings it needs.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.toddfang.todd.ToddDayProgression.Phase;
import com.example.toddfang.todd.ToddFangEntity.State;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

class DirectingCommandsTest {
    @TempDir Path world;

    @Test
    void directTodd() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "tp 0 64 -20");
            ToddFangEntity todd = play.todd();
            play.type("/todd state stalk");
            assertEquals(State.STALK, todd.getToddState());
            // Suspicion 80 percent is stored on the player as 800 of 1000 and moves a stalking
            // Todd into AMBUSH.
            play.type("/todd suspicion 80");
            assertEquals(State.AMBUSH, todd.getToddState());
            assertEquals(800, ToddPlayerData.getSuspicion(play.player));
            play.type("/todd hunt");
            assertEquals(State.HUNT, todd.getToddState());
            assertSame(play.player, todd.m_5448_());
            // Calm puts him back to WANDER with his own suspicion reading 30.
            play.type("/todd calm");
            assertEquals(State.WANDER, todd.getToddState());
            assertEquals(30, todd.getSuspicion());

            // The first "still" freezes him; the second, further down, lets him move again.
            assertTrue(play.type("/todd still").contains("Todd is now FROZEN"));
            double x = todd.m_20185_(), z = todd.m_20189_();
            // Frozen for 40 ticks, his x and z must not change by more than 1e-6.
            play.type("wait 40");
            assertEquals(x, todd.m_20185_(), 1e-6);
            assertEquals(z, todd.m_20189_(), 1e-6);
            // debug tp still moves a frozen Todd, onto the player's z of -20 from the earlier tp.
            assertTrue(play.type("/todd debug tp").contains("Todd teleported to you"));
            assertEquals(-20, todd.m_20189_(), 1e-6);
            assertTrue(play.type("/todd still").contains("Todd can move again"));
            assertFalse(todd.isFrozen());
        }
    }

    @Test
    void eventsAreForcedWhereTheyCanHappen() {
        try (Play play = new Play(world.resolve("home"))) {
            // The home world gets a chest at 2 64 0 and a door at 3 64 3 for the gift and knock
            // events.
            play.type("/todd spawn", "place 2 64 0 chest", "place 3 64 3 oak_door");
            // dance is not an event; the reply lists the valid names, beginning "backstab heytodd
            // legcut".
            assertTrue(play.type("/todd event dance").contains("Events: backstab heytodd legcut"));
            // The gift fills the chest: slot 0 holds one of the three tainted foods, slot 1 an
            // item whose tag names Todd as author.
            assertTrue(play.type("/todd event gift").contains("Triggered: gift"));
            Container chest = (Container) play.host.level.m_7702_(new BlockPos(2, 64, 0));
            assertTrue(Set.of(ToddItems.TAINTED_BREAD.get(), ToddItems.TAINTED_BEEF.get(), ToddItems.TAINTED_APPLE.get())
                    .contains(chest.m_8020_(0).m_41720_()));
            assertEquals("Todd", chest.m_8020_(1).m_41783_().m_128461_("author"));
            play.type("/todd event knock");
            // knock must leave the door with the checked boolean property set to true.
            assertTrue(play.host.level.m_8055_(new BlockPos(3, 64, 3)).m_61143_(BlockStateProperties.f_61446_));
            // A visit marks the player with the spoken flag.
            play.type("/todd event visit");
            assertTrue(ToddPlayerData.getFlag(play.player, "spoken"));
            // One of the camp.firstvisit greetings, a habit of his voice or none before it.
            assertTrue(play.type("wait 200").matches("(?s).*<(Todd|Axe Guy)> [^\n]*(Saw the makings of a camp"
                    + "|A bed, a fire, signs of folk|I follow the little signs of people|So someone DOES stay out here).*"));
            // At time 13000 the lure must leave exactly one of the counted blocks in the 45 by 45
            // square at y 64 around the origin.
            play.type("time 13000", "/todd event lure");
            int torches = 0;
            for (BlockPos p : BlockPos.m_121940_(new BlockPos(-22, 64, -22), new BlockPos(22, 64, 22)))
                if (play.host.level.m_8055_(p).m_60713_(Blocks.f_50081_)) torches++;
            assertEquals(1, torches);
        }
        try (Play play = new Play(world.resolve("open"))) {
            // With the player at z -20, the ambush puts Todd at z -32, 12 blocks further on,
            // stealthed and at full suspicion.
            play.type("/todd spawn", "tp 0 64 -20", "/todd event ambush");
            assertEquals(-32, play.todd().m_20189_(), 0.5);
            assertEquals(100, play.todd().getSuspicion());
            assertTrue(play.todd().isStealthed());
            // With the player at the origin, shove leaves Todd about half a block behind on z and
            // pushes the player past z 2.
            play.type("tp 0 64 0", "/todd event shove");
            assertEquals(-0.5, play.todd().m_20189_(), 0.3);
            assertTrue(play.player.m_20189_() > 2);
        }
        try (Play play = new Play(world.resolve("deep"))) {
            // Breaking two blocks at 0 30 0 opens a two-high pocket underground; deepambush there
            // puts him in AMBUSH and logs deep_ambush.
            play.type("/todd spawn", "break 0 30 0", "break 0 31 0", "tp 0.5 30 0.5", "/todd event deepambush");
            assertEquals(State.AMBUSH, play.todd().getToddState());
            assertTrue(ToddMemory.get(play.host.server).dumpLog().contains("deep_ambush"));
        }
    }

    @Test
    void peekEventPutsToddOutsideAWindow() {
        try (Play play = new Play(world)) {
            play.type("place 0 66 0 stone");
            // Rings around the origin by Chebyshev distance: odd rings get glass at y 64 and 66,
            // even rings past 0 get stone at 65, under a stone block at 0 66 0.
            for (int x = -6; x <= 6; x++) for (int z = -6; z <= 6; z++) {
                int ring = Math.max(Math.abs(x), Math.abs(z));
                if (ring % 2 == 1) play.type("place " + x + " 64 " + z + " glass", "place " + x + " 66 " + z + " glass");
                else if (ring > 0) play.type("place " + x + " 65 " + z + " stone");
            }
            play.type("/todd spawn", "/todd event peek");
            BlockPos at = play.todd().m_20183_();
            // He must end on an even ring; at (4, -2) the ring is 4 and 4 % 2 is 0.
            assertEquals(0, Math.max(Math.abs(at.m_123341_()), Math.abs(at.m_123343_())) % 2);
            assertTrue(play.todd().isPeeking());
        }
    }

    @Test
    void gameRuleSwitches() {
        try (Play play = new Play(world)) {
            assertTrue(play.type("/todd allout on").contains("toddAllOut = true. Good luck."));
            assertTrue(play.host.server.m_129900_().m_46207_(ToddGameRules.TODD_ALL_OUT));
            play.type("/todd allout off");
            assertFalse(play.host.server.m_129900_().m_46207_(ToddGameRules.TODD_ALL_OUT));
            // toddheyyou with no argument only reports the current value.
            assertTrue(play.type("/toddheyyou").contains("toddHeyYou = false"));
            play.type("/toddheyyou on");
            assertTrue(play.host.server.m_129900_().m_46207_(ToddGameRules.HEY_YOU_ALWAYS));
            assertTrue(play.type("/toddheyyou").contains("toddHeyYou = true"));
            play.type("/toddheyyou off");
            assertFalse(play.host.server.m_129900_().m_46207_(ToddGameRules.HEY_YOU_ALWAYS));
        }
    }

    @Test
    void phaseThreeShowsInevitable() {
        try (Play play = new Play(world)) {
            // Phase 3 is reported as INEVITABLE, and info shows it with effective day 12.
            assertTrue(play.type("/todd phase 3").contains("Horror arc phase -> INEVITABLE"));
            assertTrue(play.type("/todd info").contains("arc phase: INEVITABLE (effective day 12)"));
        }
    }

    @Test
    void memoryClearWipesToddMemory() {
        try (Play play = new Play(world)) {
            ToddMemory mem = ToddMemory.get(play.host.server);
            mem.setAbsentUntilDay(9);
            mem.logEvent("gift_left");
            assertTrue(play.type("/todd memory clear").contains("Todd's memory wiped. Who's Todd?"));
            // After clearing, -1 stands for no absence set, and the log reads empty.
            assertEquals(-1, mem.getAbsentUntilDay());
            assertEquals("", mem.dumpLog());
        }
    }

    @Test
    void commandArgumentErrors() {
        try (Play play = new Play(world)) {
            // Before spawning there is no Todd within 128 blocks to direct.
            assertTrue(play.type("/todd state hunt").contains("No Todd within 128 blocks"));
            play.type("/todd spawn");
            // An unknown state is refused with the list of states, and Todd stays in WANDER.
            assertTrue(play.type("/todd state sleepy").contains("States: WANDER TALKING STALK AMBUSH HUNT HIDE"));
            assertEquals(State.WANDER, play.todd().getToddState());
            // Argument bounds: suspicion above 100 and phase above 3 are refused, and the refused
            // suspicion leaves Todd below 100.
            assertTrue(play.type("/todd suspicion 150").contains("Integer must not be more than 100, found 150"));
            assertTrue(play.todd().getSuspicion() < 100);
            assertTrue(play.type("/todd phase 4").contains("Integer must not be more than 3, found 4"));
        }
    }

    @Test
    void arcPhaseThresholdsAndSuspicionScaling() {
        try (Play play = new Play(world)) {
            ServerPlayer p = play.player;
            // Day number is game time divided by 24000.
            long today = play.host.level.m_46468_() / 24000L;
            assertEquals(Phase.DISTANT, ToddDayProgression.phase(play.host.level, p));
            // Days aware to phase: 2 is DISTANT, 3 and 5 APPROACHING, 6 and 11 OBSERVING, 12
            // INEVITABLE, so the bounds fall at 3, 6 and 12 days.
            int[] days = {2, 3, 5, 6, 11, 12};
            Phase[] phases = {Phase.DISTANT, Phase.APPROACHING, Phase.APPROACHING, Phase.OBSERVING, Phase.OBSERVING, Phase.INEVITABLE};
            for (int i = 0; i < days.length; i++) {
                ToddPlayerData.setAwareSinceDay(p, today - days[i]);
                assertEquals(phases[i], ToddDayProgression.phase(play.host.level, p), days[i] + " days");
            }
            // An aware-since day in the future gives zero effective days, never a negative count.
            ToddPlayerData.setAwareSinceDay(p, today + 5);
            assertEquals(0, ToddDayProgression.effectiveDays(play.host.level, p));
            // Aware 9 days with suspicion 1000 gives 12 effective days, so full suspicion adds 3
            // here, enough to reach INEVITABLE.
            ToddPlayerData.setAwareSinceDay(p, today - 9);
            ToddPlayerData.setSuspicion(p, 1000);
            assertEquals(12, ToddDayProgression.effectiveDays(play.host.level, p));
            assertEquals(Phase.INEVITABLE, ToddDayProgression.phase(play.host.level, p));
        }
    }
}
