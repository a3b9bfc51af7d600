// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** NbtElement. */
public interface class_2520 {
    class_2520 method_10707();
}
