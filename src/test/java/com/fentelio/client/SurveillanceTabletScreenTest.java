package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/**
 * The overseer's tablet in the running client: five cameras (wall cameras of four kinds, a portable one on Bob),
 * switched with D and A, told by the server when Carol hits one while the tablet is open.
 */
class SurveillanceTabletScreenTest extends HostTest {
    @Test
    void tabletShowsEachCameraAndFollowsItsStatus() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                setNextGameRole Player fentelio:overseer
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                start
                tick 20
                setCoin Player 1150
                key e
                click 160 12
                click 236 12
                click 274 12
                click 198 12
                key escape
                tp Bob 4 64 6
                tp Carol 8 64 8
                block 0 65 -2
                block 3 65 0
                block 0 65 4
                block -5 65 0
                tp Player 0.5 64 0.5 180 0
                slot 1
                use
                tp Player 0.5 64 0.5 270 0
                slot 4
                use
                tp Player 0.5 64 0.5 0 0
                slot 5
                use
                tp Player -1.5 64 0.5 90 0
                slot 6
                use
                look Bob
                slot 7
                use
                tp Player 0.5 64 0.5 0 0
                slot 3
                use
                tick 2
                frame
                tick 10
                frame
                block 1 65 -1
                tp Carol -1 64 -1
                key d
                tick 1
                frame fills
                key d
                tick 1
                frame
                tp Player -2 64 2
                tp Carol 0.5 64 0.5 0 0
                hit Carol
                tick 1
                frame
                key a
                tp Carol 0.5 64 0.5 180 0
                hit Carol
                tick 1
                frame
                tp Carol 0.5 64 0.5 270 0
                hit Carol
                tick 1
                frame
                key escape
                tick 1
                frame
                """));
        String live = '"' + class_2561.method_43471("screen.fentelio.surveillance_tablet.live").getString() + '"';
        // Black, then static, then the nearest camera live (the normal camera on the north wall).
        assertTrue(frames.get(0).contains("screen com.fentelio.client.SurveillanceTabletScreen") && !frames.get(0).contains(live), frames.get(0));
        assertTrue(frames.get(1).contains(live) && frames.get(1).contains(camera(1, 5, 0, -1)), frames.get(1));
        // D: the thermal camera on the east wall, with its shader, and Carol behind a block on its right as heat on the
        // right of the feed; D again: the advanced one on the south wall.
        assertTrue(frames.get(2).contains(camera(2, 5, 3, 0)) && frames.get(2).startsWith("post effect fentelio:shaders/post/thermal_camera.json"), frames.get(2));
        Matcher heat = Pattern.compile("fill (\\d+),\\d+ \\d+,\\d+ #CCFF2400").matcher(frames.get(2));
        assertTrue(heat.find() && Integer.parseInt(heat.group(1)) > 240, frames.get(2));
        assertTrue(frames.get(3).contains(camera(3, 5, 0, 4)) && !frames.get(3).contains("post effect"), frames.get(3));
        // Carol's hit leaves the advanced camera at 1: the feed shows a crack.
        assertTrue(frames.get(4).contains(camera(3, 5, 0, 4)) && fills(frames.get(4)) > fills(frames.get(3)) + 100, frames.get(4));
        // A: the thermal one again. Her hit breaks the first camera: that drops out of the list, and the thermal one
        // stays on screen, now first.
        assertTrue(frames.get(5).contains(camera(1, 4, 3, 0)), frames.get(5));
        // Her next hit breaks the watched one: no signal.
        assertTrue(frames.get(6).contains('"' + class_2561.method_43471("screen.fentelio.surveillance_tablet.no_signal").getString() + '"')
                && frames.get(6).contains('"' + class_2561.method_43471("message.fentelio.surveillance.no_camera").getString() + '"'), frames.get(6));
        assertFalse(frames.get(7).contains("screen ") || frames.get(7).contains("post effect"), frames.get(7));
    }

    private static String camera(int index, int count, int x, int z) {
        return '"' + class_2561.method_43469("screen.fentelio.surveillance_tablet.coords_index", index, count, x, 65, z).getString() + '"';
    }

    /** The fills the tablet screen drew. */
    private static int fills(String frame) {
        String screen = frame.substring(frame.indexOf("screen "));
        return Integer.parseInt(screen.replaceAll("(?s).*\\n  (\\d+) fills.*", "$1"));
    }
}
