// Stand-in for Minecraft's Fluid: only what the mod calls, plain behaviour.
package net.minecraft.world.level.material;

import net.minecraft.resources.ResourceLocation;

/** A fluid kind: empty, water or lava. */
public class Fluid {
    private final ResourceLocation id;
    private final FluidState state;

    public Fluid(String name) { this.id = new ResourceLocation(name); this.state = new FluidState(this); }

    public FluidState m_76145_() { return state; } // defaultFluidState
    public ResourceLocation id() { return id; }
}
