// Stand-in for Minecraft's GoalSelector: only what the mod calls, plain behaviour.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a mob's goals. Each flag (MOVE, LOOK, JUMP, TARGET) is held by at most one running goal.
 * Every other tick the selector re-evaluates (stops goals that can't continue, starts goals that
 * can be used when their flags are free or held by a less urgent interruptible goal) and ticks
 * all running goals; on the ticks between, only goals that require an update every tick are ticked.
 */
public class GoalSelector {
    private final Set<WrappedGoal> goals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);
    private int ticks;

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
    }

    /** getAvailableGoals */
    public Set<WrappedGoal> m_148105_() { return goals; }

    /** Called by Mob once per server tick. */
    public void tick() {
        boolean full = ticks++ % 2 == 0;
        if (full) {
            // stop goals that can no longer continue
            for (WrappedGoal g : goals) {
                if (g.m_7620_() && !g.m_8045_()) g.m_8041_();
            }
            locks.entrySet().removeIf(e -> !e.getValue().m_7620_());
            // start goals, most urgent first
            List<WrappedGoal> order = new ArrayList<>(goals);
            order.sort(Comparator.comparingInt(WrappedGoal::m_26012_));
            for (WrappedGoal g : order) {
                if (g.m_7620_() || !flagsAvailableFor(g) || !g.m_8036_()) continue;
                for (Goal.Flag f : g.m_7684_()) {
                    WrappedGoal holder = locks.get(f);
                    if (holder != null && holder != g) holder.m_8041_();
                    locks.put(f, g);
                }
                locks.entrySet().removeIf(e -> !e.getValue().m_7620_() && e.getValue() != g);
                g.m_8056_();
            }
        }
        for (WrappedGoal g : new ArrayList<>(goals)) {
            if (g.m_7620_() && (full || g.m_183429_())) g.m_8037_();
        }
    }

    private boolean flagsAvailableFor(WrappedGoal g) {
        for (Goal.Flag f : g.m_7684_()) {
            WrappedGoal holder = locks.get(f);
            if (holder != null && holder.m_7620_() && !holder.m_26002_(g)) return false;
        }
        return true;
    }
}
