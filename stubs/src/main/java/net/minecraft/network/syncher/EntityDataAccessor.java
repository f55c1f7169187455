// Stand-in for Minecraft's EntityDataAccessor: only what the mod calls, plain behaviour.
package net.minecraft.network.syncher;

/** The key of one synched data slot: its id within the entity class. */
public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) { this.id = id; }

    /** getId */
    public int m_135015_() { return id; }

    @Override
    public boolean equals(Object o) { return o instanceof EntityDataAccessor<?> a && a.id == id; }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return "<entity data: " + id + ">"; }
}
