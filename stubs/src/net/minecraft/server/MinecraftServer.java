// Stand-in for Minecraft 1.21.1's server, written from the calls Garvovan makes. It ticks on
// demand and prints whatever reaches a player or the console as one line naming the receiver.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_5218;

public class MinecraftServer {
    private final Path runDirectory;
    private final class_2170 commandManager;
    private final class_3324 playerManager = new class_3324(this);
    private final Map<String, class_3218> worlds = new LinkedHashMap<>();
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final long[] tickTimes = new long[100];
    private int ticks;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        this.commandManager = new class_2170(this);
        // Only the overworld is made at startup, while the real server also loads the nether and
        // the end; here other dimensions appear only when getWorld first names them.
        getWorld("minecraft:overworld");
        try {
            Files.createDirectories(method_27050(class_5218.field_24188));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public class_2170 method_3734() { return commandManager; }
    public class_3324 method_3760() { return playerManager; }
    public int method_3780() { return ticks; }
    public int method_3788() { return playerManager.method_14571().size(); }
    public int method_3802() { return 20; }

    /** The console, at permission level 4. */
    public class_2168 method_3739() { return new class_2168(this, null, 4); }

    public String[] method_3858() {
        return playerManager.method_14571().stream().map(p -> p.method_5477().getString()).toArray(String[]::new);
    }

    public Path method_27050(class_5218 path) {
        return runDirectory.resolve("world").resolve(path.getRelativePath()).normalize();
    }

    /** The mean time of the last 100 ticks. */
    public long method_54834() {
        int counted = Math.min(ticks, tickTimes.length);
        long sum = 0;
        for (int i = 0; i < counted; i++) sum += tickTimes[i];
        return counted == 0 ? 0 : sum / counted;
    }

    public void tick() {
        long start = System.nanoTime();
        ticks++;
        // Only END_SERVER_TICK fires here, while the real server with Fabric API also fires
        // START_SERVER_TICK at the start of each tick.
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        tickTimes[(ticks - 1) % tickTimes.length] = System.nanoTime() - start;
    }

    public class_3218 getWorld(String dimension) {
        return worlds.computeIfAbsent(class_2960.method_12829(dimension).toString(),
                id -> new class_3218(this, class_2960.method_12829(id)));
    }

    public class_3222 getPlayer(String name) {
        for (class_3222 player : playerManager.method_14571()) {
            if (player.method_5477().getString().equalsIgnoreCase(name)) return player;
        }
        return null;
    }

    /** One line: who received it, then what. */
    public void print(String receiver, String what) {
        String line = "[" + receiver + "] " + what;
        received.add(line);
        System.out.println(line);
    }

    public List<String> getReceived() { return received; }
}
