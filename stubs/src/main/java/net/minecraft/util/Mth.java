// Stand-in for Minecraft's Mth: only what the mod calls, plain behaviour.
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }         // clamp
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); } // clamp
    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor

    /** wrapDegrees: the angle brought into [-180, 180). */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    public static float m_14177_(float deg) { return (float) m_14175_(deg); }
}
