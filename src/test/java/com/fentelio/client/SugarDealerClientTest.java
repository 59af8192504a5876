package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;
import com.fentelio.util.SugarManager;

import java.util.List;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** G in the running client: the sugar dealer force-feeds the player it looks at, once per cooldown. Y opens no titles in a round. */
class SugarDealerClientTest extends HostTest {
    @Test
    void gForceFeedsTheTargetedPlayer() throws Exception {
        String out = ClientHostTest.client("""
                join Bob
                join Carol
                setNextGameRole Player fentelio:sugar_dealer
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                start
                tick 20
                setCoin Player 100
                look Bob
                key g
                tick 3
                frame
                key g
                tick 3
                key y
                tick 2
                frame
                """);
        List<String> frames = ClientHostTest.frames(out);
        assertTrue(frames.get(0).contains("\"" + (100 - SugarManager.SUGAR_PRICE) + " coins\""), frames.get(0));
        // Pressed again during the cooldown: refused, nothing paid.
        assertTrue(out.contains("[Player action bar] " + class_2561.method_43471("message.fentelio.sugar_force_failed").getString()), out);
        assertTrue(frames.get(1).contains("\"" + (100 - SugarManager.SUGAR_PRICE) + " coins\""), frames.get(1));
        assertFalse(frames.get(1).contains("screen "), frames.get(1));
    }
}
