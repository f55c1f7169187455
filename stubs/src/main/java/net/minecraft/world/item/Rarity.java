// Stand-in for Minecraft's Rarity: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** How rare an item is (colours its name in vanilla). */
public enum Rarity {
    COMMON, UNCOMMON, RARE, EPIC
}
