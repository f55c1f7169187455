// Stand-in for Minecraft's RenderLayerParent: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** What a layer is attached to: a renderer with a model and a texture. */
public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {

    /** getModel */
    M m_7200_();

    /** getTextureLocation */
    ResourceLocation m_5478_(T entity);
}
