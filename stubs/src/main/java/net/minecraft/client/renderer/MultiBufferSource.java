// Stand-in for Minecraft's MultiBufferSource: only what the mod calls, plain behaviour.
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.VertexConsumer;

/** Hands out one buffer per render type. */
public interface MultiBufferSource {

    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** A plain buffer source the host can create. */
    static BufferSource immediate() {
        return new BufferSource();
    }

    /** Keeps the buffers asked for since the last endBatch (nothing is drawn). */
    class BufferSource implements MultiBufferSource {

        private final Map<RenderType, VertexConsumer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new VertexConsumer() {});
        }

        /** The render types asked for since the last endBatch, in order. */
        public Set<RenderType> requested() {
            return Collections.unmodifiableSet(buffers.keySet());
        }

        /** Ends the frame: the buffers are dropped. */
        public void endBatch() {
            buffers.clear();
        }
    }
}
