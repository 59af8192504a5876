/*
 * Network payload carrying one entity id as an int, encoded by CODEC with field_49675. Receiver
 * runs for each arriving packet, resolves the id through the sending player's method_51469 world,
 * and only when the result is a class_1657 hands sender and target to SugarManager.tryForceFeed,
 * which rechecks role, range, balance and cooldown.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record SugarForceFeedPayload(int target) implements class_8710 {
    public static final class_8710.class_9154<SugarForceFeedPayload> ID = new class_8710.class_9154<>(FenteLio.id("sugar_force_feed"));
    public static final class_9139<class_2540, SugarForceFeedPayload> CODEC = class_9139.method_56434(
            class_9135.field_49675, SugarForceFeedPayload::target, SugarForceFeedPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<SugarForceFeedPayload> {
        @Override
        public void receive(@NotNull SugarForceFeedPayload payload, ServerPlayNetworking.@NotNull Context context) {
            class_3222 sender = context.player();
            // An id with no entity, or one that is not a class_1657, is dropped without any reply
            // to the sender.
            if (sender.method_51469().method_8469(payload.target()) instanceof class_1657 target) {
                SugarManager.tryForceFeed(sender, target);
            }
        }
    }
}
