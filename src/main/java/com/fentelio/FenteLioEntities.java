/*
 * Registers two entity types in the registry given by class_7923.field_41177, each built with the
 * same builder chain and the same class_1311 value. Calling init early forces class loading, and
 * class loading performs both registrations.
 */
package com.fentelio;

import com.fentelio.entity.LuciferTrapEntity;
import com.fentelio.entity.SurveillanceCameraEntity;

import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_2378;
import net.minecraft.class_7923;

public final class FenteLioEntities {
    public static final class_1299<LuciferTrapEntity> LUCIFER_TRAP = class_2378.method_10230(
            class_7923.field_41177,
            FenteLio.id("lucifer_trap"),
            class_1299.class_1300.method_5903(LuciferTrapEntity::new, class_1311.field_17715)
                    .method_17687(0.75F, 0.1F)
                    .method_27299(48)
                    .method_27300(1)
                    .build());

    /**
     * This uses the same chain as the trap above; only the numbers passed to the builder differ,
     * so they can be changed here without affecting the trap.
     */
    public static final class_1299<SurveillanceCameraEntity> SURVEILLANCE_CAMERA = class_2378.method_10230(
            class_7923.field_41177,
            FenteLio.id("surveillance_camera"),
            class_1299.class_1300.method_5903(SurveillanceCameraEntity::new, class_1311.field_17715)
                    .method_17687(0.25F, 0.25F)
                    .method_27299(256)
                    .method_27300(1)
                    .build());

    private FenteLioEntities() {
    }

    public static void init() {
    }
}
