// Stand-in for Minecraft's ServerGamePacketListenerImpl: only what the mod calls, plain behaviour.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** The player's connection: packets sent to it are shown (sounds) or applied (motion) at once. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** send. */
    public void m_9829_(Packet<?> packet) {
        if (packet instanceof ClientboundSoundPacket sound) {
            System.out.println("[sound] " + sound.getSound().m_203334_().m_11660_());
        } else if (packet instanceof ClientboundSetEntityMotionPacket motion) {
            Entity e = this.player.m_9236_().m_6815_(motion.getId());
            if (e != null) e.m_20256_(new Vec3(motion.getXa(), motion.getYa(), motion.getZa()));
        }
    }
}
