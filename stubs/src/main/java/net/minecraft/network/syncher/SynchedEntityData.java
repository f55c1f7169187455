// Stand-in for Minecraft's SynchedEntityData: only what the mod calls, plain behaviour.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synched values by slot. Slot ids are numbered per class, following those of its
 * superclasses. Setting a different value calls the entity's onSyncedDataUpdated (m_7350_).
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId: the next free slot id for this class. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (ID_COUNTS.containsKey(clazz)) {
            id = ID_COUNTS.get(clazz) + 1;
        } else {
            int parent = -1;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (ID_COUNTS.containsKey(c)) { parent = ID_COUNTS.get(c); break; }
            }
            id = parent + 1;
        }
        ID_COUNTS.put(clazz, id);
        return new EntityDataAccessor<>(id);
    }

    /** define: the slot's starting value (once). */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        values.put(key.m_135015_(), value);
    }

    /** get */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.m_135015_())) throw new IllegalArgumentException("Unknown synched data " + key);
        return (T) values.get(key.m_135015_());
    }

    /** set: stores a changed value and tells the entity. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Object old = m_135370_(key);
        if (java.util.Objects.equals(old, value)) return;
        values.put(key.m_135015_(), value);
        entity.m_7350_(key);
    }

}
