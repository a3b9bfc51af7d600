// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

/** World: its dimension and the blocks placed in it (air elsewhere). */
public class class_1937 {
    private static final class_2680 AIR = new class_2680(new class_2248(class_2960.method_12829("minecraft:air")));
    private final class_5321<class_1937> key;
    private final Map<class_2338, class_2680> blocks = new HashMap<>();

    public class_1937(class_2960 dimension) {
        this.key = new class_5321<>(dimension);
    }

    public class_2680 method_8320(class_2338 pos) { return blocks.getOrDefault(pos, AIR); }

    public boolean method_8501(class_2338 pos, class_2680 state) {
        blocks.put(pos, state);
        // Always true; the game returns false when the block was not set.
        return true;
    }

    public class_5321<class_1937> method_27983() { return key; }

    public class_5819 method_8409() { return () -> ThreadLocalRandom.current().nextLong(); }
}
