// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** SimpleRegistry: the entries the stand-in game knows. */
public class class_2370<T> implements class_7922<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();
    private final class_2960 defaultId;

    public class_2370(String defaultId) {
        this.defaultId = defaultId != null ? class_2960.method_12829(defaultId) : null;
    }

    public T add(String id, T value) {
        class_2960 identifier = class_2960.method_12829(id);
        // A repeated id replaces the entry; the game's registry throws on a duplicate key.
        byId.put(identifier, value);
        ids.put(value, identifier);
        return value;
    }

    @Override
    public class_2960 method_10221(T value) {
        return ids.getOrDefault(value, defaultId);
    }

    @Override
    public T method_10223(class_2960 id) {
        T value = byId.get(id);
        return value != null || defaultId == null ? value : byId.get(defaultId);
    }

    @Override
    public Optional<class_6880.class_6883<T>> method_55841(class_2960 id) {
        T value = byId.get(id);
        return value == null ? Optional.empty() : Optional.of(new class_6880.class_6883<>(id, value));
    }
}
