/*
 * Plays scripted scenes through their chat commands: the leg cut with its single plea, the
 * challenge over Katya's hair tie with a truthful or a false answer, and the favour, which can be
 * agreed to, refused or probed. Each outcome is checked by the captured text, the player's health,
 * and Todd's state, suspicion log and memory. katyaChallenge sets the scene up, and letterOf finds
 * which letter an answer was given. seen() captures the output of a mod call made directly from
 * Java and not through a typed line.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ScenesTest {
    @TempDir Path world;

    @Test
    void legCutPinsThePlayerWhoMayPleadOnce() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            // Before any leg cut, a plea has nothing to answer and prints no "Wait".
            assertFalse(play.type("/todd plead").contains("Wait"));
            String cut = play.type("/todd event legcut");
            assertTrue(cut.contains("[chat]   (Your leg gives out. You're on the ground.)"));
            assertTrue(cut.contains("[chat]   [A] \"Wait— WAIT! Please, just wait!\""));
            // After the cut the player's m_21223_ is 2.0F, he carries the blood scent and he is
            // pinned.
            assertEquals(2.0F, play.player.m_21223_());
            assertTrue(ToddPlayerData.hasBloodScent(play.player));
            assertTrue(ToddExecution.isPinned(play.player));

            // The first plea repeats the offered line; a second one is refused.
            assertTrue(play.type("/todd plead").contains("[chat]   \"Wait— WAIT! Please, just wait!\""));
            assertFalse(play.type("/todd plead").contains("Wait"));
            // No kill in the first 80 ticks, then within the next 120 Todd speaks and the player
            // dies, which also ends the pin.
            assertFalse(play.type("wait 80").contains("slain"));
            assertTrue(play.type("wait 120").matches(LoadingAndDialogueTest.TODD_SAYS + ".*\\[chat\\] Steve was slain by Todd Fang.*"));
            assertFalse(ToddExecution.isPinned(play.player));
        }
    }

    /** Todd comes up behind a player carrying Katya's hair tie; returns what the player saw. */
    private static String katyaChallenge(Play play) {
        // The player is placed at 4.5 64 10 for the backstab, and the 100-tick wait lets the whole
        // challenge with its choices arrive.
        return play.type("/todd spawn", "give toddfang:katya_hair_tie", "tp 4.5 64 10", "/todd event backstab", "wait 100");
    }

    private static String letterOf(String seen, String answer) {
        // The letter is looked up rather than assumed, so the test holds whatever order the
        // choices are printed in; Pattern.quote keeps dots and dashes in the answer literal.
        Matcher m = Pattern.compile("\\[([A-D])\\] " + Pattern.quote(answer)).matcher(seen);
        // The whole output is the failure message, so a missing answer shows what was actually
        // offered.
        assertTrue(m.find(), seen);
        return m.group(1);
    }

    @Test
    void katyaTruthSendsToddAwayForThreeDays() {
        try (Play play = new Play(world)) {
            String asked = katyaChallenge(play);
            assertTrue(asked.contains("(answer him — click, or /todd katya <letter>. Be careful.)"));
            String truth = letterOf(asked, "I found it. In a chest, out exploring — that's the honest truth.");

            String answered = play.type("/todd katya " + truth, "wait 60");
            assertFalse(answered.contains("answer him"), answered);
            assertTrue(answered.contains("[chat] <Steve> I found it. In a chest"));
            assertTrue(answered.matches(LoadingAndDialogueTest.TODD_SAYS + "\\.\\.\\.(You're not lying|Truth\\. Alright|Honest\\. Huh).*"), answered);
            // The truth lowers suspicion by 500 milli, and the memory sets Todd's absence until
            // day 3.
            assertTrue(play.todd().getSuspLog().stream()
                    .anyMatch(e -> e.reason().equals("katya_truth") && e.deltaMilli() == -500));
            assertEquals(3, ToddMemory.get(play.host.server).getAbsentUntilDay());
            play.type("wait 130");
            // Within 130 ticks he is gone from around the player.
            assertNull(play.todd());
        }
    }

    @Test
    void katyaLieIsDeadlyAndAStrayLetterIsNoAnswer() {
        try (Play play = new Play(world)) {
            String lie = letterOf(katyaChallenge(play), "It's mine. I've had it for years.");
            // A letter with no choice behind it gives no echo and no error, and leaves the
            // challenge open.
            assertFalse(play.type("/todd katya E").matches("(?s).*(<Steve>|error).*"));
            assertTrue(ToddKatya.isInChallenge(play.player));
            String answered = play.type("/todd katya " + lie, "wait 10");
            assertTrue(answered.contains("[chat] <Steve> It's mine. I've had it for years."));
            // The lie is answered by death within 10 ticks, and the challenge ends with it.
            assertTrue(answered.contains("[chat] Steve was slain by Todd Fang"));
            assertFalse(ToddKatya.isInChallenge(play.player));
        }
    }

    /** Runs a step of the mod outside a typed line and returns what the player saw meanwhile. */
    private static String seen(Runnable step) {
        // The previous stream is kept so it can be put back even when the step throws.
        PrintStream out = System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true, StandardCharsets.UTF_8));
        try { step.run(); } finally { System.setOut(out); }
        // Printing the captured text to the previous stream, which is Play's buffer, keeps it in
        // what later Play.type calls record.
        out.print(b.toString(StandardCharsets.UTF_8));
        return b.toString(StandardCharsets.UTF_8);
    }

    @Test
    void agreeingToTheFavourTurnsYourBackToTodd() {
        try (Play play = new Play(world)) {
            play.type("/gamerule Heytodd false", "/todd spawn"); // no Hey-Todd roll in place of the strike
            // ToddFavor.begin is called directly, so its output is captured here and not by a
            // typed line.
            String asked = seen(() -> ToddFavor.begin(play.todd(), play.player));
            assertTrue(asked.contains("[chat]   [A] Sure. What do you need?"));
            assertTrue(asked.contains("[chat]   [B] ...Not right now."));
            assertTrue(asked.contains("[chat]   [C] Why? What is it?"));

            assertTrue(play.type("/todd favor A").contains("[chat] <Steve> Sure. What do you need?"));
            ToddFangEntity todd = play.todd();
            // Agreeing puts Todd in AMBUSH.
            assertEquals(ToddFangEntity.State.AMBUSH, todd.getToddState());
            // m_146922_(180) is the opposite of the value standFromTodd uses for facing +z, and
            // placing the player 1.5 blocks on Todd's -z side leaves Todd behind him.
            play.player.m_146922_(180);
            String struck = play.type("tp " + todd.m_20185_() + " 64 " + (todd.m_20189_() - 1.5), "wait 5");
            // The strike lands within 5 ticks, and the favour is over afterwards.
            assertTrue(struck.contains("[chat] Steve was slain by Todd Fang"), struck);
            assertFalse(ToddFavor.isActive(play.player));
        }
    }

    @Test
    void refusingOrProbingTheFavourEndsIt() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFavor.begin(play.todd(), play.player);
            // D is not one of the three choices and is ignored without an echo.
            assertFalse(play.type("/todd favor D").matches("(?s).*(<Steve>|error).*"));
            String refused = play.type("/todd favor B", "wait 150");
            assertTrue(refused.contains("[chat] <Steve> ...Not right now."));
            // Any of the three refusal lines counts; refusing ends the favour and returns Todd to
            // WANDER.
            assertTrue(refused.matches(LoadingAndDialogueTest.TODD_SAYS + "(No\\? \\.\\.\\.Suit yourself|Fair enough, fair enough|Right, right).*"), refused);
            assertFalse(ToddFavor.isActive(play.player));
            assertEquals(ToddFangEntity.State.WANDER, play.todd().getToddState());

            ToddFavor.begin(play.todd(), play.player);
            assertTrue(play.type("/todd favor C").contains("[chat] <Steve> Why? What is it?"));
            assertFalse(ToddFavor.isActive(play.player));
            // Asking what the favour is also ends it, but sets Todd to STALK.
            assertEquals(ToddFangEntity.State.STALK, play.todd().getToddState());
        }
    }
}
