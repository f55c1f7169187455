// Stand-in for Minecraft's ItemRenderer: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.entity;

import javax.annotation.Nullable;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Matrix4f;

/** Renders items; nothing is drawn, the last call's item, context and transform are kept. */
public class ItemRenderer {

    /** One accepted item render. */
    public record Call(ItemStack stack, ItemDisplayContext context, boolean leftHand, Matrix4f pose) {}

    private Call lastCall;

    /** renderStatic (held by an entity) */
    public void m_269491_(@Nullable LivingEntity entity, ItemStack stack, ItemDisplayContext context,
                          boolean leftHand, PoseStack pose, MultiBufferSource buffers,
                          @Nullable Level level, int packedLight, int packedOverlay, int seed) {
        lastCall = new Call(stack, context, leftHand, new Matrix4f(pose.m_85850_().m_252922_()));
    }

    /** The last item render accepted, or null. */
    @Nullable
    public Call lastCall() {
        return lastCall;
    }
}
