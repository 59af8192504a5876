// Stand-in for Minecraft's KeyboardInput (class_743): movement input read from the held key bindings.
package net.minecraft;

public class class_743 extends class_744 {
    private final class_315 settings;

    public class_743(class_315 settings) {
        this.settings = settings;
    }

    @Override
    public void method_3129(boolean slowDown, float slowDownFactor) {
        field_3904 = settings.field_1903.method_1434();
        field_3903 = settings.field_1832.method_1434();
    }
}
