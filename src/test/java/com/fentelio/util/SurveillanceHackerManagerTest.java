/*
 * Checks the overseer's surveillance tablet against the hacker's shop items. Stealing surveillance
 * gives the hacker's tablet the overseer's cameras and turns her screen blue until she buys it
 * back. A second theft from another overseer releases the first. A tablet bomb kills its owner and
 * a bystander one block away a set time after she opens the tablet, but not the hacker ten blocks
 * off. Robots show on the tablet as blueprint views. Each test reads what a player's screen shows
 * from the last open payload sent to that player.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioShops;
import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.util.ShopEntry;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.BsXinQin.kinswathe.KinsWatheShops;
import org.junit.jupiter.api.Test;

class SurveillanceHackerManagerTest extends HostTest {
    /**
     * Set only by round(); the second test sets olive and hank itself and leaves cal unset.
     */
    private class_3222 olive, hank, cal;

    /** Olive the overseer, Hank the hacker 10 blocks away, Cal beside Olive. */
    private void round() {
        // Kim is a killer, which fills out the round; no test uses Kim.
        List<class_3222> p = startRound("Olive", "fentelio:overseer", "Hank", "kinswathe:hacker", "Cal", "wathe:civilian", "Kim", "wathe:killer");
        olive = p.get(0);
        hank = p.get(1);
        cal = p.get(2);
        hank.method_5814(10, 64, 0);
        cal.method_5814(1, 64, 0);
    }

    /**
     * With open false, nothing is used and the screen the player last got is reread, for example
     * the one pushed to Olive while she watches when her feed is stolen.
     */
    private static SurveillanceTabletOpenPayload screen(class_3222 player, boolean open) {
        if (open) use(player);
        return sent(player, SurveillanceTabletOpenPayload.class).getLast();
    }

    /** Buys the item from the player's shop in the store with just its price; true when the price was taken. */
    private static boolean buy(class_3222 player, List<ShopEntry> shop, class_1792 item) {
        PlayerShopComponent coins = PlayerShopComponent.KEY.get(player);
        // The item must be in the list, or indexOf returns -1 and the get below throws. The
        // balance is set to exactly the price, so a balance of zero afterwards means tryBuy took
        // the money.
        int index = shop.stream().map(e -> e.stack().method_7909()).toList().indexOf(item);
        coins.setBalance(shop.get(index).price());
        coins.tryBuy(index);
        return coins.balance == 0;
    }

    private boolean reclaim() {
        return buy(olive, FenteLioShops.OVERSEER_SHOP, FenteLioItems.RECLAIM_SURVEILLANCE);
    }

    private boolean hack(class_1792 item) {
        return buy(hank, KinsWatheShops.getHackerShop(world()), item);
    }

    @Test
    void stolenSurveillanceGoesToTheHackerUntilTheOverseerReclaimsIt() {
        round();
        // Nothing has been stolen yet, so the reclaim purchase is refused.
        assertFalse(reclaim());
        give(olive, FenteLioItems.PORTABLE_SURVEILLANCE_CAMERA);
        useOn(olive, cal);
        give(olive, FenteLioItems.SURVEILLANCE_TABLET);
        // Olive is marked as viewing, so the theft pushes a new screen to her without her
        // reopening the tablet.
        ServerPlayNetworking.receive(olive, new SurveillanceTabletViewingPayload(true));
        tick(1);

        assertTrue(hack(FenteLioItems.STEAL_SURVEILLANCE));
        assertTrue(screen(olive, false).isBlueScreen());
        assertTrue(screen(olive, true).isBlueScreen());
        while (!hank.method_6047().method_31574(FenteLioItems.SURVEILLANCE_TABLET)) hank.method_31548().field_7545++;
        assertTrue(hank.method_7357().method_7904(FenteLioItems.SURVEILLANCE_TABLET));
        // 160 ticks outlast the stolen tablet's cooldown, so Hank can open it and see the camera
        // on Cal.
        tick(160);
        assertEquals(cal.method_5628(), screen(hank, true).cameras().getFirst().cameraId());

        assertTrue(reclaim());
        assertTrue(screen(hank, true).isBlueScreen());
        assertEquals(cal.method_5628(), screen(olive, true).cameras().getFirst().cameraId());
    }

    @Test
    void aHackerWhoStealsFromASecondOverseerLetsTheFirstGo() {
        List<class_3222> p = startRound("Olive", "fentelio:overseer", "Owen", "fentelio:overseer", "Hank", "kinswathe:hacker", "Kim", "wathe:killer");
        olive = p.get(0);
        hank = p.get(2);
        give(olive, FenteLioItems.SURVEILLANCE_TABLET);
        give(p.get(1), FenteLioItems.SURVEILLANCE_TABLET);
        // Owen stands 20 blocks out. The first steal hits Olive, and the second, made with Hank
        // one block from Owen, hits Owen.
        p.get(1).method_5814(20, 64, 0);
        assertTrue(hack(FenteLioItems.STEAL_SURVEILLANCE));
        assertTrue(screen(olive, true).isBlueScreen());
        hank.method_5814(19, 64, 0);
        assertTrue(hack(FenteLioItems.STEAL_SURVEILLANCE));
        assertTrue(screen(p.get(1), true).isBlueScreen());
        // Owen's tablet being taken has handed Olive's view back.
        assertFalse(screen(olive, true).isBlueScreen());
    }

    @Test
    void tabletBombBlowsUpTheOverseerWhoOpensHerTablet() {
        round();
        // Olive's inventory is emptied, so with no tablet the bomb cannot be bought and Hank keeps
        // his coins.
        olive.method_31548().method_5448();
        assertFalse(hack(FenteLioItems.HACK_TABLET_BOMB));
        give(olive, FenteLioItems.SURVEILLANCE_TABLET);
        assertTrue(hack(FenteLioItems.HACK_TABLET_BOMB));
        assertTrue(screen(olive, true).isRedScreen());
        // After 59 ticks she is still alive, and the 60th tick sets off the bomb. Cal, one block
        // away, dies with her, while Hank at ten blocks survives.
        tick(59);
        assertFalse(olive.method_7325());
        tick(1);
        assertTrue(olive.method_7325() && cal.method_7325());
        assertFalse(hank.method_7325());
    }

    @Test
    void robotsShowOnTheOverseersTabletAsBlueprintViews() {
        List<class_3222> p = startRound("Olive", "fentelio:overseer", "Rob", "kinswathe:robot", "Kim", "wathe:killer");
        give(p.get(0), FenteLioItems.SURVEILLANCE_TABLET);
        // Rob carries no camera, yet he is the first view, flagged as a robot and keyed by his
        // entity id.
        SurveillanceTabletOpenPayload.CameraView view = screen(p.get(0), true).cameras().getFirst();
        assertTrue(view.robotView());
        assertEquals(p.get(1).method_5628(), view.cameraId());
    }
}
