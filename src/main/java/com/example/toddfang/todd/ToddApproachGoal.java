/*
 * Walks a wandering, non-werewolf Todd toward a nearby unmet player who is not in creative or
 * spectator mode and whom he can see, and switches him to TALKING while it runs. Within 3.2 blocks
 * it stops and, once per run, marks the player, reveals Todd and opens dialogue. It ends after 240
 * ticks, or when the target is gone or Todd turns werewolf, starts hunting or transforms.
 */
package com.example.toddfang.todd;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

// Todd approaches the nearest unmet player while wandering.
public class ToddApproachGoal extends Goal {

    private final ToddFangEntity todd;
    @Nullable private ServerPlayer target;
    private int talkTicks;
    private boolean decided;

    public ToddApproachGoal(ToddFangEntity todd) {
        this.todd = todd;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (todd.isWerewolf()) return false;
        if (todd.getToddState() != ToddFangEntity.State.WANDER) return false;
        Player p = todd.m_9236_().m_45930_(todd, 16.0);
        if (!(p instanceof ServerPlayer sp) || !sp.m_6084_()) return false;
        if (sp.m_7500_() || sp.m_5833_()) return false;
        if (ToddPlayerData.isMet(sp)) return false;
        if (ToddPlayerData.getFlag(sp, "approach_rolled")) return false;
        if (!todd.m_142582_(sp)) return false;
        // Only approach players between 2 and 16 blocks away.
        if (todd.m_20270_(sp) > 16 || todd.m_20270_(sp) < 2) return false;
        // The flag is set before the random roll, so each player gets only one 40% chance, whether
        // or not the roll succeeds.
        ToddPlayerData.setFlag(sp, "approach_rolled", true);
        if (todd.m_217043_().m_188501_() >= 0.4f) return false;
        target = sp;
        return true;
    }

    @Override
    public void m_8056_() {
        talkTicks = 0;
        decided = false;
        todd.setToddState(ToddFangEntity.State.TALKING);
    }

    @Override
    public boolean m_8045_() {
        if (target == null || !target.m_6084_()) return false;
        if (todd.isWerewolf()) return false;
        if (todd.getToddState() == ToddFangEntity.State.HUNT) return false;
        if (todd.getToddState() == ToddFangEntity.State.TRANSFORMING) return false;
        // 240 ticks is 12 seconds at 20 ticks per second, counted from the start even while Todd
        // is still walking over.
        return talkTicks < 240;
    }

    @Override
    public void m_8041_() {
        target = null;
        // Only TALKING is reset, so a HUNT or TRANSFORMING state set elsewhere is kept.
        if (todd.getToddState() == ToddFangEntity.State.TALKING) {
            todd.setToddState(ToddFangEntity.State.WANDER);
        }
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        talkTicks++;
        todd.m_21563_().m_24960_(target, 30f, 30f);
        double dist = todd.m_20270_(target);
        if (dist > 3.2) {
            // A new path is only issued once the old one is finished, rather than every tick.
            if (todd.m_21573_().m_26571_()) {
                todd.m_21573_().m_5624_(target, 0.85);
            }
        } else {
            todd.m_21573_().m_26573_();
            // decided keeps the mark, reveal and dialogue start to once per run, even if the
            // player steps back out of range and returns.
            if (!decided) {
                decided = true;
                // Mark the player and reveal Todd for a while, then start talking.
                todd.setMark(target);
                todd.reveal(6 * 20); // ~6 seconds
                ToddDialogue.startOrContinue(todd, target);
            }
        }
    }
}
