// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** Hand. */
public enum class_1268 {
    field_5808, field_5810
}
