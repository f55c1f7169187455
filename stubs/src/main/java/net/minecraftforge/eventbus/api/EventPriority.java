// Stand-in for Forge's EventPriority: only what the mod calls, plain behaviour.
package net.minecraftforge.eventbus.api;

/** Handlers run from NORMAL to LOWEST. */
public enum EventPriority {
    NORMAL, LOWEST
}
