// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** ServerPlayerInteractionManager. */
public class class_3225 {
    /**
     * Always survival; the game returns the player's current mode.
     */
    public class_1934 method_14257() { return class_1934.field_9215; }
}
