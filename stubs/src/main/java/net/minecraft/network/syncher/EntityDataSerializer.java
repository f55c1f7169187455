// Stand-in for Minecraft's EntityDataSerializer: only what the mod calls, plain behaviour.
package net.minecraft.network.syncher;

/** The kind of value a synched data slot holds. */
public interface EntityDataSerializer<T> {
}
