// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** NbtCompound: a missing key reads 0, false, "" or an empty compound. */
public class class_2487 implements class_2520 {
    private final Map<String, Object> entries = new LinkedHashMap<>();

    public boolean method_10545(String key) { return entries.containsKey(key); }

    public int method_10550(String key) { return entries.get(key) instanceof Number n ? n.intValue() : 0; }

    public boolean method_10577(String key) { return method_10550(key) != 0; }

    public String method_10558(String key) { return entries.get(key) instanceof String s ? s : ""; }

    /** The stored child itself, not a copy. */
    public class_2487 method_10562(String key) { return entries.get(key) instanceof class_2487 c ? c : new class_2487(); }

    public void method_10569(String key, int value) { entries.put(key, value); }

    public void method_10556(String key, boolean value) { entries.put(key, (byte) (value ? 1 : 0)); }

    public void method_10582(String key, String value) { entries.put(key, value); }

    /**
     * Returns the element just stored; the game's NbtCompound returns what the key held before, or
     * null.
     */
    public class_2520 method_10566(String key, class_2520 element) { entries.put(key, element); return element; }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v instanceof class_2520 e ? e.method_10707() : v));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof class_2487 c && c.entries.equals(entries); }

    @Override
    public int hashCode() { return entries.hashCode(); }

    /**
     * Prints Java map form such as {a=1}, not the game's SNBT text.
     */
    @Override
    public String toString() { return entries.toString(); }
}
