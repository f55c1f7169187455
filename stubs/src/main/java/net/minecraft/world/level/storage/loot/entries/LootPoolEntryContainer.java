// Stand-in for Minecraft's LootPoolEntryContainer: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot.entries;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** One weighted entry of a pool: an item, or nothing (item null). */
public class LootPoolEntryContainer {
    @Nullable private final Item item;
    private final int weight;

    LootPoolEntryContainer(@Nullable Item item, int weight) {
        this.item = item;
        this.weight = weight;
    }

    public int weight() { return weight; }

    /** The item this entry gives (one of it), or empty. */
    public ItemStack create() { return item == null ? ItemStack.f_41583_ : new ItemStack(item); }

    public static class Builder {
        @Nullable private final Item item;
        private int weight = 1;

        Builder(@Nullable Item item) { this.item = item; }

        /** setWeight */
        public Builder m_79707_(int weight) { this.weight = weight; return this; }

        public LootPoolEntryContainer build() { return new LootPoolEntryContainer(item, weight); }
    }
}
