// Stand-in for Minecraft's EntityModel: only what the mod calls, plain behaviour.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

/** A model drawn for an entity. */
public abstract class EntityModel<T extends Entity> {

    /** renderToBuffer: draws the model into the buffer with the light, overlay and colour. */
    public abstract void m_7695_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
                                 float red, float green, float blue, float alpha);
}
