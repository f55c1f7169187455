// Stand-in for Minecraft's MobSpawnType: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

/** Why a mob is being spawned. */
public enum MobSpawnType {
    NATURAL,
    EVENT,
    SPAWN_EGG,
    COMMAND
}
