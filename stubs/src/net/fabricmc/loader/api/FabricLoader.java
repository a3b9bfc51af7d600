// Stand-in for Fabric Loader: the loader the host (standin.StandInHost) sets up for its game folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

@FunctionalInterface
public interface FabricLoader {
    /** Set by the host when it starts. */
    AtomicReference<FabricLoader> INSTANCE = new AtomicReference<>(() -> Path.of("config"));

    static FabricLoader getInstance() {
        return INSTANCE.get();
    }

    Path getConfigDir();
}
