// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** SoundCategory. */
public enum class_3419 {
    field_15250
}
