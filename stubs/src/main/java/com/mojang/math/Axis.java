// Stand-in for Minecraft's Axis: only what the mod calls, plain behaviour.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis giving JOML quaternions. */
@FunctionalInterface
public interface Axis {

    /** XP: positive X axis. */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    /** YP: positive Y axis. */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    /** ZP: positive Z axis. */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** Rotation by an angle in radians. */
    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
