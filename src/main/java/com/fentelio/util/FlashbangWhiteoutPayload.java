/*
 * Network payload carrying a whiteout intensity (0 to 1000 as sent by FlashbangManager) and a
 * duration in ticks. The codec encodes both ints in that order, and the constructor rebuilds them
 * in the same order.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record FlashbangWhiteoutPayload(int intensity, int ticks) implements class_8710 {

    /**
     * The payload type id, built from the mod's "flashbang_whiteout" id.
     */
    public static final class_8710.class_9154<FlashbangWhiteoutPayload> ID = new class_8710.class_9154<>(FenteLio.id("flashbang_whiteout"));
    public static final class_9139<class_2540, FlashbangWhiteoutPayload> CODEC = class_9139.method_56435(
            class_9135.field_49675, FlashbangWhiteoutPayload::intensity,
            class_9135.field_49675, FlashbangWhiteoutPayload::ticks,
            FlashbangWhiteoutPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
