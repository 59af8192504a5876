/*
 * A client-to-server packet carrying one entity id, the target a silent crossbow shot claims to
 * hit. The receiver accepts it only if the held crossbow is loaded and off cooldown, unloads it,
 * and then checks the hit again on the server. A confirmed hit kills the target with the
 * crossbow-bolt reason and, if the kill took, drops a recoverable arrow and marks the body. A miss
 * spawns a nearly motionless recoverable arrow where the shooter's view lands within
 * MISS_ARROW_RANGE, and the cooldown applies in either case.
 */
package com.fentelio.util;

import com.fentelio.FenteLio;
import com.fentelio.FenteLioDeathReasons;
import com.fentelio.item.SilentCrossbowItem;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.item.RevolverItem;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_1665;
import net.minecraft.class_1667;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_8710;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

import org.jetbrains.annotations.NotNull;

public record SilentCrossbowShootPayload(int target) implements class_8710 {
    /**
     * This is the limit compared with method_5739, so a target at 64.9 can be hit and one at 65.0
     * cannot.
     */
    private static final double RANGE = 65.0D;
    private static final double MISS_ARROW_RANGE = 15.0D;
    private static final int MISS_ARROW_LIFETIME = 100;

    public static final class_8710.class_9154<SilentCrossbowShootPayload> ID = new class_8710.class_9154<>(
            FenteLio.id("silent_crossbow_shoot")
    );
    /**
     * The target id is encoded as a single field_49675 value and decoded through the record
     * constructor.
     */
    public static final class_9139<class_2540, SilentCrossbowShootPayload> CODEC = class_9139.method_56434(
            class_9135.field_49675,
            SilentCrossbowShootPayload::target,
            SilentCrossbowShootPayload::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }

    public static class Receiver implements ServerPlayNetworking.PlayPayloadHandler<SilentCrossbowShootPayload> {
        @Override
        public void receive(@NotNull SilentCrossbowShootPayload payload, ServerPlayNetworking.@NotNull Context context) {
            class_3222 player = context.player();
            class_1799 crossbow = player.method_6047();
            // If either check fails, the packet is dropped without unloading the crossbow or
            // starting a cooldown.
            if (!crossbow.method_31574(FenteLioItems.SILENT_CROSSBOW) || !SilentCrossbowItem.isLoaded(crossbow)) {
                return;
            }
            if (player.method_7357().method_7904(FenteLioItems.SILENT_CROSSBOW)) {
                return;
            }
            // Unloaded before the shot, on hit and miss alike, so a copy the shot makes (a
            // crossbow dropped on a kill) is unloaded too.
            SilentCrossbowItem.markUnloaded(crossbow);

            boolean hit = false;
            // The id may name any entity or none; only a living player within RANGE whom the
            // shooter's own sights, traced here, fall on first is hit.
            if (player.method_51469().method_8469(payload.target()) instanceof class_1657 target
                    && target.method_5739(player) < RANGE
                    && RevolverItem.getGunTarget(player) instanceof class_3966 sight && sight.method_17782() == target
                    && GameFunctions.isPlayerAliveAndSurvival(target)) {
                GameFunctions.killPlayer(target, true, player, FenteLioDeathReasons.CROSSBOW_BOLT);
                // The target is checked again after killPlayer, so the arrow drop and body marking
                // happen only if the target is no longer alive and in survival.
                if (!GameFunctions.isPlayerAliveAndSurvival(target)) {
                    SugarManager.dropRecoverableArrow(player, target);
                    CrossbowArrowRecovery.markBodyArrow(player.method_51469(), target.method_5667());
                }
                hit = true;
            }

            if (!hit) {
                spawnMissArrow(player);
            }

            // The cooldown applies on hit and miss alike; a missing cooldown entry gives 0 ticks.
            player.method_7357().method_7906(FenteLioItems.SILENT_CROSSBOW, GameConstants.ITEM_COOLDOWNS.getOrDefault(FenteLioItems.SILENT_CROSSBOW, 0));
        }

        private static void spawnMissArrow(class_3222 player) {
            // The landing point is taken from method_5745 at MISS_ARROW_RANGE (15) along the
            // shooter's look direction, which is normalized before use.
            class_239 hitResult = player.method_5745(MISS_ARROW_RANGE, 0.0F, false);
            spawnRecoverableArrow(player, hitResult.method_17784(), player.method_5828(1.0F).method_1029());
        }

        // Places a nearly motionless arrow where the shot landed, facing along the shot direction.
        private static void spawnRecoverableArrow(class_3222 player, class_243 pos, class_243 direction) {
            class_3218 world = player.method_51469();
            // 57.2957763671875 converts radians to degrees. For the direction (0, 0, 1), yaw comes
            // to 90 − 90 = 0 and pitch to 0.
            float yaw = (float) (class_3532.method_15349(direction.field_1350, direction.field_1352) * 57.2957763671875) - 90.0F;
            float pitch = (float) -(class_3532.method_15349(direction.field_1351, direction.method_37267()) * 57.2957763671875);
            class_1667 arrow = new class_1667(world, pos.field_1352, pos.field_1351, pos.field_1350, class_1802.field_8107.method_7854(), FenteLioItems.SILENT_CROSSBOW.method_7854());
            arrow.field_7572 = class_1665.class_1666.field_7592;
            arrow.method_7432(player);
            arrow.method_5875(true);
            arrow.method_5808(pos.field_1352, pos.field_1351, pos.field_1350, yaw, pitch);
            // The previous yaw and pitch copy the new values, so the arrow starts with no change
            // in rotation between the two.
            arrow.field_5982 = yaw;
            arrow.field_6004 = pitch;
            // Velocity is the direction scaled by 0.001, which keeps the arrow facing the shot
            // while it barely moves.
            arrow.method_18799(direction.method_1021(0.001D));
            world.method_8649(arrow);
            arrow.field_7572 = class_1665.class_1666.field_7592;
        }
    }
}
