/*
 * Kills two civilians and has one of them opt into spectator reveals, which dissipates his body
 * because the necromancer could revive him. Both the necromancer and the amnesiac are refused that
 * body and the amnesiac keeps her role. The other body still works: the amnesiac takes its
 * civilian role, and the necromancer revives its owner as the death whisper killer.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.agmas.noellesroles.Noellesroles;
import org.junit.jupiter.api.Test;

import pro.fazeclan.river.stupid_express.StupidExpress;

/** The necromancer's and amnesiac's body handlers: the revival role filter and the refusal of dissipated bodies. */
class StupidExpressBodiesTest extends HostTest {
    @Test
    void dissipatedBodiesAreRefusedOthersTakenAndTheRevivedBecomeASelectableKiller() {
        List<class_3222> p = startRound("Nat", "stupid_express:necromancer", "Amy", "stupid_express:amnesiac",
                "Vic", "wathe:civilian", "Cal", "wathe:civilian", "Don", "wathe:civilian");
        class_3222 nat = p.get(0), amy = p.get(1), vic = p.get(2), cal = p.get(3);
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        GameFunctions.killPlayer(vic, true, nat, GameConstants.DeathReasons.KNIFE);
        GameFunctions.killPlayer(cal, true, nat, GameConstants.DeathReasons.KNIFE);
        // Cal opts in while a necromancer who could revive him is in the round, so his body
        // dissipates.
        ServerPlayNetworking.receive(cal, new SpectatorRevealPayload());
        tick(1);

        String dissipated = tr("message.fentelio.corpse_dissipated");
        useOn(nat, body(cal));
        useOn(amy, body(cal));
        assertEquals(List.of(dissipated, dissipated), List.of(nat.field_13987.sent.getLast(), amy.field_13987.sent.getLast()));
        assertTrue(cal.method_7325());
        assertEquals(StupidExpress.AMNESIAC, game.getRole(amy));

        // Amy taking Vic's civilian role from the body leaves it in place for Nat, whose revival
        // makes Vic the death whisper killer.
        useOn(amy, body(vic));
        assertEquals(WatheRoles.CIVILIAN, game.getRole(amy));
        useOn(nat, body(vic));
        assertFalse(vic.method_7325());
        assertEquals(Noellesroles.DEATH_WHISPER_KILLER, game.getRole(vic));
    }
}
