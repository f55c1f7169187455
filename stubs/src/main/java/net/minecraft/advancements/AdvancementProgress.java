// Stand-in for Minecraft's AdvancementProgress: only what the mod calls, plain behaviour.
package net.minecraft.advancements;

/** One player's progress on one advancement: done once awarded. */
public class AdvancementProgress {
    private boolean done;

    /** isDone */
    public boolean m_8193_() { return done; }

    public void setDone() { done = true; }
}
