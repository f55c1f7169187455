// Stand-in for Minecraft's ItemDisplayContext: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** Where an item is shown when rendered. */
public enum ItemDisplayContext {
    THIRD_PERSON_RIGHT_HAND,
    FIXED
}
