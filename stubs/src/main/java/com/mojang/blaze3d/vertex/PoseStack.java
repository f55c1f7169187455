// Stand-in for Minecraft's PoseStack: only what the mod calls, plain behaviour.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transforms; the top one is changed by translate/scale/mulPose. */
public class PoseStack {

    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f()));
    }

    /** pushPose: a copy of the current transform goes on top. */
    public void m_85836_() {
        poses.addLast(new Pose(new Matrix4f(m_85850_().m_252922_())));
    }

    /** popPose: back to the transform before the matching push. */
    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("PoseStack underflow: pop without push");
        poses.removeLast();
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        m_85850_().m_252922_().translate(x, y, z);
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        m_85850_().m_252922_().scale(x, y, z);
    }

    /** mulPose: rotate by the quaternion. */
    public void m_252781_(Quaternionf rotation) {
        m_85850_().m_252922_().rotate(rotation);
    }

    /** last: the current (top) pose. */
    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) {
            this.pose = pose;
        }

        /** pose: the transform matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
