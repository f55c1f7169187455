// Stand-in for Forge's RegisterEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted once on the mod bus by the host; every DeferredRegister then registers its entries. */
public class RegisterEvent extends Event {
    public RegisterEvent() {}
}
