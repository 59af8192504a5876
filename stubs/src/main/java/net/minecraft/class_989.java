// Stand-in for Minecraft's HeldItemFeatureRenderer (class_989): draws what a living entity holds in each hand.
package net.minecraft;

public class class_989<T extends class_1309, M extends class_583<T>> {
    private final class_918 itemRenderer;

    public class_989(class_918 itemRenderer) {
        this.itemRenderer = itemRenderer;
    }

    /** Host API (the feature's render): the main hand in the right arm, the off hand in the left. */
    public void render(T entity, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4192(entity, entity.method_6047(), class_811.THIRD_PERSON_RIGHT_HAND, class_1306.RIGHT, matrices, vertexConsumers, light);
        method_4192(entity, entity.method_6079(), class_811.THIRD_PERSON_LEFT_HAND, class_1306.LEFT, matrices, vertexConsumers, light);
    }

    protected void method_4192(class_1309 entity, class_1799 stack, class_811 mode, class_1306 arm, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (!stack.method_7960()) {
            matrices.method_22903();
            itemRenderer.method_23178(stack, mode, light, class_4608.field_21444, matrices, vertexConsumers, entity.method_37908(), entity.method_5628());
            matrices.method_22909();
        }
    }
}
