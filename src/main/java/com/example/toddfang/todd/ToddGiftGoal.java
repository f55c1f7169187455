/*
 * Todd sneaks to his mark's home while the mark is at least 20 blocks from it, and leaves tainted
 * food and a written note in the nearest container that has room. The starting check needs a STALK
 * or AMBUSH state, suspicion from 30 to 80, a home within 96 blocks of Todd and a 5% roll, and
 * only then stores a container in chestPos. Each tick paths toward that container until Todd is
 * within 3 blocks, then inserts the gift and calls the stopping method itself, which clears
 * chestPos and sets the cooldown. The public static dropGiftInto works on any position and does
 * not need a running goal.
 */
package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Todd leaves gifts for his mark.
 *
 * While the player is away from home he sneaks there and puts food and a
 * note into a nearby container.
 *
 * Runs only while STALK or AMBUSH — never mid-hunt.
 */
public class ToddGiftGoal extends Goal {

    private final ToddFangEntity todd;

    /**
     * The chosen container; null means there is nothing to do, and both the tick and the continue
     * check treat that as the end of the goal.
     */
    @Nullable
    private BlockPos chestPos;
    /**
     * Reset when the goal starts; the goal continues only below 500 ticks, so an unreachable
     * container is given up on.
     */
    private int workTicks;

    public ToddGiftGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf() || todd.giftCooldown > 0) return false;

        ToddFangEntity.State s = todd.getToddState();
        if (s != ToddFangEntity.State.STALK && s != ToddFangEntity.State.AMBUSH) return false;

        // Only at middling suspicion
        if (todd.getSuspicion() < 30 || todd.getSuspicion() > 80) return false;

        Player mark = todd.getMarkPlayer();
        BlockPos home = todd.getEffectiveHome();
        if (mark == null || home == null) return false;

        // Player must be away from their home
        if (mark.m_20183_().m_123314_(home, 20)) return false;
        // Home must be within 96 blocks of Todd
        if (!home.m_123314_(todd.m_20183_(), 96)) return false;

        // Only a random float of 0.05 or less passes, so about one check in twenty reaches the
        // container scan, which is the costliest step.
        if (todd.m_217043_().m_188501_() > 0.05F) return false;

        chestPos = findContainerWithSpace(home);
        return chestPos != null;
    }

    @Override
    public void m_8056_() {
        workTicks = 0;
    }

    @Override
    public boolean m_8045_() {
        return chestPos != null && workTicks < 500;
    }

    @Override
    public void m_8041_() {
        chestPos = null;
        // nextInt(15) gives 0 to 14, so the cooldown runs from 1200 × 10 = 12,000 to 1200 × 24 =
        // 28,800 ticks.
        todd.giftCooldown = 1200 * (10 + todd.m_217043_().m_188503_(15));
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (chestPos == null) return;
        workTicks++;

        // Until Todd is within 3 blocks of the container, he walks toward its block centre at
        // speed 1.05 and the tick ends there.
        if (!todd.m_20183_().m_123314_(chestPos, 3.0D)) {
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_26519_(
                        chestPos.m_123341_() + 0.5, chestPos.m_123342_(), chestPos.m_123343_() + 0.5, 1.05);
            }
            return;
        }

        // Stand adjacent, place gift
        todd.m_21573_().m_26573_();
        placeGift();
        // Calling the stop logic here clears chestPos, so the continue check fails right after the
        // gift is placed.
        m_8041_();
    }

    private void placeGift() {
        if (!(todd.m_9236_() instanceof ServerLevel level)) return;
        if (chestPos == null) return;
        dropGiftInto(todd, level, chestPos);
    }

    /** Puts a food gift and a note into the container at {@code pos}.
     *  Returns whether anything went in. */
    public static boolean dropGiftInto(ToddFangEntity todd, ServerLevel level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (!(be instanceof Container container)) return false;

        // Needs room for both the food and the note
        if (countFreeSlotsStatic(container) < 2) return false;

        ItemStack food = pickGiftFoodStatic(todd);
        ItemStack note = makeNoteStatic(todd);

        // The food takes the first empty slot and the note takes the next one, because the food's
        // slot is no longer empty.
        boolean foodInserted = insertStatic(container, food);
        boolean noteInserted = insertStatic(container, note);

        if (foodInserted || noteInserted) {
            be.m_6596_();
            level.m_5594_(null, pos, SoundEvents.f_11747_,
                    SoundSource.BLOCKS, 0.3F, 1.0F);
        }

        ToddMemory mem = ToddMemory.get(level.m_7654_());
        if (mem != null) mem.logEvent("gift_left");

        return foodInserted || noteInserted;
    }

    // ── Container search ─────────────────────────────────────────────────────

    @Nullable
    private BlockPos findContainerWithSpace(BlockPos home) {
        ServerLevel level = (ServerLevel) todd.m_9236_();
        BlockPos best = null;
        double bestD2 = Double.MAX_VALUE;

        // The box spans −10 to 10 on x and z and −3 to 4 on y around home, which is 21 × 8 × 21 =
        // 3,528 positions.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-10, -3, -10), home.m_7918_(10, 4, 10))) {
            BlockEntity be = level.m_7702_(p);
            if (!(be instanceof Container container)) continue;
            if (countFreeSlotsStatic(container) < 2) continue;

            // Squared distance is enough for comparing, and the strict less-than keeps the first
            // position visited when two are equally near.
            double d2 = p.m_123331_(home);
            if (d2 < bestD2) { bestD2 = d2; best = p.m_7949_(); }
        }
        return best;
    }

    // ── Inventory helpers ────────────────────────────────────────────────────

    private static int countFreeSlotsStatic(Container container) {
        // Only fully empty slots count; partly filled stacks are never treated as room.
        int free = 0;
        for (int i = 0; i < container.m_6643_(); i++)
            if (container.m_8020_(i).m_41619_()) free++;
        return free;
    }

    /**
     * A stack goes into the first empty slot, whole; it is never merged into an existing stack of
     * the same item.
     */
    private static boolean insertStatic(Container container, ItemStack stack) {
        for (int i = 0; i < container.m_6643_(); i++) {
            if (container.m_8020_(i).m_41619_()) {
                container.m_6836_(i, stack);
                return true;
            }
        }
        return false;
    }

    // ── Gift item selection ──────────────────────────────────────────────────

    private static ItemStack pickGiftFoodStatic(ToddFangEntity todd) {
        // A few different things he'd actually bring — not just one item
        return switch (todd.m_217043_().m_188503_(3)) {
            // nextInt(2) adds 0 or 1, so bread comes as 1 or 2 loaves, while beef and apple are
            // always a single item.
            case 0 -> new ItemStack(ToddItems.TAINTED_BREAD.get(),
                    1 + todd.m_217043_().m_188503_(2));
            case 1 -> new ItemStack(ToddItems.TAINTED_BEEF.get());
            default -> new ItemStack(ToddItems.TAINTED_APPLE.get());
        };
    }

    private static ItemStack makeNoteStatic(ToddFangEntity todd) {
        ItemStack book = new ItemStack(Items.f_42615_);
        // A few different notes
        String[][] notes = {
            {"Hey, friend.", "Saw your stores were running thin, so I left a little something. No need to thank me — that's what neighbours are for, eh?\n\nEat up. You'll want your strength.\n\n- a friend"},
            {"Evening.", "Couldn't help but notice you've been pushing yourself lately. Out at all hours. It worries me, a bit.\n\nTake the food. Rest. I'll keep an eye on things while you sleep.\n\n- T"},
            {"For you.", "A man should never go hungry when a friend has plenty. We haven't talked properly yet, you and I. We should. Soon.\n\nUntil then — stay well. Stay close.\n\n- a friend"},
            {"Don't be alarmed.", "It's only me. I let myself near your stores — just to leave this. I'd never take anything. I'm not that sort.\n\nWe understand each other, don't we? Good.\n\n- T"},
        };
        // One of the four notes is picked uniformly; index 0 is the title and index 1 is the
        // single page of text.
        String[] chosen = notes[todd.m_217043_().m_188503_(notes.length)];
        CompoundTag tag = book.m_41784_();
        tag.m_128359_("title",  chosen[0]);
        tag.m_128359_("author", "Todd");
        net.minecraft.nbt.ListTag pages = new net.minecraft.nbt.ListTag();
        // The page is stored as a serialized text component string, not as raw text.
        pages.add(net.minecraft.nbt.StringTag.m_129297_(
                Component.Serializer.m_130703_(
                        Component.m_237113_(chosen[1]))));
        tag.m_128365_("pages", pages);
        return book;
    }
}
