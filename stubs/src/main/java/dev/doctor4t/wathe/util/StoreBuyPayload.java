// Stand-in for Wathe's store purchase payload: the client asks to buy the shop entry at an index.
package dev.doctor4t.wathe.util;

import dev.doctor4t.wathe.Wathe;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record StoreBuyPayload(int index) implements class_8710 {
    public static final class_8710.class_9154<StoreBuyPayload> ID = new class_8710.class_9154<>(Wathe.id("store_buy"));
    public static final class_9139<class_2540, StoreBuyPayload> CODEC = class_9139.method_56434(class_9135.field_49675, StoreBuyPayload::index, StoreBuyPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
