// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

/** ServerPlayNetworkHandler: each packet sent is printed as the player receives it. */
public class class_3244 {
    private final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public void method_14364(class_2596<?> packet) { player.receive(packet.toString()); }

    /**
     * Always 0; the game returns the player's measured latency.
     */
    public int method_52405() { return 0; }

    public class_3222 method_32311() { return player; }
}
