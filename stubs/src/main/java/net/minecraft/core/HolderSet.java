// Stand-in for Minecraft's HolderSet: only what the mod calls, plain behaviour.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

/** A fixed list of holders. */
public interface HolderSet<T> extends Iterable<Holder<T>> {

    /** direct */
    @SafeVarargs
    static <T> HolderSet<T> m_205809_(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return new HolderSet<>() {
            @Override public Iterator<Holder<T>> iterator() { return list.iterator(); }
        };
    }
}
