// Stand-in for Minecraft's AreaEffectCloudEntity (class_1295): a cloud that lasts its duration; its look and size only matter when drawn.
package net.minecraft;

public class class_1295 extends class_1297 {
    private int duration = 600;

    public class_1295(class_1937 world, double x, double y, double z) {
        super(class_1299.field_6083, world);
        method_5814(x, y, z);
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6012 >= duration) {
            method_31472();
        }
    }

    public void method_5603(float radius) {
    }

    public void method_5604(int duration) {
        this.duration = duration;
    }

    public void method_57280(class_1844 potionContents) {
    }
}
