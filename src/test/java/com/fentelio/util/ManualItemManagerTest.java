/*
 * Checks that a player who joins holds both the beginner tutorial and the role guide, that using
 * each one sends a ManualOpenPayload for its own page, and that both manuals leave the inventory
 * when a round starts and return once the console stop command ends it.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;
import com.fentelio.item.ManualItem;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class ManualItemManagerTest extends HostTest {
    /**
     * True only when both manuals are found, so a missing tutorial or a missing role guide makes
     * it false.
     */
    private static boolean hasManuals(class_3222 player) {
        return player.method_31548().method_55753(s -> s.method_31574(FenteLioItems.BEGINNER_TUTORIAL))
                && player.method_31548().method_55753(s -> s.method_31574(FenteLioItems.ROLE_GUIDE));
    }

    @Test
    void manualsAreGivenOnJoinOpenTheirOwnPageAndLeaveOnlyForTheRound() {
        class_3222 ann = join("Ann");
        assertTrue(hasManuals(ann));
        // Slots 0 and 1 are used in that order, so the tutorial payload is second to last in the
        // sent list and the role guide payload is last.
        for (int slot = 0; slot < 2; slot++) {
            ann.method_31548().field_7545 = slot;
            use(ann);
        }
        assertEquals(new ManualOpenPayload(ManualOpenPayload.TUTORIAL), ann.field_13987.sent.get(ann.field_13987.sent.size() - 2));
        assertEquals(new ManualOpenPayload(ManualOpenPayload.ROLE_GUIDE), ann.field_13987.sent.getLast());

        // Both manuals are still expected after this call, outside any round.
        ann.method_31548().method_5448();
        assertTrue(hasManuals(ann));
        startRound("Ben", "wathe:killer", "Cy", "wathe:civilian");
        assertFalse(ann.method_31548().method_55753(s -> s.method_7909() instanceof ManualItem));
        console("stop");
        assertTrue(hasManuals(ann));
    }
}
