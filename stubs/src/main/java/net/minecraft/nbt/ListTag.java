// Stand-in for Minecraft's ListTag: only what the mod calls, plain behaviour.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();

    @Override public Tag get(int i) { return items.get(i); }
    @Override public int size() { return items.size(); }
    @Override public void add(int i, Tag t) { items.add(i, t); }

    /** getCompound: the element at i if it is a compound, else an empty one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < items.size() && items.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** Type id of the elements (0 when empty). */
    public byte elementType() { return items.isEmpty() ? 0 : items.get(0).m_7060_(); }

    @Override public byte m_7060_() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : items) copy.add(t.m_6426_());
        return copy;
    }
}
