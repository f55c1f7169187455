// Stand-in for Minecraft's RenderLayer: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

/** Something drawn on top of an entity's model, run by the parent renderer after the model. */
public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {

    private final RenderLayerParent<T, M> parent;

    public RenderLayer(RenderLayerParent<T, M> parent) {
        this.parent = parent;
    }

    /** getParentModel */
    public M m_117386_() {
        return parent.m_7200_();
    }

    /** render */
    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int packedLight, T entity,
                                 float limbSwing, float limbSwingAmount, float partialTick,
                                 float ageInTicks, float netHeadYaw, float headPitch);
}
