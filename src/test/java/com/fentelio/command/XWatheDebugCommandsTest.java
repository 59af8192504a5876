/*
 * Drives the debug commands through the host console and checks both the reply lines and the world
 * state they change. Each command has a targets form and a form run "as" a player, which makes
 * that player the source. The first test covers the error replies for a missing player source, a
 * missing round and unknown ids. The other two check that next-game stacks clear in either form,
 * and that role, modifier, coin and camera commands act on a round started by startRound.
 */
package com.fentelio.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import com.fentelio.FenteLioEntities;
import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;

import net.minecraft.class_3222;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.junit.jupiter.api.Test;

class XWatheDebugCommandsTest extends HostTest {
    /**
     * The setCoin targets form gets this same line when no round runs, as the map below shows.
     */
    private static final String NO_GAME = "[Server] forceSetRole/forceSetModifier can only be used during an active game.";
    /**
     * The console itself is not a player, so the source-less forms of forceSetRole and setCoin
     * cannot run from it.
     */
    private static final String NO_PLAYER = "[Server] This form requires a player source. Use the targets form from console.";

    @Test
    void commandsAnswerTheirErrors() {
        join("Alice");
        // Each command must answer with exactly one line. An unknown bare id is echoed in the
        // minecraft namespace, so "nobody" comes back as minecraft:nobody.
        Map.of("forceSetRole butcher", NO_PLAYER, "setCoin 5", NO_PLAYER, "forceSetModifier Alice athlete", NO_GAME, "setCoin Alice 5", NO_GAME,
                "setNextGameRole Alice nobody", "[Server] Unknown role: minecraft:nobody",
                "setNextGameModifier Alice tall", "[Server] Unknown modifier: minecraft:tall")
                .forEach((command, answer) -> assertEquals(List.of(answer), console(command), command));
    }

    @Test
    void nextGameStacksAreClearedInBothForms() {
        class_3222 alice = join("Alice");
        console("as Alice setNextGameRole virus");
        console("setNextGameModifier Alice athlete");
        // The reply prefix names the source: [Server] for the targets form and [Alice] for the
        // as-form. The count is the number of players cleared.
        assertEquals(List.of("[Server] Cleared next-game role stack for 1 player(s)"), console("clearNextGameRoleStack Alice"));
        assertEquals(List.of("[Alice] Cleared next-game modifier stack for 1 player(s)"), console("as Alice clearNextGameModifierStack"));
        // Both stacks are filled again and cleared in the opposite forms, so each stack is cleared
        // once by a target and once by the player herself.
        console("as Alice setNextGameModifier sleepy");
        console("setNextGameRole Alice butcher");
        console("clearNextGameModifierStack Alice");
        console("as Alice clearNextGameRoleStack");
        // Consuming an empty stack gives null, which proves that both clears above emptied their
        // stacks.
        assertNull(XWatheDebugCommands.consumeNextGameRole(alice));
        assertNull(XWatheDebugCommands.consumeNextGameModifier(alice));
    }

    @Test
    void adminCommandsChangeTheRunningRound() {
        // startRound takes name and role pairs and returns the players in that order, so Alice is
        // at index 0 and Bob at index 1.
        List<class_3222> p = startRound("Alice", "civilian", "Bob", "killer");
        class_3222 alice = p.get(0), bob = p.get(1);
        assertEquals(List.of("[Alice] Force set 1 player(s) to role fentelio:arbalist"), console("as Alice forceSetRole arbalist"));
        assertEquals(FenteLioRoles.ARBALIST, GameWorldComponent.KEY.get(world()).getRole(alice));
        // Forcing the arbalist role leaves Alice with a shop balance of exactly 120.
        assertEquals(120, PlayerShopComponent.KEY.get(alice).balance);
        console("forceSetRole Bob fentelio:butcher");
        assertEquals(FenteLioRoles.BUTCHER, GameWorldComponent.KEY.get(world()).getRole(bob));
        // One modifier is set in each form. Afterwards each player's modifier list holds only the
        // one forced modifier.
        console("as Bob forceSetModifier athlete");
        console("forceSetModifier Alice refined");
        assertEquals(List.of(FenteLioModifiers.ATHLETE), WorldModifierComponent.KEY.get(world()).getModifiers(bob));
        assertEquals(List.of(FenteLioModifiers.REFINED), WorldModifierComponent.KEY.get(world()).getModifiers(alice));
        console("as Bob setCoin 42");
        // The list below is in startRound order, so it reads 7 for Alice and 42 for Bob.
        assertEquals(List.of("[Server] Set 1 player(s) coin balance to 7"), console("setCoin Alice 7"));
        assertEquals(List.of(7, 42), p.stream().map(player -> PlayerShopComponent.KEY.get(player).balance).toList());
        // Each pass spawns one fresh camera and expects a count of 1, so the second pass also
        // shows the first one left nothing behind.
        for (String command : List.of("clearCameras", "clearSurveillanceCameras")) {
            world().method_8649(FenteLioEntities.SURVEILLANCE_CAMERA.method_5883(world()));
            assertEquals(List.of("[Server] Cleared 1 surveillance camera(s)."), console(command));
        }
    }
}
