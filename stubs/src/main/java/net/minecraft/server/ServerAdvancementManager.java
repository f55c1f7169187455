// Stand-in for Minecraft's ServerAdvancementManager: only what the mod calls, plain behaviour.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/** The server's advancements (none here). */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /** getAllAdvancements */
    public Collection<Advancement> m_136028_() { return Collections.unmodifiableCollection(advancements.values()); }
}
