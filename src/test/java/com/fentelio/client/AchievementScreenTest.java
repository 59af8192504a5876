/*
 * Replays one scripted client session and checks the titles screen it prints. Before the client
 * starts, a temporary game directory gets a titles properties file that unlocks the octagon title
 * for the offline UUID of "Player". The first frame comes from pressing Y while a round runs, and
 * it must not contain the screen. Every later frame comes after the round stops and must contain
 * the screen. Across those frames, each title that is not hidden, plus the unlocked one, shows its
 * name and objective, while hidden titles appear only as the mask.
 */
package com.fentelio.client;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import com.fentelio.HostTest;
import com.fentelio.achievement.AchievementRegistry;
import com.fentelio.achievement.AchievementTitle;

import net.fabricmc.loader.impl.game.ClientHostTest;
import net.minecraft.class_2561;

import org.junit.jupiter.api.Test;

class AchievementScreenTest extends HostTest {
    private static final String SCREEN = "screen com.fentelio.client.AchievementScreen\n";

    /** What each `frame` line printed, in order. */
    static List<String> frames(String out) {
        // The output is split at each echoed command. A chunk counts only if its command is
        // exactly "frame", so a "frame fills" chunk is left out because it starts "frame " rather
        // than "frame\n".
        return Arrays.stream(out.split("\n> ")).filter(part -> part.startsWith("frame\n")).toList();
    }

    // Jobs 3 and 4: a title saved for Player reaches the client (join sync, then Y's request); Y with no round
    // running opens the screen, which lists every title, hidden ones masked unless unlocked.
    @Test
    void titlesScreenListsEveryTitleHiddenOnesMaskedUntilUnlocked() throws Exception {
        Path dir = Files.createTempDirectory("fentelio-titles");
        // This is the offline-mode UUID for the name, so the unlock written below belongs to the
        // client's own player.
        UUID player = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(UTF_8));
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/fentelio_titles.properties"), "unlocked." + player + "=" + AchievementRegistry.OCTAGON.id() + "\n");
        // After the in-round frame, "frame, scroll -13" repeats seven times, giving eight frames
        // in all. The scrolling brings the rest of the list into later frames.
        String out = ClientHostTest.client(dir, "join Bob\nsetNextGameRole Player wathe:killer\nsetNextGameRole Bob wathe:civilian\n"
                + "setNextGameModifier Player fentelio:refined\nsetNextGameModifier Bob fentelio:athlete\nstart\nkey y\nframe\nstop\nkey y\n" + "frame\nscroll -13\n".repeat(7));

        List<String> frames = frames(out);
        assertFalse(frames.getFirst().contains(SCREEN), "no titles screen during a round");
        String seen = String.join("\n", frames.subList(1, frames.size()));
        // Splitting with limit -1 keeps a trailing empty part, so parts minus one counts the
        // screen headers. That count must equal the seven later frames.
        assertEquals(frames.size() - 1, seen.split(SCREEN, -1).length - 1, seen);
        assertTrue(seen.contains('"' + class_2561.method_43471("screen.fentelio.achievements.title").getString() + '"'), seen);
        assertTrue(seen.contains("\"??? ???\""), seen);
        for (AchievementTitle title : AchievementRegistry.all()) {
            // The octagon title counts as shown even if it is hidden, because the properties file
            // unlocks it.
            boolean shown = !title.hidden() || title == AchievementRegistry.OCTAGON;
            assertEquals(shown, seen.contains('"' + title.name() + '"'), title.id() + "\n" + seen);
            assertEquals(shown, seen.contains('"' + title.objective() + '"'), title.id() + "\n" + seen);
        }
    }
}
