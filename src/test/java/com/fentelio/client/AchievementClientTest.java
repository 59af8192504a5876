package com.fentelio.client;

import static com.fentelio.achievement.AchievementRegistry.OCTAGON;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;
import net.minecraft.class_3417;

import org.junit.jupiter.api.Test;

class AchievementClientTest extends HostTest {
    // Jobs 3 and 4: Carol, the last innocent, dies of her fatigue; the killers win without a kill and both earn
    // the octagon title: Player's client plays the unlock sound and shows the toast, and the round-end screen
    // lists the titles of both killers (the round payload reaches everyone).
    @Test
    void unlockToastWithSoundAndEveryPlayersRoundTitlesAtRoundEnd() throws Exception {
        String out = ClientHostTest.client("join Bob\njoin Carol\nsetNextGameRole Player wathe:killer\nsetNextGameRole Bob wathe:killer\n"
                + "setNextGameRole Carol wathe:civilian\nsetNextGameModifier Carol fentelio:fatigue\nsetNextGameModifier Player fentelio:refined\n"
                + "setNextGameModifier Bob fentelio:refined\nstart\ntick 2\nframe\ntick 100\nframe\n");

        assertTrue(out.contains("[client sound] " + class_3417.field_15195.id() + "\n"), out);
        List<String> frames = AchievementScreenTest.frames(out);
        String toast = frames.getFirst();
        assertTrue(toast.contains('"' + class_2561.method_43471("toast.fentelio.title_unlocked").getString() + '"'), toast);
        assertTrue(toast.contains('"' + OCTAGON.name() + '"') && toast.contains('"' + OCTAGON.objective() + '"'), toast);

        String roundEnd = frames.get(1);
        assertEquals(2, roundEnd.lines().filter(line -> line.matches("  text \\d+,\\d+ \"\\[.*" + OCTAGON.name() + ".*]\" #E7C65A")).count(), roundEnd);
        assertTrue(roundEnd.contains("\"Bob\"") && roundEnd.contains("\"Carol\""), roundEnd);
    }
}
