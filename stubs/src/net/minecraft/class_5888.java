// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** ClearTitleS2CPacket. */
public record class_5888(boolean reset) implements class_2596<Object> {
    @Override
    public String toString() { return "clear title" + (reset ? " (times reset)" : ""); }
}
