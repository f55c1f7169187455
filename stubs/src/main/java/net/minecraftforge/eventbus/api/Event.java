// Stand-in for Forge's Event: only what the mod calls, plain behaviour.
package net.minecraftforge.eventbus.api;

/** Base of all events; any event can be cancelled by a handler. */
public class Event {
    private boolean canceled;

    public boolean isCanceled() { return canceled; }

    public void setCanceled(boolean cancel) { this.canceled = cancel; }
}
