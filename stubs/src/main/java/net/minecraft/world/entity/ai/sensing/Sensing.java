// Stand-in for Minecraft's Sensing: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.sensing;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** A mob's line-of-sight answers, remembered for the rest of the tick. */
public class Sensing {
    private final Mob mob;
    private final Map<Entity, Boolean> seen = new HashMap<>();

    public Sensing(Mob mob) { this.mob = mob; }

    /** Forget last tick's answers (Mob calls this each server tick). */
    public void tick() { seen.clear(); }

    /** hasLineOfSight */
    public boolean m_148306_(Entity entity) {
        return seen.computeIfAbsent(entity, mob::m_142582_);
    }
}
