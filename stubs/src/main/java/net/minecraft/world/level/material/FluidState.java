// Stand-in for Minecraft's FluidState: only what the mod calls, plain behaviour.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** The fluid occupying a block (a source of it: levels are not modelled). */
public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public boolean m_192917_(Fluid f) { return type == f; }           // is(fluid)
    public boolean m_205070_(TagKey<Fluid> tag) { return tag.contains(type.id()); } // is(tag)
    public boolean m_76178_() { return type == Fluids.f_76191_; }     // isEmpty
}
