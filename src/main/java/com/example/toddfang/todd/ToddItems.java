/*
 * Declares four deferred registers in the "toddfang" namespace and fills them with two voice-line
 * sounds, a bleed effect, five items and one creative tab. Each entry is a lazy RegistryObject
 * whose supplier runs only when its register fires on the event bus. init attaches the registers
 * to a bus, and before registration completes, calling get() on any entry is not valid. The tab
 * reaches the items only through get() inside its icon and display lambdas, which run after
 * registration rather than when this class loads.
 */
package com.example.toddfang.todd;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.jetbrains.annotations.Nullable;

/**
 * Toddfang's registries: his sounds, the status effects, the items (token / collar / tainted food),
 * and the creative tab.
 */
public final class ToddItems {
    private ToddItems() {}

    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "toddfang");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "toddfang");
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "toddfang");
    /**
     * Tabs use a vanilla registry key instead of a ForgeRegistries entry, while every register
     * shares the same namespace string.
     */
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "toddfang");

    /** The axe-guy voice line. */
    public static final RegistryObject<SoundEvent> AXE_GUY = SOUNDS.register("todd.axeguy",
            () -> SoundEvent.m_262824_(new ResourceLocation("toddfang", "todd.axeguy")));
    /** The short "Hey! You!" voice line. */
    public static final RegistryObject<SoundEvent> HEYYOU_SHORT = SOUNDS.register("todd.heyyou_short",
            () -> SoundEvent.m_262824_(new ResourceLocation("toddfang", "todd.heyyou_short")));

    /** Todd's bleed effect. */
    public static final RegistryObject<MobEffect> BLEED = EFFECTS.register("bleed", BleedEffect::new);

    /**
     * The collar also supplies the creative tab's icon stack below.
     */
    public static final RegistryObject<Item> DOG_COLLAR = ITEMS.register("dog_collar",
            () -> new DogCollarItem(new Item.Properties().m_41487_(16)));

    /** The little blue hair tie — Katya's. Carrying it triggers Todd's challenge (see {@link ToddKatya}). */
    public static final RegistryObject<Item> KATYA_TIE = ITEMS.register("katya_hair_tie", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)) {
        // An anonymous Item subclass overrides only the tooltip hook and appends one fixed gray
        // italic line, whatever the stack, level or flag.
        @Override
        public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tip, TooltipFlag flag) {
            tip.add(Component.m_237113_("A simple blue hair tie. Well-worn, well-loved.").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        }
    });

    // ── Tainted food: bread, beef and apple that each carry an extra effect (see TaintedFoodItem).
    private static final FoodProperties BREAD_FOOD = new FoodProperties.Builder().m_38760_(5).m_38758_(0.6f).m_38767_();
    /**
     * The three property objects are built once and shared by the tainted items; beef's builder
     * has one extra call that the other two foods lack.
     */
    private static final FoodProperties BEEF_FOOD = new FoodProperties.Builder().m_38760_(8).m_38758_(0.8f).m_38757_().m_38767_();
    private static final FoodProperties APPLE_FOOD = new FoodProperties.Builder().m_38760_(4).m_38758_(0.3f).m_38767_();
    /**
     * The effect is handed over as a supplier rather than a value, and the two trailing ints go to
     * TaintedFoodItem unchanged.
     */
    public static final RegistryObject<Item> TAINTED_BREAD = ITEMS.register("tainted_bread", () ->
            new TaintedFoodItem(new Item.Properties().m_41489_(BREAD_FOOD), () -> MobEffects.f_19614_, 600, 3));
    public static final RegistryObject<Item> TAINTED_BEEF = ITEMS.register("tainted_beef", () ->
            new TaintedFoodItem(new Item.Properties().m_41489_(BEEF_FOOD), () -> MobEffects.f_19615_, 160, 0));
    public static final RegistryObject<Item> TAINTED_APPLE = ITEMS.register("tainted_apple", () ->
            new TaintedFoodItem(new Item.Properties().m_41489_(APPLE_FOOD), () -> MobEffects.f_19604_, 280, 0));

    /**
     * The tab's title is a literal string, not a translation key.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("todd_fang", () ->
            CreativeModeTab.builder().m_257941_(Component.m_237113_("Todd Fang"))
                    .m_257737_(() -> new ItemStack(DOG_COLLAR.get()))
                    .m_257501_((p, out) -> {
                        // Entries appear in the tab in this order, and a newly registered item
                        // shows up here only if it is added to this list.
                        out.m_246326_(DOG_COLLAR.get());
                        out.m_246326_(KATYA_TIE.get());
                        out.m_246326_(TAINTED_BREAD.get());
                        out.m_246326_(TAINTED_BEEF.get());
                        out.m_246326_(TAINTED_APPLE.get());
                    }).m_257652_());

    /**
     * Call this once with the mod event bus during setup, because a DeferredRegister rejects a
     * second bus.
     */
    public static void init(IEventBus bus) {
        EFFECTS.register(bus);
        ITEMS.register(bus);
        SOUNDS.register(bus);
        TABS.register(bus);
    }
}
