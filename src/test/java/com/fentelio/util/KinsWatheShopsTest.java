/*
 * Checks kinswathe's hacker shop as built here: it lists exactly the hack tablet bomb and then
 * steal surveillance, and handlePurchase buys other items only when the balance covers the price.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.minecraft.class_3222;

import org.BsXinQin.kinswathe.KinsWatheShops;
import org.junit.jupiter.api.Test;

/** kinswathe's hacker shop, called as that mod's shop screen would call it. */
class KinsWatheShopsTest extends HostTest {
    @Test
    void hackerShopEndsWithTheSurveillanceItemsAndOtherItemsAreBoughtAsBefore() {
        class_3222 hank = startRound("Hank", "kinswathe:hacker", "Kim", "wathe:killer", "Cal", "wathe:civilian").getFirst();
        assertEquals(List.of(FenteLioItems.HACK_TABLET_BOMB, FenteLioItems.STEAL_SURVEILLANCE),
                KinsWatheShops.getHackerShop(world()).stream().map(entry -> entry.stack().method_7909()).toList());
        // A balance of 50 against a price of 100 fails; 100 succeeds and the lockpick lands in the
        // inventory.
        assertFalse(KinsWatheShops.handlePurchase(hank, 50, WatheItems.LOCKPICK, 100));
        assertTrue(KinsWatheShops.handlePurchase(hank, 100, WatheItems.LOCKPICK, 100));
        assertTrue(hank.method_31548().method_55753(stack -> stack.method_31574(WatheItems.LOCKPICK)));
    }
}
