/*
 * Checks role rules on picking up dropped items. A killer takes neither a revolver nor a
 * surveillance tablet, a civilian takes both, and white sugar bought by the sugar dealer cannot be
 * taken by her but can be taken by another player.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioShops;
import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class RestrictedItemPickupTest extends HostTest {
    private static class_1542 drop(class_1792 item, double x) {
        class_1542 drop = new class_1542(world(), x, 64, 0, new class_1799(item));
        world().method_8649(drop);
        return drop;
    }

    /** Whether the player picks the item up when standing on it for a tick. */
    private static boolean picksUp(class_3222 player, class_1542 item) {
        // The player stands on the item for one tick and then steps back to z = 50, away from the
        // drops at z = 0; the item counts as taken when method_31481 is true.
        player.method_5814(item.method_23317(), 64, item.method_23321());
        tick(1);
        player.method_5814(player.method_23317(), 64, 50);
        return item.method_31481();
    }

    @Test
    void killersTakeNoGunsOnlyInnocentsTakeTabletsBuyersNotTheirSugar() {
        List<class_3222> p = startRound("Kim", "wathe:killer", "Cal", "wathe:civilian", "Dan", "wathe:civilian", "Sue", "fentelio:sugar_dealer");
        // Players start at z = 50, 10 blocks apart on x, clear of the drops at z = 0.
        for (int i = 0; i < 4; i++) p.get(i).method_5814(-10 * i, 64, 50);
        class_3222 kim = p.get(0), cal = p.get(1), sue = p.get(3);
        class_1542 revolver = drop(WatheItems.REVOLVER, 40), tablet = drop(FenteLioItems.SURVEILLANCE_TABLET, 44);
        // The || skips the tablet check only if Kim takes the revolver, and the && below skips it
        // only if Cal does not, so both items are tried when the rules hold.
        assertFalse(picksUp(kim, revolver) || picksUp(kim, tablet));
        assertTrue(picksUp(cal, revolver) && picksUp(cal, tablet));

        PlayerShopComponent.KEY.get(sue).setBalance(SugarManager.SUGAR_PRICE);
        // The balance is set to exactly the sugar price and the sugar's index in the dealer shop
        // is looked up, so tryBuy buys that entry; the bought sugar is then found as a drop within
        // Sue's bounds.
        PlayerShopComponent.KEY.get(sue).tryBuy(FenteLioShops.SUGAR_DEALER_SHOP.stream().map(e -> e.stack().method_7909()).toList().indexOf(FenteLioItems.WHITE_SUGAR));
        class_1542 sugar = world().method_8390(class_1542.class, sue.method_5829(), i -> i.method_6983().method_31574(FenteLioItems.WHITE_SUGAR)).getFirst();
        tick(15);
        assertFalse(picksUp(sue, sugar));
        assertTrue(picksUp(p.get(2), sugar));
    }
}
