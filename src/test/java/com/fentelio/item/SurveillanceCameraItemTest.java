/*
 * Tests the overseer's surveillance cameras end to end. Placement is a simulated click on a block
 * face, and durability is lost to attack payloads and to direct attack packets. Players viewing
 * the tablet receive status payloads, the advanced camera stuns, and the tablet and electric
 * wrench are checked last. round() clears cameras by console command before each round so cameras
 * from earlier tests never appear in entity lists. place() returns the newest camera, or null when
 * placement fails.
 */
package com.fentelio.item;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioEntities;
import com.fentelio.HostTest;
import com.fentelio.entity.SurveillanceCameraEntity;
import com.fentelio.util.*;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class SurveillanceCameraItemTest extends HostTest {
    private class_3222 olive, kim, cal;

    /** Olive the overseer at the origin looking east, Kim and Cal 2 and 3 blocks east. */
    private void round() {
        console("clearCameras");
        List<class_3222> p = startRound("Olive", "fentelio:overseer", "Kim", "wathe:killer", "Cal", "wathe:civilian");
        // Olive goes to x 0 and Kim and Cal to x 2 and 3, all at yaw 270 (east) on the z 0.5
        // centre line.
        for (int i = 0; i < 3; i++) p.get(i).method_5808(i == 0 ? 0 : i + 1, 64, 0.5, 270, 0);
        olive = p.get(0);
        kim = p.get(1);
        cal = p.get(2);
    }

    /** Olive clicks a face of the block 4 blocks east of her (the west face looks at her). */
    private SurveillanceCameraEntity place(class_1792 camera, class_2350 side) {
        give(olive, camera);
        // The interaction is driven directly with a hit at (4, 65.5, 0.5) on block (4, 65, 0) and
        // the given face; the face decides whether a wall mount is allowed.
        olive.field_13974.method_14262(olive, world(), olive.method_6047(), class_1268.field_5808, new class_3965(new class_243(4, 65.5, 0.5), side, new class_2338(4, 65, 0), false));
        List<? extends SurveillanceCameraEntity> cameras = world().method_18198(FenteLioEntities.SURVEILLANCE_CAMERA, c -> true);
        // Because the newest camera is returned, null means failure only while no camera exists
        // yet, which is how the wall test orders its attempts.
        return cameras.isEmpty() ? null : cameras.getLast();
    }

    private static void receive(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.receive(player, payload);
        // One tick after each payload lets whatever the server applies on its tick show before the
        // asserts.
        tick(1);
    }

    private static boolean stunned(class_3222 player) {
        return player.method_6059(class_1294.field_5909);
    }

    @Test
    void placedCameraLosesDurabilityToHitsAndViewersAreTold() {
        round();
        SurveillanceCameraEntity camera = place(FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA, class_2350.field_11039);
        assertTrue(olive.method_6047().method_7960());
        assertEquals(SurveillanceCameraType.ADVANCED, camera.getCameraType());
        assertEquals(2, camera.getDurability());
        // Mounted on the west face, the camera takes yaw 90 and faces west, back toward Olive.
        assertEquals(90, camera.method_36454());
        // Olive reports that she is viewing, which makes her the receiver of the status payloads
        // checked below; Cal never sends this and gets none.
        receive(olive, new SurveillanceTabletViewingPayload(true));
        // Two packets in one tick land one hit.
        ServerPlayNetworking.receive(kim, new SurveillanceCameraAttackPayload(camera.method_5628()));
        receive(kim, new SurveillanceCameraAttackPayload(camera.method_5628()));
        assertEquals(1, camera.getDurability());
        // Two direct attack packets within one tick again count once, taking durability from 1 to
        // 0 and breaking the camera.
        kim.field_13987.method_12062(class_2824.attack(camera));
        kim.field_13987.method_12062(class_2824.attack(camera));
        assertTrue(camera.isBroken());
        int id = camera.method_5628();
        // Olive gets one status per change, durability together with the broken flag: (1, false),
        // then (0, true).
        assertEquals(List.of(new SurveillanceCameraStatusPayload(id, 1, false), new SurveillanceCameraStatusPayload(id, 0, true)),
                sent(olive, SurveillanceCameraStatusPayload.class));
        assertTrue(sent(cal, SurveillanceCameraStatusPayload.class).isEmpty());
        console("stop");
        // Stopping the round removes the camera on the next tick.
        tick(1);
        assertTrue(camera.method_31481());
    }

    @Test
    void camerasHangOnWallsOnlyAndHitsCountFromCloseInSight() {
        round();
        // Both attempts return null: a plain camera on the other face given here, and a portable
        // camera even on the west wall face.
        assertNull(place(FenteLioItems.SURVEILLANCE_CAMERA, class_2350.field_11036));
        assertNull(place(FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA, class_2350.field_11039));
        SurveillanceCameraEntity camera = place(FenteLioItems.THERMAL_SURVEILLANCE_CAMERA, class_2350.field_11039);
        assertEquals(1, camera.getDurability());
        // Kim at x 2 faces west, away from the camera at x 4, so the first hit is out of sight;
        // from x 12, facing it 8 blocks off, the second hit is too far.
        kim.method_36456(90);
        receive(kim, new SurveillanceCameraAttackPayload(camera.method_5628()));
        kim.method_5808(12, 64, 0.5, 90, 0);
        receive(kim, new SurveillanceCameraAttackPayload(camera.method_5628()));
        assertFalse(camera.isBroken());

        // Nor from a dead player beside it, nor through a wall.
        GameFunctions.killPlayer(cal, true, kim, GameConstants.DeathReasons.KNIFE);
        receive(cal, new SurveillanceCameraAttackPayload(camera.method_5628()));
        assertFalse(camera.isBroken());
        // A second camera is spawned at z -39.5 facing west, and a block at (3, 65, -40) stands
        // between it and Kim, who is at x 2 facing east.
        SurveillanceCameraEntity walled = new SurveillanceCameraEntity(FenteLioEntities.SURVEILLANCE_CAMERA, world());
        walled.method_5808(4, 65.5, -39.5, 90, 0);
        world().method_8649(walled);
        world().method_8652(new class_2338(3, 65, -40), new class_2248(class_4970.class_2251.method_9637()).method_9564(), 3);
        kim.method_5808(2, 64, -39.5, 270, 0);
        receive(kim, new SurveillanceCameraAttackPayload(walled.method_5628()));
        assertFalse(walled.isBroken());
    }

    @Test
    void advancedCameraShocksEveryoneInSightOfASuspiciousKillerOrAKill() {
        round();
        place(FenteLioItems.ADVANCED_SURVEILLANCE_CAMERA, class_2350.field_11039);
        tick(1);
        // With nothing suspicious in view, placing the advanced camera stuns no one.
        assertFalse(stunned(kim));
        // A grenade in Kim's hands makes him a suspicious killer in sight, so the next tick stuns
        // both Kim and Cal, who are in view.
        give(kim, WatheItems.GRENADE);
        tick(1);
        assertTrue(stunned(kim) && stunned(cal));
        // Kim's stun outlasts Cal's: after 20 ticks only Kim is stunned, and after 40 neither is.
        tick(20);
        assertTrue(stunned(kim));
        assertFalse(stunned(cal));
        tick(20);
        assertFalse(stunned(kim));
        // A kill in view stuns the killer and also Olive, who stands in front of the camera.
        GameFunctions.killPlayer(cal, true, kim, GameConstants.DeathReasons.KNIFE);
        assertTrue(stunned(kim) && stunned(olive));
    }

    @Test
    void tabletListsTheOwnersWorkingCamerasAndTheWrenchRepairsABrokenOne() {
        round();
        SurveillanceCameraEntity camera = place(FenteLioItems.SURVEILLANCE_CAMERA, class_2350.field_11039);
        give(olive, FenteLioItems.SURVEILLANCE_TABLET);
        // The owner's tablet opens in normal mode listing just her camera; Cal is not the owner,
        // so his payload is marked not present.
        use(olive);
        SurveillanceTabletOpenPayload open = sent(olive, SurveillanceTabletOpenPayload.class).getLast();
        assertEquals(SurveillanceTabletOpenPayload.MODE_NORMAL, open.mode());
        assertEquals(List.of(camera.method_5628()), open.cameras().stream().map(v -> v.cameraId()).toList());
        give(cal, FenteLioItems.SURVEILLANCE_TABLET);
        use(cal);
        assertFalse(sent(cal, SurveillanceTabletOpenPayload.class).getLast().present());

        // Once broken, the camera drops off the tablet, leaving Olive with no working camera and a
        // payload marked not present.
        kim.field_13987.method_12062(class_2824.attack(camera));
        use(olive);
        assertFalse(sent(olive, SurveillanceTabletOpenPayload.class).getLast().present());
        give(olive, FenteLioItems.ELECTRIC_WRENCH);
        // From x 0 the wrench finds nothing in reach; at x 2, two blocks from the camera, it
        // returns a different result and starts a repair.
        assertEquals(class_1269.field_5811, use(olive));
        olive.method_5814(2, 64, 0.5);
        assertEquals(class_1269.field_21466, use(olive));
        // The repair takes 8 seconds: after getInTicks(0, 8) ticks the camera is still broken, and
        // one more tick fixes it.
        tick(GameConstants.getInTicks(0, 8));
        assertTrue(camera.isBroken());
        tick(1);
        assertFalse(camera.isBroken());
        assertTrue(olive.method_7357().method_7904(FenteLioItems.ELECTRIC_WRENCH));
        // Expected messages count 8, 7, ... 1 and then 1 again, since Math.max clamps the ninth;
        // they must appear in this order in Olive's sent list.
        List<String> countdown = IntStream.range(0, 9).mapToObj(i -> tr("message.fentelio.surveillance.repairing", Math.max(1, 8 - i))).toList();
        assertEquals(countdown, olive.field_13987.sent.stream().filter(countdown::contains).toList());
    }
}
