// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** HungerManager. */
public class class_1702 {
    /**
     * Always 20 here, whereas the game returns the player's current food level.
     */
    public int method_7586() { return 20; }
}
