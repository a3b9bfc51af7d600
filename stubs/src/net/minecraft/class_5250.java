// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** MutableText: a literal string, §-codes included. */
public class class_5250 implements class_2561 {
    private final String string;

    class_5250(String string) {
        this.string = string;
    }

    @Override
    public String getString() { return string; }

    @Override
    public boolean equals(Object o) { return o instanceof class_5250 t && t.string.equals(string); }

    @Override
    public int hashCode() { return string.hashCode(); }

    @Override
    public String toString() { return string; }
}
