// Stand-in for Minecraft's NumberProvider: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot.providers.number;

import net.minecraft.util.RandomSource;

/** A number used by loot (how many rolls...). */
public interface NumberProvider {
    /** The number, drawn with the random source where it varies. */
    float getFloat(RandomSource random);
}
