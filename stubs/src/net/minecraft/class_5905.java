// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** TitleFadeS2CPacket. */
public record class_5905(int fadeIn, int stay, int fadeOut) implements class_2596<Object> {
    @Override
    public String toString() { return "title times: fade in " + fadeIn + ", stay " + stay + ", fade out " + fadeOut; }
}
