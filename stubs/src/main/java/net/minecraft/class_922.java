// Stand-in for Minecraft's LivingEntityRenderer (class_922): the model in the entity's texture, then the held items.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected M field_4737;
    private final class_989<T, M> heldItems;

    protected class_922(class_5617.class_5618 context, M model) {
        super(context);
        field_4737 = model;
        heldItems = new class_989<>(context.method_32168());
    }

    @Override
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        method_4054(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        // Here the model is drawn with no pose, scale or animation, and always with the default
        // overlay; Minecraft's renderer sets those up first and picks the overlay from the hurt
        // state.
        field_4737.method_2828(matrices, vertexConsumers.getBuffer(class_1921.method_23580(method_3931(entity))), light, class_4608.field_21444, -1);
        heldItems.render(entity, matrices, vertexConsumers, light);
        super.method_3936(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }
}
