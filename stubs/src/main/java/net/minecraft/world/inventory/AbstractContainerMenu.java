// Stand-in for Minecraft's AbstractContainerMenu: only what the mod calls, plain behaviour.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
}
