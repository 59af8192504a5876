package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.junit.jupiter.api.Test;

class SpectatorRevealManagerTest extends HostTest {
    private static String optIn(class_3222 player) {
        int before = player.field_13987.sent.size();
        ServerPlayNetworking.receive(player, new SpectatorRevealPayload());
        tick(1);
        return player.field_13987.sent.size() > before ? (String) player.field_13987.sent.getLast() : null;
    }

    private static String text(String key) {
        return class_2561.method_43471(key).getString();
    }

    @Test
    void deadWhoOptInToRevealsWhileSomeoneCouldReviveThemLoseTheirBody() {
        List<class_3222> p = startRound("Kim", "wathe:killer", "Vic", "wathe:civilian", "Cal", "wathe:civilian", "Pat", "wathe:civilian");
        WorldModifierComponent.KEY.get(world()).getModifiers().clear();
        class_3222 vic = p.get(1), cal = p.get(2);
        GameFunctions.killPlayer(vic, true, p.get(0), GameConstants.DeathReasons.KNIFE);
        var body = world().method_18198(WatheEntities.PLAYER_BODY, b -> b.getPlayerUuid().equals(vic.method_5667())).getLast();
        assertNull(optIn(cal));
        assertTrue(SpectatorRevealManager.canRevealIdentities(vic));
        assertEquals(text("message.fentelio.spectator_reveal.auto_enabled"), optIn(vic));
        int before = cal.field_13987.sent.size();
        cal.field_13987.method_12062(class_2824.interact(body, class_1268.field_5808));
        assertEquals(before, cal.field_13987.sent.size());

        console("forceSetRole Pat fentelio:priest");
        assertFalse(SpectatorRevealManager.canRevealIdentities(vic));
        assertEquals(text("message.fentelio.spectator_reveal.enabled_dissipated"), optIn(vic));
        assertTrue(SpectatorRevealManager.canRevealIdentities(vic));
        assertEquals(text("message.fentelio.spectator_reveal.enabled"), optIn(vic));
        cal.field_13987.method_12062(class_2824.interact(body, class_1268.field_5808));
        assertEquals(text("message.fentelio.corpse_dissipated"), cal.field_13987.sent.getLast());
    }
}
