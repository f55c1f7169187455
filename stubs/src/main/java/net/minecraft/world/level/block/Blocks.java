// Stand-in for Minecraft's Blocks: only what the mod calls, plain behaviour.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block.Settings;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks the mod (and the flat world) names, each registered under its vanilla id. */
public class Blocks {
    private static Settings solid() { return Settings.of(); }
    private static Settings plant() { return Settings.of().notSolid().replaceable().flammable().hardness(0).sound("grass"); }
    private static Settings crop() { return Settings.of().notSolid().hardness(0).sound("crop"); }
    private static Settings wood() { return Settings.of().flammable().hardness(2).sound("wood"); }
    private static Settings unbreakable() { return Settings.of().hardness(-1); }

    public static final Block f_50016_ = reg("air", new Block(Settings.of().air()));                         // AIR
    public static final Block f_50069_ = reg("stone", new Block(solid()));                                    // STONE
    public static final Block f_50652_ = reg("cobblestone", new Block(solid().hardness(2)));                  // COBBLESTONE
    public static final Block f_50222_ = reg("stone_bricks", new Block(solid()));                             // STONE_BRICKS
    public static final Block f_50752_ = reg("bedrock", new Block(unbreakable()));                            // BEDROCK
    public static final Block f_220863_ = reg("reinforced_deepslate", new Block(solid().hardness(55)));       // REINFORCED_DEEPSLATE
    public static final Block f_50080_ = reg("obsidian", new Block(solid().hardness(50)));                    // OBSIDIAN
    public static final Block f_50723_ = reg("crying_obsidian", new Block(solid().hardness(50).light(10)));   // CRYING_OBSIDIAN
    /**
     * The anchor has no charge property and gives off no light in this stub. The real respawn
     * anchor stores 0 to 4 charges and glows brighter as they fill.
     */
    public static final Block f_50724_ = reg("respawn_anchor", new Block(solid().hardness(50)));              // RESPAWN_ANCHOR
    public static final Block f_49990_ = reg("water", new Block(Settings.of().fluid(Fluids.f_76193_)));      // WATER
    public static final Block f_49991_ = reg("lava", new Block(Settings.of().fluid(Fluids.f_76195_).light(15))); // LAVA
    public static final Block f_49992_ = reg("sand", new FallingBlock(solid().hardness(0.5f).sound("sand"))); // SAND

    public static final Block f_49999_ = reg("oak_log", new RotatedPillarBlock(wood()));                      // OAK_LOG
    public static final Block f_50000_ = reg("spruce_log", new RotatedPillarBlock(wood()));                   // SPRUCE_LOG
    public static final Block f_50001_ = reg("birch_log", new RotatedPillarBlock(wood()));                    // BIRCH_LOG
    public static final Block f_50002_ = reg("jungle_log", new RotatedPillarBlock(wood()));                   // JUNGLE_LOG
    public static final Block f_50003_ = reg("acacia_log", new RotatedPillarBlock(wood()));                   // ACACIA_LOG
    public static final Block f_50004_ = reg("dark_oak_log", new RotatedPillarBlock(wood()));                 // DARK_OAK_LOG
    public static final Block f_220832_ = reg("mangrove_log", new RotatedPillarBlock(wood()));                // MANGROVE_LOG
    public static final Block f_271170_ = reg("cherry_log", new RotatedPillarBlock(wood()));                  // CHERRY_LOG
    public static final Block f_50010_ = reg("stripped_oak_log", new RotatedPillarBlock(wood()));             // STRIPPED_OAK_LOG
    public static final Block f_50005_ = reg("stripped_spruce_log", new RotatedPillarBlock(wood()));          // STRIPPED_SPRUCE_LOG
    public static final Block f_50006_ = reg("stripped_birch_log", new RotatedPillarBlock(wood()));           // STRIPPED_BIRCH_LOG
    public static final Block f_50007_ = reg("stripped_jungle_log", new RotatedPillarBlock(wood()));          // STRIPPED_JUNGLE_LOG
    public static final Block f_50008_ = reg("stripped_acacia_log", new RotatedPillarBlock(wood()));          // STRIPPED_ACACIA_LOG
    public static final Block f_50009_ = reg("stripped_dark_oak_log", new RotatedPillarBlock(wood()));        // STRIPPED_DARK_OAK_LOG
    public static final Block f_220835_ = reg("stripped_mangrove_log", new RotatedPillarBlock(wood()));       // STRIPPED_MANGROVE_LOG
    public static final Block f_271326_ = reg("stripped_cherry_log", new RotatedPillarBlock(wood()));         // STRIPPED_CHERRY_LOG

    public static final Block f_50034_ = reg("grass", new Block(plant()));                                    // GRASS
    public static final Block f_50035_ = reg("fern", new Block(plant()));                                     // FERN
    public static final Block f_50359_ = reg("tall_grass", new Block(plant()));                               // TALL_GRASS
    public static final Block f_50058_ = reg("glass", new Block(solid().transparent().hardness(0.3f).sound("glass"))); // GLASS
    /**
     * TNT is a plain Block in this stub, so it cannot be lit or primed. Real TNT turns into a
     * primed TNT entity when it is ignited.
     */
    public static final Block f_50077_ = reg("tnt", new Block(solid().flammable().hardness(0).sound("grass"))); // TNT
    public static final Block f_50081_ = reg("torch", new TorchBlock(Settings.of().notSolid().hardness(0).light(14).sound("wood")));          // TORCH
    public static final Block f_50082_ = reg("wall_torch", new WallTorchBlock(Settings.of().notSolid().hardness(0).light(14).sound("wood"))); // WALL_TORCH
    public static final Block f_50139_ = reg("soul_torch", new TorchBlock(Settings.of().notSolid().hardness(0).light(10).sound("wood")));     // SOUL_TORCH
    public static final Block f_50140_ = reg("soul_wall_torch", new WallTorchBlock(Settings.of().notSolid().hardness(0).light(10).sound("wood"))); // SOUL_WALL_TORCH
    public static final Block f_50083_ = reg("fire", new BaseFireBlock(Settings.of().notSolid().replaceable().hardness(0).light(15).sound("wool")));      // FIRE
    public static final Block f_50084_ = reg("soul_fire", new BaseFireBlock(Settings.of().notSolid().replaceable().hardness(0).light(10).sound("wool"))); // SOUL_FIRE
    public static final Block f_50681_ = reg("lantern", new Block(Settings.of().notSolid().hardness(3.5f).light(15).sound("lantern")));      // LANTERN
    public static final Block f_50682_ = reg("soul_lantern", new Block(Settings.of().notSolid().hardness(3.5f).light(10).sound("lantern"))); // SOUL_LANTERN
    public static final Block f_50683_ = reg("campfire", new HorizontalBlock(Settings.of().notSolid().hardness(2).litLight(15).sound("wood"), true, true));      // CAMPFIRE
    public static final Block f_50684_ = reg("soul_campfire", new HorizontalBlock(Settings.of().notSolid().hardness(2).litLight(10).sound("wood"), true, true)); // SOUL_CAMPFIRE

    public static final Block f_50091_ = reg("crafting_table", new Block(wood().hardness(2.5f)));              // CRAFTING_TABLE
    public static final Block f_50094_ = reg("furnace", new HorizontalBlock(solid().hardness(3.5f).litLight(13), true, false));       // FURNACE
    public static final Block f_50619_ = reg("smoker", new HorizontalBlock(solid().hardness(3.5f).litLight(13), true, false));        // SMOKER
    public static final Block f_50620_ = reg("blast_furnace", new HorizontalBlock(solid().hardness(3.5f).litLight(13), true, false)); // BLAST_FURNACE
    /**
     * The enchanting table, brewing stand and beacon are plain Blocks here, so Level.setBlock
     * makes no block entity for them; it only does that for an EntityBlock. In the real game, each
     * of these three has a block entity.
     */
    public static final Block f_50201_ = reg("enchanting_table", new Block(Settings.of().notSolid().hardness(5).light(7)));          // ENCHANTING_TABLE
    /**
     * The anvil is a plain Block here, so it does not fall. The real anvil falls like sand and
     * keeps its facing in its state.
     */
    public static final Block f_50322_ = reg("anvil", new Block(Settings.of().notSolid().hardness(5).sound("anvil")));             // ANVIL
    public static final Block f_50255_ = reg("brewing_stand", new Block(Settings.of().notSolid().hardness(0.5f).light(1)));         // BREWING_STAND
    public static final Block f_50273_ = reg("beacon", new Block(solid().transparent().hardness(3).light(15).sound("glass")));     // BEACON

    public static final Block f_50092_ = reg("wheat", new CropBlock(crop()));                     // WHEAT
    public static final Block f_50249_ = reg("carrots", new CropBlock(crop()));                               // CARROTS
    public static final Block f_50250_ = reg("potatoes", new CropBlock(crop()));                              // POTATOES
    public static final Block f_50444_ = reg("beetroots", new Block(crop()));                                  // BEETROOTS (ages 0..3, not modelled)

    public static final Block f_50125_ = reg("snow", new SnowLayerBlock(Settings.of().notSolid().replaceable().hardness(0.1f).sound("snow"))); // SNOW
    public static final Block f_50127_ = reg("snow_block", new Block(solid().hardness(0.2f).sound("snow")));   // SNOW_BLOCK
    public static final Block f_50183_ = reg("iron_bars", new IronBarsBlock(Settings.of().notSolid().collides().hardness(5).sound("metal"))); // IRON_BARS
    public static final Block f_50166_ = reg("iron_door", new DoorBlock(Settings.of().notSolid().collides().hardness(5).sound("metal"), "iron_door")); // IRON_DOOR
    public static final Block f_50165_ = reg("stone_pressure_plate", new Block(Settings.of().notSolid().hardness(0.5f))); // STONE_PRESSURE_PLATE
    public static final Block f_50266_ = reg("tripwire_hook", new HorizontalBlock(Settings.of().notSolid().hardness(0).sound("wood"), false, false)); // TRIPWIRE_HOOK
    public static final Block f_50267_ = reg("tripwire", new Block(Settings.of().notSolid().hardness(0)));    // TRIPWIRE

    public static final Block f_50142_ = reg("nether_portal", new Block(Settings.of().notSolid().hardness(-1).light(11).sound("glass"))); // NETHER_PORTAL
    public static final Block f_50257_ = reg("end_portal", new Block(Settings.of().notSolid().hardness(-1).light(15)));   // END_PORTAL
    public static final Block f_50258_ = reg("end_portal_frame", new Block(unbreakable().light(1)));                     // END_PORTAL_FRAME
    public static final Block f_50446_ = reg("end_gateway", new Block(Settings.of().notSolid().hardness(-1).light(15)));  // END_GATEWAY
    public static final Block f_50259_ = reg("end_stone", new Block(solid().hardness(3)));                   // END_STONE
    public static final Block f_50443_ = reg("end_stone_bricks", new Block(solid().hardness(3)));            // END_STONE_BRICKS
    public static final Block f_50492_ = reg("purpur_block", new Block(solid()));                            // PURPUR_BLOCK
    public static final Block f_50441_ = reg("purpur_pillar", new RotatedPillarBlock(solid()));              // PURPUR_PILLAR
    public static final Block f_50614_ = reg("end_stone_brick_wall", new Block(Settings.of().notSolid().hardness(3)));   // END_STONE_BRICK_WALL
    public static final Block f_50634_ = reg("end_stone_brick_stairs", new Block(Settings.of().notSolid().hardness(3))); // END_STONE_BRICK_STAIRS
    public static final Block f_50648_ = reg("end_stone_brick_slab", new Block(Settings.of().notSolid().hardness(3)));   // END_STONE_BRICK_SLAB
    public static final Block f_50375_ = reg("barrier", new Block(unbreakable().transparent()));              // BARRIER
    /**
     * The command block, structure block and jigsaw are plain Blocks with no block entity in this
     * stub. The real ones store their command or structure data in a block entity.
     */
    public static final Block f_50272_ = reg("command_block", new Block(unbreakable()));                      // COMMAND_BLOCK
    public static final Block f_50677_ = reg("structure_block", new Block(unbreakable()));                    // STRUCTURE_BLOCK
    public static final Block f_50678_ = reg("jigsaw", new Block(unbreakable()));                             // JIGSAW

    // Blocks the mod does not name but looks for (by class, tag or block entity), so a world can hold them.
    static final Block CHEST = reg("chest", new ChestBlock(wood().notSolid().hardness(2.5f)));
    static final Block BARREL = reg("barrel", new BarrelBlock(wood().hardness(2.5f)));
    static final Block OAK_DOOR = reg("oak_door", new DoorBlock(wood().notSolid().hardness(3), "wooden_door"));
    /**
     * The trapdoor is a plain Block here, with no facing, half or open properties. The real
     * trapdoor has all three.
     */
    static final Block OAK_TRAPDOOR = reg("oak_trapdoor", new Block(wood().notSolid().hardness(3)));
    static final Block OAK_FENCE_GATE = reg("oak_fence_gate", new FenceGateBlock(wood().notSolid()));
    static final Block RED_BED = reg("red_bed", new BedBlock(wood().notSolid().hardness(0.2f)));
    static final Block OAK_PLANKS = reg("oak_planks", new Block(wood()));
    /**
     * Because the leaves are built from plant(), they count as replaceable here. Real leaves are
     * flammable but not replaceable.
     */
    static final Block OAK_LEAVES = reg("oak_leaves", new Block(plant().transparent().hardness(0.2f)));
    static final Block WHITE_WOOL = reg("white_wool", new Block(solid().flammable().hardness(0.8f).sound("wool")));
    static final Block WHITE_STAINED_GLASS = reg("white_stained_glass", new StainedGlassBlock(solid().transparent().hardness(0.3f).sound("glass")));
    static final Block GRAVEL = reg("gravel", new FallingBlock(solid().hardness(0.6f).sound("gravel")));
    static final Block DIRT = reg("dirt", new Block(solid().hardness(0.5f).sound("gravel")));
    static final Block GRASS_BLOCK = reg("grass_block", new Block(solid().hardness(0.6f).sound("grass")));
    static final Block DIAMOND_BLOCK = reg("diamond_block", new Block(solid().hardness(5).sound("metal")));
    static final Block GOLD_BLOCK = reg("gold_block", new Block(solid().hardness(3).sound("metal")));
    static final Block EMERALD_BLOCK = reg("emerald_block", new Block(solid().hardness(5).sound("metal")));
    static final Block LADDER = reg("ladder", new Block(Settings.of().notSolid().hardness(0.4f).sound("ladder")));
    static final Block VINE = reg("vine", new Block(plant().hardness(0.2f).sound("vine")));
    static final Block GLOWSTONE = reg("glowstone", new Block(solid().transparent().hardness(0.3f).light(15).sound("glass")));
    /**
     * The bell is a plain Block here, with no block entity. The real bell has one, which tracks
     * its ringing.
     */
    static final Block BELL = reg("bell", new Block(Settings.of().notSolid().hardness(5).sound("anvil")));
    // A block the player plays; the mod hears its NoteBlockEvent.
    static final Block NOTE_BLOCK = reg("note_block", new NoteBlock(wood().hardness(0.8f)));

    private static <T extends Block> T reg(String id, T block) {
        block.setId("minecraft:" + id);
        return Registry.register(BuiltInRegistries.BLOCK, new ResourceLocation("minecraft", id), block);
    }
}
