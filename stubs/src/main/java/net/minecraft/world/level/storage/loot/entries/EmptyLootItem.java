// Stand-in for Minecraft's EmptyLootItem: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot.entries;

/** An entry that gives nothing. */
public class EmptyLootItem {
    /** emptyItem */
    public static LootPoolEntryContainer.Builder m_79533_() { return new LootPoolEntryContainer.Builder(null); }
}
