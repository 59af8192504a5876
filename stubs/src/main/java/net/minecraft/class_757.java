// Stand-in for Minecraft's GameRenderer (class_757): only its post-processing effect (read from its file) and night-vision strength.
package net.minecraft;

import java.io.IOException;

import com.google.gson.JsonParseException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class class_757 {
    private static final Logger LOGGER = LoggerFactory.getLogger("minecraft");
    private class_279 postProcessor;

    /** Loads the effect from the client's resources; one that is missing or unreadable is logged, and no effect is left. */
    private void method_3168(class_2960 id) {
        try {
            postProcessor = new class_279(class_310.method_1551().method_1478(), id);
        } catch (IOException | JsonParseException e) {
            LOGGER.warn("Failed to load shader: {} ({})", id, e.toString());
            postProcessor = null;
        }
    }

    public class_279 method_3183() {
        return postProcessor;
    }

    public void method_3207() {
        postProcessor = null;
    }

    /** Full strength while the effect lasts (no fading out here). */
    public static float method_3174(class_1309 entity, float tickDelta) {
        return entity.method_6059(class_1294.field_5925) ? 1.0F : 0.0F;
    }
}
