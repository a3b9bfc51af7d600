// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** PlaySoundS2CPacket. */
public record class_2767(class_6880<class_3414> sound, class_3419 category, double x, double y, double z,
                         float volume, float pitch, long seed) implements class_2596<Object> {
    @Override
    public String toString() { return "sound: " + sound + " volume " + volume + " pitch " + pitch; }
}
