// Stand-in for Minecraft's EnumProperty (class_2754).
package net.minecraft;

public class class_2754<T extends Enum<T>> extends class_2769<T> {
    protected class_2754(String name) {
        super(name);
    }

    public static <T extends Enum<T>> class_2754<T> method_11850(String name, Class<T> type) {
        // The enum class is ignored here; Minecraft takes its constants as the allowed values.
        return new class_2754<>(name);
    }
}
