// Stand-in for Minecraft's CompoundTag: only what the mod calls, plain behaviour.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * String-keyed values. Numbers are kept boxed (Byte, Integer, Long, Float, Double), arrays as
 * int[]/long[], strings as StringTag, nested compounds and lists as themselves. Getters of a
 * missing or mistyped key return 0 / "" / empty, as vanilla does.
 */
public class CompoundTag implements Tag {
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }

    /** copy: a deep copy */
    @Override public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof Tag t) v = t.m_6426_();
            else if (v instanceof int[] a) v = a.clone();
            else if (v instanceof long[] a) v = a.clone();
            copy.values.put(e.getKey(), v);
        }
        return copy;
    }

    /** remove */
    public void m_128473_(String k) { values.remove(k); }

    // --- put ---
    public void m_128344_(String k, byte v) { values.put(k, v); }
    public void m_128405_(String k, int v) { values.put(k, v); }
    public void m_128356_(String k, long v) { values.put(k, v); }
    public void m_128350_(String k, float v) { values.put(k, v); }
    public void m_128347_(String k, double v) { values.put(k, v); }
    public void m_128379_(String k, boolean v) { values.put(k, (byte) (v ? 1 : 0)); }
    public void m_128359_(String k, String v) { values.put(k, StringTag.m_129297_(v)); }
    public void m_128385_(String k, int[] v) { values.put(k, v); }
    public void m_128388_(String k, long[] v) { values.put(k, v); }
    public void m_128362_(String k, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        values.put(k, new int[] {(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo});
    }
    /** put: stores the tag, returns the one it replaced (or null). */
    public Tag m_128365_(String k, Tag t) {
        Object old = values.put(k, t);
        return old instanceof Tag o ? o : null;
    }

    // --- queries ---
    public boolean m_128441_(String k) { return values.containsKey(k); }
    public Set<String> m_128431_() { return values.keySet(); }
    public boolean m_128403_(String k) { return values.get(k) instanceof int[] a && a.length == 4; }

    // --- get ---
    private Number num(String k) { return values.get(k) instanceof Number n ? n : 0; }
    public byte m_128445_(String k) { return num(k).byteValue(); }
    public int m_128451_(String k) { return num(k).intValue(); }
    public long m_128454_(String k) { return num(k).longValue(); }
    public float m_128457_(String k) { return num(k).floatValue(); }
    public double m_128459_(String k) { return num(k).doubleValue(); }
    public boolean m_128471_(String k) { return m_128445_(k) != 0; }
    public String m_128461_(String k) { return values.get(k) instanceof StringTag s ? s.m_7916_() : ""; }
    public int[] m_128465_(String k) { return values.get(k) instanceof int[] a ? a : new int[0]; }
    public long[] m_128467_(String k) { return values.get(k) instanceof long[] a ? a : new long[0]; }
    public CompoundTag m_128469_(String k) { return values.get(k) instanceof CompoundTag c ? c : new CompoundTag(); }
    /** getList: the stored list when its elements have the asked type id (or it is empty). */
    public ListTag m_128437_(String k, int type) {
        if (values.get(k) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }
    public UUID m_128342_(String k) {
        if (!m_128403_(k)) throw new IllegalArgumentException("No UUID stored under " + k);
        int[] a = (int[]) values.get(k);
        return new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL), ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL));
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CompoundTag c) || c.values.size() != values.size()) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object a = e.getValue(), b = c.values.get(e.getKey());
            if (a instanceof int[] x ? !(b instanceof int[] y && java.util.Arrays.equals(x, y))
                    : a instanceof long[] x ? !(b instanceof long[] y && java.util.Arrays.equals(x, y))
                    : !a.equals(b)) return false;
        }
        return true;
    }
    /**
     * Hashes only the key set, unlike vanilla, which hashes the whole map of keys and values;
     * compounds that are equal here still hash alike, since equals demands the same keys.
     */
    @Override public int hashCode() { return values.keySet().hashCode(); }
}
