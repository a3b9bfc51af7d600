// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** PlayerManager: the players online. */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final net.minecraft.server.MinecraftServer server;

    public class_3324(net.minecraft.server.MinecraftServer server) {
        this.server = server;
    }

    public List<class_3222> method_14571() { return players; }

    /** Every player receives it, and the server log shows it. */
    public void method_43514(class_2561 message, boolean overlay) {
        server.print("console", "broadcast: " + message.getString());
        for (class_3222 player : List.copyOf(players)) player.method_7353(message, overlay);
    }
}
