// Stand-in for Minecraft's ClientboundSetEntityMotionPacket: only what the mod calls, plain behaviour.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** An entity's motion sent to a player (the connection sets that motion on the entity). */
public class ClientboundSetEntityMotionPacket implements Packet<Object> {
    private final int id;
    private final Vec3 motion;

    public ClientboundSetEntityMotionPacket(Entity entity) {
        this.id = entity.m_19879_();
        this.motion = entity.m_20184_();
    }

    /** The entity id. */
    public int getId() { return id; }

    /** The motion, in blocks per tick. */
    public double getXa() { return motion.f_82479_; }

    public double getYa() { return motion.f_82480_; }

    public double getZa() { return motion.f_82481_; }
}
