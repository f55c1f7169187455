// Stand-in for Minecraft's FluidTags: only what the mod calls, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

/** Fluid tags the mod tests (members by fluid id). */
public class FluidTags {
    private static final ResourceKey<Registry<Fluid>> FLUID = ResourceKey.m_135788_(new ResourceLocation("fluid"));

    public static final TagKey<Fluid> f_13131_ = create("water").add(new ResourceLocation("water"), new ResourceLocation("flowing_water")); // WATER
    public static final TagKey<Fluid> f_13132_ = create("lava").add(new ResourceLocation("lava"), new ResourceLocation("flowing_lava"));    // LAVA

    private static TagKey<Fluid> create(String name) { return TagKey.m_203882_(FLUID, new ResourceLocation(name)); }
}
