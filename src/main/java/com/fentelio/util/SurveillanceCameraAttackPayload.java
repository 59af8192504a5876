package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.entity.SurveillanceCameraEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_3959;
import net.minecraft.class_8109;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

/**
 * Client request to damage a surveillance camera by entity id. The server rechecks the attacker,
 * distance, facing, line of sight and the time since its last hit before applying any damage.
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
        /**
         * Ticks between two hits one player may land, half a second.
         */
        private static final long HIT_INTERVAL = 10L;
        private final Map<UUID, Long> lastHits = new HashMap<>();

        @Override
        public void receive(@NotNull SurveillanceCameraAttackPayload payload,
                            ServerPlayNetworking.@NotNull Context context) {
            class_3222 player = context.player();
            // The dead and spectators hit nothing.
            if (player.method_29504() || player.method_7325()) {
                return;
            }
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
                // A block between the eyes and the camera stops the hit: the trace toward the
                // camera's middle has to reach its box.
                class_243 middle = camera.method_19538().method_1031(0.0D, camera.method_17682() / 2.0D, 0.0D);
                class_243 stop = player.method_37908().method_17742(new class_3959(player.method_33571(), middle,
                        class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player)).method_17784();
                if (camera.method_5829().method_992(player.method_33571(), stop).isEmpty()) {
                    return;
                }
            }

            // One hit per player every HIT_INTERVAL ticks, so a flood of packets breaks nothing at once.
            long now = player.method_51469().method_8510();
            Long lastHit = lastHits.get(player.method_5667());
            if (lastHit != null && now - lastHit < HIT_INTERVAL) {
                return;
            }
            lastHits.put(player.method_5667(), now);

            class_8109 damageSources = player.method_48923();
            // Each accepted packet deals one point of damage, attributed to the player.
            camera.method_5643(damageSources.method_48802(player), 1.0F);
        }
    }
}
