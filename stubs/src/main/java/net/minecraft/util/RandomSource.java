// Stand-in for Minecraft's RandomSource: only what the mod calls, plain behaviour.
package net.minecraft.util;

import java.util.Random;

/** A plain seeded random source. */
public interface RandomSource {
    static RandomSource m_216327_() { return m_216335_(new Random().nextLong()); } // create()
    static RandomSource m_216335_(long seed) { return new Plain(seed); }           // create(seed)

    double m_188500_();        // nextDouble
    float m_188501_();         // nextFloat
    int m_188503_(int bound);  // nextInt(bound)
    long m_188505_();          // nextLong
    boolean m_188499_();       // nextBoolean

    final class Plain implements RandomSource {
        private final Random r;
        public Plain(long seed) { r = new Random(seed); }
        public double m_188500_() { return r.nextDouble(); }
        public float m_188501_() { return r.nextFloat(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public long m_188505_() { return r.nextLong(); }
        public boolean m_188499_() { return r.nextBoolean(); }
    }
}
