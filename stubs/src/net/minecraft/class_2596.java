// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** Packet; each stand-in packet reads as the line its receiver is shown. */
public interface class_2596<T> {
}
