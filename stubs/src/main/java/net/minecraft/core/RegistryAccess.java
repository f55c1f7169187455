// Stand-in for Minecraft's RegistryAccess: only what the mod calls, plain behaviour.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** A world's view of the registries: the built-in ones, and its own data registries (structures, biomes...). */
public interface RegistryAccess {

    /** registryOrThrow */
    <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key);

    /** A registry access for one world; data registries it does not find built in start empty. */
    static RegistryAccess create() {
        Map<ResourceKey<?>, Registry<?>> own = new HashMap<>();
        return new RegistryAccess() {
            @Override
            @SuppressWarnings("unchecked")
            public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> builtIn = BuiltInRegistries.registry(key);
                if (builtIn != null) return (Registry<E>) builtIn;
                return (Registry<E>) own.computeIfAbsent(key, k -> new MappedRegistry<>((ResourceKey<Registry<Object>>) k));
            }
        };
    }
}
