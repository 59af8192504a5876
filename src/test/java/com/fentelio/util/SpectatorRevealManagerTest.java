/*
 * Checks opting into spectator reveals with SpectatorRevealPayload. A living player's opt-in sends
 * nothing. A dead player is enabled at once while no one could revive him, and his body stays.
 * Once a priest is in the round he may not reveal, and opting in dissipates his body so reveals
 * are allowed; anyone who then uses the body is told it is gone.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class SpectatorRevealManagerTest extends HostTest {
    private static String optIn(class_3222 player) {
        int before = player.field_13987.sent.size();
        ServerPlayNetworking.receive(player, new SpectatorRevealPayload());
        tick(1);
        // Returns the newest packet cast to String only when the opt-in sent something new,
        // otherwise null.
        return player.field_13987.sent.size() > before ? (String) player.field_13987.sent.getLast() : null;
    }

    @Test
    void deadWhoOptInToRevealsWhileSomeoneCouldReviveThemLoseTheirBody() {
        List<class_3222> p = startRound("Kim", "wathe:killer", "Vic", "wathe:civilian", "Cal", "wathe:civilian", "Pat", "wathe:civilian");
        class_3222 vic = p.get(1), cal = p.get(2);
        GameFunctions.killPlayer(vic, true, p.get(0), GameConstants.DeathReasons.KNIFE);
        var body = body(vic);
        // Cal is alive, so his opt-in sends no reply.
        assertNull(optIn(cal));
        assertTrue(SpectatorRevealManager.canRevealIdentities(vic));
        // Without a reviver, Vic is enabled at once and his body is left as it was: Cal using it
        // gets no message.
        assertEquals(tr("message.fentelio.spectator_reveal.auto_enabled"), optIn(vic));
        int before = cal.field_13987.sent.size();
        useOn(cal, body);
        assertEquals(before, cal.field_13987.sent.size());

        // Making Pat a priest means Vic could be revived, so reveals are closed until his opt-in
        // dissipates the body; a second opt-in then only reports enabled.
        console("forceSetRole Pat fentelio:priest");
        assertFalse(SpectatorRevealManager.canRevealIdentities(vic));
        assertEquals(tr("message.fentelio.spectator_reveal.enabled_dissipated"), optIn(vic));
        assertTrue(SpectatorRevealManager.canRevealIdentities(vic));
        assertEquals(tr("message.fentelio.spectator_reveal.enabled"), optIn(vic));
        useOn(cal, body);
        assertEquals(tr("message.fentelio.corpse_dissipated"), cal.field_13987.sent.getLast());
    }
}
