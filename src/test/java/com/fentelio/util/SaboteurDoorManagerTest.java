/*
 * Checks door blasting. A player with the saboteur modifier blasts a door barehanded once 200
 * ticks of the round have passed, paying 0.5 mood and all sprint stamina, and is refused when his
 * mood is below 0.5. A crowbar blasts from either hand and then cools down.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.block_entity.DoorBlockEntity;
import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class SaboteurDoorManagerTest extends HostTest {
    /**
     * X position of the last door; each call moves it on by 2, so every attempt meets a new,
     * unblasted door.
     */
    private int x = 20;

    /** The player clicks the upper half of a new door with that hand; true when the door is blasted. */
    private boolean blasts(class_3222 player, class_1268 hand) {
        x += 2;
        DoorBlockEntity door = new DoorBlockEntity(new class_2338(x, 64, 0), new class_2248(class_4970.class_2251.method_9637()).method_9564());
        world().method_8438(door);
        // The click aims at y = 65.5 on the block above the door entity's position, the upper half
        // named in the comment above.
        player.field_13974.method_14262(player, world(), player.method_5998(hand), hand, new class_3965(new class_243(x, 65.5, 0.5), class_2350.field_11039, new class_2338(x, 65, 0), false));
        return door.isBlasted();
    }

    @Test
    void saboteurBlastsDoorsBarehandedForHalfHisMoodAndStaminaCrowbarsFromEitherHand() {
        List<class_3222> p = startRound("Sam", "wathe:civilian", "Kim", "wathe:killer", "Cal", "wathe:civilian");
        class_3222 sam = p.get(0), kim = p.get(1);
        console("forceSetModifier Sam fentelio:saboteur");
        sam.method_6122(class_1268.field_5808, class_1799.field_8037);
        // Refused at 199 ticks and allowed after the 200th, so barehanded blasting becomes
        // possible at 200 ticks.
        tick(199);
        assertFalse(blasts(sam, class_1268.field_5808));
        tick(1);
        float mood = PlayerMoodComponent.KEY.get(sam).getMood();
        assertTrue(blasts(sam, class_1268.field_5808));
        // The blast costs exactly 0.5 mood, sets sprinting ticks to 0 and sends that 0 to the
        // client in a StaminaSyncPayload.
        assertEquals(mood - 0.5f, PlayerMoodComponent.KEY.get(sam).getMood(), 0.001f);
        assertEquals(0, StaminaUtil.readSprintingTicks(sam));
        assertEquals(new StaminaSyncPayload(0), sam.field_13987.sent.getLast());
        // After another 200 ticks time is not what stops him, so the refusal at 0.49 comes from
        // mood below the 0.5 cost.
        tick(200);
        PlayerMoodComponent.KEY.get(sam).setMood(0.49f);
        assertFalse(blasts(sam, class_1268.field_5808));

        kim.method_6122(class_1268.field_5808, new class_1799(WatheItems.CROWBAR));
        assertTrue(blasts(kim, class_1268.field_5808));
        assertTrue(kim.method_7357().method_7904(WatheItems.CROWBAR));
        assertFalse(blasts(kim, class_1268.field_5808), "the crowbar's cooldown");
        tick(200);
        // With the main hand emptied and the crowbar in the off hand, the blast shows either hand
        // works; the 200 ticks before let the crowbar cooldown run out.
        kim.method_6122(class_1268.field_5808, class_1799.field_8037);
        kim.method_6122(class_1268.field_5810, new class_1799(WatheItems.CROWBAR));
        assertTrue(blasts(kim, class_1268.field_5810));
    }
}
