/*
 * Chooses one spoken remark for a player from what currently holds around them. pick checks
 * health, height, weather, nearby lava and the held item, adds every matching line to a pool, and
 * returns one at random, or null when nothing matched. anyNearby supplies the block scan for the
 * lava test.
 */
package com.example.toddfang.todd;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/** Context-aware remarks, picked from pools by what's true. Voice: warm, attentive, a little sad. */
public final class ToddObservation {

    /**
     * Conditions are not exclusive, so a player who matches several gets an even draw among all
     * their lines. Callers must handle a null result.
     */
    public static String pick(ServerLevel level, ServerPlayer sp, ToddFangEntity todd) {
        List<String> pool = new ArrayList<String>();
        BlockPos pos = sp.m_20183_();
        // health: moderately hurt only.
        float hpFrac = sp.m_21223_() / sp.m_21233_();
        // Half-open band: a fraction of 10/20 = 0.5 qualifies and 11/20 = 0.55 does not; 6/20 =
        // 0.3 qualifies and 5/20 = 0.25 does not.
        if (hpFrac < 0.55f && hpFrac >= 0.3f) {
            pool.add("You're looking a little worse for wear, friend. Patch yourself up — no sense pushing your luck out here.");
            pool.add("That's a fair few scrapes you're carrying. ...Mind yourself. The world doesn't wait for a man to heal.");
        }
        // depth: deep underground or high up.
        if (pos.m_123342_() < 20) {
            pool.add("Deep down today, aren't we. ...I don't love it under the stone. Too many directions for a thing to come from. ...You feel that too? No? ...Just me, then.");
            pool.add("Down in the dark again. ...The deep does strange things to a man's nerves. Keep your torches close. And your wits closer.");
        } else if (pos.m_123342_() > 100) {
            // Heights from 20 to 100 inclusive fail both tests and add no line.
            pool.add("Way up high. Good eyes from up here — you can see trouble coming. ...I do like high ground. Old habit.");
        }
        // weather / night.
        boolean night = level.m_46462_();
        boolean storm = level.m_46470_();
        // Storm wins over night: a storm at night adds only the storm line.
        if (storm) pool.add("Filthy weather. ...Storms put me on edge, if I'm honest. Hard to hear what's moving when the sky won't shut up.");
        else if (night) pool.add("Out past dark, are you. ...Brave. Or restless. ...I'm restless too, most nights. We've that in common, you and I.");
        // lava proximity.
        if (anyNearby(level, pos, 4, st -> st.m_60819_().m_205070_(FluidTags.f_13132_))) {
            pool.add("...You're awfully close to that lava. ...Step back from it, would you? For my sake as much as yours. I don't care for the stuff.");
        }
        // held item.
        ItemStack main = sp.m_21205_();
        // Items in this chain are exclusive and the first match wins. The edible test sits after
        // the named items, so it only sees items they did not match.
        if (!main.m_41619_()) {
            Item it = main.m_41720_();
            if (it == Items.f_42415_ || it == Items.f_41959_ || it == Items.f_42418_ || it == Items.f_42616_) {
                pool.add("That's a fine prize in your hand. ...Flashing wealth about out here — bold. People notice shiny things, friend. ...People like me notice everything.");
            } else if (it == Items.f_42000_) {
                pool.add("Lighting the place up as you go. Smart. ...The dark hides all sorts. ...Best to see them before they see you, eh?");
            } else if (main.m_41614_()) {
                pool.add("Eating on the move, I see. A soldier's habit, that. ...Never sit still long enough to be a target. ...You learn fast, friend.");
            } else if (it == Items.f_42524_ || it == Items.f_42522_) {
                pool.add("Checking your bearings. Good. A man who knows where he is and what hour it is — that man lasts. ...The lost ones don't.");
            }
        }
        // This is a separate test rather than another branch, so a held weapon adds its line
        // whatever the chain above did.
        if (!main.m_41619_()) {
            Item it = main.m_41720_();
            boolean weapon = it == Items.f_42383_ || it == Items.f_42388_ || it == Items.f_42393_
                || it == Items.f_42386_ || it == Items.f_42391_ || it == Items.f_42396_;
            if (weapon) pool.add("Blade at the ready, I see. ...Sensible. Can't fault a man for being prepared. ...I'm the same. Always have been.");
        }
        if (pool.isEmpty()) return null;
        // The index is drawn below the pool size, so each line in the pool is equally likely.
        return pool.get(sp.m_217043_().m_188503_(pool.size()));
    }

    private static boolean anyNearby(ServerLevel level, BlockPos center, int r,
            Predicate<BlockState> test) {
        // The box spans r blocks horizontally but only 2 vertically. With r = 4 that is 9 × 5 × 9
        // = 405 blocks, and the loop stops at the first match.
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-r, -2, -r), center.m_7918_(r, 2, r))) {
            if (test.test(level.m_8055_(p))) return true;
        }
        return false;
    }

    private ToddObservation() {}
}
