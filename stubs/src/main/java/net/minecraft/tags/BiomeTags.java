// Stand-in for Minecraft's BiomeTags: only what the mod calls, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

/** Biome tags. Plains, the flat world's only biome, is in none of them. */
public class BiomeTags {
    /** IS_OCEAN */
    public static final TagKey<Biome> f_207603_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_ocean"));
    /** IS_BEACH */
    public static final TagKey<Biome> f_207604_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_beach"));
    /** IS_RIVER */
    public static final TagKey<Biome> f_207605_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_river"));
    /** IS_MOUNTAIN */
    public static final TagKey<Biome> f_207606_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_mountain"));
    /** IS_BADLANDS */
    public static final TagKey<Biome> f_207607_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_badlands"));
    /** IS_HILL */
    public static final TagKey<Biome> f_207608_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_hill"));
    /** IS_TAIGA */
    public static final TagKey<Biome> f_207609_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_taiga"));
    /** IS_JUNGLE */
    public static final TagKey<Biome> f_207610_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_jungle"));
    /** IS_FOREST */
    public static final TagKey<Biome> f_207611_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_forest"));
    /** IS_NETHER */
    public static final TagKey<Biome> f_207612_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_nether"));
    /** IS_SAVANNA */
    public static final TagKey<Biome> f_215816_ = TagKey.m_203882_(Registries.BIOME, new ResourceLocation("is_savanna"));
}
