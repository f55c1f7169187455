// Stand-in for Minecraft's InteractionResult: only what the mod calls, plain behaviour.
package net.minecraft.world;

/** The outcome of an interaction. */
public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;
}
