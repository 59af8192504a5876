// Stand-in for Minecraft's PlayerInventory (class_1661): 36 main slots (0-8 the hotbar) and the offhand (36).
package net.minecraft;

import java.util.Arrays;
import java.util.function.Predicate;

public class class_1661 implements class_1263 {
    /**
     * No armour slots and the offhand at 36 here; the game's inventory has 41 slots with the
     * offhand at 40.
     */
    static final int OFF_HAND_SLOT = 36;

    public final class_1657 field_7546;
    public int field_7545;
    private final class_1799[] slots = new class_1799[37];

    public class_1661(class_1657 player) {
        field_7546 = player;
        Arrays.fill(slots, class_1799.field_8037);
    }

    @Override
    public int method_5439() {
        return slots.length;
    }

    @Override
    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack;
    }

    @Override
    public void method_5431() {
    }

    /** Fills matching stacks first, then empty main slots; the given stack shrinks by what went in. */
    public boolean method_7394(class_1799 stack) {
        int before = stack.method_7947();
        // Merging starts at slot 0 and skips the offhand here; the game tries the selected slot,
        // then the offhand, before the main slots.
        for (int slot = 0; slot < OFF_HAND_SLOT && !stack.method_7960(); slot++) {
            class_1799 held = slots[slot];
            if (!held.method_7960() && held.method_7909() == stack.method_7909() && held.components.equals(stack.components)) {
                int moved = Math.min(stack.method_7947(), held.method_7909().method_7882() - held.method_7947());
                held.method_7939(held.method_7947() + moved);
                stack.method_7934(moved);
            }
        }
        for (int slot = 0; slot < OFF_HAND_SLOT && !stack.method_7960(); slot++) {
            if (slots[slot].method_7960()) {
                int moved = Math.min(stack.method_7947(), stack.method_7909().method_7882());
                slots[slot] = stack.method_46651(moved);
                stack.method_7934(moved);
            }
        }
        return stack.method_7947() < before;
    }

    public boolean method_55753(Predicate<class_1799> predicate) {
        for (class_1799 stack : slots) {
            if (!stack.method_7960() && predicate.test(stack)) {
                return true;
            }
        }
        return false;
    }

    /** Takes up to maxCount matching items (all of them when negative) and returns how many. */
    public int method_29280(Predicate<class_1799> predicate, int maxCount, class_1263 craftingInventory) {
        int removed = 0;
        for (class_1799 stack : slots) {
            if (!stack.method_7960() && predicate.test(stack) && removed != maxCount) {
                int taken = maxCount < 0 ? stack.method_7947() : Math.min(stack.method_7947(), maxCount - removed);
                stack.method_7934(taken);
                removed += taken;
            }
        }
        return removed;
    }

    public void method_5448() {
        Arrays.fill(slots, class_1799.field_8037);
    }
}
