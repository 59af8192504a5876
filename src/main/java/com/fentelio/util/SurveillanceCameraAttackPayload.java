package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.entity.SurveillanceCameraEntity;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8109;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

/**
 * Client request to damage a surveillance camera by entity id. The server rechecks distance and
 * facing before applying any damage.
 */
public record SurveillanceCameraAttackPayload(int cameraId) implements class_8710 {
    public static final class_8710.class_9154<SurveillanceCameraAttackPayload> ID =
            new class_8710.class_9154<>(FenteLio.id("surveillance_camera_attack"));
    public static final class_9139<class_2540, SurveillanceCameraAttackPayload> CODEC = class_9139.method_56434(
            class_9135.field_49675, SurveillanceCameraAttackPayload::cameraId, SurveillanceCameraAttackPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<SurveillanceCameraAttackPayload> {
        @Override
        public void receive(@NotNull SurveillanceCameraAttackPayload payload,
                            ServerPlayNetworking.@NotNull Context context) {
            class_3222 player = context.player();
            if (!(player.method_51469().method_8469(payload.cameraId()) instanceof SurveillanceCameraEntity camera)) {
                return;
            }
            // This is a squared distance, so the player must be within 6 blocks.
            if (player.method_5858(camera) > 36.0D) {
                return;
            }

            // The player has to be roughly looking at the camera
            class_243 toCamera = camera.method_19538().method_1020(player.method_33571());
            // With the eyes within 0.01 blocks of the camera there is no usable direction, so the
            // facing check is skipped and the hit goes through.
            if (toCamera.method_1027() > 0.0001D) {
                class_243 look = player.method_5828(1.0F).method_1029();
                // Both vectors are unit length, so 0.78 allows about 39 degrees off the look
                // direction.
                if (look.method_1026(toCamera.method_1029()) < 0.78D) {
                    return;
                }
            }

            class_8109 damageSources = player.method_48923();
            // Each accepted packet deals one point of damage, attributed to the player.
            camera.method_5643(damageSources.method_48802(player), 1.0F);
        }
    }
}
