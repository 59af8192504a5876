// Stand-in for Minecraft's PostEffectProcessor (class_279): a full-screen shader effect, read from its post-chain file.
package net.minecraft;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class class_279 {
    private final class_2960 id;
    private final List<String> passes = new ArrayList<>();

    /** Reads the chain from the resources: its passes, each naming the program it runs. A missing file throws. */
    public class_279(class_3300 resources, class_2960 id) throws IOException {
        this.id = id;
        class_3298 resource = resources.method_14486(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
            for (JsonElement pass : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("passes")) {
                passes.add(pass.getAsJsonObject().get("name").getAsString());
            }
        }
    }

    /** Host API: the file it was read from. */
    public class_2960 id() {
        return id;
    }

    /** Host API: the programs its passes run, in order. */
    public List<String> passes() {
        return passes;
    }
}
