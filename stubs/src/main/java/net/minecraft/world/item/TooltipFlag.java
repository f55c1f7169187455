// Stand-in for Minecraft's TooltipFlag: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

/** Whether advanced tooltips are shown. */
public interface TooltipFlag {
}
