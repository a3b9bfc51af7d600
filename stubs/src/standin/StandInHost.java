// The stand-in host: does what Fabric Loader and the Minecraft server do for Garvovan, and no
// more. It loads the mod named in fabric.mod.json, starts a stand-in server in a game folder
// (config/, world/) and reads console lines and player actions, one a line, until "stop".
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7471;
import net.minecraft.server.MinecraftServer;

public final class StandInHost {
    private final MinecraftServer server;

    private StandInHost(MinecraftServer server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        StandInHost host = start(Path.of(""));
        host.run(new BufferedReader(new InputStreamReader(System.in)));
    }

    /** Loads the mod, then starts a server in gameDir: SERVER_STARTING, then SERVER_STARTED. */
    public static StandInHost start(Path gameDir) throws Exception {
        Event.clearAll();
        FabricLoader.INSTANCE.set(() -> gameDir.resolve("config"));
        try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            JsonNode modJson = new ObjectMapper().readTree(in);
            // Only string entries under entrypoints.main run, each as a plain class name; Fabric
            // Loader also accepts object entries with an adapter and runs other entrypoint kinds.
            for (JsonNode entrypoint : modJson.path("entrypoints").path("main")) {
                ModInitializer mod = (ModInitializer) Class.forName(entrypoint.asText())
                        .getDeclaredConstructor().newInstance();
                mod.onInitialize();
            }
        }
        MinecraftServer server = new MinecraftServer(gameDir);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        server.print("console", "Done! The stand-in server is running.");
        return new StandInHost(server);
    }

    public MinecraftServer server() {
        return server;
    }

    public void run(BufferedReader in) throws Exception {
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            // Only leading blanks go: a trailing space asks "complete" for the next word
            if (!line.isBlank()) handle(line.stripLeading());
        }
        stop();
    }

    public void stop() {
        // Only SERVER_STOPPING fires; the real server also saves its worlds and then fires
        // SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        server.print("console", "Stopped.");
    }

    /** One console line or player action. */
    public void handle(String line) {
        String[] words = line.split(" ");
        String action = words[0];
        if (action.equals("tick")) {
            for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tick();
            return;
        }
        boolean playerAction = List.of("join", "quit", "as", "chat", "use", "useblock", "attack", "die", "respawn",
                "world", "inv", "complete").contains(action);
        if (!playerAction || words.length < 2) {
            server.method_3734().method_44252(server.method_3739(), line);
            return;
        }
        String name = words[1];
        String rest = line.substring(Math.min(line.length(), action.length() + name.length() + 2));
        if (action.equals("join")) {
            class_3222 player = new class_3222(server.getWorld("minecraft:overworld"), name, rest.equals("op") ? 4 : 0);
            server.method_3760().method_14571().add(player);
            server.print("console", name + " joined the game");
            // JOIN gets a null packet sender, where Fabric passes a real one.
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, server);
            return;
        }
        class_3222 player = server.getPlayer(name);
        if (player == null) {
            server.print("console", "error: No player named " + name);
            return;
        }
        switch (action) {
            case "quit" -> {
                ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
                server.method_3760().method_14571().remove(player);
                server.print("console", name + " left the game");
            }
            case "as" -> server.method_3734().method_44252(player.method_5671(), rest);
            case "chat" -> {
                if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(
                        new class_7471(class_2561.method_43470(rest)), player, new class_2556.class_7602())) {
                    // Only ALLOW_CHAT_MESSAGE fires; the real server also fires CHAT_MESSAGE once
                    // the message is sent.
                    server.method_3760().method_43514(class_2561.method_43470("<" + name + "> " + rest), false);
                }
            }
            case "use" -> UseItemCallback.EVENT.invoker().interact(player, player.method_51469(),
                    rest.equals("off") ? class_1268.field_5810 : class_1268.field_5808);
            case "useblock", "attack" -> {
                String[] at = rest.split(" ");
                class_2338 pos = new class_2338(Integer.parseInt(at[0]), Integer.parseInt(at[1]), Integer.parseInt(at[2]));
                if (at.length > 3) {
                    player.method_51469().method_8501(pos, new class_2680(new class_2248(class_2960.method_12829(at[3]))));
                }
                if (action.equals("useblock")) {
                    UseBlockCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, new class_3965(pos));
                } else {
                    AttackBlockCallback.EVENT.invoker().interact(player, player.method_51469(), class_1268.field_5808, pos, class_2350.field_11036);
                }
            }
            case "die" -> {
                class_1282 source = new class_1282(rest.isEmpty() ? "generic" : rest);
                server.method_3760().method_43514(source.method_5506(player), false);
                ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(player, source);
            }
            // The same player is passed as old and new, whereas vanilla respawn builds a new
            // player entity.
            case "respawn" -> ServerPlayerEvents.AFTER_RESPAWN.invoker().afterRespawn(player, player, false);
            case "world" -> player.method_14251(server.getWorld(rest), player.method_23317(), player.method_23318(),
                    player.method_23321(), player.method_36454(), player.method_36455());
            case "inv" -> {
                for (int i = 0; i < player.method_31548().method_5439(); i++) {
                    class_1799 stack = player.method_31548().method_5438(i);
                    if (!stack.method_7960()) server.print("inv " + name, "slot " + i + ": " + stack);
                }
            }
            default -> server.print(name, "suggestions: " + String.join(", ", server.method_3734().method_9235()
                    .getCompletionSuggestions(rest, player.method_5671()).join().getList()));
        }
    }
}
