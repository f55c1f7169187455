// Stand-in for Minecraft's OverlayTexture: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer.texture;

/** Packed overlay coordinates (u in the low 16 bits, v in the high 16 bits). */
public class OverlayTexture {

    /** NO_OVERLAY: u 0, v 10, the row with no hurt/white tint. */
    public static final int f_118083_ = 10 << 16;
}
