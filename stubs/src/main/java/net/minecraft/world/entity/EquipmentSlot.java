// Stand-in for Minecraft's EquipmentSlot: only what the mod calls, plain behaviour.
package net.minecraft.world.entity;

/** Where an item is held or worn. */
public enum EquipmentSlot {
    MAINHAND,
    OFFHAND,
    FEET,
    LEGS,
    CHEST,
    HEAD
}
