// Stand-in for Minecraft's PlayerAdvancements: only what the mod calls, plain behaviour.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;

/** One player's advancement progress. */
public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(MinecraftServer server, ServerPlayer player) { this.player = player; }

    /** getOrStartProgress */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress());
    }

    /**
     * Awards (completes) the advancement (the criterion name is not tracked separately). The first
     * time, a chat-announced one prints its line and AdvancementEarnEvent is posted. Returns
     * whether it was newly done.
     */
    public boolean award(Advancement advancement, String criterion) {
        AdvancementProgress p = m_135996_(advancement);
        if (p.m_8193_()) return false;
        p.setDone();
        DisplayInfo display = advancement.m_138320_();
        if (display != null && display.m_14996_()) {
            String line = player.m_36316_().getName() + " has made the advancement ["
                    + display.m_14977_().getString() + "]";
            System.out.println("[chat] " + line.replaceAll("\u00a7.", ""));
        }
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, advancement));
        return true;
    }
}
