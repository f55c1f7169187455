/*
 * Checks Todd's combat in a Play session on a temporary world, driven by typed commands and ticks:
 * his reply to a hit and the bleed it causes, the bleed's pulse and floor, the backstab and the
 * Hey-you moment that can stop it, shield breaking, the werewolf form, fleeing, forced retreat and
 * what he drops on death. Most tests spawn Todd, place the player with standFromTodd, then tick
 * with empty lines or "wait N" until a condition holds or a tick bound runs out. The last two
 * tests draw Todd and the lost traveler through their renderers and compare the render types the
 * frame requested and the item renderer's last call.
 */
package com.example.toddfang.todd;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.example.toddfang.todd.ToddFangEntity.State;
import com.example.toddfang.todd.brain.ToddArrival;
import com.example.toddfang.todd.client.LostTravelerRenderer;
import com.example.toddfang.todd.client.ToddRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.Items;
import standin.Host;

class CombatAndRenderTest {
    /**
     * JUnit gives each test a fresh directory; tests that open two sessions use separate
     * subdirectories so each session starts from its own world.
     */
    @TempDir Path world;

    @Test
    void hittingToddMakesHimHuntBackAndHisBlowMakesTheMarkBleed() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "give diamond_sword");
            ToddFangEntity todd = play.todd();
            // A leg-cut cooldown of 600 ticks outlasts the 200-tick wait below, so the blow whose
            // damage is checked is his plain strike.
            todd.legCutCooldown = 600;
            play.standFromTodd(-3);
            play.type("attack");
            assertEquals(State.HUNT, todd.getToddState());
            assertSame(play.player, todd.m_5448_());
            // The sword hit must take him below 50, the human max health checked in the werewolf
            // test.
            assertTrue(todd.m_21223_() < 50);
            // Ticks one empty line at a time until the player first loses health, capped at 200
            // ticks so a Todd who never strikes fails the next assert instead of looping forever.
            for (int t = 0; t < 200 && play.player.m_21223_() == 20; t++) play.type("");
            // From 20 to exactly 8: the one blow took 12 health, and the tolerance only absorbs
            // float error.
            assertEquals(8, play.player.m_21223_(), 0.01);
            assertTrue(play.player.m_21023_(ToddItems.BLEED.get()));
            assertTrue(ToddPlayerData.hasBloodScent(play.player));
        }
    }

    @Test
    void bleedPulsesEveryTwoSecondsDownToOneHealthAndNoFurther() {
        try (Play play = new Play(world)) {
            // Worked trace: health 5 with 200 ticks of bleed.
            play.player.m_21153_(5);
            play.player.m_7292_(new MobEffectInstance(ToddItems.BLEED.get(), 200, 0));
            // The first tick already pulses, 5 to 4.
            play.type("");
            assertEquals(4, play.player.m_21223_(), 0.01);
            // The next 39 ticks bring no pulse, and the tick after them takes 4 to 3, so pulses
            // are 40 ticks apart.
            play.type("wait 39");
            assertEquals(4, play.player.m_21223_(), 0.01);
            play.type("");
            assertEquals(3, play.player.m_21223_(), 0.01);
            // Another 150 ticks hold three more pulses (3 to 2, 2 to 1, then one that would reach
            // 0), but health stops at 1 while the effect is still running.
            play.type("wait 150");
            assertEquals(1, play.player.m_21223_(), 0.01);
            assertTrue(play.player.m_21023_(ToddItems.BLEED.get()));
        }
    }

    @Test
    void backstabFromBehindKillsUnlessHeyYouStopsIt() {
        try (Play play = new Play(world.resolve("kill"))) {
            // The Heytodd gamerule is off so nothing interrupts the backstab; the kill must show
            // in the output with a "<Todd> " line after the death message.
            play.type("/gamerule Heytodd false", "/todd spawn");
            play.standFromTodd(6);
            String seen = play.type("/todd event backstab", "wait 60");
            assertTrue(seen.indexOf("<Todd> ", seen.indexOf("Steve was slain by Todd Fang")) > 0, seen);
            // The kill is also recorded in his learning summary, checked as the text aOk=2.
            assertTrue(play.todd().getLearning().debugSummary().contains("aOk=2"));
        }
        try (Play play = new Play(world.resolve("hey"))) {
            // With toddheyyou on, the same backstab ends with the Hey-you moment active and the
            // player still at full 20 health.
            play.type("/toddheyyou on", "/todd spawn");
            play.standFromTodd(6);
            play.type("/todd event backstab", "wait 60");
            assertTrue(ToddHeyTodd.isActive(play.player));
            assertEquals(20, play.player.m_21223_(), 0.01);
        }
    }

    @Test
    void toddBreaksARaisedShield() {
        try (Play play = new Play(world)) {
            play.type("give shield", "/todd spawn");
            ToddFangEntity todd = play.todd();
            todd.legCutCooldown = 600;
            play.standFromTodd(-3);
            // Below 75 suspicion: a player using an item is not taken for oblivious and killed outright.
            play.type("/todd hunt", "/todd suspicion 60", "use");
            // Ticks until the player stops using the item or 200 ticks pass; a broken block ends
            // the use and puts the item given at the start on the player's cooldown.
            for (int t = 0; t < 200 && play.player.m_6117_(); t++) play.type("");
            assertFalse(play.player.m_6117_());
            assertTrue(play.player.m_36335_().m_41519_(Items.f_42740_));
        }
    }

    @Test
    void werewolfTransformationDarkensTheWorldThenHuntsAsTheWolf() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "/todd form werewolf");
            ToddFangEntity todd = play.todd();
            // The form change first passes through TRANSFORMING, during which the player gets the
            // two effects checked next.
            assertEquals(State.TRANSFORMING, todd.getToddState());
            assertTrue(play.player.m_21023_(MobEffects.f_216964_) && play.player.m_21023_(MobEffects.f_19597_));
            // After 90 ticks the change is done: the wolf has 90 max health, hunts, and has the
            // player as target.
            play.type("wait 90");
            assertTrue(todd.isWerewolf());
            assertEquals(90, todd.m_21233_(), 0.01);
            assertEquals(State.HUNT, todd.getToddState());
            assertSame(play.player, todd.m_5448_());
            // Switching back gives him his human max health of 50 again.
            play.type("/todd form normal");
            assertFalse(todd.isWerewolf());
            assertEquals(50, todd.m_21233_(), 0.01);
        }
    }

    @Test
    void badlyHurtHunterFleesTheWorldForDays() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFangEntity todd = play.todd();
            // At 10 health the hunt command makes him flee instead of fight.
            todd.m_21153_(10);
            play.type("/todd hunt");
            assertTrue(todd.isFleeing());
            // getAbsentUntilDay is the day he may come back; either day 2 or day 3 is accepted.
            long back = ToddMemory.get(play.host.server).getAbsentUntilDay();
            assertTrue(back == 2 || back == 3, "back on day " + back);
            // Within 141 ticks of fleeing he must be gone from the world.
            play.type("wait 141");
            assertTrue(todd.m_213877_());
            // With the player marked as met, ambient arrival finds nothing before the return day
            // and an arrival once the time is set to that day's first tick, back * 24000 (day 3
            // gives 72000).
            ToddPlayerData.setMet(play.player, true);
            assertNull(ToddArrival.ambient(play.host.level, play.player, State.STALK));
            play.type("time " + back * 24000);
            assertNotNull(ToddArrival.ambient(play.host.level, play.player, State.STALK));
        }
    }

    @Test
    void forcedRetreatBringsHimBackBandagedAndHunting() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn");
            ToddFangEntity first = play.todd();
            // fleereturn forces the retreat; the extra loop of up to 60 ticks covers the run he
            // makes if caught mid-flight.
            play.type("/todd event fleereturn", "wait 41");
            // Caught in his flight, he runs another 40 ticks.
            for (int t = 0; t < 60 && !first.m_213877_(); t++) play.type("");
            assertTrue(first.m_213877_());
            ToddFangEntity back = null;
            // play.todd() is polled each tick for up to 200 ticks until a new Todd appears, who
            // must come back bandaged and hunting.
            for (int t = 0; t < 200 && back == null; t++) { play.type(""); back = play.todd(); }
            assertNotNull(back);
            assertTrue(back.isBandaged());
            assertEquals(State.HUNT, back.getToddState());
        }
    }

    @Test
    void killingToddRecordsTheDayAndDropsHisWornAxe() {
        try (Play play = new Play(world)) {
            // Time 50000 is day 2 (50000 / 24000 rounded down), the day the kill must record.
            play.type("time 50000", "/todd spawn");
            ToddFangEntity todd = play.todd();
            play.standFromTodd(-3);
            // At 1 health the single attack kills him, and the output over the next two ticks must
            // carry a Todd line.
            todd.m_21153_(1);
            assertTrue(play.type("attack", "wait 2").contains("<Todd> "));
            assertFalse(todd.m_6084_());
            // Dying must not leave him in the middle of a werewolf change.
            assertNotEquals(ToddFangEntity.State.TRANSFORMING, todd.getToddState());
            assertEquals(2, ToddPlayerData.getKilledDay(play.player));
            // Item entities within 3 blocks of his box: exactly one, the axe item checked next.
            List<ItemEntity> drops = play.host.level.m_45976_(ItemEntity.class, todd.m_20191_().m_82400_(3));
            assertEquals(1, drops.size());
            assertTrue(drops.get(0).m_32055_().m_150930_(Items.f_42386_));
            // The drop's damage value must lie from 30 to 109, so the axe comes out worn to a
            // varying degree.
            int wear = drops.get(0).m_32055_().m_41773_();
            assertTrue(wear >= 30 && wear < 110, "wear " + wear);
        }
    }

    /**
     * Draws one frame with partial tick 1 and packed light 0xF000F0 into an immediate buffer
     * source, then returns an unmodifiable copy of the render types the frame requested.
     */
    private static List<RenderType> render(EntityRenderer<Entity> renderer, Entity e) {
        MultiBufferSource.BufferSource buffers = MultiBufferSource.immediate();
        renderer.m_7392_(e, 0, 1, new PoseStack(), buffers, 0xF000F0);
        return List.copyOf(buffers.requested());
    }

    /**
     * The entity_cutout_no_cull render type for a texture in the toddfang namespace, for comparing
     * with what render() returns.
     */
    private static RenderType skin(String path) {
        return new RenderType("entity_cutout_no_cull", new ResourceLocation("toddfang", path));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void toddIsDrawnWithTheSkinAndLayersOfHisForm() {
        try (Play play = new Play(world)) {
            play.type("/todd spawn", "wait 2");
            ToddFangEntity todd = play.todd();
            EntityRenderer r = Host.rendererOf(todd);
            assertInstanceOf(ToddRenderer.class, r);
            ItemRenderer items = Minecraft.m_91087_().m_91291_();
            // Human Todd is drawn with one layer, his base skin, and while calm his axe is drawn
            // in the FIXED display context.
            assertEquals(List.of(skin("textures/entity/todd_fang.png")), render(r, todd));
            assertEquals(ItemDisplayContext.FIXED, items.lastCall().context());
            play.type("/todd hunt");
            render(r, todd);
            // Hunting moves the axe to his right hand.
            assertEquals(ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, items.lastCall().context());
            play.type("/todd calm");
            todd.setBandaged(true);
            // Bandaged, he is drawn with the bandaged texture alone.
            assertEquals(List.of(skin("textures/entity/todd_bandaged.png")), render(r, todd));
            play.type("/todd form werewolf", "wait 90");
            // After 90 ticks of change the wolf has two layers, its skin and an eyes layer built
            // with m_110488_.
            assertEquals(List.of(skin("textures/entity/todd_werewolf.png"),
                    RenderType.m_110488_(new ResourceLocation("toddfang", "textures/entity/todd_werewolf_eyes.png"))), render(r, todd));
            // During a stealth approach nothing is drawn, and the item renderer is not called
            // either: its last call stays the same object.
            todd.beginStealthApproach();
            ItemRenderer.Call last = items.lastCall();
            assertEquals(List.of(), render(r, todd));
            assertSame(last, items.lastCall());
        }
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void lostTravelerWearsABundledSkinAndShowsHisName() {
        try (Play play = new Play(world)) {
            play.type("/npc trap generic", "wait 2");
            // "/npc trap generic" spawns a traveler; the first within 64 blocks of the player is
            // taken.
            LostTravelerEntity traveler = play.host.level.m_45976_(LostTravelerEntity.class, play.player.m_20191_().m_82400_(64)).get(0);
            EntityRenderer r = Host.rendererOf(traveler);
            assertInstanceOf(LostTravelerRenderer.class, r);
            // Skin id 6 must draw texture traveler_2, and the traveler's name is shown.
            traveler.setSkinId(6);
            assertEquals(List.of(skin("textures/entity/traveler/traveler_2.png")), render(r, traveler));
            assertTrue(r.nameShown());
        }
    }
}
