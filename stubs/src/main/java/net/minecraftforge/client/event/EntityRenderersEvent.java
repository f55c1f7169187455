// Stand-in for Forge's EntityRenderersEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public abstract class EntityRenderersEvent extends Event {

    /** Posted on the mod bus; keeps the renderer providers registered per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {

        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public RegisterRenderers() {}

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        /** A renderer per registered type, each made by its provider with the context. */
        public Map<EntityType<?>, EntityRenderer<?>> createRenderers(EntityRendererProvider.Context ctx) {
            Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
            providers.forEach((type, provider) -> renderers.put(type, provider.create(ctx)));
            return renderers;
        }
    }
}
