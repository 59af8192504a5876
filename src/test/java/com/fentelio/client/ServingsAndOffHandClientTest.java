package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.fentelio.HostTest;

import net.fabricmc.loader.impl.game.ClientHostTest;

import org.junit.jupiter.api.Test;

/** Issue 16: jobs reached through another player's use, Wathe's plates and the swap-hands key. */
class ServingsAndOffHandClientTest extends HostTest {
    // Bob drinks a shield drink the bartender poured on a tray, then, in the next round, eats from a cook's platter:
    // each of them sees him green, the killer who took nothing stays plain.
    @Test
    void bartenderAndCookSeeWhoDrankAndAteInGreen() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                setNextGameRole Player fentelio:bartender
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                start
                tick 20
                block 0 64 3 wathe:drink_tray
                tp Player 0.5 64 1.5 0 45
                give Player fentelio:shield_drink
                use
                tp Player 5 64 0 90 0
                tp Bob 0.5 64 1.5 0 45
                use Bob
                use Bob
                tick 35
                frame
                stop
                setNextGameRole Player kinswathe:cook
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                start
                tick 20
                block 0 64 -3 wathe:food_platter
                tp Bob 0.5 64 -1.5 180 45
                use Bob
                use Bob
                tick 35
                frame
                """));
        for (String frame : frames) {
            assertTrue(frame.contains("outline Bob #4EDD35") && !frame.contains("outline Carol"), frame);
        }
    }

    // F puts the crowbar in the off hand; used on a door from there, it counts among the items used for titles.
    @Test
    void anOffHandCrowbarOnADoorCountsForTitles() throws Exception {
        Path dir = Files.createTempDirectory("fentelio-client");
        String frame = ClientHostTest.frames(ClientHostTest.client(dir, """
                join Kim
                setNextGameRole Player wathe:killer
                setNextGameRole Kim wathe:civilian
                start
                tick 20
                door 0 64 3
                tp Player 0.5 64 1.5 0 30
                give Player wathe:crowbar
                key f
                tick 1
                frame
                use
                tick 2
                """)).getFirst();
        assertTrue(frame.contains("item 1 wathe:crowbar 123,251"), frame);
        assertTrue(Files.readString(dir.resolve("config/fentelio_titles.properties")).contains("=wathe\\:crowbar"));
    }
}
