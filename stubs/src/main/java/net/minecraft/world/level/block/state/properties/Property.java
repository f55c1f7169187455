// Stand-in for Minecraft's Property: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with its allowed values. */
public class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }

    public boolean allows(T v) { return values.contains(v); }

    @Override public String toString() { return name; }
}
