// Stand-in for Minecraft's Style: only what the mod calls, plain behaviour.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;

/** How a text looks (colour, formats) and what clicking/hovering it does. Immutable. */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, EnumSet.noneOf(ChatFormatting.class), null, null);

    @Nullable private final ChatFormatting color;
    private final Set<ChatFormatting> formats;
    @Nullable private final ClickEvent clickEvent;
    @Nullable private final HoverEvent hoverEvent;

    private Style(@Nullable ChatFormatting color, Set<ChatFormatting> formats,
                  @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
        this.color = color;
        this.formats = formats;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    /** applyFormat: a colour replaces the colour, a format is added. */
    public Style m_131140_(ChatFormatting format) {
        if (!format.m_126661_()) return new Style(format, formats, clickEvent, hoverEvent);
        Set<ChatFormatting> f = EnumSet.noneOf(ChatFormatting.class);
        f.addAll(formats);
        f.add(format);
        return new Style(color, f, clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(@Nullable ClickEvent event) {
        return new Style(color, formats, event, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(@Nullable HoverEvent event) {
        return new Style(color, formats, clickEvent, event);
    }
}
