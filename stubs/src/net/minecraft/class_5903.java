// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** SubtitleS2CPacket. */
public record class_5903(class_2561 text) implements class_2596<Object> {
    @Override
    public String toString() { return "subtitle: " + text.getString(); }
}
