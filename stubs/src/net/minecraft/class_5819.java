// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** Random. */
public interface class_5819 {
    long method_43055();
}
