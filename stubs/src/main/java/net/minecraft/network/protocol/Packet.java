// Stand-in for Minecraft's Packet: only what the mod calls, plain behaviour.
package net.minecraft.network.protocol;

/** A message to a player; the player's connection (ServerGamePacketListenerImpl.m_9829_) shows or applies it at once. */
public interface Packet<T> {
}
