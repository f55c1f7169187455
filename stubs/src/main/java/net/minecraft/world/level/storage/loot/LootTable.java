// Stand-in for Minecraft's LootTable: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

/** A loot table: its pools, to which LootTableLoadEvent handlers may add their own. */
public class LootTable {
    private final List<LootPool> pools = new ArrayList<>();

    /** Forge: adds a pool to this table. */
    public void addPool(LootPool pool) { pools.add(pool); }

    /** Rolls every pool; the items given (empty ones left out). */
    public List<ItemStack> roll(RandomSource random) {
        List<ItemStack> out = new ArrayList<>();
        for (LootPool p : pools) p.roll(random, s -> { if (!s.m_41619_()) out.add(s); });
        return out;
    }

    /** Forge: the pool with that name, or null. */
    @Nullable
    public LootPool getPool(String name) {
        for (LootPool p : pools) if (name.equals(p.getName())) return p;
        return null;
    }
}
