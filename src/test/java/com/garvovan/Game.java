package com.garvovan;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import standin.StandInHost;

/** A game folder for one test, started through the stand-in host as the README's start does. */
final class Game implements AutoCloseable {
    private final Path dir;
    private StandInHost host;
    /**
     * Set by the first stop, so close() after an explicit stop() does not stop the host twice.
     */
    private boolean stopped;

    Game(Path dir) {
        this.dir = dir;
    }

    /** Writes a file under config/garvovan; single quotes stand for double quotes. */
    Game file(String name, String json) throws IOException {
        Path path = dir.resolve("config/garvovan").resolve(name);
        Files.createDirectories(path.getParent());
        Files.writeString(path, json.replace('\'', '"'));
        return this;
    }

    Game command(String id, String json) throws IOException {
        return file("commands/" + id + ".json", json);
    }

    Game start() throws Exception {
        host = StandInHost.start(dir);
        return this;
    }

    /** Runs lines as the host reads them and answers what was received meanwhile. */
    List<String> run(String... lines) {
        // The size taken before running marks where the new lines start. The copy is made while
        // holding the list's lock, so writers that take the same lock cannot add mid-copy.
        List<String> received = host.server().getReceived();
        int from = received.size();
        for (String line : lines) host.handle(line);
        synchronized (received) {
            return new ArrayList<>(received.subList(from, received.size()));
        }
    }

    MinecraftServer server() {
        return host.server();
    }

    Path path(String relative) {
        return dir.resolve(relative);
    }

    /** Stops the server as "stop" does and answers what was received meanwhile. */
    List<String> stop() {
        List<String> received = host.server().getReceived();
        int from = received.size();
        // A second call stops nothing and returns only lines received since the first.
        if (!stopped) host.stop();
        stopped = true;
        synchronized (received) {
            return new ArrayList<>(received.subList(from, received.size()));
        }
    }

    @Override
    public void close() {
        stop();
    }
}
