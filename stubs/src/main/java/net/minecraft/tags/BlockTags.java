// Stand-in for Minecraft's BlockTags: only what the mod calls, plain behaviour.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/** Block tags the mod tests; members are the vanilla block ids this world has. */
public class BlockTags {
    public static final TagKey<Block> f_13106_ = create("logs", "oak_log", "spruce_log", "birch_log", "jungle_log",
            "acacia_log", "dark_oak_log", "mangrove_log", "cherry_log", "stripped_oak_log", "stripped_spruce_log",
            "stripped_birch_log", "stripped_jungle_log", "stripped_acacia_log", "stripped_dark_oak_log",
            "stripped_mangrove_log", "stripped_cherry_log");                                             // LOGS
    public static final TagKey<Block> f_13035_ = create("leaves", "oak_leaves");                         // LEAVES
    public static final TagKey<Block> f_13036_ = create("trapdoors", "oak_trapdoor");                    // TRAPDOORS
    public static final TagKey<Block> f_13049_ = create("impermeable", "glass", "white_stained_glass"); // IMPERMEABLE
    public static final TagKey<Block> f_13070_ = create("wither_immune", "barrier", "bedrock", "end_portal",
            "end_portal_frame", "end_gateway", "command_block", "structure_block", "jigsaw", "reinforced_deepslate"); // WITHER_IMMUNE
    public static final TagKey<Block> f_13073_ = create("crops", "wheat", "carrots", "potatoes", "beetroots"); // CROPS
    public static final TagKey<Block> f_13089_ = create("wool", "white_wool");                           // WOOL
    public static final TagKey<Block> f_13090_ = create("planks", "oak_planks");                         // PLANKS
    public static final TagKey<Block> f_13095_ = create("wooden_doors", "oak_door");                     // WOODEN_DOORS
    public static final TagKey<Block> f_13082_ = create("climbable", "ladder", "vine");                   // CLIMBABLE
    public static final TagKey<Block> f_13103_ = create("doors", "oak_door", "iron_door");               // DOORS

    /**
     * Members are fixed here, while vanilla fills block tags from data packs when tags load; a tag
     * holds only the listed ids, so leaves has oak_leaves but no other leaves block.
     */
    private static TagKey<Block> create(String name, String... members) {
        TagKey<Block> tag = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation(name));
        for (String m : members) tag.add(new ResourceLocation(m));
        return tag;
    }
}
