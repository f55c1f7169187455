/*
 * Each test boots a fresh world through Play, types commands as the player would, and then checks
 * the captured chat text together with registries, game rules and Todd's state. Play.type returns
 * only the output printed while its own lines ran, so every assertion sees just the step it
 * follows. Every test opens Play in try-with-resources, so the host stops and System.out is
 * restored even when an assertion fails. The tests cover content registration, the spawn rule,
 * operator-only spawn and despawn, and the /todd talk and /todd reply dialogue, including its
 * endings, its suspicion cap and its cooldown.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.GameRules;

class LoadingAndDialogueTest {
    /**
     * JUnit gives each test method its own empty directory, so no world carries over between
     * tests; a test that needs a second fresh world resolves a subdirectory of it.
     */
    @TempDir Path world;

    /** How the player sees Todd speak (now and then as the Axe Guy). */
    static final String TODD_SAYS = "(?s).*<(Todd|Axe Guy)> ";

    /**
     * Every id lives in the toddfang namespace; for example id("bleed") gives toddfang:bleed.
     */
    private static ResourceLocation id(String path) {
        return new ResourceLocation("toddfang", path);
    }

    @Test
    void modRegistersItsContentAttributesAndSpawnRule() {
        try (Play play = new Play(world)) {
            // Each of the seven items is checked on its own, and the id is the failure message, so
            // a missing entry names itself.
            for (String item : List.of("todd_fang_spawn_egg", "lost_traveler_spawn_egg", "dog_collar", "katya_hair_tie",
                    "tainted_bread", "tainted_beef", "tainted_apple"))
                assertNotNull(BuiltInRegistries.ITEM.m_7745_(id(item)), item);
            assertNotNull(BuiltInRegistries.ENTITY_TYPE.m_7745_(id("todd_fang")));
            assertNotNull(BuiltInRegistries.ENTITY_TYPE.m_7745_(id("lost_traveler")));
            assertNotNull(BuiltInRegistries.f_256894_.m_7745_(id("todd.axeguy")));
            assertNotNull(BuiltInRegistries.f_256894_.m_7745_(id("todd.heyyou_short")));
            assertNotNull(BuiltInRegistries.MOB_EFFECT.m_7745_(id("bleed")));
            // The todd_fang creative tab must yield exactly 5 entries, so adding or removing one
            // from the tab changes this number.
            assertEquals(5, BuiltInRegistries.CREATIVE_MODE_TAB.m_7745_(id("todd_fang")).m_260957_().size());
            GameRules rules = play.host.server.m_129900_();
            // These are the defaults of a fresh world: all-out is off, Hey-Todd is on and
            // always-hey-you is off.
            assertFalse(rules.m_46207_(ToddGameRules.TODD_ALL_OUT));
            assertTrue(rules.m_46207_(ToddGameRules.HEY_TODD));
            assertFalse(rules.m_46207_(ToddGameRules.HEY_YOU_ALWAYS));

            play.type("/todd spawn");
            // This reads the freshly spawned Todd, so the 50.0F comes from the entity's defaults
            // and not from any later change.
            assertEquals(50.0F, play.todd().m_21233_());
            // The same open position fails the spawn rules for NATURAL but passes for COMMAND, so
            // the rule tells apart how Todd is spawned and not where.
            BlockPos open = new BlockPos(20, 64, 20);
            assertFalse(SpawnPlacements.checkSpawnRules(ToddRegistry.TODD_FANG.get(), play.host.level,
                    MobSpawnType.NATURAL, open, RandomSource.m_216327_()));
            assertTrue(SpawnPlacements.checkSpawnRules(ToddRegistry.TODD_FANG.get(), play.host.level,
                    MobSpawnType.COMMAND, open, RandomSource.m_216327_()));
        }
    }

    @Test
    void brainSelfCheckFindsNothingWrong() {
        try (Play play = new Play(world)) {
            // Registered at load: no test but this one runs the self-check, which registers them too.
            for (String key : ToddContextBarks.ALL_KEYS) assertTrue(ToddDialogue.hasBarks(key), key);
            // The self-check reports in Italian, and the assertion matches the whole line exactly
            // as printed.
            assertTrue(play.type("/todd selfcheck").contains("[chat] Self-check del cervello: tutto a posto."));
        }
    }

    @Test
    void opsSpawnOneMarkedToddNearbyAndDespawnHim() {
        try (Play play = new Play(world)) {
            assertTrue(play.type("/todd spawn").contains("[chat] Todd is here. Somewhere."));
            // A second /todd spawn replaces him rather than adding one: the first instance must
            // report m_213877_ true, and the new one must carry the player's UUID as its mark and
            // stand under 8 blocks away.
            ToddFangEntity first = play.todd();
            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            assertTrue(first.m_213877_());
            assertEquals(play.player.m_20148_(), todd.getMarkUuid());
            assertTrue(todd.m_20270_(play.player) < 8);

            // At permission level 0 both subcommands fail with the parser's "Incorrect argument"
            // message, and play.todd() still returns the same instance, so nothing was spawned or
            // removed.
            play.player.setPermissionLevel(0);
            assertTrue(play.type("/todd despawn").contains("[chat] Incorrect argument for command"));
            assertTrue(play.type("/todd spawn").contains("[chat] Incorrect argument for command"));
            assertSame(todd, play.todd());

            // Restoring level 2 is enough for despawn to work again.
            play.player.setPermissionLevel(2);
            assertTrue(play.type("/todd despawn").contains("[chat] Todd is gone. The entity, at least."));
            assertTrue(todd.m_213877_());
        }
    }

    @Test
    void talkAndRepliesWalkTheDialogueGraph() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            // Todd's lines are delivered over time, so the 200-tick wait lets the opening line and
            // its lettered choices arrive before they are checked.
            String opening = play.type("/todd talk", "wait 200");
            assertTrue(opening.matches(TODD_SAYS + ".*"));
            assertTrue(opening.contains("[chat]   [A] \"Sorry, haven't seen anyone.\""));
            assertTrue(opening.contains("[chat]   [D] (Say nothing and keep your distance.)"));
            assertEquals(ToddFangEntity.State.TALKING, play.todd().getToddState());

            String silent = play.type("/todd reply D", "wait 150");
            assertTrue(silent.contains("[chat] <Steve> (Say nothing and keep your distance.)"));
            assertTrue(silent.contains("[chat]   [B] (Walk away.)"));
            // D, the fourth choice of node intro.1, is logged as index 3 with a delta of 50 milli;
            // the same answer also sets the stayed_silent flag and marks the player as met.
            assertTrue(play.todd().getSuspLog().stream()
                    .anyMatch(e -> e.reason().equals("answer:intro.1:3") && e.deltaMilli() == 50));
            assertTrue(ToddPlayerData.getFlag(play.player, "stayed_silent"));
            assertTrue(ToddPlayerData.isMet(play.player));

            // Choosing B to walk away ends the conversation with this fixed line and returns Todd
            // to WANDER.
            assertTrue(play.type("/todd reply B", "wait 60").matches(TODD_SAYS + "Got it, got it\\. I'll get out of your hair\\..*"));
            assertFalse(ToddDialogue.isTalkingTo(play.player));
            assertEquals(ToddFangEntity.State.WANDER, play.todd().getToddState());
        }
    }

    @Test
    void oneTalkCapsItsSuspicionOverAllItsNodesAndLeavingSparesALaterHunt() {
        try (Play play = new Play(world)) {
            // Answering C and then B in one talk must add exactly 80 milli across every answer
            // entry, whatever each node would add on its own.
            play.type("/todd spawn", "/todd talk", "wait 200", "/todd reply C", "wait 200", "/todd reply B");
            assertEquals(80, play.todd().getSuspLog().stream()
                    .filter(e -> e.reason().startsWith("answer:")).mapToInt(e -> e.deltaMilli()).sum());
        }
        // A second fresh world holds the leaving case: after D then B ends the talk, a forced hunt
        // must still be running 52 ticks later, with the player teleported to z 60.5, so leaving
        // politely does not cancel it.
        try (Play play = new Play(world.resolve("leave"))) {
            play.type("/todd spawn", "/todd talk", "wait 200", "/todd reply D", "wait 150", "/todd reply B", "/todd hunt", "tp 0.5 64 60.5", "wait 52");
            assertEquals(ToddFangEntity.State.HUNT, play.todd().getToddState());
        }
    }

    @Test
    void theEndEndingClosesTheTalkAndACooldownFollows() {
        try (Play play = new Play(world)) {
            ToddPlayerData.setFlag(play.player, "talked_before", true);
            play.type("/todd spawn", "time 14000");
            assertTrue(play.type("/todd talk", "wait 150").contains("[chat]   [C] \"I can handle the dark.\""));
            String end = play.type("/todd reply C", "wait 45");
            // Any of the three farewell lines counts, since the ending picks one of them.
            assertTrue(end.matches(TODD_SAYS + "(Well, don't let me keep you|Anyway. Places to be|Right, I'll keep looking).*"));
            assertFalse(ToddDialogue.isTalkingTo(play.player));
            assertEquals(ToddFangEntity.State.WANDER, play.todd().getToddState());

            // Right after the ending a new /todd talk offers no choices and opens no conversation;
            // after 900 more ticks and a fresh spawn the choices come back.
            assertFalse(play.type("/todd talk", "wait 150").contains("[A]"));
            assertFalse(ToddDialogue.isTalkingTo(play.player));
            play.type("wait 900", "/todd spawn");
            assertTrue(play.type("/todd talk", "wait 150").contains("[A]"));
        }
    }

    @Test
    void theHuntEndingSetsToddOnThePlayer() {
        try (Play play = new Play(world)) {
            // The blood scent and the earlier talk together put "Then why are we still talking?"
            // on choice B.
            ToddPlayerData.setFlag(play.player, "talked_before", true);
            ToddPlayerData.setBloodScent(play.player, true);
            play.type("/todd spawn");
            assertTrue(play.type("/todd talk", "wait 150").contains("[chat]   [B] \"Then why are we still talking?\""));
            play.type("tp 0.5 64 -40", "/todd reply B", "wait 16"); // out of his reach, so no strike ends the hunt yet
            assertEquals(ToddFangEntity.State.HUNT, play.todd().getToddState());
            // The hunt is aimed at this player: his m_5448_ must be the player.
            assertEquals(play.player, play.todd().m_5448_());
        }
    }

    @Test
    void aMetPlayerIsLuredOnceThenMayBeAskedAFavour() {
        try (Play play = new Play(world)) {
            // With met, talked_before and questions_done all set, the first talk offers the lure
            // line on choice C.
            ToddPlayerData.setMet(play.player, true);
            ToddPlayerData.setFlag(play.player, "talked_before", true);
            ToddPlayerData.setFlag(play.player, "questions_done", true);
            play.type("/todd spawn");
            assertTrue(play.type("/todd talk", "wait 150").contains("[chat]   [C] \"I'm not following you into the woods, Todd.\""));
            boolean favour = false;
            for (int i = 0; i < 200 && !favour; i++) { // each idle talk picks the favour one time in six
                // Resetting the conversation before each try makes every talk an idle one. At one
                // chance in six, all 200 tries miss with probability (5/6)^200, about 1.5e-16.
                ToddDialogue.resetConversation(play.player.m_20148_());
                favour = play.type("/todd talk", "wait 60").contains("[chat]   [C] \"Get it yourself, Todd.\"");
            }
            assertTrue(favour);
        }
    }

    @Test
    void repliesWithoutAnOfferedChoiceAreIgnored() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            // A reply sent before any talk is dropped without an echo.
            assertFalse(play.type("/todd reply A").contains("<Steve>"));
            play.type("/todd talk");
            // Straight after /todd talk the choices have not been delivered yet, so a reply at
            // this point is dropped as well.
            assertFalse(play.type("/todd reply A").contains("<Steve>"));
            play.type("wait 200");
            // Out-of-range letters such as E or 1 produce neither an echo nor an error.
            assertFalse(play.type("/todd reply E", "/todd reply 1").matches("(?s).*(<Steve>|error).*"));
            // The conversation survived the stray replies, so /todd talk shows choice A again at
            // once.
            assertTrue(play.type("/todd talk").contains("[chat]   [A] \"Sorry, haven't seen anyone.\""));

            play.type("/todd despawn");
            // Once Todd is despawned, replies are dropped and no conversation remains for the
            // player.
            assertFalse(play.type("/todd reply A").contains("<Steve>"));
            assertFalse(ToddDialogue.isTalkingTo(play.player));
        }
    }
}
