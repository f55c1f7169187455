// Stand-in for Minecraft's ModelLayers: only what the mod calls, plain behaviour.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

/** The model layers the mod bakes. */
public class ModelLayers {

    /** PLAYER */
    public static final ModelLayerLocation f_171162_ =
            new ModelLayerLocation(new ResourceLocation("minecraft", "player"), "main");
}
