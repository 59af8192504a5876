/*
 * Checks who hears whom once the voice chat plugin has rerouted speech, using the in-process voice
 * server. The test starts a five-player round in which Kim kills Vic and Sam. It then has Vic, Al
 * and Kim speak in turn and reads what each player received. Between speeches it moves Dex and
 * puts the MUTE modifier on Kim.
 */
package com.fentelio.voice;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioModifiers;
import com.fentelio.HostTest;

import de.maxhenkel.voicechat.plugins.impl.VoicePosition;
import de.maxhenkel.voicechat.plugins.impl.VoiceSound;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.loader.impl.game.GameHost;
import net.minecraft.class_3222;

import org.agmas.harpymodloader.component.WorldModifierComponent;
import org.junit.jupiter.api.Test;

class FenteLioVoiceChatPluginTest extends HostTest {
    /**
     * The lists only grow from one speech to the next, so getFirst is the first sound the player
     * got and the size counts them all.
     */
    private static List<VoiceSound> heard(class_3222 player) {
        return sent(player, VoiceSound.class);
    }

    @Test
    void theDeadReachSpectatorsAndANearbyDeathWhisperKillerTheMutedNobody() {
        List<class_3222> p = startRound("Dex", "noellesroles:the_insane_damned_paranoid_killer", "Vic", "wathe:civilian",
                "Sam", "wathe:civilian", "Kim", "wathe:killer", "Al", "wathe:civilian");
        class_3222 dex = p.get(0), vic = p.get(1), sam = p.get(2), kim = p.get(3), al = p.get(4);
        GameFunctions.killPlayer(vic, true, kim, GameConstants.DeathReasons.KNIFE);
        GameFunctions.killPlayer(sam, true, kim, GameConstants.DeathReasons.KNIFE);
        // Dex stands at x=5, so the dead Vic reaches him at the position asserted below; dead Sam
        // hears Vic with no position.
        dex.method_5814(5, 64, 0);
        GameHost.voice.speak(vic, new byte[]{1});
        assertNull(heard(sam).getFirst().position());
        assertEquals(new VoicePosition(5, 64, 0), heard(dex).getFirst().position());
        assertTrue(heard(kim).isEmpty() && heard(al).isEmpty() && heard(vic).isEmpty());

        // Dex moves to x=60: his count stays at 1 while Sam's rises to 2, so Vic's second packet
        // no longer reaches him.
        dex.method_5814(60, 64, 0);
        GameHost.voice.speak(vic, new byte[]{2});
        assertEquals(2, heard(sam).size());
        assertEquals(1, heard(dex).size());

        // The living Al speaks: Kim hears him from (0,64,0), and dead Sam hears him too, which
        // brings Sam to 3.
        GameHost.voice.speak(al, new byte[]{3});
        assertEquals(new VoicePosition(0, 64, 0), heard(kim).getFirst().position());
        // With MUTE on Kim, Kim's packet reaches nobody: Al still has nothing and Sam stays at 3.
        WorldModifierComponent.KEY.get(world()).addModifier(kim.method_5667(), FenteLioModifiers.MUTE);
        GameHost.voice.speak(kim, new byte[]{4});
        assertTrue(heard(al).isEmpty() && heard(sam).size() == 3);
    }
}
