// Stand-in for Minecraft's KeyBinding (class_304): a named action bound to a key; counts presses and knows whether the key is down.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<class_3675.class_306, class_304> KEY_TO_BINDINGS = new HashMap<>();

    private final String translationKey;
    private class_3675.class_306 field_1655;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        field_1655 = type.method_1447(code);
        KEY_TO_BINDINGS.put(field_1655, this);
    }

    /** Host API (what the keyboard does on a key going down): the binding on that key counts a press. */
    public static void onKeyPressed(class_3675.class_306 key) {
        class_304 binding = KEY_TO_BINDINGS.get(key);
        if (binding != null) {
            binding.timesPressed++;
        }
    }

    /** Host API: the binding on that key is held or let go. */
    public static void setKeyPressed(class_3675.class_306 key, boolean pressed) {
        class_304 binding = KEY_TO_BINDINGS.get(key);
        if (binding != null) {
            binding.pressed = pressed;
        }
    }

    /** Host API: every binding is let go (a screen opening takes the keys). */
    public static void unpressAll() {
        KEY_TO_BINDINGS.values().forEach(binding -> binding.pressed = false);
    }

    public boolean method_1434() {
        return pressed;
    }

    /** True once for each press not yet taken. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1435(class_304 other) {
        return field_1655.equals(other.field_1655);
    }

    public boolean method_1417(int keyCode, int scanCode) {
        return keyCode == field_1655.method_1444();
    }

    public void method_23481(boolean pressed) {
        this.pressed = pressed;
    }

    public class_2561 method_16007() {
        return field_1655.label();
    }

    @Override
    public String toString() {
        return translationKey;
    }
}
