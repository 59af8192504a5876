// Stand-in for Harpy Mod Loader's HarpyModLoaderConfig: disabled roles and modifiers, kept in config/harpymodloader.json.
package org.agmas.harpymodloader.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public class HarpyModLoaderConfig {
    public static final Handler HANDLER = new Handler();

    /** Role ids (or paths) never assigned. */
    public List<String> disabled = new ArrayList<>();
    /** Modifier ids (or paths) never assigned. */
    public List<String> disabledModifiers = new ArrayList<>();

    public static final class Handler {
        private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
        private HarpyModLoaderConfig instance = new HarpyModLoaderConfig();

        private Handler() {
        }

        public HarpyModLoaderConfig instance() {
            return instance;
        }

        /** Reads the file when there is one. */
        public void load() {
            try {
                if (Files.exists(path())) {
                    instance = GSON.fromJson(Files.readString(path()), HarpyModLoaderConfig.class);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        public void save() {
            try {
                Files.createDirectories(path().getParent());
                Files.writeString(path(), GSON.toJson(instance));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        private static Path path() {
            return FabricLoader.getInstance().getGameDir().resolve("config/harpymodloader.json");
        }
    }
}
