/*
 * Network payload naming which manual to open as an integer code, TUTORIAL (0) or ROLE_GUIDE (1).
 * The codec writes the single int and rebuilds the record from it, and it accepts any int value.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ManualOpenPayload(int type) implements class_8710 {
    public static final int TUTORIAL = 0;
    public static final int ROLE_GUIDE = 1;

    public static final class_8710.class_9154<ManualOpenPayload> ID =
            new class_8710.class_9154<>(FenteLio.id("manual_open"));

    /**
     * The type is the only field, so the wire format is just this one integer.
     */
    public static final class_9139<class_2540, ManualOpenPayload> CODEC = class_9139.method_56434(
            class_9135.field_49675, ManualOpenPayload::type,
            ManualOpenPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
