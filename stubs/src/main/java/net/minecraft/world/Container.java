// Stand-in for Minecraft's Container: only what the mod calls, plain behaviour.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Slots of items (chests and other block entities that hold items implement it). */
public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);
}
