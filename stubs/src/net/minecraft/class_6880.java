// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** RegistryEntry. */
public interface class_6880<T> {
    T comp_349();

    /** RegistryEntry.Reference: an entry with its id. */
    class class_6883<T> implements class_6880<T> {
        private final class_2960 id;
        private final T value;

        public class_6883(class_2960 id, T value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public T comp_349() { return value; }

        @Override
        public String toString() { return id.toString(); }
    }
}
