// Stand-in for Minecraft's Style (class_2583): colour and click event of a text.
package net.minecraft;

public record class_2583(Integer color, class_2558 clickEvent) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(color, event);
    }

    public class_2583 method_36139(int rgb) {
        return new class_2583(rgb, clickEvent);
    }

    /** Strikethrough is not kept (nothing is drawn). */
    public class_2583 method_36140(Boolean strikethrough) {
        return this;
    }
}
