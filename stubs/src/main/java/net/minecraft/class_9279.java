// Stand-in for Minecraft's NbtComponent (class_9279): custom NBT data on an item stack.
package net.minecraft;

import java.util.function.Consumer;

public final class class_9279 {
    private final class_2487 nbt;

    public class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** Edits a copy of the stack's data and stores it back as a new component. */
    public static void method_57452(class_9331<class_9279> type, class_1799 stack, Consumer<class_2487> editor) {
        class_9279 current = stack.method_57824(type);
        class_2487 nbt = current == null ? new class_2487() : current.method_57461();
        editor.accept(nbt);
        stack.method_57379(type, new class_9279(nbt));
    }

    public class_2487 method_57461() {
        return nbt.method_10707();
    }
}
