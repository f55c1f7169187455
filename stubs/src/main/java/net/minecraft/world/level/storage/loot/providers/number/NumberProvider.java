// Stand-in for Minecraft's NumberProvider: only what the mod calls, plain behaviour.
package net.minecraft.world.level.storage.loot.providers.number;

/** A number used by loot (how many rolls...). */
public interface NumberProvider {
}
