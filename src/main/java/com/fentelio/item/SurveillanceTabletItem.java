/*
 * Opens the surveillance screen: on use, the server builds a SurveillanceTabletOpenPayload and
 * sends it to the player who used the item. SurveillanceHackerManager is consulted first, and a
 * hacked payload replaces the normal one entirely. Otherwise payloadFor runs two disabled checks
 * and a blackout check, then gathers camera views from placed cameras, portable-camera targets and
 * linked robots. It sorts those views by distance to the player, and an empty list becomes the
 * missing payload. viewForEntity turns any entity into the same CameraView record that placed
 * cameras use.
 */
package com.fentelio.item;

import com.fentelio.FenteLioRoles;
import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.PortableCameraManager;
import com.fentelio.util.SurveillanceCameraType;
import com.fentelio.util.SurveillanceHackerManager;
import com.fentelio.util.SurveillanceTabletOpenPayload;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.WorldBlackoutComponent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class SurveillanceTabletItem extends class_1792 {
    public SurveillanceTabletItem(class_1792.class_1793 settings) {
        super(settings);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // When field_9236 is set, the stack is returned at once and nothing is sent; all payload
        // work happens in the branch below.
        if (world.field_9236) {
            return class_1271.method_29237(stack, true);
        }
        // A user or world that is not a class_3222 or class_3218 falls through without any payload
        // and gets only the same result.
        if (user instanceof class_3222 serverPlayer && world instanceof class_3218 serverWorld) {
            // A non-null override wins completely, and payloadFor is not called for this use.
            SurveillanceTabletOpenPayload hackedPayload = SurveillanceHackerManager.overridePayloadOnTabletOpen(serverWorld, serverPlayer);
            if (hackedPayload != null) {
                ServerPlayNetworking.send(serverPlayer, hackedPayload);
                return class_1271.method_29237(stack, false);
            }
            ServerPlayNetworking.send(serverPlayer, payloadFor(serverWorld, serverPlayer));
        }
        return class_1271.method_29237(stack, false);
    }

    /**
     * The checks run in order and the first match returns. Either disabled state gives blueScreen,
     * and an active blackout gives missing even when cameras exist. Only after those checks are
     * views collected.
     */
    private static SurveillanceTabletOpenPayload payloadFor(class_3218 world, class_3222 player) {
        if (SurveillanceHackerManager.isOverseerDisabled(world, player)) {
            return SurveillanceTabletOpenPayload.blueScreen();
        }
        if (SurveillanceHackerManager.isHackerTabletDisabled(world, player)) {
            return SurveillanceTabletOpenPayload.blueScreen();
        }
        if (WorldBlackoutComponent.KEY.get(world).isBlackoutActive()) {
            return SurveillanceTabletOpenPayload.missing();
        }
        List<SurveillanceTabletOpenPayload.CameraView> cameras = new ArrayList<>();
        UUID cameraOwner = player.method_5667();
        GameWorldComponent gameWorldComponent = GameWorldComponent.KEY.get(world);
        // Only a hacker is asked for a stolen overseer. For anyone else, or for a hacker with
        // nothing stolen, the value stays null and the player's own UUID selects the cameras.
        UUID stolenOverseer = SurveillanceHackerManager.isHacker(gameWorldComponent, player)
                ? SurveillanceHackerManager.stolenOverseer(world, player)
                : null;
        if (stolenOverseer != null) {
            cameraOwner = stolenOverseer;
        }
        boolean stolenView = stolenOverseer != null;
        // A stolen view searches the whole world; otherwise only around the player.
        class_238 search = stolenView
                ? class_238.method_30048(class_243.field_1353, 60_000_000, 60_000_000, 60_000_000)
                : class_238.method_30048(player.method_19538(), 1024, 512, 1024);
        // cameraOwner may be reassigned above, so the filter lambda needs this effectively final
        // copy; the portable lookup below uses it as well.
        UUID finalCameraOwner = cameraOwner;
        // The filter keeps cameras whose isOwner accepts the chosen owner; for a stolen view these
        // are the overseer's cameras, not the hacker's own.
        for (SurveillanceCameraEntity camera : world.method_8390(
                SurveillanceCameraEntity.class,
                search,
                candidate -> candidate.isOwner(finalCameraOwner))) {
            // Broken cameras pass the filter but are left out here, so a player whose only cameras
            // are broken, with nothing else found, gets the missing payload.
            if (camera.isBroken()) {
                continue;
            }
            // Placed cameras pass false where viewForEntity passes true. The next flag is set only
            // for the ADVANCED type, the blueprint flag is always false, and the view carries the
            // camera's own type ordinal and durability.
            cameras.add(new SurveillanceTabletOpenPayload.CameraView(
                    camera.method_5628(),
                    camera.method_23317(),
                    camera.method_23318(),
                    camera.method_23321(),
                    camera.method_36454(),
                    camera.method_36455(),
                    false,
                    camera.getCameraType() == SurveillanceCameraType.ADVANCED,
                    false,
                    camera.getCameraType().ordinal(),
                    camera.getDurability()
            ));
        }
        // Targets attached to the same owner are added as PORTABLE views, each with durability
        // fixed at 1.
        for (class_3222 target : PortableCameraManager.attachedTargets(world, finalCameraOwner)) {
            cameras.add(viewForEntity(target, false, SurveillanceCameraType.PORTABLE, 1));
        }
        // The two robot loops test stolenView in opposite ways, so linked robots are added at most
        // once. That happens for a hacker viewing a stolen overseer's cameras, or for an overseer
        // viewing their own.
        if (stolenView) {
            for (class_3222 robot : SurveillanceHackerManager.linkedRobots(world)) {
                cameras.add(viewForEntity(robot, true));
            }
        }
        if (!stolenView && FenteLioRoles.isRole(gameWorldComponent, player, FenteLioRoles.OVERSEER)) {
            for (class_3222 robot : SurveillanceHackerManager.linkedRobots(world)) {
                cameras.add(viewForEntity(robot, true));
            }
        }
        // Sorting measures method_5649 from the requesting player even when the cameras belong to
        // a stolen overseer, so the order follows the hacker's own position.
        cameras.sort(Comparator.comparingDouble(view -> player.method_5649(view.x(), view.y(), view.z())));
        return cameras.isEmpty()
                ? SurveillanceTabletOpenPayload.missing()
                : new SurveillanceTabletOpenPayload(cameras, SurveillanceTabletOpenPayload.MODE_NORMAL);
    }

    /**
     * Shorthand used for linked robots: it passes the NORMAL type's ordinal and durability 1.
     */
    private static SurveillanceTabletOpenPayload.CameraView viewForEntity(class_1297 entity, boolean blueprintView) {
        return viewForEntity(entity, blueprintView, SurveillanceCameraType.NORMAL, 1);
    }

    /**
     * Unlike placed cameras, this takes y from method_23320 rather than method_23318. Its second
     * flag is true only for a class_1309 whose method_6059 reports class_1294.field_5925; any
     * other entity type gives false.
     */
    private static SurveillanceTabletOpenPayload.CameraView viewForEntity(
            class_1297 entity,
            boolean blueprintView,
            SurveillanceCameraType cameraType,
            int durability
    ) {
        return new SurveillanceTabletOpenPayload.CameraView(
                entity.method_5628(),
                entity.method_23317(),
                entity.method_23320(),
                entity.method_23321(),
                entity.method_36454(),
                entity.method_36455(),
                true,
                entity instanceof class_1309 living && living.method_6059(class_1294.field_5925),
                blueprintView,
                cameraType.ordinal(),
                durability
        );
    }
}
