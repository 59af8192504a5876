package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioShops;
import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.PlayerShopComponent;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.BsXinQin.kinswathe.KinsWatheShops;
import org.junit.jupiter.api.Test;

class SurveillanceHackerManagerTest extends HostTest {
    private class_3222 olive, hank, cal;

    /** Olive the overseer, Hank the hacker 10 blocks away, Cal beside Olive. */
    private void round() {
        List<class_3222> p = startRound("Olive", "fentelio:overseer", "Hank", "kinswathe:hacker", "Cal", "wathe:civilian", "Kim", "wathe:killer");
        olive = p.get(0);
        hank = p.get(1);
        cal = p.get(2);
        hank.method_5814(10, 64, 0);
        cal.method_5814(1, 64, 0);
    }

    private static SurveillanceTabletOpenPayload screen(class_3222 player, boolean open) {
        if (open) use(player);
        return sent(player, SurveillanceTabletOpenPayload.class).getLast();
    }

    private boolean reclaim() {
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(olive);
        shop.setBalance(200);
        shop.tryBuy(FenteLioShops.OVERSEER_SHOP.stream().map(e -> e.stack().method_7909()).toList().indexOf(FenteLioItems.RECLAIM_SURVEILLANCE));
        return shop.balance == 0;
    }

    @Test
    void stolenSurveillanceGoesToTheHackerUntilTheOverseerReclaimsIt() {
        round();
        assertFalse(reclaim());
        give(olive, FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA);
        useOn(olive, cal);
        give(olive, FenteLioItems.SURVEILLANCE_TABLET);
        ServerPlayNetworking.receive(olive, new SurveillanceTabletViewingPayload(true));
        tick(1);

        assertTrue(KinsWatheShops.handlePurchase(hank, 300, FenteLioItems.STEAL_SURVEILLANCE, 250));
        assertTrue(screen(olive, false).isBlueScreen());
        assertTrue(screen(olive, true).isBlueScreen());
        while (!hank.method_6047().method_31574(FenteLioItems.SURVEILLANCE_TABLET)) hank.method_31548().field_7545++;
        assertTrue(hank.method_7357().method_7904(FenteLioItems.SURVEILLANCE_TABLET));
        tick(160);
        assertEquals(cal.method_5628(), screen(hank, true).cameras().getFirst().cameraId());

        assertTrue(reclaim());
        assertTrue(screen(hank, true).isBlueScreen());
        assertEquals(cal.method_5628(), screen(olive, true).cameras().getFirst().cameraId());
    }

    @Test
    void tabletBombBlowsUpTheOverseerWhoOpensHerTablet() {
        round();
        olive.method_31548().method_5448();
        assertFalse(KinsWatheShops.handlePurchase(hank, 300, FenteLioItems.HACK_TABLET_BOMB, 300));
        give(olive, FenteLioItems.SURVEILLANCE_TABLET);
        assertTrue(KinsWatheShops.handlePurchase(hank, 300, FenteLioItems.HACK_TABLET_BOMB, 300));
        assertTrue(screen(olive, true).isRedScreen());
        tick(59);
        assertFalse(olive.method_7325());
        tick(1);
        assertTrue(olive.method_7325() && cal.method_7325());
        assertFalse(hank.method_7325());
    }
}
