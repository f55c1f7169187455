// Stand-in for Forge's AdvancementEvent: only what the mod calls, plain behaviour.
package net.minecraftforge.event.entity.player;

import net.minecraft.advancements.Advancement;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** An event about a player and an advancement. */
public class AdvancementEvent extends Event {
    private final Player player;
    private final Advancement advancement;

    public AdvancementEvent(Player player, Advancement advancement) {
        this.player = player;
        this.advancement = advancement;
    }

    public Player getEntity() { return player; }

    public Advancement getAdvancement() { return advancement; }

    /** The player has just earned the advancement. */
    public static class AdvancementEarnEvent extends AdvancementEvent {
        public AdvancementEarnEvent(Player player, Advancement earned) {
            super(player, earned);
        }
    }
}
