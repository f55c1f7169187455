// Stand-in for Minecraft's ServerAdvancementManager: only what the mod calls, plain behaviour.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** The server's advancements: a few of the game's story ones (the root one is not announced in chat). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        add("story/root", "Minecraft", false);
        add("story/mine_stone", "Stone Age", true);
        add("story/smelt_iron", "Acquire Hardware", true);
        add("story/enter_the_nether", "We Need to Go Deeper", true);
    }

    private void add(String id, String title, boolean announceChat) {
        ResourceLocation key = new ResourceLocation(id);
        advancements.put(key, new Advancement(key, new DisplayInfo(Component.m_237113_(title), announceChat)));
    }

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() { return Collections.unmodifiableCollection(advancements.values()); }

    /** The advancement with that id, or null. */
    @Nullable
    public Advancement get(ResourceLocation id) { return advancements.get(id); }
}
