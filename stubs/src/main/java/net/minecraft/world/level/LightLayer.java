// Stand-in for Minecraft's LightLayer: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
