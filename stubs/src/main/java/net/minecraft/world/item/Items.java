// Stand-in for Minecraft's Items: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArmorItem.Type;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items the mod names, each registered under its vanilla id. */
public class Items {
    private static Item.Properties p() { return new Item.Properties(); }
    private static FoodProperties food(int nutrition, float saturation) {
        return new FoodProperties.Builder().m_38760_(nutrition).m_38758_(saturation).m_38767_();
    }

    /**
     * Air is a plain Item in this stub, while in Minecraft it is an AirItem tied to the air block.
     */
    public static final Item f_41852_ = reg("air", new Item(p()));                                          // AIR
    public static final Item f_42594_ = reg("cobblestone", new BlockItem(Blocks.f_50652_, p()));            // COBBLESTONE
    public static final Item f_42000_ = reg("torch", new BlockItem(Blocks.f_50081_, p()));                  // TORCH
    public static final Item f_41959_ = reg("diamond_block", new BlockItem(block("diamond_block"), p()));   // DIAMOND_BLOCK
    public static final Item f_41912_ = reg("gold_block", new BlockItem(block("gold_block"), p()));         // GOLD_BLOCK
    public static final Item f_42110_ = reg("emerald_block", new BlockItem(block("emerald_block"), p()));   // EMERALD_BLOCK

    public static final Item f_42383_ = reg("iron_sword", new SwordItem(5, p().m_41503_(250)));             // IRON_SWORD
    public static final Item f_42386_ = reg("iron_axe", new AxeItem(8, p().m_41503_(250)));                 // IRON_AXE
    public static final Item f_42388_ = reg("diamond_sword", new SwordItem(6, p().m_41503_(1561)));         // DIAMOND_SWORD
    public static final Item f_42391_ = reg("diamond_axe", new AxeItem(8, p().m_41503_(1561)));             // DIAMOND_AXE
    public static final Item f_42393_ = reg("netherite_sword", new SwordItem(7, p().m_41503_(2031)));       // NETHERITE_SWORD
    public static final Item f_42396_ = reg("netherite_axe", new AxeItem(9, p().m_41503_(2031)));           // NETHERITE_AXE
    public static final Item f_42411_ = reg("bow", new BowItem(p().m_41503_(384)));                         // BOW
    public static final Item f_42717_ = reg("crossbow", new CrossbowItem(p().m_41503_(465)));               // CROSSBOW
    public static final Item f_42713_ = reg("trident", new TridentItem(8, p().m_41503_(250)));              // TRIDENT
    public static final Item f_42740_ = reg("shield", new ShieldItem(p().m_41503_(336)));                   // SHIELD

    public static final Item f_42398_ = reg("stick", new Item(p()));                                        // STICK
    public static final Item f_42401_ = reg("string", new Item(p()));                                       // STRING
    public static final Item f_42414_ = reg("charcoal", new Item(p()));                                     // CHARCOAL
    public static final Item f_42415_ = reg("diamond", new Item(p()));                                      // DIAMOND
    public static final Item f_42416_ = reg("iron_ingot", new Item(p()));                                   // IRON_INGOT
    public static final Item f_42417_ = reg("gold_ingot", new Item(p()));                                   // GOLD_INGOT
    public static final Item f_42418_ = reg("netherite_ingot", new Item(p()));                              // NETHERITE_INGOT
    public static final Item f_42587_ = reg("gold_nugget", new Item(p()));                                  // GOLD_NUGGET
    public static final Item f_42616_ = reg("emerald", new Item(p()));                                      // EMERALD
    public static final Item f_42500_ = reg("bone", new Item(p()));                                         // BONE
    public static final Item f_42522_ = reg("compass", new Item(p()));                                      // COMPASS
    public static final Item f_42524_ = reg("clock", new Item(p()));                                        // CLOCK
    public static final Item f_42615_ = reg("written_book", new Item(p().m_41487_(16)));                    // WRITTEN_BOOK
    public static final Item f_42686_ = reg("nether_star", new Item(p().m_41497_(Rarity.UNCOMMON)));        // NETHER_STAR
    public static final Item f_42741_ = reg("elytra", new Item(p().m_41503_(432).m_41497_(Rarity.UNCOMMON))); // ELYTRA
    public static final Item f_42747_ = reg("totem_of_undying", new Item(p().m_41487_(1).m_41497_(Rarity.UNCOMMON))); // TOTEM_OF_UNDYING

    public static final Item f_42406_ = reg("bread", new Item(p().m_41489_(food(5, 0.6f))));                // BREAD
    /**
     * Rotten flesh here only feeds the eater; in Minecraft it also has a chance to give the Hunger
     * effect.
     */
    public static final Item f_42583_ = reg("rotten_flesh", new Item(p().m_41489_(                          // ROTTEN_FLESH
            new FoodProperties.Builder().m_38760_(4).m_38758_(0.1f).m_38757_().m_38767_())));
    /**
     * The golden apple carries no effects in this stub; in Minecraft eating it also grants
     * Regeneration and Absorption.
     */
    public static final Item f_42436_ = reg("golden_apple", new Item(p().m_41497_(Rarity.RARE).m_41489_(    // GOLDEN_APPLE
            new FoodProperties.Builder().m_38760_(4).m_38758_(1.2f).m_38765_().m_38767_())));
    /**
     * No effects are attached here either; in Minecraft the enchanted golden apple grants
     * Regeneration, Absorption, Resistance and Fire Resistance when eaten.
     */
    public static final Item f_42437_ = reg("enchanted_golden_apple", new Item(p().m_41497_(Rarity.EPIC).m_41489_( // ENCHANTED_GOLDEN_APPLE
            new FoodProperties.Builder().m_38760_(4).m_38758_(1.2f).m_38765_().m_38767_())));

    public static final Item f_42463_ = reg("leather_boots", new ArmorItem(ArmorMaterials.LEATHER, Type.BOOTS, p().m_41503_(65)));
    public static final Item f_42472_ = reg("diamond_helmet", new ArmorItem(ArmorMaterials.DIAMOND, Type.HELMET, p().m_41503_(363)));
    public static final Item f_42473_ = reg("diamond_chestplate", new ArmorItem(ArmorMaterials.DIAMOND, Type.CHESTPLATE, p().m_41503_(528)));
    public static final Item f_42474_ = reg("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, Type.LEGGINGS, p().m_41503_(495)));
    public static final Item f_42475_ = reg("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, Type.BOOTS, p().m_41503_(429)));
    public static final Item f_42476_ = reg("golden_helmet", new ArmorItem(ArmorMaterials.GOLD, Type.HELMET, p().m_41503_(77)));
    public static final Item f_42477_ = reg("golden_chestplate", new ArmorItem(ArmorMaterials.GOLD, Type.CHESTPLATE, p().m_41503_(112)));
    public static final Item f_42478_ = reg("golden_leggings", new ArmorItem(ArmorMaterials.GOLD, Type.LEGGINGS, p().m_41503_(105)));
    public static final Item f_42479_ = reg("golden_boots", new ArmorItem(ArmorMaterials.GOLD, Type.BOOTS, p().m_41503_(91)));
    public static final Item f_42480_ = reg("netherite_helmet", new ArmorItem(ArmorMaterials.NETHERITE, Type.HELMET, p().m_41503_(407)));
    public static final Item f_42481_ = reg("netherite_chestplate", new ArmorItem(ArmorMaterials.NETHERITE, Type.CHESTPLATE, p().m_41503_(592)));
    public static final Item f_42482_ = reg("netherite_leggings", new ArmorItem(ArmorMaterials.NETHERITE, Type.LEGGINGS, p().m_41503_(555)));
    public static final Item f_42483_ = reg("netherite_boots", new ArmorItem(ArmorMaterials.NETHERITE, Type.BOOTS, p().m_41503_(481)));

    // Items the mod does not name but looks for by class (held pickaxe, shovel, fishing rod) or that a player eats.
    static final Item IRON_PICKAXE = reg("iron_pickaxe", new PickaxeItem(4, p().m_41503_(250)));
    static final Item IRON_SHOVEL = reg("iron_shovel", new ShovelItem(3.5, p().m_41503_(250)));
    static final Item FISHING_ROD = reg("fishing_rod", new FishingRodItem(p().m_41503_(64)));
    static final Item APPLE = reg("apple", new Item(p().m_41489_(food(4, 0.3f))));
    static final Item COOKED_BEEF = reg("cooked_beef", new Item(p().m_41489_(
            new FoodProperties.Builder().m_38760_(8).m_38758_(0.8f).m_38757_().m_38767_())));

    // What a bow shoots and what a player throws.
    static final Item ARROW = reg("arrow", new Item(p()));
    static final Item SNOWBALL = reg("snowball", new SnowballItem(p().m_41487_(16)));

    private static Block block(String id) { return BuiltInRegistries.BLOCK.m_7745_(new ResourceLocation("minecraft", id)); }

    private static <T extends Item> T reg(String id, T item) {
        return Registry.register(BuiltInRegistries.ITEM, new ResourceLocation("minecraft", id), item);
    }
}
