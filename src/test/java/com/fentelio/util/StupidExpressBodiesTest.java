package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_2561;
import net.minecraft.class_2824;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.agmas.noellesroles.Noellesroles;
import org.junit.jupiter.api.Test;

import pro.fazeclan.river.stupid_express.StupidExpress;

/** The necromancer's and amnesiac's body handlers: the revival role filter and the refusal of dissipated bodies. */
class StupidExpressBodiesTest extends HostTest {
    private static void useBody(class_3222 player, class_3222 dead) {
        PlayerBodyEntity body = world().method_18198(WatheEntities.PLAYER_BODY, b -> b.getPlayerUuid().equals(dead.method_5667())).getLast();
        player.field_13987.method_12062(class_2824.interact(body, class_1268.field_5808));
    }

    @Test
    void dissipatedBodiesAreRefusedOthersTakenAndTheRevivedBecomeASelectableKiller() {
        List<class_3222> p = startRound("Nat", "stupid_express:necromancer", "Amy", "stupid_express:amnesiac",
                "Vic", "wathe:civilian", "Cal", "wathe:civilian", "Don", "wathe:civilian");
        WorldModifierComponent.KEY.get(world()).getModifiers().clear();
        class_3222 nat = p.get(0), amy = p.get(1), vic = p.get(2), cal = p.get(3);
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        GameFunctions.killPlayer(vic, true, nat, GameConstants.DeathReasons.KNIFE);
        GameFunctions.killPlayer(cal, true, nat, GameConstants.DeathReasons.KNIFE);
        ServerPlayNetworking.receive(cal, new SpectatorRevealPayload());
        tick(1);

        String dissipated = class_2561.method_43471("message.fentelio.corpse_dissipated").getString();
        useBody(nat, cal);
        useBody(amy, cal);
        assertEquals(List.of(dissipated, dissipated), List.of(nat.field_13987.sent.getLast(), amy.field_13987.sent.getLast()));
        assertTrue(cal.method_7325());
        assertEquals(StupidExpress.AMNESIAC, game.getRole(amy));

        useBody(amy, vic);
        assertEquals(WatheRoles.CIVILIAN, game.getRole(amy));
        useBody(nat, vic);
        assertFalse(vic.method_7325());
        assertEquals(Noellesroles.DEATH_WHISPER_KILLER, game.getRole(vic));
    }
}
