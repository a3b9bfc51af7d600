// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** DefaultedRegistry: an unknown id gives the default entry. */
public interface class_7922<T> extends class_2378<T> {
}
