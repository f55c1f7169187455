// Stand-in for Forge's IForgeRegistry: only what the mod calls, plain behaviour.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;

/** A Forge view of a vanilla registry: it names the vanilla registry it stores into. */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();
}
