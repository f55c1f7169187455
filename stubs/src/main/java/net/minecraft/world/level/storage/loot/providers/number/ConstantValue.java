// Stand-in for Minecraft's ConstantValue: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

public class ConstantValue implements NumberProvider {
    private final float value;

    private ConstantValue(float value) { this.value = value; }

    /** exactly */
    public static ConstantValue m_165692_(float value) { return new ConstantValue(value); }

    @Override public float getFloat(RandomSource random) { return value; }
}
