/*
 * Checks the sugar dealer's force-feed and the effects of white sugar in a started round. A
 * force-feed fails without money and charges the dealer when it lands, gives the first dose's
 * effect with no craving, then fails during its cooldown and out of reach. A victim fed once
 * survives a second dose and dies on the third. A player who craves gets no eat task, and the
 * craving runs out.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class SugarManagerTest extends HostTest {
    private static void eatSugar(class_3222 player) {
        give(player, FenteLioItems.WHITE_SUGAR);
        use(player);
    }

    private static boolean got(class_3222 player, String key) {
        return player.field_13987.sent.contains(tr(key));
    }

    @Test
    void theDealerForceFeedsSecondDosesMayCraveAndTheThirdKills() {
        List<class_3222> p = startRound("Alice", "fentelio:poison_killer", "Sam", "fentelio:sugar_dealer", "Bob", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 sam = p.get(1), bob = p.get(2), dan = p.get(3);
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(sam);
        sam.method_5660(true);
        useOn(sam, bob);
        // Sam's balance is still zero here, so the force-feed is refused with a message.
        assertTrue(got(sam, "message.fentelio.sugar_force_failed"), "no money for sugar");
        shop.setBalance(200);
        useOn(sam, bob);
        // A force-feed that lands costs 75: 200 - 75 = 125.
        assertEquals(125, shop.balance);
        assertTrue(bob.method_6059(class_1294.field_5925));
        assertEquals(0, SugarPlayerComponent.KEY.get(bob).getCravingTicks(), "never on the first dose");

        sam.field_13987.sent.clear();
        // The payload is fed in directly, as if Sam's client had sent it, so the cooldown is
        // tested apart from the item use.
        ServerPlayNetworking.receive(sam, new SugarForceFeedPayload(bob.method_5628()));
        tick(1);
        assertTrue(got(sam, "message.fentelio.sugar_force_failed"), "the force-feed cools down");
        assertEquals(125, shop.balance);
        tick(SugarPlayerComponent.FORCE_FEED_COOLDOWN_TICKS);
        bob.method_5808(10, 64, 0, 0, 0);
        // Read after the cooldown: it outlasts the half-minute task interval, and a chat task Sam may have got then,
        // done beside the others, paid him 50.
        int balance = shop.balance;
        ServerPlayNetworking.receive(sam, new SugarForceFeedPayload(bob.method_5628()));
        tick(1);
        assertEquals(balance, shop.balance, "out of reach");
        // Bob already has the force-fed dose, so this is his second, which he survives; the next
        // is his third.
        eatSugar(bob);
        assertFalse(bob.method_7325());
        eatSugar(bob);
        assertTrue(bob.method_7325());

        SugarPlayerComponent sugar = SugarPlayerComponent.KEY.get(dan);
        // Craving is only possible, not certain, on a second dose, so up to 64 pairs are tried.
        // Each try resets the count first so that two more doses never add up to a lethal third.
        for (int tries = 0; tries < 64 && sugar.getCravingTicks() == 0; tries++) {
            sugar.reset();
            eatSugar(dan);
            eatSugar(dan);
        }
        assertTrue(got(dan, "message.fentelio.sugar_craving"));
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(dan);
        // An eat task is planted by hand; one tick later the craving has removed it.
        mood.tasks.put(PlayerMoodComponent.Task.EAT, new PlayerMoodComponent.EatTask());
        tick(1);
        assertTrue(mood.tasks.isEmpty());
        // Within 600 ticks the craving has worn off on its own.
        tick(600);
        assertEquals(0, sugar.getCravingTicks());
    }
}
