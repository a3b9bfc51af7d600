// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** PlayerAbilities. */
public class class_1656 {
    public boolean field_7478;
    public boolean field_7479;
}
