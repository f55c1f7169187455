// Stand-in for Minecraft's Biomes: only what the mod calls, plain behaviour.
package net.minecraft.world.level.biome;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Biome keys. The flat world is PLAINS everywhere; the others are only compared against. */
public class Biomes {
    /** PLAINS (the stand-in world's only biome; not named by the mod) */
    public static final ResourceKey<Biome> PLAINS = key("plains");
    /** DESERT */
    public static final ResourceKey<Biome> f_48203_ = key("desert");
    /** SNOWY_SLOPES */
    public static final ResourceKey<Biome> f_186761_ = key("snowy_slopes");
    /** SNOWY_PLAINS */
    public static final ResourceKey<Biome> f_48152_ = key("snowy_plains");
    /** FROZEN_PEAKS */
    public static final ResourceKey<Biome> f_186757_ = key("frozen_peaks");
    /** SWAMP */
    public static final ResourceKey<Biome> f_48207_ = key("swamp");
    /** MANGROVE_SWAMP */
    public static final ResourceKey<Biome> f_220595_ = key("mangrove_swamp");
    /** JUNGLE */
    public static final ResourceKey<Biome> f_48222_ = key("jungle");
    /** STONY_SHORE */
    public static final ResourceKey<Biome> f_48174_ = key("stony_shore");
    /** BEACH */
    public static final ResourceKey<Biome> f_48217_ = key("beach");

    private static ResourceKey<Biome> key(String name) {
        return ResourceKey.m_135785_(Registries.BIOME, new ResourceLocation(name));
    }
}
