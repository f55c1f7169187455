// Stand-in for Minecraft's Registry: only what the mod calls, plain behaviour.
package net.minecraft.core;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Values by id and ids by value. The only implementation is {@link MappedRegistry}. */
public interface Registry<T> {

    /** getKey: the id of a registered value, or null. */
    @Nullable ResourceLocation m_7981_(T value);

    /** get: the value registered under an id, or null. */
    @Nullable T m_7745_(@Nullable ResourceLocation id);

    /** getResourceKey */
    Optional<ResourceKey<T>> m_7854_(T value);

    /** entrySet, in registration order */
    Set<Map.Entry<ResourceKey<T>, T>> m_6579_();

    /** wrapAsHolder: the registry's holder for a registered value (a direct holder otherwise). */
    Holder<T> m_263177_(T value);

    static <T> T register(Registry<? super T> registry, ResourceLocation id, T value) {
        @SuppressWarnings("unchecked")
        MappedRegistry<Object> reg = (MappedRegistry<Object>) registry;
        reg.add(id, value);
        return value;
    }

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, new ResourceLocation(id), value);
    }
}
