// Stand-in for Minecraft's DirectionProperty: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, List<Direction> values) { super(name, values); }

    /** create(name, directions) */
    public static DirectionProperty m_61546_(String name, Direction... values) { return new DirectionProperty(name, List.of(values)); }
}
