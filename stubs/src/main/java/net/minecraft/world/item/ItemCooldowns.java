// Stand-in for Minecraft's ItemCooldowns: only what the mod calls, plain behaviour.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> endTick = new HashMap<>();
    private int tickCount;

    /** addCooldown: the item can't be used for the given ticks. */
    public void m_41524_(Item item, int ticks) { this.endTick.put(item, this.tickCount + ticks); }

    /** isOnCooldown. */
    public boolean m_41519_(Item item) {
        Integer end = this.endTick.get(item);
        return end != null && end > this.tickCount;
    }

    /** tick: time passes, finished cooldowns are dropped. */
    public void m_41518_() {
        this.tickCount++;
        this.endTick.values().removeIf(end -> end <= this.tickCount);
    }
}
