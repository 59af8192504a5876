package com.fentelio.client.mixin;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.FenteLioModifiers;
import com.fentelio.FenteLioRoles;
import com.fentelio.HostTest;

import dev.doctor4t.wathe.api.WatheRoles;

import net.fabricmc.loader.impl.game.ClientHostTest;

import org.agmas.harpymodloader.Harpymodloader;
import org.junit.jupiter.api.Test;

/** Issue 10, job 6: instinct outlines and the name overlays, in four rounds of one client. */
class InstinctOverlaysTest extends HostTest {
    private static String roles(String... namesRolesModifiers) {
        StringBuilder lines = new StringBuilder();
        for (int i = 0; i < namesRolesModifiers.length; i += 3) {
            lines.append("setNextGameRole ").append(namesRolesModifiers[i]).append(' ').append(namesRolesModifiers[i + 1])
                    .append("\nsetNextGameModifier ").append(namesRolesModifiers[i]).append(' ').append(namesRolesModifiers[i + 2]).append('\n');
        }
        return lines + "start\n";
    }

    // A pharmacist shields Bob and turns killer: his instinct shows the shield; a mute knows Bob the killer; an
    // executioner's HUD marks its target; a dead player's view hides identities until he opts in.
    @Test
    void killerAndMuteAndExecutionerAndSpectatorViews() throws Exception {
        List<String> frames = ClientHostTest.frames(ClientHostTest.client("join Bob\njoin Carol\njoin Dave\ntp Carol -3 64 3\ntp Dave 9 64 9\n"
                + roles("Player", "fentelio:pharmacist", "fentelio:sleepy", "Bob", "wathe:civilian", "fentelio:sleepy",
                "Carol", "fentelio:psychopath", "fentelio:sleepy", "Dave", "wathe:killer", "fentelio:sleepy") + """
                setCoin Player 500
                key e
                click 175 8
                key escape
                look Bob
                slot 1
                key left_shift down
                tick 2
                use
                key left_shift up
                forceSetRole Player wathe:killer
                frame
                key left_alt down
                frame
                key left_alt up
                stop
                leave Carol
                leave Dave
                """ + roles("Player", "wathe:civilian", "fentelio:mute", "Bob", "wathe:killer", "fentelio:sleepy") + """
                look Bob
                frame
                stop
                join Carol
                tp Carol -3 64 3
                """ + roles("Player", "noellesroles:executioner", "fentelio:sleepy", "Bob", "wathe:civilian", "fentelio:sleepy",
                "Carol", "wathe:killer", "fentelio:sleepy") + """
                look Bob
                frame
                look Carol
                frame
                stop
                join Dave
                tp Carol 4 64 0
                tp Dave -4 64 0
                tp Player 0 64 0
                """ + roles("Player", "wathe:civilian", "fentelio:heart_disease", "Bob", "wathe:killer", "fentelio:sleepy",
                "Carol", "fentelio:priest", "fentelio:sleepy", "Dave", "wathe:civilian", "fentelio:sleepy") + """
                tick 1520
                key left_alt down
                look Bob 0.4
                frame
                key [
                key [
                tick 2
                frame
                """));
        // Instinct only while the key is held: the shielded civilian blue, the psychopath magenta, the killer red.
        assertFalse(frames.get(0).contains("outline "), frames.get(0));
        assertTrue(frames.get(1).contains("outline Bob #7FD9FF") && frames.get(1).contains("outline Carol #FF56F3")
                && frames.get(1).contains("outline Dave #C13838"), frames.get(1));
        // The mute knows Bob, his only other player: role and modifier under the name, and his outline, no key needed.
        String killer = Harpymodloader.getRoleName(WatheRoles.KILLER).getString();
        assertTrue(frames.get(2).contains('"' + killer + " [" + FenteLioModifiers.SLEEPY.getName().getString() + "]\" #C13838")
                && frames.get(2).contains("outline Bob #C13838"), frames.get(2));
        // The executioner's HUD marks Bob, its target, and not Carol.
        assertTrue(frames.get(3).contains("\"Executioner target\"") && !frames.get(4).contains("\"Executioner target\""), frames.get(4));
        // Dead with a priest around: every outline white, no name, only his own body's cause of death.
        String dead = frames.get(5), revealed = frames.get(6);
        assertTrue(dead.contains("outline Bob #FFFFFF") && dead.contains("outline Carol #FFFFFF") && !dead.contains("\"Bob\""), dead);
        assertTrue(dead.contains(tr("death_reason.fentelio.heart_attack") + "\" #FF0000"), dead);
        // Opted in: role colours and names; his body has dissipated.
        assertTrue(revealed.contains("outline Bob #C13838")
                && revealed.contains(String.format("outline Carol #%06X", FenteLioRoles.PRIEST.color()))
                && revealed.contains("\"Bob\""), revealed);
        assertTrue(revealed.contains('"' + tr("message.fentelio.corpse_dissipated") + '"'), revealed);
    }
}
