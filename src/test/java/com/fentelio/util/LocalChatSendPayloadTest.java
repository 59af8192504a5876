/*
 * Drives local chat through send payloads and checks who receives the message payloads. Players
 * within 8 blocks hear it, the speaker included. Text is trimmed, the newline becomes a space and
 * the result is cut to 120 characters. Blank text, a muted speaker and a dead speaker reach no
 * one.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class LocalChatSendPayloadTest extends HostTest {
    private static void say(class_3222 speaker, String message) {
        ServerPlayNetworking.receive(speaker, new LocalChatSendPayload(message));
        tick(1);
    }

    private static List<LocalChatMessagePayload> heard(class_3222 player) {
        return sent(player, LocalChatMessagePayload.class);
    }

    @Test
    void lineReachesPlayersWithinEightBlocksUnlessTheSpeakerIsMutedOrDead() {
        List<class_3222> p = startRound("Ann", "wathe:civilian", "Ben", "wathe:civilian", "Cy", "wathe:civilian", "Kim", "wathe:killer");
        class_3222 ann = p.get(0), ben = p.get(1);
        ben.method_5814(8, 64, 0);
        // Ben, exactly 8 blocks away, still hears; Cy at 9 blocks does not.
        p.get(2).method_5814(0, 64, 9);
        p.get(3).method_5814(30, 64, 0);
        say(ann, "  hello\nthere " + "x".repeat(200));
        // Leading spaces go and the newline becomes a space, giving 212 characters ("hello there "
        // plus 200), which are cut to the first 120.
        LocalChatMessagePayload line = new LocalChatMessagePayload(ann.method_5845(), "Ann", ("hello there " + "x".repeat(200)).substring(0, 120));
        assertEquals(List.of(line), heard(ann));
        assertEquals(List.of(line), heard(ben));
        assertTrue(heard(p.get(2)).isEmpty());
        // Whitespace-only text sends nothing.
        say(ann, " \n ");
        console("forceSetModifier Ann fentelio:mute");
        say(ann, "hi");
        assertEquals(tr("message.fentelio.local_chat.muted"), ann.field_13987.sent.getLast());
        GameFunctions.killPlayer(ben, true, p.get(3), GameConstants.DeathReasons.KNIFE);
        say(ben, "hi");
        // Ann still holds only the first line, so the blank, muted and dead speakers' lines were
        // all dropped.
        assertEquals(1, heard(ann).size());
    }
}
