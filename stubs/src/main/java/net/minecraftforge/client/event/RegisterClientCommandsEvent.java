// Stand-in for Forge's RegisterClientCommandsEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.client.event;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the Forge bus; carries the client's own command dispatcher, separate from the server's. */
public class RegisterClientCommandsEvent extends Event {

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public RegisterClientCommandsEvent() {}

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }
}
