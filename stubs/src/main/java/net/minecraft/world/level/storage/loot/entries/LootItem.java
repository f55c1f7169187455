// Stand-in for Minecraft's LootItem: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot.entries;

import net.minecraft.world.item.Item;

/** An entry that gives one item. */
public class LootItem {
    /** lootTableItem */
    public static LootPoolEntryContainer.Builder m_79579_(Item item) { return new LootPoolEntryContainer.Builder(item); }
}
