package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import java.util.List;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

/** Local chat in the running client: T opens it in a round, Enter sends; blank lines and muted players send nothing. */
class LocalChatClientTest extends HostTest {
    @Test
    void tOpensLocalChatAndEnterSendsItToTheNearbyFeed() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("""
                join Bob
                join Carol
                setNextGameRole Player wathe:civilian
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                start
                tick 20
                key t
                frame
                type hello all
                key enter
                tick 2
                frame
                key t
                key enter
                forceSetModifier Player fentelio:mute
                tick 2
                key t
                frame
                """));
        // The T that opened the screen is not typed into it.
        assertTrue(frames.get(0).contains("screen com.fentelio.client.LocalChatScreen\n  text 12,248 \"\""), frames.get(0));
        // Sent through the server and back: the feed shows it with the speaker's name, and Enter closed the screen.
        assertTrue(frames.get(1).contains("\"Player: hello all\""), frames.get(1));
        assertFalse(frames.get(1).contains("screen "), frames.get(1));
        // An empty line sends nothing; a muted player is told so and no screen opens.
        assertEquals(1, frames.get(2).split("\"Player: ").length - 1, frames.get(2));
        assertTrue(frames.get(2).contains('"' + class_2561.method_43471("message.fentelio.local_chat.muted").getString() + '"'), frames.get(2));
        assertFalse(frames.get(2).contains("screen "), frames.get(2));
    }
}
