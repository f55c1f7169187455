// Stand-in for Minecraft's EntityRendererProvider: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

/** Makes a renderer for an entity type (the mod registers constructor references). */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {

    EntityRenderer<T> create(Context ctx);

    /** What a renderer gets when it is built: the baked model layers. */
    class Context {

        private static final Map<ModelLayerLocation, Supplier<ModelPart>> LAYERS =
                Map.of(ModelLayers.f_171162_, PlayerModel::createRoot);

        public Context() {}

        /** bakeLayer: a fresh root part for the layer. */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            Supplier<ModelPart> root = LAYERS.get(layer);
            if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
            return root.get();
        }
    }
}
