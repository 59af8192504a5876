// Stand-in for Fabric Loader's FabricLoader: the game folder and the loaded mods.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class FabricLoader {
    /** Host API: the ids of the mods present; the host fills it. */
    public static final Set<String> LOADED_MODS = new HashSet<>();
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fentelio.gameDir", "target/game")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        return LOADED_MODS.contains(id);
    }
}
