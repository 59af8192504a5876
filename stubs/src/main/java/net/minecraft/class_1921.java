// Stand-in for Minecraft's RenderLayer (class_1921): named by what it draws (the host prints the names).
package net.minecraft;

public class class_1921 {
    private static final class_1921 GUI_OVERLAY = new class_1921("gui_overlay");
    private final String name;

    /** Host API. */
    public class_1921(String name) {
        this.name = name;
    }

    public static class_1921 method_23580(class_2960 texture) {
        return new class_1921("entity_translucent " + texture);
    }

    public static class_1921 method_51785() {
        return GUI_OVERLAY;
    }

    @Override
    public String toString() {
        return name;
    }
}
