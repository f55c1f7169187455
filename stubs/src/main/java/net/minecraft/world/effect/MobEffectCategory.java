// Stand-in for Minecraft's MobEffectCategory: only what the mod calls, plain behaviour.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL
}
