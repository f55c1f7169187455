/*
 * Registers /toddaxe on the client only, through the Forge event bus. When client commands are
 * registered, the dispatcher is passed to ToddAxeCommand.register, which adds the whole command
 * tree.
 */
package com.example.toddfang.todd.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toddfang", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ToddClientCommands {

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        ToddAxeCommand.register(event.getDispatcher());
    }

    private ToddClientCommands() {}
}
