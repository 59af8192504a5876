package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fentelio.HostTest;

import net.fabricmc.loader.impl.game.ClientHostTest;

import org.junit.jupiter.api.Test;

/** Issue 10, job 5: the client side of the items, in four rounds of one client. */
class ItemsClientTest extends HostTest {
    private static final String ROLES = """
            setNextGameRole Player %s
            setNextGameModifier Player %s
            setNextGameRole Bob wathe:civilian
            setNextGameModifier Bob fentelio:sleepy
            setNextGameRole Carol wathe:killer
            setNextGameModifier Carol fentelio:sleepy
            setNextGameRole Dave wathe:civilian
            setNextGameModifier Dave fentelio:sleepy
            start
            setCoin Player 500
            """;

    // The arbalist's crossbow (tooltip, loaded predicate, shot picked on the client), the virus gun, a wall camera
    // hit beside it, and the stamina a saboteur spends on a door, as the server tells the client.
    @Test
    void crossbowVirusGunCameraFallbackAndStaminaSync() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("join Bob\njoin Carol\njoin Dave\ntp Carol -3 64 3\ntp Dave 9 64 9\n"
                + ROLES.formatted("fentelio:arbalist", "fentelio:sleepy") + """
                key e
                click 175 8
                click 183 199
                frame
                key escape
                slot 2
                look Bob
                use
                tick 65
                frame
                use
                tick 3
                frame
                stop
                """ + ROLES.formatted("fentelio:virus", "fentelio:sleepy") + """
                key e
                click 213 8
                key escape
                slot 2
                look Bob
                frame
                use
                tick 3
                frame
                stop
                block 0 65 -2
                door 2 65 -2
                tp Bob 3 64 3
                """ + ROLES.formatted("fentelio:overseer", "fentelio:sleepy") + """
                tp Player 0.5 64 0.5 180 0
                slot 1
                use
                tp Player 0.8 64 0.5 180 0
                tick 2
                frame
                attack
                tick 2
                frame
                stop
                """ + ROLES.formatted("wathe:civilian", "fentelio:saboteur") + """
                tp Player 2.5 64 0.5 180 0
                slot 9
                tick 210
                frame fills
                use
                tick 2
                frame fills
                """));
        // The bought crossbow, unloaded, with the mod's tooltip line under the mouse.
        assertTrue(frames.get(0).contains("fentelio:silent_crossbow fentelio:loaded=0.0")
                && frames.get(0).contains('"' + tr("item.fentelio.silent_crossbow.tooltip") + '"'), frames.get(0));
        // Held for three seconds it loads (the use before that shot nothing); the shot kills Bob, whose name goes.
        assertTrue(frames.get(1).contains("fentelio:silent_crossbow fentelio:loaded=1.0") && frames.get(1).contains("\"Bob\""), frames.get(1));
        assertTrue(frames.get(2).contains("fentelio:silent_crossbow fentelio:loaded=0.0") && !frames.get(2).contains("\"Bob\""), frames.get(2));
        // The virus gun's shot adds a layer to Bob.
        assertTrue(frames.get(3).contains('"' + tr("tip.fentelio.virus_layers", 0) + '"'), frames.get(3));
        assertTrue(frames.get(4).contains('"' + tr("tip.fentelio.virus_layers", 1) + '"'), frames.get(4));
        // Aiming beside the camera hits the wall; the client finds the camera on the line anyway and breaks it.
        assertTrue(frames.get(5).contains(": item 1 minecraft:field_8449"), frames.get(5));
        assertTrue(frames.get(6).contains(": item 1 minecraft:cracked_stone_bricks"), frames.get(6));
        // Full stamina, then the door blast empties it: the server's reset reaches the client's bar.
        assertTrue(frames.get(7).contains("fill 157,236 323,239 #FF00FF00"), frames.get(7));
        Matcher bar = Pattern.compile("fill 157,236 (\\d+),239").matcher(frames.get(8));
        assertTrue(bar.find() && Integer.parseInt(bar.group(1)) < 165, frames.get(8));
    }
}
