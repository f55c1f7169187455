// Stand-in for Minecraft's Tag: only what the mod calls, plain behaviour.
package net.minecraft.nbt;

/** A stored NBT value that is itself a container or a string (numbers are kept unboxed in CompoundTag). */
public interface Tag {
    /** Type id as vanilla numbers them: 8 string, 9 list, 10 compound. */
    byte m_7060_();

    /** copy: a deep copy */
    Tag m_6426_();
}
