// Stand-in for Minecraft's LootPool: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import net.minecraft.world.level.storage.loot.entries.LootPoolEntryContainer;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;

/** A pool of weighted entries rolled a number of times. */
public class LootPool {
    private final String name;
    private final NumberProvider rolls;
    private final List<LootPoolEntryContainer> entries;

    private LootPool(String name, NumberProvider rolls, List<LootPoolEntryContainer> entries) {
        this.name = name;
        this.rolls = rolls;
        this.entries = entries;
    }

    /** lootPool: a new builder */
    public static Builder m_79043_() { return new Builder(); }

    /** Rolls the pool: each roll draws one entry by weight and gives what it makes. */
    public void roll(RandomSource random, Consumer<ItemStack> out) {
        int total = 0;
        for (LootPoolEntryContainer e : entries) total += e.weight();
        for (int r = Math.round(rolls.getFloat(random)); r > 0 && total > 0; r--) {
            int pick = random.m_188503_(total);
            for (LootPoolEntryContainer e : entries) {
                if ((pick -= e.weight()) < 0) { out.accept(e.create()); break; }
            }
        }
    }

    /** Forge: the pool's name. */
    public String getName() { return name; }

    public static class Builder {
        private String name;
        private NumberProvider rolls;
        private final List<LootPoolEntryContainer> entries = new ArrayList<>();

        /** setRolls */
        public Builder m_165133_(NumberProvider rolls) { this.rolls = rolls; return this; }

        /** add */
        public Builder m_79076_(LootPoolEntryContainer.Builder entry) { entries.add(entry.build()); return this; }

        /** Forge: names the pool. */
        public Builder name(String name) { this.name = name; return this; }

        /** build */
        public LootPool m_79082_() { return new LootPool(name, rolls, new ArrayList<>(entries)); }
    }
}
