/*
 * Stages a brief scare: `trigger` moves the Todd next to the player when a standing spot is found,
 * unhides it, turns it toward the player, sets STALK, plays a sound and a line, sometimes changes
 * one nearby block, then schedules a callback that hides it again. `standableNear` supplies the
 * spot and `snuffNearbyLight` the block, both drawing on the level's shared random source, and the
 * event is logged once `ToddMemory` has an instance.
 */
package com.example.toddfang.todd;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Il terrore della notte: il Todd compare a pochi blocchi dal giocatore,
 * lo fissa per qualche istante e poi torna a nascondersi.
 */
public final class ToddNightTerror {

    public static void trigger(ToddFangEntity todd, ServerPlayer sp) {
        if (!(sp.m_9236_() instanceof ServerLevel level)) return;

        sp.m_5796_();
        // lo spostiamo a 2-3 blocchi dal giocatore, se c'e' un punto in cui stare in piedi
        BlockPos spot = standableNear(level, sp.m_20183_(), 2, 3);
        // After 24 failed samples the spot is null, so the Todd stays where it was but still
        // reveals itself below.
        if (spot != null)
            todd.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5, 0.0F, 0.0F);
        todd.setStealth(false);                 // e' qui, non si nasconde piu'
        todd.reveal(70);
        todd.m_21563_().m_24960_(sp, 30.0F, 30.0F);
        todd.setToddState(ToddFangEntity.State.STALK);

        level.m_5594_(null, sp.m_20183_(), SoundEvents.f_12627_,
                SoundSource.HOSTILE, 0.5F, 0.7F);
        ToddDialogue.bark(todd, sp, "night.terror");

        // a volte spegne una luce vicina
        if (todd.m_217043_().m_188501_() < 0.3F) snuffNearbyLight(level, sp.m_20183_());

        // poco dopo torna invisibile
        ToddDialogue.later(45, () -> {
            // The callback runs later, so the Todd may have changed by then; the `m_6084_` guard
            // leaves it untouched if that check no longer passes.
            if (todd.m_6084_()) {
                todd.setStealth(true);
                todd.m_21573_().m_26573_();
            }
        });
        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("night_terror");
    }

    private static void snuffNearbyLight(ServerLevel level, BlockPos around) {
        // Scans the 9x5x9 box around the player (±4 horizontally, ±2 vertically) and stops at the
        // first block matching any of the five listed, so at most one block changes per trigger.
        for (BlockPos p : BlockPos.m_121940_(around.m_7918_(-4, -2, -4), around.m_7918_(4, 2, 4))) {
            Block b = level.m_8055_(p).m_60734_();
            if (b == Blocks.f_50081_ || b == Blocks.f_50082_
                    || b == Blocks.f_50681_ || b == Blocks.f_50139_
                    || b == Blocks.f_50140_) {
                level.m_7471_(p, false);
                level.m_5594_(null, p, SoundEvents.f_11937_,
                        SoundSource.BLOCKS, 0.5F, 1.2F);
                return;
            }
        }
    }

    private static BlockPos standableNear(ServerLevel level, BlockPos center, int min, int max) {
        for (int i = 0; i < 24; i++) {
            double ang = level.f_46441_.m_188500_() * Math.PI * 2;
            // d falls in [min, max); with trigger's 2 and 3, each sample lies between 2 and 3
            // blocks out at a random angle.
            double d = min + level.f_46441_.m_188500_() * (max - min);
            BlockPos cand = BlockPos.m_274561_(center.m_123341_() + Math.cos(ang) * d,
                    center.m_123342_(), center.m_123343_() + Math.sin(ang) * d);
            // From two blocks above down to two below, the first foot position with both it and
            // the block over it passing `m_60795_`, and the block under it passing `m_60804_`,
            // wins, so higher positions are tried first.
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos foot = cand.m_7918_(0, dy, 0);
                if (level.m_8055_(foot).m_60795_() && level.m_8055_(foot.m_7494_()).m_60795_()
                        && level.m_8055_(foot.m_7495_()).m_60804_(level, foot.m_7495_()))
                    return foot;
            }
        }
        return null;
    }

    private ToddNightTerror() {}
}
