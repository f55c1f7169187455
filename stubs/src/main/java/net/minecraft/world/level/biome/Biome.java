// Stand-in for Minecraft's Biome: only what the mod calls, plain behaviour.
package net.minecraft.world.level.biome;

/** A biome; the flat world has only plains (see Biomes). */
public class Biome {
}
