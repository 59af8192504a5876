/*
 * Plays a six-player round with the vulture and checks that its bodiesRequired equals
 * XWatheGameBalance.countRoleTarget(6). It then checks that it stays a vulture while eating bodies
 * one by one and becomes the death whisper killer once it has eaten that many.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.agmas.noellesroles.Noellesroles;
import org.agmas.noellesroles.vulture.VulturePlayerComponent;
import org.junit.jupiter.api.Test;

class NoellesVultureTest extends HostTest {
    @Test
    void vultureNeedsTheRoundsBodyCountThenBecomesASelectableKillerNotWathesOwn() {
        List<class_3222> p = startRound("Val", "noellesroles:vulture", "Kim", "wathe:killer",
                "Ann", "wathe:civilian", "Ben", "wathe:civilian", "Cal", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 val = p.get(0);
        VulturePlayerComponent vulture = VulturePlayerComponent.KEY.get(val);
        // Six is the number of players passed to startRound above.
        assertEquals(XWatheGameBalance.countRoleTarget(6), vulture.bodiesRequired);
        // Each pass kills the next player from index 2 on, so this test can only work while
        // bodiesRequired is at most four.
        for (int i = 0; i < vulture.bodiesRequired; i++) {
            assertEquals(Noellesroles.VULTURE, GameWorldComponent.KEY.get(world()).getRole(val));
            class_3222 victim = p.get(2 + i);
            GameFunctions.killPlayer(victim, true, p.get(1), GameConstants.DeathReasons.KNIFE);
            // The eat request is delivered as if Val's client had sent it for the victim's body,
            // and tick(1) lets the server act before the next role check.
            ServerPlayNetworking.receive(val, new VulturePlayerComponent.EatPayload(body(victim).method_5628()));
            tick(1);
        }
        assertEquals(Noellesroles.DEATH_WHISPER_KILLER, GameWorldComponent.KEY.get(world()).getRole(val));
    }
}
