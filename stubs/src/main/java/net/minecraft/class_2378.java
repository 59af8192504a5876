// Stand-in for Minecraft's Registry (class_2378): ids to values and back, in registration order.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class class_2378<T> implements Iterable<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_6880.class_6883<T>> entries = new IdentityHashMap<>();

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) throw new IllegalStateException("Duplicate registration: " + id);
        registry.entries.put(value, new class_6880.class_6883<>(id, value));
        return value;
    }

    public class_2960 method_10221(T value) {
        class_6880.class_6883<T> entry = entries.get(value);
        return entry == null ? null : entry.id();
    }

    public T method_10223(class_2960 id) {
        return byId.get(id);
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(byId.get(id));
    }

    /** The registered entry, or a direct one for a value that is not registered. */
    public class_6880<T> method_47983(T value) {
        class_6880<T> entry = entries.get(value);
        return entry != null ? entry : () -> value;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
