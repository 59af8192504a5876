/*
 * Throws a flashbang from Finn and checks the burst after exactly 40 ticks. Everyone within reach
 * is item-locked; a player facing it gets a whiteout payload; players facing away are stunned
 * instead; a player 20 blocks off is untouched.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;
import com.fentelio.component.ItemLockPlayerComponent;
import com.fentelio.item.FenteLioItems;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class FlashbangManagerTest extends HostTest {
    private static List<FlashbangWhiteoutPayload> whiteouts(class_3222 player) {
        return sent(player, FlashbangWhiteoutPayload.class);
    }

    @Test
    void thrownFlashbangBurstsAfterTwoSecondsAndBlindsThoseFacingIt() {
        List<class_3222> p = startRound("Finn", "wathe:civilian", "Kim", "wathe:killer", "Cal", "wathe:civilian", "Far", "wathe:civilian");
        class_3222 finn = p.get(0), kim = p.get(1), cal = p.get(2), far = p.get(3);
        // Finn and Cal face east (yaw 270), Kim at x 5 faces west back toward the throw, and Far
        // stands 20 blocks out.
        finn.method_5808(0, 64, 0, 270, 0);
        kim.method_5808(5, 64, 0, 90, 0);
        cal.method_5808(4, 64, 0, 270, 0);
        far.method_5808(20, 64, 0, 90, 0);
        give(finn, FenteLioItems.FLASHBANG).method_7939(2);
        use(finn);
        assertEquals(1, finn.method_6047().method_7947());

        // At 39 ticks nothing has happened yet; the 40th tick bursts it.
        tick(39);
        assertFalse(ItemLockPlayerComponent.KEY.get(cal).isLocked());
        tick(1);
        assertTrue(ItemLockPlayerComponent.KEY.get(kim).isLocked() && ItemLockPlayerComponent.KEY.get(cal).isLocked());
        assertFalse(kim.method_6059(class_1294.field_5909));
        assertTrue(cal.method_6059(class_1294.field_5909) && finn.method_6059(class_1294.field_5909));
        FlashbangWhiteoutPayload kimWhiteout = whiteouts(kim).getFirst();
        // Kim, facing the burst, gets an intensity above 990 lasting 100 ticks.
        assertTrue(kimWhiteout.intensity() > 990);
        assertEquals(100, kimWhiteout.ticks());
        assertTrue(whiteouts(cal).isEmpty() && whiteouts(finn).isEmpty());
        assertFalse(ItemLockPlayerComponent.KEY.get(far).isLocked());
    }
}
