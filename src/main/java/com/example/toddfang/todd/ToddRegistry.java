/*
 * Declares the entity and item registers under the "toddfang" namespace and builds the Todd Fang
 * entity type and its spawn egg. init attaches the registers to the mod bus and runs the other
 * subsystems' init calls. The nested mod-bus subscriber supplies attributes for both entity types
 * and, during common setup, sets Todd's ground spawn placement and logs which compatibility mods
 * are present.
 */
package com.example.toddfang.todd;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.LoggerFactory;

/**
 * Entity + item registration and attribute wiring for Todd Fang.
 */
public final class ToddRegistry {

    /**
     * Entries are only created once this register is attached to the mod bus in init.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "toddfang");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "toddfang");

    /**
     * The builder runs inside a supplier, so the type is built only when the registry fires, not
     * at class load.
     */
    public static final RegistryObject<EntityType<ToddFangEntity>> TODD_FANG =
            ENTITIES.register("todd_fang", () -> EntityType.Builder
                    .m_20704_(ToddFangEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20712_("todd_fang"));

    /**
     * The egg holds the RegistryObject rather than the type, since the type does not exist yet
     * when this supplier is declared.
     */
    public static final RegistryObject<Item> TODD_SPAWN_EGG =
            ITEMS.register("todd_fang_spawn_egg", () ->
                    new ForgeSpawnEggItem(
                            TODD_FANG, 0xE8821E, 0x5E7D72, new Item.Properties()));

    /**
     * Must be called with the mod event bus during mod construction, before registry events fire,
     * or neither register receives its events.
     */
    public static void init(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        ToddGameRules.init();
        ToddItems.init(modBus);
        ToddNpcRegistry.init(modBus);
        ToddContextBarks.register();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Mod bus events — attributes + spawn placement
    // ─────────────────────────────────────────────────────────────────────────

    @Mod.EventBusSubscriber(modid = "toddfang", bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class BusEvents {

        /**
         * Static flag: the first event fills attributes, and any later delivery returns early.
         */
        private static boolean attributesDone = false;

        @SubscribeEvent
        public static void onAttributes(EntityAttributeCreationEvent event) {
            if (attributesDone) return;
            attributesDone = true;
            // Both entity types need their attributes put here, or spawning them lacks the
            // required attribute maps.
            event.put(TODD_FANG.get(), ToddFangEntity.createAttributes().m_22265_());
            event.put(ToddNpcRegistry.LOST_TRAVELER.get(), LostTravelerEntity.createAttributes().m_22265_());
        }

        @SubscribeEvent
        public static void onCommonSetup(FMLCommonSetupEvent event) {
            // Forge runs enqueued work on the main thread after parallel setup, which suits global
            // spawn-placement state.
            event.enqueueWork(() -> {
                // ground spawns, filtered by Todd's own spawn check
                SpawnPlacements.m_21754_(
                        TODD_FANG.get(),
                        SpawnPlacements.Type.ON_GROUND,
                        Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                        ToddFangEntity::checkToddSpawnRules
                );
                LoggerFactory.getLogger("toddfang").info(
                        "Todd Fang compat — PlayerAnimator:{} MobPlayerAnimator:{} BetterCombat:{}",
                        ToddCompat.hasPlayerAnimator(),
                        ToddCompat.hasMobPlayerAnimator(),
                        ToddCompat.hasBetterCombat()
                );
            });
        }
    }

    private ToddRegistry() {}
}
