// Stand-in for Minecraft's GameOptions (class_315): the vanilla key bindings the host and this mod use, on their default keys.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE);
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final class_304 field_1890 = key("key.chat", GLFW.GLFW_KEY_T);
    /** Host API (the game's inventoryKey). */
    public final class_304 inventoryKey = key("key.inventory", GLFW.GLFW_KEY_E);
    /** Host API (the game's swapHandsKey). */
    public final class_304 swapHandsKey = key("key.swapOffhand", GLFW.GLFW_KEY_F);

    private static class_304 key(String name, int code) {
        return new class_304(name, class_3675.class_307.field_1668, code, "key.categories.movement");
    }
}
