/*
 * Checks that the death-whisper killer's info payload lists a body as name, role name and
 * translated death reason, using the role the player held at the moment of death.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.minecraft.class_3222;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

/** With noellesroles present, each body carries its death reason and the role its owner died as. */
class DeathWhisperBodyInfoTest extends HostTest {
    @Test
    void deathWhisperKillerReadsTheReasonAndRoleEachBodyRecorded() {
        List<class_3222> p = startRound("Dex", "noellesroles:the_insane_damned_paranoid_killer", "Vera", "fentelio:priest",
                "Kim", "wathe:killer", "Cal", "wathe:civilian", "Al", "wathe:civilian");
        GameFunctions.killPlayer(p.get(1), true, p.get(2), GameConstants.DeathReasons.GUN);
        // Vera is given the killer role after she dies; the line must still show priest, so the
        // body keeps the role recorded at death.
        GameWorldComponent.KEY.get(world()).addRole(p.get(1), WatheRoles.KILLER);
        // Info is sent once per second, so 20 ticks later the newest payload to Dex holds Vera's
        // line.
        tick(20);
        DeathWhisperInfoPayload info = sent(p.get(0), DeathWhisperInfoPayload.class).getLast();
        assertTrue(info.lines().lines().toList().contains("Vera - " + Harpymodloader.getRoleName(FenteLioRoles.PRIEST).getString() + " - "
                + tr("death_reason.wathe.gun")), info.lines());
    }
}
