/*
 * Drives the lost traveler through the /npc commands: spawning him in a chosen trap, talking and
 * replying, the operator checks, his cries for help, freeing him by undoing the trap, Todd's
 * reaction when he is freed, and the freed state after a restart. Each test works in its own world
 * through Play and reads his state back from the level. travelers() lists the travelers in the
 * area around the player, and traveler() takes the first of them, so each test relies on having
 * spawned a single one.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;

class LostTravelerTest {
    /**
     * The restart test opens this same directory twice on purpose, so the second Play loads what
     * the first one saved.
     */
    @TempDir Path world;

    private static List<LostTravelerEntity> travelers(Play play) {
        // The search area is the one m_82400_(32) builds from the player's m_20191_().
        return play.host.level.m_45976_(LostTravelerEntity.class, play.player.m_20191_().m_82400_(32));
    }

    private static LostTravelerEntity traveler(Play play) {
        // When no traveler is present, get(0) throws IndexOutOfBoundsException, so a failed spawn
        // surfaces here.
        return travelers(play).get(0);
    }

    /**
     * Formats a position as "x y z" for the host's break command; for example (3, 64, -2) gives "3
     * 64 -2".
     */
    private static String at(BlockPos p) {
        return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_();
    }

    @Test
    void npcCommandsSpawnATrappedTravelerTalkToHimAndRemoveHim() {
        try (Play play = new Play(world)) {
            // With no traveler around, /npc talk answers that there is no one nearby.
            assertTrue(play.type("/npc talk").contains("There's no one nearby."));
            assertTrue(play.type("/npc trap cage").contains("Trap spawned."));
            LostTravelerEntity npc = traveler(play);
            assertEquals(LostTravelerEntity.Trap.CAGE, npc.getTrap());
            // The cage puts f_50183_ one block east of him and two blocks above his feet.
            assertSame(Blocks.f_50183_, play.host.level.m_8055_(npc.m_20183_().m_7918_(1, 0, 0)).m_60734_());
            assertSame(Blocks.f_50183_, play.host.level.m_8055_(npc.m_20183_().m_6630_(2)).m_60734_());
            assertTrue(play.type("/npc talk").contains("[chat] <" + npc.getTravelerName() + "> "));
            assertTrue(play.type("/npc despawn").contains("Traveler removed."));
            assertFalse(npc.m_6084_());
        }
    }

    @Test
    void trapAndDespawnAreForOpsAndALavaTrapNeedsLava() {
        try (Play play = new Play(world)) {
            // A lava trap needs a suitable spot out of the player's sight, and here it finds none,
            // so nothing spawns.
            assertTrue(play.type("/npc trap lava").contains("No suitable spot found (out of your sight)."));
            assertTrue(travelers(play).isEmpty());
            // An unknown kind such as snare still spawns a traveler, with the GENERIC trap.
            play.type("/npc trap snare");
            LostTravelerEntity npc = traveler(play);
            assertEquals(LostTravelerEntity.Trap.GENERIC, npc.getTrap());
            play.player.setPermissionLevel(0);
            // At level 0 neither trap nor despawn does anything, so the list still holds only the
            // first traveler, but talking to him stays open to every player.
            play.type("/npc trap cage", "/npc despawn");
            assertEquals(List.of(npc), travelers(play));
            assertTrue(play.type("/npc talk").contains("<" + npc.getTravelerName() + "> "));
        }
    }

    @Test
    void travelerCriesForHelpToPlayersWithin50Blocks() {
        try (Play play = new Play(world)) {
            play.type("/npc trap generic");
            String name = traveler(play).getTravelerName();
            // A player standing nearby hears him within 60 ticks.
            String seen = play.type("wait 60");
            assertTrue(seen.contains("[chat] <" + name + "> "));
            // At z 100.5 the player is about a hundred blocks off, beyond the 50-block reach, and
            // hears nothing in 400 ticks.
            play.type("tp 0.5 64 100.5");
            assertFalse(play.type("wait 400").contains("<" + name + ">"));
        }
    }

    @Test
    void talkingHimFreeSpringsToddsTrapAndHeFlees() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "/npc trap generic");
            ToddFangEntity todd = play.todd();
            LostTravelerEntity npc = traveler(play);
            BlockPos spot = npc.m_20183_();
            // Standing one block east of his spot, the player is close enough for interact to open
            // the dialogue.
            play.type("tp " + (spot.m_123341_() + 1.5) + " 64 " + (spot.m_123343_() + 0.5));
            String seen = play.type("interact");
            assertTrue(seen.contains("My leg's caught fast in something."));
            assertTrue(seen.contains("[A] Easy now"));
            // Opening the dialogue with Todd around puts Todd into AMBUSH.
            assertEquals(ToddFangEntity.State.AMBUSH, todd.getToddState());

            // This five-reply path leaves him trapped; only the A that follows frees him.
            play.type("/npc reply D", "/npc reply A", "/npc reply B", "/npc reply C", "/npc reply A");
            assertFalse(npc.isFreed());
            seen = play.type("/npc reply A");
            assertTrue(seen.contains("[chat] <Steve> There— you're free! Now MOVE!"));
            assertTrue(npc.isFreed());
            // Freeing him springs the ambush: Todd hunts with suspicion 100 and his m_5448_ is the
            // player.
            assertEquals(ToddFangEntity.State.HUNT, todd.getToddState());
            assertEquals(100, todd.getSuspicion());
            assertSame(play.player, todd.m_5448_());
            // Once he is freed no conversation remains, so a further reply finds no one.
            assertTrue(play.type("/npc reply A").contains("There's no one to answer."));

            play.type("wait 40");
            // Within 40 ticks he has gone far enough that m_123331_ from his old spot exceeds 25.
            assertTrue(npc.m_20183_().m_123331_(spot) > 25);
            // When the player is sent far away he disappears within 2 ticks.
            play.type("tp 300 64 300", "wait 2");
            assertFalse(npc.m_6084_());
        }
    }

    @Test
    void eachTrapHoldsHimUntilThePlayerUndoesIt() {
        // Each trap kind gets a fresh subworld, and each is undone the way the player would do it;
        // generic has no undoing, so he must stay trapped.
        for (String kind : List.of("cage", "doors", "mobs", "generic")) {
            try (Play play = new Play(world.resolve(kind))) {
                play.type("/npc trap " + kind, "wait 10");
                LostTravelerEntity npc = traveler(play);
                assertFalse(npc.isFreed(), kind);
                BlockPos p = npc.m_20183_();
                switch (kind) {
                    // Breaking the block one east and one up opens the cage.
                    case "cage" -> play.type("break " + at(p.m_7918_(1, 1, 0)));
                    // The door trap opens by breaking the block one north of him.
                    case "doors" -> play.type("break " + at(p.m_7918_(0, 0, -1)));
                    case "mobs" -> {
                        play.type("give netherite_sword");
                        for (int i = 0; i < 100; i++) {
                            // The loop ends early once no Monster is left near him; each round
                            // teleports onto the first one left, strikes it and waits 10 ticks,
                            // for at most 100 rounds.
                            List<Monster> left = play.host.level.m_45976_(Monster.class, npc.m_20191_().m_82400_(7));
                            if (left.isEmpty()) break;
                            play.type("tp " + left.get(0).m_20185_() + " 64 " + left.get(0).m_20189_(), "attack", "wait 10");
                        }
                    }
                    default -> { }
                }
                play.type("wait 30");
                assertEquals(!kind.equals("generic"), npc.isFreed(), kind);
            }
        }
    }

    @Test
    void aFreedTravelerIsStillFreeAfterARestart() {
        try (Play play = new Play(world)) {
            play.type("/npc trap cage", "wait 10");
            play.type("break " + at(traveler(play).m_20183_().m_7918_(1, 1, 0)), "wait 30");
            assertTrue(traveler(play).isFreed());
        }
        // Opening the same directory again loads the saved world, so the traveler found here is
        // the one freed before.
        try (Play play = new Play(world)) {
            String name = traveler(play).getTravelerName();
            // A freed traveler does not cry for help once the world is loaded again.
            assertFalse(play.type("wait 5").contains("<" + name + ">"));
            assertTrue(traveler(play).isFreed());
        }
    }

    @Test
    void repliesNeedATravelerStillThere() {
        try (Play play = new Play(world)) {
            assertTrue(play.type("/npc reply A").contains("There's no one to answer."));
            play.type("/npc trap generic");
            LostTravelerEntity npc = traveler(play);
            // Interacting opens his dialogue and despawning removes him, so the reply that follows
            // finds no one.
            play.type("tp " + (npc.m_20185_() + 1) + " 64 " + npc.m_20189_(), "interact", "/npc despawn");
            assertTrue(play.type("/npc reply A").contains("There's no one to answer."));
        }
    }
}
