// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** ParticleType. */
public abstract class class_2396<T extends class_2394> {
}
