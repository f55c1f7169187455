/*
 * Draws the shared AXE item on Todd's PlayerModel. It is held in the right hand when m_5912_ is
 * true, and otherwise fixed to the body using the live values in ToddAxeConfig. Nothing is drawn
 * while m_20145_ is true, during shoveAmbush, or when the parent model is not a PlayerModel.
 */
package com.example.toddfang.todd.client;

import com.example.toddfang.todd.ToddFangEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Disegna l'ascia di Todd agganciata al suo PlayerModel: in mano destra
 * quando e' aggressivo, altrimenti sul corpo con la trasformazione di
 * ToddAxeConfig.
 */
public class ToddAxeLayer extends RenderLayer<ToddFangEntity, EntityModel<ToddFangEntity>> {

    /**
     * One stack serves every Todd entity; here it is only passed to the item renderer and never
     * changed.
     */
    private static final ItemStack AXE = new ItemStack(Items.f_42386_);

    public ToddAxeLayer(RenderLayerParent<ToddFangEntity, EntityModel<ToddFangEntity>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
                        ToddFangEntity entity, float limbSwing, float limbSwingAmount,
                        float partialTicks, float ageInTicks, float netHeadYaw, float headPitch) {
        // invisibile: niente ascia
        if (entity.m_20145_()) return;

        // durante lo shove ambush l'ascia non si disegna
        if (entity.shoveAmbush) return;

        // serve il PlayerModel per agganciarsi a braccio/corpo
        if (!(this.m_117386_() instanceof PlayerModel<ToddFangEntity> model)) return;

        // This call is paired with the one at the end of the method. Every early return comes
        // before it, so each path that opens it also closes it.
        pose.m_85836_();

        if (entity.m_5912_()) {
            // aggressivo: ascia impugnata nella mano destra
            model.m_6002_(HumanoidArm.RIGHT, pose);
            // The rotations come before the translate, so the offset runs along the rotated axes;
            // reordering these three calls moves the axe.
            pose.m_252781_(Axis.f_252529_.m_252977_(-90.0f));
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0f));
            pose.m_252880_(0.0625f, 0.125f, -0.625f);
            Minecraft.m_91087_().m_91291_().m_269491_(entity, AXE,
                    ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, false, pose, buffers,
                    entity.m_9236_(), light,
                    OverlayTexture.f_118083_, entity.m_19879_());
        } else {
            // a riposo: agganciata al corpo, valori da ToddAxeConfig
            model.f_102810_.m_104299_(pose);
            // The order is translate, then Z, X and Y rotations, then a uniform scale. It matches
            // what ToddAxeConfig.asCode() prints, so pasted code equals what is seen here.
            pose.m_252880_(ToddAxeConfig.x, ToddAxeConfig.y, ToddAxeConfig.z);
            pose.m_252781_(Axis.f_252403_.m_252977_(ToddAxeConfig.rotZ));
            pose.m_252781_(Axis.f_252529_.m_252977_(ToddAxeConfig.rotX));
            pose.m_252781_(Axis.f_252436_.m_252977_(ToddAxeConfig.rotY));
            pose.m_85841_(ToddAxeConfig.scale, ToddAxeConfig.scale, ToddAxeConfig.scale);
            // The resting axe uses the FIXED display context and the held one uses
            // THIRD_PERSON_RIGHT_HAND; every other argument is the same in both cases.
            Minecraft.m_91087_().m_91291_().m_269491_(entity, AXE,
                    ItemDisplayContext.FIXED, false, pose, buffers,
                    entity.m_9236_(), light,
                    OverlayTexture.f_118083_, entity.m_19879_());
        }

        pose.m_85849_();
    }
}
