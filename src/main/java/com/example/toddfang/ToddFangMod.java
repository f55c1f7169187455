/*
 * Forge mod entry point. On construction it gets the mod event bus from the loading context,
 * passes it to ToddRegistry.init to register the mod's content, then logs a load message.
 */
package com.example.toddfang;

import com.example.toddfang.todd.ToddRegistry;
import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Entry point. Registers the mod's content on the mod event bus.
 */
@Mod(ToddFangMod.MODID)
public class ToddFangMod {

    public static final String MODID = "toddfang";
    public static final Logger LOGGER = LogUtils.getLogger();

    public ToddFangMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        ToddRegistry.init(modEventBus);
        LOGGER.info("[ToddFang] Todd Fang caricato. Long live Vollachia.");
    }
}
