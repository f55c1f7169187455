// Stand-in for Minecraft's Advancement: only what the mod calls, plain behaviour.
package net.minecraft.advancements;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** An advancement: its id and, for the visible ones, how it is shown. */
public class Advancement {
    private final ResourceLocation id;
    @Nullable private final DisplayInfo display;

    public Advancement(ResourceLocation id, @Nullable DisplayInfo display) {
        this.id = id;
        this.display = display;
    }

    /** getDisplay: null for hidden (recipe-like) advancements */
    @Nullable
    public DisplayInfo m_138320_() { return display; }
}
