// Stand-in for Minecraft's Item: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.Level;

/** An item kind: stack size, durability, rarity, food. */
public class Item {
    /** The settings an item is built with. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        @Nullable FoodProperties food;

        public Properties m_41487_(int n) { maxStackSize = n; return this; }                 // stacksTo
        public Properties m_41503_(int d) { maxDamage = d; maxStackSize = 1; return this; }  // durability
        public Properties m_41497_(Rarity r) { rarity = r; return this; }                    // rarity
        public Properties m_41489_(FoodProperties f) { food = f; return this; }              // food
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    @Nullable private final FoodProperties food;

    public Item(Properties p) {
        this.maxStackSize = p.maxStackSize;
        this.maxDamage = p.maxDamage;
        this.rarity = p.rarity;
        this.food = p.food;
    }

    public int m_41459_() { return maxStackSize; }                 // getMaxStackSize
    public int m_41462_() { return maxDamage; }                    // getMaxDamage
    public boolean m_41465_() { return maxDamage > 0; }            // canBeDepleted
    public boolean m_41472_() { return food != null; }             // isEdible
    @Nullable public FoodProperties m_41473_() { return food; }    // getFoodProperties

    /** finishUsingItem: eating an edible item feeds the entity and uses one up. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        return m_41472_() ? entity.m_5584_(level, stack) : stack;
    }

    /** use: used from the hand (nothing by default; the player eats food himself). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** useOn: right-clicked on the given face of the block at pos (nothing by default). */
    public InteractionResult useOn(Level level, Player player, InteractionHand hand, BlockPos pos, Direction face) {
        return InteractionResult.PASS;
    }

    /** releaseUsing: the user lets go of it after using it for the given ticks (nothing by default). */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity user, int ticks) {}

    /** appendHoverText: extra tooltip lines (none by default). */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** getDefaultAttributeModifiers: what holding/wearing it adds (nothing by default). */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) { return ImmutableMultimap.of(); }

    /** The registry id, e.g. minecraft:bread. */
    @Nullable public ResourceLocation id() { return BuiltInRegistries.ITEM.m_7981_(this); }

    /** getDescription-like plain name: the id's path in words ("dog_collar" -> "Dog Collar"). */
    public Component m_41466_() {
        ResourceLocation id = id();
        String path = id == null ? "item" : id.m_135815_();
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return Component.m_237113_(sb.toString());
    }

    @Override public String toString() { ResourceLocation id = id(); return id == null ? "unregistered item" : id.m_135815_(); }
}
