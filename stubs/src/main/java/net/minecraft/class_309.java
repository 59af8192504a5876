// Stand-in for Minecraft's Keyboard (class_309): the window's key and character events; an open screen takes them, else the key bindings.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_309 {
    private final class_310 client;

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1466(long window, int key, int scancode, int action, int modifiers) {
        if (window != client.method_22683().method_4490()) {
            return;
        }
        class_3675.class_306 boundKey = class_3675.class_307.field_1668.method_1447(key);
        if (client.field_1755 != null) {
            if (action == GLFW.GLFW_PRESS) {
                client.field_1755.method_25404(key, scancode, modifiers);
            }
            return;
        }
        class_304.setKeyPressed(boundKey, action != GLFW.GLFW_RELEASE);
        if (action == GLFW.GLFW_PRESS) {
            class_304.onKeyPressed(boundKey);
        }
    }

    public void method_1457(long window, int codePoint, int modifiers) {
        if (window == client.method_22683().method_4490() && client.field_1755 != null) {
            // The cast cuts code points above U+FFFF; Minecraft passes them on as their two
            // surrogate chars.
            client.field_1755.method_25400((char) codePoint, modifiers);
        }
    }
}
