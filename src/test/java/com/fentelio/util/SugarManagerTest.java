package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.component.SugarPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.cca.*;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.junit.jupiter.api.Test;

class SugarManagerTest extends HostTest {
    // A round without random modifiers.
    private List<class_3222> round(String... roles) {
        List<String> off = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers, ids = HMLModifiers.MODIFIERS.stream().map(m -> m.identifier().toString()).toList();
        off.addAll(ids);
        List<class_3222> p = startRound(roles);
        off.removeAll(ids);
        return p;
    }

    private static void eatSugar(class_3222 player) {
        player.method_31548().method_5447(0, new class_1799(FenteLioItems.WHITE_SUGAR));
        player.field_13974.method_14256(player, player.method_51469(), player.method_6047(), class_1268.field_5808);
    }

    private static boolean got(class_3222 player, String key) {
        return player.field_13987.sent.contains(class_2561.method_43471(key).getString());
    }

    @Test
    void theDealerForceFeedsSecondDosesMayCraveAndTheThirdKills() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Sam", "fentelio:sugar_dealer", "Bob", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 sam = p.get(1), bob = p.get(2), dan = p.get(3);
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(sam);
        sam.method_5660(true);
        sam.field_13987.method_12062(class_2824.interact(bob, class_1268.field_5808));
        assertTrue(got(sam, "message.fentelio.sugar_force_failed"), "no money for sugar");
        shop.setBalance(200);
        sam.field_13987.method_12062(class_2824.interact(bob, class_1268.field_5808));
        assertEquals(125, shop.balance);
        assertTrue(bob.method_6059(class_1294.field_5925));
        assertEquals(0, SugarPlayerComponent.KEY.get(bob).getCravingTicks(), "never on the first dose");

        sam.field_13987.sent.clear();
        ServerPlayNetworking.receive(sam, new SugarForceFeedPayload(bob.method_5628()));
        tick(1);
        assertTrue(got(sam, "message.fentelio.sugar_force_failed"), "the force-feed cools down");
        tick(SugarPlayerComponent.FORCE_FEED_COOLDOWN_TICKS);
        bob.method_5808(10, 64, 0, 0, 0);
        ServerPlayNetworking.receive(sam, new SugarForceFeedPayload(bob.method_5628()));
        tick(1);
        assertEquals(125, shop.balance, "out of reach");
        eatSugar(bob);
        assertFalse(bob.method_7325());
        eatSugar(bob);
        assertTrue(bob.method_7325());

        SugarPlayerComponent sugar = SugarPlayerComponent.KEY.get(dan);
        for (int tries = 0; tries < 64 && sugar.getCravingTicks() == 0; tries++) {
            sugar.reset();
            eatSugar(dan);
            eatSugar(dan);
        }
        assertTrue(got(dan, "message.fentelio.sugar_craving"));
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(dan);
        mood.tasks.put(PlayerMoodComponent.Task.EAT, new PlayerMoodComponent.EatTask());
        tick(1);
        assertTrue(mood.tasks.isEmpty());
        tick(600);
        assertEquals(0, sugar.getCravingTicks());
    }
}
