// Stand-in for Minecraft's Mth: only what the mod calls, plain behaviour.
package net.minecraft.util;

/** Small math helpers. */
public final class Mth {
    private Mth() {}

    public static int m_14045_(int v, int lo, int hi) { return v < lo ? lo : Math.min(v, hi); }         // clamp
    public static float m_14036_(float v, float lo, float hi) { return v < lo ? lo : Math.min(v, hi); } // clamp
    public static double m_14008_(double v, double lo, double hi) { return v < lo ? lo : Math.min(v, hi); } // clamp
    public static int m_14107_(double v) { return (int) Math.floor(v); } // floor
    public static int m_14143_(float v) { return (int) Math.floor(v); }  // floor
    public static float m_14031_(float a) { return (float) Math.sin(a); } // sin
    public static float m_14089_(float a) { return (float) Math.cos(a); } // cos
    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt

    /** wrapDegrees: the angle brought into [-180, 180). */
    public static double m_14175_(double deg) {
        double d = deg % 360.0;
        if (d >= 180.0) d -= 360.0;
        if (d < -180.0) d += 360.0;
        return d;
    }
    public static float m_14177_(float deg) { return (float) m_14175_(deg); }
}
