// Stand-in for Minecraft's DisplayInfo: only what the mod calls, plain behaviour.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

/** How an advancement is shown: its title and whether earning it is announced in chat. */
public class DisplayInfo {
    private final Component title;
    private final boolean announceChat;

    public DisplayInfo(Component title, boolean announceChat) {
        this.title = title;
        this.announceChat = announceChat;
    }

    /** getTitle */
    public Component m_14977_() { return title; }

    /** shouldAnnounceChat */
    public boolean m_14996_() { return announceChat; }
}
