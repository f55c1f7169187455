// Stand-in for Minecraft's ParticleTypes: only what the mod calls, plain behaviour.
package net.minecraft.core.particles;

import net.minecraft.resources.ResourceLocation;

public class ParticleTypes {
    /** LARGE_SMOKE */
    public static final SimpleParticleType f_123755_ = new SimpleParticleType(new ResourceLocation("large_smoke"));
    /** EXPLOSION */
    public static final SimpleParticleType f_123813_ = new SimpleParticleType(new ResourceLocation("explosion"));
}
