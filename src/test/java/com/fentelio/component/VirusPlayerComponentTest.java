/*
 * Runs virus rounds on the test host. The reagent and the virus gun add infection layers, and
 * layers incubate for a minute before symptoms start. Symptoms drain mood and end in a death that
 * pays the infector, and more than twelve layers burst. An antidote clears an infection and, for a
 * minute, wards off new ones.
 */
package com.fentelio.component;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.item.FenteLioItems;
import com.fentelio.util.VirusGunShootPayload;

import dev.doctor4t.wathe.cca.*;
import dev.doctor4t.wathe.game.GameConstants;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class VirusPlayerComponentTest extends HostTest {
    // No random modifiers; player i stands at z = 2i facing +z.
    private List<class_3222> round(String... roles) {
        // Vic, the second player, stands at z 2 and faces Bob at z 4, so the reagent hits Bob.
        List<class_3222> p = startRound(roles);
        for (int i = 0; i < p.size(); i++) p.get(i).method_5808(0.5, 64, 2 * i, 0, 0);
        return p;
    }

    private static VirusPlayerComponent virus(class_3222 player) {
        return VirusPlayerComponent.KEY.get(player);
    }

    @Test
    void theVirusInfectsInLayersAndItsVictimsDieForIt() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Vic", "fentelio:virus", "Bob", "wathe:civilian", "Carol", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 vic = p.get(1), bob = p.get(2), carol = p.get(3);
        assertTrue(vic.method_6047().method_31574(FenteLioItems.VIRUS_REAGENT));
        // The reagent gives Bob 5 layers. A second use straight away passes.
        assertEquals(class_1269.field_5812, use(vic));
        assertEquals(5, virus(bob).getLayers());
        assertEquals(class_1269.field_5811, use(vic));

        vic.method_31548().method_5447(1, new class_1799(FenteLioItems.VIRUS_GUN));
        // Setting the selected slot directly puts the gun in Vic's hand for the shoot payload.
        vic.method_31548().field_7545 = 1;
        // Carol out from behind Bob, east of Vic, who turns to her: in the gun's sights.
        carol.method_5814(2.5, 64, 2);
        // Yaw 270 faces +x, toward Carol at x 2.5 on Vic's own line z 2.
        vic.method_36456(270);
        // The payload is handed straight to the server handler, as if the client had sent it. The
        // second shot lands inside the gun's cooldown.
        ServerPlayNetworking.receive(vic, new VirusGunShootPayload(carol.method_5628()));
        ServerPlayNetworking.receive(vic, new VirusGunShootPayload(carol.method_5628()));
        tick(1);
        assertEquals(1, virus(carol).getLayers(), "the second shot hits the gun's cooldown");

        // The tick above plus 1198 makes 1199, one tick short of the minute; two more ticks pass
        // it.
        tick(1198);
        assertFalse(virus(bob).isSymptomatic(), "a minute of incubation");
        tick(2);
        assertTrue(virus(bob).isSymptomatic());
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(bob);
        float before = mood.getMood();
        // Over 18 ticks, mood must fall by more than 25 times GameConstants.MOOD_DRAIN.
        tick(18);
        assertTrue(before - mood.getMood() > 25 * GameConstants.MOOD_DRAIN, "coughing drains mood");

        PlayerShopComponent shop = PlayerShopComponent.KEY.get(vic);
        int balance = shop.balance;
        // The balance is read before each tick, so on exit it holds the value from one tick before
        // Bob died, and the difference is the reward. The 8000-tick cap bounds the wait.
        for (int t = 0; t < 8000 && !bob.method_7325(); t++) {
            balance = shop.balance;
            tick(1);
        }
        assertTrue(bob.method_7325(), "6.5 minutes of symptoms at most");
        assertTrue(shop.balance - balance >= 100, "the infector is rewarded");
    }

    @Test
    void antidoteProtectionAndTheReagentBurst() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Vic", "fentelio:virus", "Bob", "wathe:civilian", "Phil", "fentelio:pharmacist");
        class_3222 vic = p.get(1), bob = p.get(2), phil = p.get(3);
        // 13 injected layers plus the reagent's 5 make 18, more than twelve, and Bob is dead 60
        // ticks later.
        virus(bob).infect(vic, 13, false);
        use(vic);
        assertEquals(18, virus(bob).getLayers());
        tick(60);
        assertTrue(bob.method_7325(), "over twelve layers burst");

        // Phil moves to z 3, between Vic and Bob, so Vic's next reagent hits him. The antidote
        // first clears his 3 layers.
        phil.method_5808(0.5, 64, 3, 0, 0);
        give(phil, FenteLioItems.ANTIDOTE);
        virus(phil).infect(vic, 3, false);
        use(phil);
        assertFalse(virus(phil).isInfected());
        // readyFastReload lets the reagent fire again at once. It goes on cooldown, yet Phil stays
        // uninfected.
        virus(vic).readyFastReload();
        use(vic);
        assertFalse(virus(phil).isInfected(), "the antidote protects for a minute");
        assertTrue(vic.method_7357().method_7904(FenteLioItems.VIRUS_REAGENT));
    }
}
