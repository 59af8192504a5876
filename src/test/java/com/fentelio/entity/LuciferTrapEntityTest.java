/*
 * Checks that Lucy, as Lucifer, can lay only one trap even when she uses a stack of two twice in a
 * row, because the second use finds the item cooling down. The trap then waits untouched through
 * five ticks. It springs on the first tick another player stands on it, removing itself, leaving
 * that player stunned and setting their mood to 0.5.
 */
package com.fentelio.entity;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioEntities;
import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class LuciferTrapEntityTest extends HostTest {
    @Test
    void trapLaidByLuciferSpringsOnceOnAnotherPlayer() {
        List<class_3222> p = startRound("Lucy", "fentelio:lucifer", "Kim", "wathe:killer", "Cal", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 lucy = p.get(0), cal = p.get(2);
        // Kim, Cal and Dan go to 5, 10 and 15 blocks east, out of the trap's reach, so nothing
        // springs it until Cal is moved on purpose.
        for (int i = 1; i < 4; i++) p.get(i).method_5814(5 * i, 64, 0);
        give(lucy, FenteLioItems.LUCIFER_TRAP).method_7939(2);
        use(lucy);
        use(lucy);
        assertEquals(1, lucy.method_6047().method_7947());
        assertTrue(lucy.method_7357().method_7904(FenteLioItems.LUCIFER_TRAP));
        List<? extends LuciferTrapEntity> traps = world().method_18198(FenteLioEntities.LUCIFER_TRAP, t -> true);
        assertEquals(1, traps.size());

        tick(5);
        assertFalse(traps.getFirst().method_31481());
        // Cal steps to within 0.3 blocks of the origin beside the trap, so this single tick must
        // spring it.
        cal.method_5814(0.3, 64, 0);
        tick(1);
        assertTrue(traps.getFirst().method_31481());
        assertTrue(cal.method_6059(class_1294.field_5909));
        assertEquals(0.5f, PlayerMoodComponent.KEY.get(cal).getMood(), 0.01f);
    }
}
