// Stand-in for Minecraft's DirectionProperty (class_2753).
package net.minecraft;

public class class_2753 extends class_2754<class_2350> {
    protected class_2753(String name) {
        super(name);
    }

    public static class_2753 method_11844(String name) {
        // Keeps no allowed values, unlike Minecraft, where this allows all six directions.
        return new class_2753(name);
    }
}
