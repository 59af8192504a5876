// Stand-in for Minecraft's DataComponentTypes (class_9334): the vanilla components this mod reads or writes.
package net.minecraft;

public final class class_9334 {
    public static final class_9331<class_9279> field_49628 = register("custom_data");
    public static final class_9331<class_9290> field_49632 = register("lore");

    private static <T> class_9331<T> register(String name) {
        return class_2378.method_10230(class_7923.field_49658, class_2960.method_60656(name), class_9331.<T>method_57873().method_57880());
    }
}
