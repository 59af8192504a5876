// Stand-in for Minecraft's EntityModel (class_583): the model's shape is not kept, so rendering it writes nothing.
package net.minecraft;

public class class_583<T extends class_1297> {
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
    }
}
