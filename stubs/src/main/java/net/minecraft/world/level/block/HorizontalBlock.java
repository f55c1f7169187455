// Stand-in helper (no vanilla counterpart of this name): a block with a horizontal facing and optional LIT flag.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** Furnaces, campfires, tripwire hooks: a horizontal facing, optionally a LIT flag. */
public class HorizontalBlock extends Block {
    public HorizontalBlock(Settings s, boolean lit, boolean litByDefault) {
        super(s);
        addProperty(BlockStateProperties.f_61374_, Direction.NORTH);
        if (lit) addProperty(BlockStateProperties.f_61443_, litByDefault);
    }
}
