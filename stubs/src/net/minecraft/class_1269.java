// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** ActionResult. */
public enum class_1269 {
    /**
     * Only PASS here; the game's enum also has SUCCESS, CONSUME and FAIL.
     */
    field_5811
}
