// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.List;

/** LoreComponent. */
public record class_9290(List<class_2561> comp_2400) {
}
