// Stand-in for Minecraft's BlockItem: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** An item that places a block. */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties props) { super(props); this.block = block; }
}
