// Stand-in for Minecraft's TextureManager: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Keeps the textures registered under their ids. */
public class TextureManager {

    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    /** register: keeps the texture under the id (replacing any earlier one). */
    public void m_118495_(ResourceLocation id, DynamicTexture texture) {
        textures.put(id, texture);
    }
}
