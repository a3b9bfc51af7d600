// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** Inventory. */
public interface class_1263 {
    class_1799 method_5438(int slot);

    int method_5439();
}
