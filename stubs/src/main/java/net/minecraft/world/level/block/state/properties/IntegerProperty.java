// Stand-in for Minecraft's IntegerProperty: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public class IntegerProperty extends Property<Integer> {
    protected IntegerProperty(String name, List<Integer> values) { super(name, values); }

    /** create(name, min, max): every integer from min to max. */
    public static IntegerProperty m_61631_(String name, int min, int max) {
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        return new IntegerProperty(name, v);
    }
}
