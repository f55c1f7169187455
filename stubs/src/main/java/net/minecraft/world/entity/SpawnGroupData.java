// Stand-in for Minecraft's SpawnGroupData: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

/** Data shared by a group of mobs spawned together. */
public interface SpawnGroupData {
}
