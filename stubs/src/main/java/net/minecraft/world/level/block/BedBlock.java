// Stand-in for Minecraft's BedBlock: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/** A bed (one block here; sleeping is the player's business). */
public class BedBlock extends Block {
    public BedBlock(Settings s) { super(s); addProperty(BlockStateProperties.f_61374_, Direction.NORTH); }
}
