/*
 * Draws a second pass of the parent model with the werewolf eyes texture over Todd. This happens
 * only in werewolf form and only when m_20145_ is false.
 */
package com.example.toddfang.todd.client;

import com.example.toddfang.todd.ToddFangEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;

/**
 * Overlay occhi in emissione. Solo in forma lupo.
 */
public class ToddEyesLayer extends RenderLayer<ToddFangEntity, EntityModel<ToddFangEntity>> {

    private static final ResourceLocation EYES_TEX
        = new ResourceLocation("toddfang", "textures/entity/todd_werewolf_eyes.png");

    public ToddEyesLayer(RenderLayerParent<ToddFangEntity, EntityModel<ToddFangEntity>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                        ToddFangEntity entity, float limbSwing, float limbSwingAmount,
                        float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        // The werewolf check comes first, so the human and bandaged forms return at once without
        // touching the buffers.
        if (!entity.isWerewolf()) {
            return;
        }
        // invisibile: niente occhi
        if (entity.m_20145_()) return;

        // The incoming light argument is ignored. The model is redrawn through m_110488_ with the
        // eyes texture and a constant light value, with the remaining float arguments all set to
        // 1f.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110488_(EYES_TEX));
        // luce fissa al massimo: occhi visibili anche al buio
        this.m_117386_().m_7695_(pose, vc, 0xF00000, 0, 1f, 1f, 1f, 1f);
    }
}
