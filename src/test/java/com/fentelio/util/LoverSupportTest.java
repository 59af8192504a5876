/*
 * Checks the lovers modifier forced by console. Forcing it on Ann pairs her with Ben both ways,
 * while Kim, a killer, is refused with a message about innocent non-vigilantes. Each partner ends
 * up holding one key to the other's room. A new round clears the pair and the shared keys. keys()
 * counts matching key stacks across the whole inventory.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.minecraft.class_3222;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;

class LoverSupportTest extends HostTest {
    private static long keys(class_3222 player, String room) {
        // A stack counts when it is a KEY whose first line of text in that component equals the
        // room name.
        return java.util.stream.IntStream.range(0, player.method_31548().method_5439()).mapToObj(player.method_31548()::method_5438)
                .filter(stack -> stack.method_31574(WatheItems.KEY)
                        && stack.method_57824(class_9334.field_49632).comp_2400().getFirst().getString().equals(room)).count();
    }

    @Test
    void forcedLoversArePairedBothWaysAndShareTheirRoomKeys() {
        List<class_3222> p = startRound("Ann", "wathe:civilian", "Ben", "wathe:civilian", "Kim", "wathe:killer", "Vig", "wathe:vigilante");
        class_3222 ann = p.get(0), ben = p.get(1);
        // Console output is joined into one string so the message is found on whichever line it
        // appears.
        assertTrue(String.join("\n", console("forceSetModifier Ann stupid_express:lovers")).contains("Paired Ann with Ben as lovers"));
        assertEquals(ben.method_5667(), LoverSupport.getLover(ann));
        assertEquals(ann.method_5667(), LoverSupport.getLover(ben));
        assertTrue(String.join("\n", console("forceSetModifier Kim stupid_express:lovers")).contains("innocent non-vigilante"));
        assertNull(LoverSupport.getLover(p.get(2)));

        // The round handed each player a room key, in joining order.
        tick(2);
        // Ann joined first and has Room 1, Ben Room 2, so each holds one key to the partner's
        // room.
        assertEquals(List.of(1L, 1L), List.of(keys(ann, "Room 2"), keys(ben, "Room 1")));
    }

    @Test
    void aPairEndsWithItsRound() {
        startRound("Ann", "wathe:civilian", "Ben", "wathe:civilian", "Kim", "wathe:killer", "Vig", "wathe:vigilante");
        console("forceSetModifier Ann stupid_express:lovers");
        // The round is stopped before a new one starts with Ann as killer; afterwards neither
        // holds the other's key and Ann has no lover.
        console("stop");
        List<class_3222> p = startRound("Ann", "wathe:killer", "Ben", "wathe:civilian", "Kim", "wathe:civilian", "Vig", "wathe:vigilante");
        tick(2);
        assertEquals(List.of(0L, 0L), List.of(keys(p.get(0), "Room 2"), keys(p.get(1), "Room 1")));
        assertNull(LoverSupport.getLover(p.get(0)));
    }
}
