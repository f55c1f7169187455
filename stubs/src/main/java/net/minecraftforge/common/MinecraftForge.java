// Stand-in for Forge's MinecraftForge: only what the mod calls, plain behaviour.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The FORGE (game) event bus. */
    public static final IEventBus EVENT_BUS = new EventBus();
}
