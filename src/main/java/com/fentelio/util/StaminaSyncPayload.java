/*
 * A packet carrying one float, the sprinting-tick stamina value. SaboteurDoorManager sends it from
 * the server with 0 after emptying a player's stamina, so the client's value matches.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record StaminaSyncPayload(float sprintingTicks) implements class_8710 {
    public static final class_8710.class_9154<StaminaSyncPayload> ID = new class_8710.class_9154<>(FenteLio.id("stamina_sync"));
    public static final class_9139<class_2540, StaminaSyncPayload> CODEC = class_9139.method_56434(
            class_9135.field_48552,
            StaminaSyncPayload::sprintingTicks,
            StaminaSyncPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
