package com.fentelio.client;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;

import java.util.List;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

/**
 * [ in the running client: a dead player (the questioner, after three wrong guesses) presses it twice to see
 * identities, since a priest could revive it. Dead, it gets no local chat.
 */
class SpectatorRevealClientTest extends HostTest {
    private static final String GUESS = """
            key e
            frame
            click 225 160
            frame
            click 200 162
            type x
            key enter
            tick 1900
            """;

    @Test
    void deadPlayerPressesTwiceToSeeIdentities() throws Exception {
        String out = ClientHostTest.client("""
                join Bob
                join Carol
                join Dan
                setNextGameRole Player fentelio:questioner
                setNextGameRole Bob fentelio:priest
                setNextGameRole Carol wathe:civilian
                setNextGameRole Dan wathe:killer
                start
                tick 20
                setCoin Player 500
                """ + GUESS + GUESS + GUESS + """
                look Bob
                key [
                tick 2
                frame
                key [
                tick 2
                frame
                key t
                frame
                """);
        List<String> frames = ClientHostTest.frames(out);
        String first = frames.get(frames.size() - 3), second = frames.get(frames.size() - 2);
        assertTrue(out.contains("[Player action bar] " + class_2561.method_43471("message.fentelio.questioner.wrong_third").getString()), out);
        // The first press only asks for confirmation; the second sends the request and the panel names Bob's role.
        assertTrue(first.contains('"' + class_2561.method_43469("message.fentelio.spectator_reveal.confirm", "[").getString() + '"'), first);
        assertFalse(first.contains("\"Bob - "), first);
        assertTrue(second.contains("\"Bob - " + Harpymodloader.getRoleName(FenteLioRoles.PRIEST).getString() + '"'), second);
        // Local chat is only for players in adventure mode.
        assertFalse(frames.getLast().contains("screen "), frames.getLast());
    }
}
