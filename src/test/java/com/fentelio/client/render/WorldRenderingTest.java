package com.fentelio.client.render;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;

import net.fabricmc.loader.impl.game.ClientHostTest;

import org.junit.jupiter.api.Test;

/** Issue 10, job 7: what the client draws into the world, each from its trigger, in three rounds of one client. */
class WorldRenderingTest extends HostTest {
    private static final String ROLES = """
            setNextGameRole Player %s
            setNextGameModifier Player %s
            setNextGameRole Bob %s
            setNextGameModifier Bob fentelio:sleepy
            setNextGameRole Carol %s
            setNextGameModifier Carol %s
            start
            setCoin Player 1000
            key e
            """;

    // A poison killer (an athlete, whose jump key is read raw) hides a scorpion in a bed: poison rises from it for
    // him; Bob, the virus, holds his reagent unseen. A lucifer sets a trap. A pharmacist gives Bob night vision and
    // turns overseer: watching him through a portable camera, the tablet lends it.
    @Test
    void scorpionBedHiddenReagentLuciferTrapAndTabletNightVision() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("join Bob\njoin Carol\ntp Bob 3 64 3\ntp Carol -3 64 3\nbed 0 64 -2\n"
                + ROLES.formatted("fentelio:poison_killer", "fentelio:athlete", "fentelio:virus", "wathe:civilian", "fentelio:refined") + """
                click 213 8
                key escape
                tp Player 0.5 64 0.5 180 45
                slot 1
                frame
                key left_shift down
                tick 1
                use
                key left_shift up
                key space down
                tick 40
                key space up
                frame
                stop
                """ + ROLES.formatted("fentelio:lucifer", "fentelio:sleepy", "wathe:killer", "wathe:civilian", "fentelio:sleepy") + """
                click 270 8
                key escape
                slot 3
                look Bob 3
                use
                tick 2
                frame
                stop
                """ + ROLES.formatted("fentelio:pharmacist", "fentelio:sleepy", "wathe:civilian", "wathe:killer", "fentelio:sleepy") + """
                click 289 8
                key escape
                look Bob
                slot 1
                key left_shift down
                tick 2
                use
                key left_shift up
                forceSetRole Player fentelio:overseer
                setCoin Player 1000
                tick 2
                key e
                click 194 8
                key escape
                slot 4
                use
                tick 2
                slot 3
                use
                tick 12
                frame
                key escape
                tick 1
                frame
                """));
        String poison = "particle wathe:poison 0.50,64.50,-1.50";
        // Held items are drawn (Carol's knife), but not Bob's reagent; no poison before the scorpion.
        assertTrue(frames.get(0).contains("world Carol: item 1 wathe:knife")
                && !frames.get(0).contains("fentelio:virus_reagent"), frames.get(0));
        assertFalse(frames.get(0).contains(poison), frames.get(0));
        assertTrue(frames.get(1).contains(poison), frames.get(1));
        assertTrue(frames.get(2).matches("(?s).*world LuciferTrapEntity #\\d+: item 1 minecraft:end_portal_frame.*"), frames.get(2));
        // Bob's view with night vision lights the screen up; closing the tablet ends it.
        assertTrue(frames.get(3).startsWith("night vision 1.0\n")
                && frames.get(3).contains("screen com.fentelio.client.SurveillanceTabletScreen"), frames.get(3));
        assertFalse(frames.get(4).contains("night vision"), frames.get(4));
    }

    // A priest revives Bob, dead of heart disease beside the killer: the client sees him glow for a while. A
    // pharmacist takes cod liver oil: the world is lit with night vision.
    @Test
    void theRevivedGlowAndCodLiverOilGivesNightVision() throws Exception {
        String roles = "setNextGameRole Bob wathe:civilian\nsetNextGameRole Dan wathe:killer\nstart\n";
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("join Bob\njoin Dan\nsetNextGameRole Player fentelio:priest\n"
                + "setNextGameModifier Bob fentelio:heart_disease\n" + roles + """
                tp Bob 0 64 0
                tp Dan 1 64 0
                tick 1550
                tp Dan 20 64 0
                slot 1
                look Bob 0.5
                use
                tick 1
                frame
                tick 100
                frame
                stop
                setNextGameRole Player fentelio:pharmacist
                """ + roles + """
                setCoin Player 500
                key e
                click 294 10
                key escape
                tp Player 30 64 30
                use
                tick 1
                frame
                """));
        assertTrue(frames.get(0).contains("outline Bob #FFFFFF"), frames.get(0));
        assertFalse(frames.get(1).contains("outline Bob"), frames.get(1));
        assertTrue(frames.get(2).startsWith("night vision 1.0\n"), frames.get(2));
    }
}
