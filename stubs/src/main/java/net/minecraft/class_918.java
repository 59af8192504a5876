// Stand-in for Minecraft's ItemRenderer (class_918): draws an item through a render layer named after it.
package net.minecraft;

public class class_918 {
    public void method_23178(class_1799 stack, class_811 mode, int light, int overlay, class_4587 matrices, class_4597 vertexConsumers, class_1937 world, int seed) {
        if (!stack.method_7960()) {
            vertexConsumers.getBuffer(new class_1921("item " + stack + class_5272.describe(stack)));
        }
    }
}
