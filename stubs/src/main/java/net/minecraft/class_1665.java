// Stand-in for Minecraft's PersistentProjectileEntity (class_1665): an arrow lying where it landed, picked up by touching it.
package net.minecraft;

public abstract class class_1665 extends class_1297 {
    public class_1666 field_7572 = class_1666.field_7593;
    private final class_1799 stack;
    private final class_1799 weapon;

    protected class_1665(class_1299<? extends class_1665> type, class_1937 world, double x, double y, double z, class_1799 stack, class_1799 weapon) {
        super(type, world);
        this.stack = stack;
        this.weapon = weapon;
        method_5814(x, y, z);
    }

    /** Nothing here asks who shot it. */
    public void method_7432(class_1297 owner) {
    }

    @Override
    public class_1799 method_59958() {
        return weapon;
    }

    @Override
    public void method_5694(class_1657 player) {
        // Picked up on any touch here; the game first needs the arrow landed and the server side.
        if (method_34713(player)) {
            method_31472();
        }
    }

    protected boolean method_34713(class_1657 player) {
        return switch (field_7572) {
            case field_7592 -> player.method_31548().method_7394(stack.method_7972());
            case field_7594 -> player.method_7337();
            default -> false;
        };
    }

    public enum class_1666 {
        field_7593,
        field_7592,
        field_7594
    }
}
