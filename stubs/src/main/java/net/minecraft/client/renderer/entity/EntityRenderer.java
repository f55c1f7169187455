// Stand-in for Minecraft's EntityRenderer: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

/** Renders one kind of entity; nothing is drawn, the values are kept. */
public abstract class EntityRenderer<T extends Entity> {

    /** shadowRadius */
    protected float f_114477_;

    private boolean nameShown;

    protected EntityRenderer(EntityRendererProvider.Context ctx) {}

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);

    /** render: here only the name tag decision (the tag itself is not drawn). */
    public void m_7392_(T entity, float yaw, float partialTicks, PoseStack pose,
                        MultiBufferSource buffers, int packedLight) {
        nameShown = m_6512_(entity);
    }

    /** shouldShowName: by default when the entity has a custom name. */
    protected boolean m_6512_(T entity) {
        return entity.m_8077_();
    }

    /** Whether the last render would have shown the name tag. */
    public boolean nameShown() {
        return nameShown;
    }
}
