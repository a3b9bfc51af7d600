// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** MessageType. */
public final class class_2556 {
    /** MessageType.Parameters. */
    public static final class class_7602 {
    }

    private class_2556() {}
}
