// Stand-in for Forge's IEventBus: only what the mod calls, plain behaviour.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /**
     * A Class registers its static @SubscribeEvent methods; any other object registers the
     * non-static @SubscribeEvent methods of its class, called on that object.
     */
    void register(Object target);

    /** Adds one handler for events of the given type. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> listener);

    /** Calls every handler whose type matches, in priority order; returns true if the event ended cancelled. */
    boolean post(Event event);
}
