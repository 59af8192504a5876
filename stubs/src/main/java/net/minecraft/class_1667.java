// Stand-in for Minecraft's ArrowEntity (class_1667).
package net.minecraft;

public class class_1667 extends class_1665 {
    public class_1667(class_1937 world, double x, double y, double z, class_1799 stack, class_1799 weapon) {
        super(class_1299.field_6122, world, x, y, z, stack, weapon);
    }
}
