// Stand-in for Minecraft's CropBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A crop growing through ages 0..7. */
public class CropBlock extends Block {
    public CropBlock(Settings s) { super(s); addProperty(BlockStateProperties.f_61409_, 0); }
}
