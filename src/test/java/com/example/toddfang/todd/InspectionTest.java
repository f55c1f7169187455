/*
 * Checks what the inspection commands print and how evidence moves Todd's theory: the debug line
 * on the action bar, /todd info, the goal and brain listings, /todd evidence with its percentages,
 * the /toddaxe commands that move the drawn axe, and ToddTheory's tie-break and decay called
 * directly. Most checks match exact substrings of the output, so a change in wording or number
 * format shows up here.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.toddfang.todd.brain.ToddTheory;
import com.example.toddfang.todd.brain.ToddTheory.Evidence;
import com.example.toddfang.todd.brain.ToddTheory.Theory;
import com.example.toddfang.todd.client.ToddAxeConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.item.ItemDisplayContext;

class InspectionTest {
    @TempDir Path world;

    @Test
    void infoDebugHudAndBrain() {
        try (Play play = new Play(world)) {
            // With no Todd loaded, the debug line says so on the action bar.
            assertTrue(play.type("/todd debug on").contains("[actionbar] [TODD DEBUG] nessun Todd caricato vicino"));
            // Held still, he senses nothing that could change the suspicion set.
            assertTrue(play.type("/todd spawn", "/todd still", "/todd suspicion 30").contains("[actionbar] [TODD] WANDER | susp 300/1000 | d "));
            // After debug off, three ticks bring no action-bar line.
            assertFalse(play.type("/todd debug off", "wait 3").contains("[actionbar]"));
            String info = play.type("/todd info");
            assertTrue(info.contains("suspicion: 300/1000 (30.0%)"), info);
            assertTrue(info.contains("state: WANDER\n[chat] form: human\n[chat] invisible: false\n[chat] distance: "), info);
            String goals = play.type("/todd debug goals");
            assertTrue(goals.contains("Active goals: ") && goals.contains("State: WANDER target: null mark: yes"), goals);
            String brain = play.type("/todd brain");
            assertTrue(brain.contains("[chat] Piano: (nessuno)"), brain);
            assertTrue(brain.contains("[chat] Percorso: route[") && brain.contains("[chat] Appreso: learn["), brain);
        }
    }

    @Test
    void evidenceFeedsTheTheory() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            // One ATTACKED_ME makes PREDATOR dominant at 8 percent, with belief 400 on the
            // theory's own scale.
            assertTrue(play.type("/todd evidence ATTACKED_ME").contains("+ATTACKED_ME -> PREDATOR(8%) [P40] intent=0.15 n=1"));
            assertEquals(400, play.todd().getToddBrain().getTheory().beliefIn(Theory.PREDATOR));
        }
    }

    @Test
    void axeCommandsMoveTheRenderedAxe() {
        try (Play play = new Play(world)) {
            ItemRenderer items = Minecraft.m_91087_().m_91291_();
            play.type("/todd spawn");
            assertEquals(ItemDisplayContext.FIXED, items.lastCall().context());
            float scale = scale(items.lastCall());
            // bigger 0.75 adds 0.75 to the scale, 0.75 to 1.5, so the drawn axe's scale doubles.
            assertTrue(play.type("/toddaxe bigger 0.75")
                    .contains("bigger 0.75  →  x=0.300 y=1.050 z=-0.030 | rotZ=185.0 rotX=192.0 rotY=92.0 | scale=1.500"));
            assertEquals(2 * scale, scale(items.lastCall()), 1e-4);
            play.type("/toddaxe set y 2");
            assertTrue(play.type("/toddaxe show").contains("[Axe] x=0.300 y=2.000 z=-0.030"));
            assertTrue(play.type("/toddaxe code").contains("pose.translate(0.300F, 2.000F, -0.030F);"));
            // Reset brings y back to 1.05 and the first scale; the finally block resets again
            // because ToddAxeConfig is static and a failed assert would leave it changed for later
            // tests.
            play.type("/toddaxe reset");
            assertEquals(1.05f, ToddAxeConfig.y);
            assertEquals(scale, scale(items.lastCall()), 1e-4);
        } finally {
            ToddAxeConfig.reset();
        }
    }

    @Test
    void evidenceIsCaseExactAndBeliefClamps() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            // Evidence names must match the enum's case exactly.
            assertTrue(play.type("/todd evidence attacked_me").contains("Prova sconosciuta: attacked_me"));
            // Three ATTACKED_ME bring PREDATOR to 25 percent with P100 and n=3, against 8 percent
            // and P40 after one.
            play.type("/todd evidence ATTACKED_ME", "/todd evidence ATTACKED_ME");
            assertTrue(play.type("/todd evidence ATTACKED_ME").contains("-> PREDATOR(25%) [P100] intent=0.15 n=3"));
        }
    }

    @Test
    void theoryTiesFavourTheWelcomingAndDecayNeverRaises() {
        ToddTheory theory = new ToddTheory();
        // LOW_HEALTH and ALONE_AT_NIGHT leave HARMLESS and PREY tied; the tie goes to HARMLESS
        // with zero confidence.
        theory.observe(Evidence.LOW_HEALTH);
        theory.observe(Evidence.ALONE_AT_NIGHT);
        assertEquals(theory.beliefIn(Theory.HARMLESS), theory.beliefIn(Theory.PREY));
        assertEquals(Theory.HARMLESS, theory.dominant());
        assertEquals(0f, theory.confidence());
        // After ATTACKED_ME and one decay, HARMLESS reads 0, PREDATOR 398 and PREY 196.
        theory.observe(Evidence.ATTACKED_ME);
        theory.decay();
        assertEquals(0, theory.beliefIn(Theory.HARMLESS));
        assertEquals(398, theory.beliefIn(Theory.PREDATOR));
        assertEquals(196, theory.beliefIn(Theory.PREY));
    }

    /**
     * Reads the x scale from the pose passed in the item renderer's last call.
     */
    private static float scale(ItemRenderer.Call call) {
        return call.pose().getScale(new Vector3f()).x;
    }
}
