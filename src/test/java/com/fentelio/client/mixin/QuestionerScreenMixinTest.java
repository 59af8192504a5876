package com.fentelio.client.mixin;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;
import com.fentelio.component.QuestionerPlayerComponent;

import dev.doctor4t.wathe.api.WatheRoles;

import java.util.List;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

/** The questioner's inventory screen in the running client: heads of the players it may question, then the role field. */
class QuestionerScreenMixinTest extends HostTest {
    private static final String HEAD = "texture minecraft:textures/entity/player/wide/steve.png ";

    @Test
    void questionerPicksAHeadTypesARoleAndEnterGuesses() throws Exception {
        String out = ClientHostTest.client("""
                join Bob
                join Carol
                join Dan
                setNextGameRole Player fentelio:questioner
                setNextGameRole Bob wathe:civilian
                setNextGameRole Carol wathe:killer
                setNextGameRole Dan wathe:civilian
                start
                tick 20
                key e
                frame
                frame
                click 225 160
                frame
                click 200 162
                frame
                type cie
                frame
                key backspace
                key tab
                key enter
                tick 2
                frame
                """);
        List<String> frames = ClientHostTest.frames(out);
        // Once drawn (a frame sets them visible), one head per innocent: Bob and Dan, not the killer Carol.
        String heads = frames.get(1);
        assertEquals(2, heads.split(HEAD).length - 1, heads);
        assertTrue(heads.contains(HEAD + "218,156") && heads.contains(HEAD + "246,156"), heads);
        // Bob picked: the heads give way to the role field, every role it can question listed.
        String civilian = "civilian (" + Harpymodloader.getRoleName(WatheRoles.CIVILIAN).getString() + ")";
        String field = frames.get(3);
        assertFalse(field.contains(HEAD), field);
        assertTrue(field.contains('"' + civilian + '"'), field);
        // The focused field keeps the inventory key: "e" is typed and the screen stays open; nothing matches "cie".
        String typed = frames.get(4);
        assertTrue(typed.contains("screen dev.doctor4t.wathe.client.gui.screen.ingame.LimitedInventoryScreen") && typed.contains("\"cie\" #E0E0E0"), typed);
        assertFalse(typed.contains('"' + civilian + '"'), typed);
        // Tab completes "ci" to "civilian", Enter sends the guess: right, so Bob dies and the screen closes.
        assertTrue(out.contains("[Player action bar] " + class_2561.method_43469("message.fentelio.questioner.correct", QuestionerPlayerComponent.BASE_REWARD).getString()), out);
        assertFalse(frames.get(5).contains("screen "), frames.get(5));
    }
}
