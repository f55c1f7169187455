// Stand-in for Minecraft's InteractionHand: only what the mod calls, plain behaviour.
package net.minecraft.world;

/** Which hand acts. */
public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
