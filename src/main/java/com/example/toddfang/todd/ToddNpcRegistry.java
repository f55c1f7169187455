/*
 * Declares the Lost Traveler entity type and its spawn egg in two deferred registers under the
 * toddfang namespace. Nothing is registered until init attaches both registers to the mod event
 * bus.
 */
package com.example.toddfang.todd;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Entity + spawn-egg registration for the Lost Traveler. */
public final class ToddNpcRegistry {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "toddfang");
    public static final DeferredRegister<Item> ITEMS =
        DeferredRegister.create(ForgeRegistries.ITEMS, "toddfang");

    /**
     * The builder runs inside the supplier, so the type is created only during registration, not
     * when the class loads.
     */
    public static final RegistryObject<EntityType<LostTravelerEntity>> LOST_TRAVELER =
        ENTITIES.register("lost_traveler", () -> EntityType.Builder
            .m_20704_(LostTravelerEntity::new, MobCategory.CREATURE)
            .m_20699_(0.6f, 1.95f)
            .m_20702_(48)
            .m_20712_("lost_traveler"));

    /**
     * The egg is given the RegistryObject, which is a supplier, rather than a resolved type, so
     * building the egg does not need the entity type here.
     */
    public static final RegistryObject<Item> LOST_TRAVELER_EGG =
        ITEMS.register("lost_traveler_spawn_egg", () -> new ForgeSpawnEggItem(
            LOST_TRAVELER, 0x6B8CFF, 0x33405E, new Item.Properties()));

    /**
     * Call this once with the mod bus during setup; without it neither register's entries appear.
     */
    public static void init(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
    }

    private ToddNpcRegistry() {}
}
