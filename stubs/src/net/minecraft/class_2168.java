// Stand-in for Minecraft 1.21.1 (intermediary names), written from the calls Garvovan makes.
package net.minecraft;

import java.util.Arrays;
import java.util.Collection;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** ServerCommandSource: a player's (null for the console) with a permission level. */
public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int level;

    public class_2168(MinecraftServer server, class_3222 player, int level) {
        this.server = server;
        this.player = player;
        this.level = level;
    }

    public MinecraftServer method_9211() { return server; }
    public boolean method_43737() { return player != null; }
    public class_3222 method_44023() { return player; }

    /** The name shown for the console, as "say" uses it. */
    public String getDisplayName() { return player != null ? player.method_5477().getString() : "Server"; }

    @Override
    public boolean method_9259(int level) { return this.level >= level; }

    @Override
    public Collection<String> method_9262() { return Arrays.asList(server.method_3858()); }

    /**
     * broadcastToOps is ignored here; the game also tells other operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        receive("chat: " + feedback.get().getString());
    }

    public void method_9213(class_2561 message) {
        receive("error: " + message.getString());
    }

    private void receive(String what) {
        if (player != null) player.receive(what);
        else server.print("console", what);
    }
}
