/*
 * Payload describing one camera's state as entity id, durability and a broken flag. CODEC writes
 * and reads them in that order, the two ints with field_49675 and the flag with field_48547, so
 * both sides must share this field order.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SurveillanceCameraStatusPayload(int cameraId, int durability, boolean broken) implements class_8710 {
    public static final class_8710.class_9154<SurveillanceCameraStatusPayload> ID =
            new class_8710.class_9154<>(FenteLio.id("surveillance_camera_status"));
    public static final class_9139<class_2540, SurveillanceCameraStatusPayload> CODEC = class_9139.method_56436(
            class_9135.field_49675, SurveillanceCameraStatusPayload::cameraId,
            class_9135.field_49675, SurveillanceCameraStatusPayload::durability,
            class_9135.field_48547, SurveillanceCameraStatusPayload::broken,
            SurveillanceCameraStatusPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
