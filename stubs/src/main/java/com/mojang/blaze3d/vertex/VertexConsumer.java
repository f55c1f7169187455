// Stand-in for Minecraft's VertexConsumer: only what the mod calls, plain behaviour.
package com.mojang.blaze3d.vertex;

/** A buffer handed out by a MultiBufferSource; nothing is drawn, so it takes no vertices. */
public interface VertexConsumer {
}
