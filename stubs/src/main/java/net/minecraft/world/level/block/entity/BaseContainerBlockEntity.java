// Stand-in for Minecraft's BaseContainerBlockEntity: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** A block entity holding a fixed number of item slots. */
public class BaseContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;

    public BaseContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    public int m_6643_() { return items.length; }                       // getContainerSize
    public ItemStack m_8020_(int slot) { return items[slot]; }            // getItem
    public void m_6836_(int slot, ItemStack stack) { items[slot] = stack; m_6596_(); } // setItem
    @Override public void m_6596_() { super.m_6596_(); }                  // setChanged
}
