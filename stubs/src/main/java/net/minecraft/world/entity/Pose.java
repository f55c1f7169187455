// Stand-in for Minecraft's Pose: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    SLEEPING,
    SWIMMING,
    CROUCHING
}
