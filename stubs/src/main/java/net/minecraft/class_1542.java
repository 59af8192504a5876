// Stand-in for Minecraft's ItemEntity (class_1542): a stack lying in the world, picked up by touching it.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;
    private int pickupDelay;

    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(class_1299.field_6052, world);
        this.stack = stack;
        method_5814(x, y, z);
    }

    @Override
    public void method_5773() {
        // No falling, merging or despawning after 6000 ticks here, unlike the game's item
        // entities.
        super.method_5773();
        if (pickupDelay > 0) {
            pickupDelay--;
        }
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6982(int pickupDelay) {
        this.pickupDelay = pickupDelay;
    }

    @Override
    public void method_5694(class_1657 player) {
        if (pickupDelay == 0 && player.method_31548().method_7394(stack) && stack.method_7960()) {
            method_31472();
        }
    }
}
