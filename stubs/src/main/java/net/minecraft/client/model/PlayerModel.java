// Stand-in for Minecraft's PlayerModel: only what the mod calls, plain behaviour.
package net.minecraft.client.model;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

/** The player-shaped model: humanoid parts plus the outer (second) layer. */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {

    /** head, hat, body, rightArm, leftArm, rightLeg, leftLeg */
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    /** leftSleeve, rightSleeve, leftPants, rightPants, jacket */
    public final ModelPart f_103374_;
    public final ModelPart f_103375_;
    public final ModelPart f_103376_;
    public final ModelPart f_103377_;
    public final ModelPart f_103378_;
    /** crouching */
    public boolean f_102817_;

    /** slim: thin arms; only pivots are kept here, so it changes nothing. */
    public PlayerModel(ModelPart root, boolean slim) {
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
        f_103374_ = root.m_171324_("left_sleeve");
        f_103375_ = root.m_171324_("right_sleeve");
        f_103376_ = root.m_171324_("left_pants");
        f_103377_ = root.m_171324_("right_pants");
        f_103378_ = root.m_171324_("jacket");
    }

    /** The root part of the player layer: each part at its pivot, the outer layer on its inner part's pivot. */
    public static ModelPart createRoot() {
        Map<String, ModelPart> parts = new LinkedHashMap<>();
        parts.put("head", ModelPart.at(0, 0, 0));
        parts.put("hat", ModelPart.at(0, 0, 0));
        parts.put("body", ModelPart.at(0, 0, 0));
        parts.put("jacket", ModelPart.at(0, 0, 0));
        parts.put("right_arm", ModelPart.at(-5, 2, 0));
        parts.put("right_sleeve", ModelPart.at(-5, 2, 0));
        parts.put("left_arm", ModelPart.at(5, 2, 0));
        parts.put("left_sleeve", ModelPart.at(5, 2, 0));
        parts.put("right_leg", ModelPart.at(-1.9F, 12, 0));
        parts.put("right_pants", ModelPart.at(-1.9F, 12, 0));
        parts.put("left_leg", ModelPart.at(1.9F, 12, 0));
        parts.put("left_pants", ModelPart.at(1.9F, 12, 0));
        return new ModelPart(parts);
    }

    private List<ModelPart> parts() {
        return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_,
                f_103374_, f_103375_, f_103376_, f_103377_, f_103378_);
    }

    /** setAllVisible */
    public void m_8009_(boolean visible) {
        for (ModelPart part : parts()) part.f_104207_ = visible;
    }

    /** translateToHand: moves the pose to the arm's pivot and rotation. */
    public void m_6002_(HumanoidArm arm, PoseStack pose) {
        (arm == HumanoidArm.RIGHT ? f_102811_ : f_102812_).m_104299_(pose);
    }

    /** Nothing is drawn: the call is accepted. */
    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int packedLight, int packedOverlay,
                        float red, float green, float blue, float alpha) {
    }
}
