/*
 * After one knife kill, checks that the death-whisper killer gets exactly one info payload within
 * 20 ticks that includes the victim's line, and that an ordinary killer gets none.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.minecraft.*;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

class DeathWhisperKillerInfoSyncTest extends HostTest {
    @Test
    void deathWhisperKillerIsToldOfEveryBodyEachSecond() {
        List<class_3222> p = startRound("Dex", "noellesroles:the_insane_damned_paranoid_killer", "Vic", "wathe:civilian", "Cal", "wathe:civilian", "Kim", "wathe:killer");
        class_3222 dex = p.get(0), kim = p.get(3);
        GameFunctions.killPlayer(p.get(1), true, kim, GameConstants.DeathReasons.KNIFE);
        tick(20);
        // A line joins the name, role name and translated reason with " - ".
        String line = "Vic - " + Harpymodloader.getRoleName(WatheRoles.CIVILIAN).getString() + " - " + tr("death_reason.wathe.knife");
        List<DeathWhisperInfoPayload> infos = sent(dex, DeathWhisperInfoPayload.class);
        // Exactly one payload in the 20 ticks after the kill matches the once-per-second rate.
        assertEquals(1, infos.size());
        assertTrue(infos.getFirst().lines().lines().toList().contains(line));
        assertTrue(kim.field_13987.sent.stream().noneMatch(DeathWhisperInfoPayload.class::isInstance));
    }
}
