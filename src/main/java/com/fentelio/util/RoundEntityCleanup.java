/*
 * Watches each world's game status across ticks and, when a round leaves the ACTIVE state, resets
 * the hacker and portable camera managers for that world and removes round-spawned entities. The
 * last status seen is stored per dimension id in a static map. The public cleanup methods can also
 * be called directly, either for one world or, for cameras, across every world on the server. Each
 * cleanup returns how many entities it removed.
 */
package com.fentelio.util;

import com.fentelio.FenteLioEntities;
import com.fentelio.entity.SurveillanceCameraEntity;

import dev.doctor4t.wathe.cca.GameWorldComponent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_1667;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

public final class RoundEntityCleanup {

    private RoundEntityCleanup() {
    }

    private static final Map<class_2960, GameWorldComponent.GameStatus> LAST_STATUS = new HashMap<>();

    public static void tick(class_3218 world) {
        class_2960 worldId = world.method_27983().method_29177();
        GameWorldComponent gameWorld = GameWorldComponent.KEY.get(world);
        GameWorldComponent.GameStatus currentStatus = gameWorld.getGameStatus();
        // put returns the status stored on the previous tick, or null the first time a world is
        // seen, so no cleanup runs on that first tick.
        GameWorldComponent.GameStatus previousStatus = LAST_STATUS.put(worldId, currentStatus);

        // A round just ended in this world
        if (previousStatus == GameWorldComponent.GameStatus.ACTIVE && currentStatus != GameWorldComponent.GameStatus.ACTIVE) {
            SurveillanceHackerManager.resetWorld(world);
            PortableCameraManager.resetWorld(world);
            // The removal count is discarded here. cleanupCameras also resets
            // PortableCameraManager, so a round end resets that manager twice.
            cleanupRoundEntities(world);
        }
    }

    public static int cleanupRoundEntities(class_3218 world) {
        return cleanupArrows(world) + cleanupCameras(world);
    }

    public static int cleanupCameras(MinecraftServer server) {
        int removed = 0;
        // Sums the counts over every world the server returns, calling the per-world overload for
        // each.
        for (class_3218 world : server.method_3738()) {
            removed += cleanupCameras(world);
        }
        return removed;
    }

    private static int cleanupArrows(class_3218 world) {
        int removed = 0;
        // The filter accepts every entity of this type in the world, not only those tied to the
        // round.
        List<? extends class_1667> arrows = world.method_18198(class_1299.field_6122, arrow -> true);
        for (class_1667 arrow : arrows) {
            // Counts each entity discarded, so the return value equals the size of the queried
            // list.
            arrow.method_31472();
            removed++;
        }
        return removed;
    }

    private static int cleanupCameras(class_3218 world) {
        int removed = 0;
        // The portable camera manager is reset before the camera entities are removed, even when
        // this is called on its own outside a round end.
        PortableCameraManager.resetWorld(world);
        List<? extends SurveillanceCameraEntity> cameras = world.method_18198(
            FenteLioEntities.SURVEILLANCE_CAMERA,
            camera -> true
        );

        for (SurveillanceCameraEntity camera : cameras) {
            camera.method_31472();
            removed++;
        }
        return removed;
    }
}
