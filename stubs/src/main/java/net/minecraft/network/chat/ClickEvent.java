// Stand-in for Minecraft's ClickEvent: only what the mod calls, plain behaviour.
package net.minecraft.network.chat;

/** What clicking a text does, e.g. run a command. */
public class ClickEvent {
    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public enum Action { RUN_COMMAND }
}
