// Stand-in for Minecraft's ParticleOptions: only what the mod calls, plain behaviour.
package net.minecraft.core.particles;

/** A particle to show; the headless host accepts and drops particles. */
public interface ParticleOptions {
}
