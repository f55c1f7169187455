// Stand-in for Minecraft's MobCategory: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

/** The spawn group of an entity type. */
public enum MobCategory {
    MONSTER,
    CREATURE,
    MISC
}
