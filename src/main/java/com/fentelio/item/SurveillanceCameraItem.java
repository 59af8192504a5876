/*
 * Lets an overseer deploy surveillance cameras in one of two ways, chosen by the camera type fixed
 * at construction. Block-mounted types spawn a camera entity on a horizontal face. The portable
 * type skips block placement entirely and is instead used on a player, which hands the owner's and
 * target's UUIDs to PortableCameraManager on the server.
 */
package com.fentelio.item;

import com.fentelio.FenteLioEntities;
import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.PortableCameraManager;
import com.fentelio.util.SurveillanceCameraType;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2350;
import net.minecraft.class_3218;

import org.jetbrains.annotations.NotNull;

/**
 * Places a camera of its type on the side of a block. The portable camera is instead attached to
 * another player and films from their eyes.
 */
public class SurveillanceCameraItem extends class_1792 {
    /**
     * Fixed for each item instance; it decides both which use path works and which type the
     * spawned camera gets.
     */
    private final SurveillanceCameraType cameraType;

    /**
     * Items registered without a type place a normal camera.
     */
    public SurveillanceCameraItem(class_1792.class_1793 settings) {
        this(settings, SurveillanceCameraType.NORMAL);
    }

    public SurveillanceCameraItem(class_1792.class_1793 settings, SurveillanceCameraType cameraType) {
        super(settings);
        this.cameraType = cameraType;
    }

    /**
     * Only horizontal sides hold a camera. It hangs where the block was clicked and looks away
     * from the wall.
     */
    @Override
    public class_1269 method_7884(@NotNull class_1838 context) {
        class_1657 player = context.method_8036();
        class_2350 side = context.method_8038();
        // Three cases return at once with nothing placed: a use with no player, the portable type
        // (which only attaches to players), and a click on the top or bottom face.
        if (player == null || cameraType == SurveillanceCameraType.PORTABLE || !side.method_10166().method_10179()) {
            return class_1269.field_5811;
        }
        class_1937 world = context.method_8045();
        // The client returns the same result as a successful server placement, so both sides agree
        // while only the server spawns the entity.
        if (world.field_9236) {
            return class_1269.field_5812;
        }
        SurveillanceCameraEntity camera = new SurveillanceCameraEntity(FenteLioEntities.SURVEILLANCE_CAMERA, world);
        class_243 hitPos = context.method_17698();
        // The yaw comes from the clicked face's direction; clicking the north face of a block
        // gives a camera that looks north, away from the block.
        camera.method_5808(hitPos.field_1352, hitPos.field_1351, hitPos.field_1350, side.method_10144(), 0.0F);
        camera.setOwner(player.method_5667());
        camera.setCameraType(cameraType);
        camera.setAttachedSide(side);
        world.method_8649(camera);
        // Creative players keep the item; anyone else spends one.
        if (!player.method_7337()) {
            context.method_8041().method_7934(1);
        }
        return class_1269.field_5812;
    }

    @Override
    public class_1269 method_7847(class_1799 stack, class_1657 user, class_1309 entity, class_1268 hand) {
        // Only the portable type works here, and only on another player; any other entity, or any
        // other camera type, returns without a change.
        if (cameraType != SurveillanceCameraType.PORTABLE || !(entity instanceof class_1657 target)) {
            return class_1269.field_5811;
        }
        // The attach and the item cost happen only in a server world; the client still reports
        // success without attaching anything.
        if (user.method_37908() instanceof class_3218 world) {
            PortableCameraManager.attach(world, user.method_5667(), target.method_5667());
            if (!user.method_7337()) {
                stack.method_7934(1);
            }
        }
        return class_1269.field_5812;
    }
}
