// Stand-in for Minecraft's Language (class_2477): the en_us.json files of every assets/* folder on the class path.
package net.minecraft;

import com.google.gson.JsonParser;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_2477 {
    private static class_2477 instance;
    private final Map<String, String> translations = new HashMap<>();

    private class_2477(ClassLoader loader) throws Exception {
        for (URL assets : Collections.list(loader.getResources("assets"))) {
            URI uri = assets.toURI();
            if (uri.getScheme().equals("jar")) {
                try {
                    FileSystems.newFileSystem(uri, Map.of());
                } catch (FileSystemAlreadyExistsException ignored) {
                }
            }
            List<Path> namespaces;
            try (Stream<Path> list = Files.list(Path.of(uri))) {
                namespaces = list.toList();
            }
            for (Path namespace : namespaces) {
                Path file = namespace.resolve("lang/en_us.json");
                if (Files.isRegularFile(file)) {
                    try (Reader reader = Files.newBufferedReader(file)) {
                        JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                                .forEach(e -> translations.put(e.getKey(), e.getValue().getAsString()));
                    }
                }
            }
        }
    }

    /**
     * The instance is built on the first call from the thread's context class loader, whereas
     * Minecraft's instance is set by the game rather than read from the class path.
     */
    public static synchronized class_2477 method_10517() {
        if (instance == null) {
            try {
                instance = new class_2477(Thread.currentThread().getContextClassLoader());
            } catch (Exception e) {
                throw new IllegalStateException("could not read the language files", e);
            }
        }
        return instance;
    }

    public boolean method_4678(String key) {
        return translations.containsKey(key);
    }

    /** The translation, or the key itself when there is none. */
    public String get(String key) {
        return translations.getOrDefault(key, key);
    }
}
