/*
 * Renders Todd with the vanilla PlayerModel, choosing among the human, bandaged and werewolf
 * textures and scaling the model up in werewolf form. The constructor attaches ToddAxeLayer and
 * then ToddEyesLayer. Each render call resets the visibility of the model parts before handing off
 * to the MobRenderer pass.
 */
package com.example.toddfang.todd.client;

import com.example.toddfang.todd.ToddFangEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

public class ToddRenderer extends MobRenderer<ToddFangEntity, EntityModel<ToddFangEntity>> {

    private static final ResourceLocation HUMAN_TEX =
        new ResourceLocation("toddfang", "textures/entity/todd_fang.png");
    private static final ResourceLocation BANDAGED_TEX =
        new ResourceLocation("toddfang", "textures/entity/todd_bandaged.png");
    private static final ResourceLocation WEREWOLF_TEX =
        new ResourceLocation("toddfang", "textures/entity/todd_werewolf.png");

    private final PlayerModel<ToddFangEntity> playerModel;

    @SuppressWarnings("unchecked")
    public ToddRenderer(EntityRendererProvider.Context ctx) {
        // PlayerModel di Mojang
        super(ctx, new PlayerModel<>(ctx.m_174023_(ModelLayers.f_171162_), false), 0.5f);
        // The superclass holds the model typed as EntityModel. Casting the same instance back
        // keeps direct access to its PlayerModel parts in m_7392_.
        this.playerModel = (PlayerModel<ToddFangEntity>) this.f_115290_;
        // ascia (vedi ToddAxeLayer)
        this.m_115326_(new ToddAxeLayer(this));
        // overlay occhi in emissione solo in forma lupo
        // (vedi ToddEyesLayer).
        this.m_115326_(new ToddEyesLayer(this));
    }

    /**
     * The model belongs to the renderer and is shared by every Todd it draws, so these flags and
     * f_102817_ are set again on each call.
     */
    @Override
    public void m_7392_(ToddFangEntity entity, float yaw, float partialTicks,
                        PoseStack pose, MultiBufferSource buffers, int light) {
        // tutte le parti del modello visibili
        playerModel.m_8009_(true);

        // mostra sempre il secondary layer (hat/jacket/sleeve/pants)
        playerModel.f_102809_.f_104207_ = true; // hat
        playerModel.f_103378_.f_104207_ = true; // jacket
        playerModel.f_103374_.f_104207_ = true; // left_sleeve
        playerModel.f_103375_.f_104207_ = true; // right_sleeve
        playerModel.f_103376_.f_104207_ = true; // left_pants
        playerModel.f_103377_.f_104207_ = true; // right_pants
        playerModel.f_102817_ = entity.m_6144_();

        // f_114477_ is written in both branches because it persists between entities; otherwise a
        // werewolf's 0.8 would carry over to the next human Todd. The 1.35/1.45/1.35 scale is
        // bracketed by the two calls around super.
        if (entity.isWerewolf()) {
            // forma lupo: modello ingrandito, ombra piu' larga
            f_114477_ = 0.8f;
            pose.m_85836_();
            pose.m_85841_(1.35f, 1.45f, 1.35f);
            super.m_7392_(entity, yaw, partialTicks, pose, buffers, light);
            pose.m_85849_();
        } else {
            f_114477_ = 0.5f;
            super.m_7392_(entity, yaw, partialTicks, pose, buffers, light);
        }
    }

    @Override
    public ResourceLocation m_5478_(ToddFangEntity entity) {
        // Werewolf form wins over the bandaged flag, so a bandaged werewolf still uses
        // WEREWOLF_TEX.
        if (entity.isWerewolf()) return WEREWOLF_TEX;
        return entity.isBandaged() ? BANDAGED_TEX : HUMAN_TEX;
    }

    @Override
    protected boolean m_6512_(ToddFangEntity entity) {
        // Returns false for every Todd, unlike LostTravelerRenderer, which asks the entity.
        return false;
    }
}
