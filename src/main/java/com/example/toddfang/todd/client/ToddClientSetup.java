/*
 * Binds renderers to entity types on the client during the mod-bus renderer registration event.
 * TODD_FANG entities get ToddRenderer and LOST_TRAVELER entities get LostTravelerRenderer, each
 * built through its constructor that takes the renderer context.
 */
package com.example.toddfang.todd.client;

import com.example.toddfang.todd.ToddNpcRegistry;
import com.example.toddfang.todd.ToddRegistry;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "toddfang", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ToddClientSetup {

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ToddRegistry.TODD_FANG.get(), ToddRenderer::new);
        event.registerEntityRenderer(ToddNpcRegistry.LOST_TRAVELER.get(), LostTravelerRenderer::new);
    }

    private ToddClientSetup() {}
}
