// Stand-in for Minecraft's GameRules: only what the mod calls, plain behaviour.
package net.minecraft.world.level;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Named rules with values; each server keeps its own values of every registered rule. */
public class GameRules {
    private static final Map<Key<?>, Type<?>> REGISTERED = new LinkedHashMap<>();
    private final Map<Key<?>, Object> values = new LinkedHashMap<>();

    /** register: a new rule with its default value. */
    public static <T> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        REGISTERED.put(key, type);
        return key;
    }

    /** getRule: this server's value of the rule (its default until set). */
    @SuppressWarnings("unchecked")
    public <T> T m_46170_(Key<T> key) {
        Type<?> type = REGISTERED.get(key);
        if (type == null) throw new IllegalArgumentException("Unknown game rule " + key.m_46328_());
        return (T) values.computeIfAbsent(key, k -> type.factory.get());
    }

    /** The registered rules (the names /gamerule takes). */
    public static Collection<Key<?>> keys() { return REGISTERED.keySet(); }

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return m_46170_(key).m_46223_();
    }

    public static final class Key<T> {
        private final String id;
        private final Category category;

        Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        /** getId */
        public String m_46328_() { return id; }
    }

    public enum Category { MOBS }

    public static final class Type<T> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) { this.factory = factory; }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }

        /** create: a boolean rule type with its default. */
        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        /** get */
        public boolean m_46223_() { return value; }

        /** set */
        public void m_46246_(boolean value, MinecraftServer server) { this.value = value; }

        @Override public String toString() { return String.valueOf(value); }
    }
}
