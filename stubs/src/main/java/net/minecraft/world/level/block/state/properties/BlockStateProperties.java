// Stand-in for Minecraft's BlockStateProperties: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/** The shared block state properties the mod reads or sets. */
public class BlockStateProperties {
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class); // AXIS
    public static final DirectionProperty f_61374_ = DirectionProperty.m_61546_("facing",
            Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST); // HORIZONTAL_FACING
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class); // DOUBLE_BLOCK_HALF
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);     // AGE_7
    public static final IntegerProperty f_61417_ = IntegerProperty.m_61631_("layers", 1, 8);  // LAYERS
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");          // LIT
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");         // OPEN
}
