// Stand-in for Minecraft's HumanoidArm: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

public enum HumanoidArm {
    RIGHT
}
