// Stand-in for Minecraft's Structure: only what the mod calls, plain behaviour.
package net.minecraft.world.level.levelgen.structure;

/** A kind of structure (village, fortress...); the flat world generates none. */
public class Structure {
}
