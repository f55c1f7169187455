// Stand-in for Minecraft's HoverEvent: only what the mod calls, plain behaviour.
package net.minecraft.network.chat;

/** What hovering a text shows, e.g. another text. */
public class HoverEvent {
    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    public static class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) { this.name = name; }
    }
}
