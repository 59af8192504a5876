/*
 * A wrench that repairs a broken surveillance camera while the player holds it in use and keeps
 * looking at the camera. Both use entry points start the hold only when the ray from the eyes hits
 * a broken camera. Each use tick then casts the ray again and cancels if the camera is lost or
 * already fixed. It shows a countdown once per second and, after REPAIR_TICKS, repairs the camera,
 * plays a sound, starts the cooldown and ends the use.
 */
package com.fentelio.item;

import com.fentelio.entity.SurveillanceCameraEntity;

import dev.doctor4t.wathe.game.GameConstants;

import java.util.Comparator;
import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3966;

import org.jetbrains.annotations.Nullable;

public class ElectricWrenchItem extends class_1792 {
    private static final int REPAIR_TICKS = GameConstants.getInTicks(0, 8);
    private static final double REACH = 3.0;

    public ElectricWrenchItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Runs on both sides, so the client starts the use animation as well as the server.
        SurveillanceCameraEntity camera = findTargetCamera(user);
        if (camera != null && camera.isBroken()) {
            user.method_6019(hand);
            return class_1271.method_22428(stack);
        }
        return class_1271.method_22430(stack);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1657 player = context.method_8036();
        if (player == null) return class_1269.field_5811;
        // The ray tests only camera boxes and never blocks, so a broken camera in line of sight
        // starts the repair even when a block was clicked.
        SurveillanceCameraEntity camera = findTargetCamera(player);
        if (camera != null && camera.isBroken()) {
            player.method_6019(context.method_20287());
            return class_1269.field_21466;
        }
        return class_1269.field_5811;
    }

    @Override
    public void method_7852(class_1937 world, class_1309 user, class_1799 stack, int remainingUseTicks) {
        if (!(user instanceof class_1657 player)) return;
        SurveillanceCameraEntity camera = findTargetCamera(player);
        if (camera == null || !camera.isBroken()) {
            player.method_6075();
            return;
        }

        // Ticks held so far. The max use time is REPAIR_TICKS plus 5, so this count reaches
        // REPAIR_TICKS before the use would time out on its own.
        int usedTicks = method_7881(stack, user) - remainingUseTicks;
        if (!world.field_9236 && usedTicks % GameConstants.getInTicks(0, 1) == 0) {
            // Ceiling division by 20 with a floor of 1: with 150 ticks still left, (150 + 19) / 20
            // = 8 seconds are shown.
            int seconds = Math.max(1, (REPAIR_TICKS - usedTicks + 19) / 20);
            // The true flag sends the countdown to the action bar rather than to chat.
            player.method_7353(class_2561.method_43469("message.fentelio.surveillance.repairing", seconds), true);
        }

        if (!world.field_9236 && usedTicks >= REPAIR_TICKS) {
            camera.repair();
            world.method_8396(null, camera.method_24515(), class_3417.field_14559, class_3419.field_15245, 0.55f, 1.45f);
            // Falls back to getInTicks(1, 0) when ITEM_COOLDOWNS has no entry for the wrench.
            player.method_7357().method_7906(this, GameConstants.ITEM_COOLDOWNS.getOrDefault(this, GameConstants.getInTicks(1, 0)));
            player.method_6075();
        }
    }

    @Override
    public int method_7881(class_1799 stack, class_1309 user) {
        return REPAIR_TICKS + 5;
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8953;
    }

    private static @Nullable SurveillanceCameraEntity findTargetCamera(class_1657 player) {
        class_239 hit = raycastCamera(player);
        if (hit instanceof class_3966 entityHit && entityHit.method_17782() instanceof SurveillanceCameraEntity camera) {
            return camera;
        }
        return null;
    }

    // Closest surveillance camera hit along the player's line of sight within REACH.
    private static @Nullable class_239 raycastCamera(class_1657 player) {
        class_243 start = player.method_33571();
        class_243 look = player.method_5828(1.0f);
        class_243 end = start.method_1019(look.method_1021(REACH));
        // Broad phase: the player's box, swept along the look vector and padded by 0.5, gathers
        // candidate cameras; method_8333 leaves the player out.
        class_238 box = player.method_5829().method_18804(look.method_1021(REACH)).method_1014(0.5);
        return player.method_37908().method_8333(player, box, entity -> entity instanceof SurveillanceCameraEntity)
                .stream()
                .map(camera -> hitFor(camera, start, end))
                .filter(hit -> hit != null)
                .min(Comparator.comparingDouble(hit -> hit.method_17784().method_1025(start)))
                .orElse(null);
    }

    private static @Nullable class_3966 hitFor(class_1297 entity, class_243 start, class_243 end) {
        // Padding by 0.35 makes the small camera easier to hit. A segment that misses gives null,
        // which the caller filters out.
        class_238 box = entity.method_5829().method_1014(0.35);
        Optional<class_243> hit = box.method_992(start, end);
        return hit.map(vec -> new class_3966(entity, vec)).orElse(null);
    }
}
