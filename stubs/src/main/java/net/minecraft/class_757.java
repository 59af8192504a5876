// Stand-in for Minecraft's GameRenderer (class_757): only its post-processing effect (kept by id) and night-vision strength.
package net.minecraft;

public class class_757 {
    private class_279 postProcessor;

    private void method_3168(class_2960 id) {
        postProcessor = new class_279(id);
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
