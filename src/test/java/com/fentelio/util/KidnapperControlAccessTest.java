/*
 * Sets kinswathe's kidnapper control on Ann and checks that her local chat is refused with a
 * message while control lasts and works again once it runs out. said() sends a chat payload,
 * advances a tick, and looks only at payloads the listener received after the send.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.BsXinQin.kinswathe.roles.kidnapper.KidnapperComponent;
import org.junit.jupiter.api.Test;

class KidnapperControlAccessTest extends HostTest {
    private static boolean said(class_3222 speaker, class_3222 listener, String message) {
        int before = listener.field_13987.sent.size();
        ServerPlayNetworking.receive(speaker, new LocalChatSendPayload(message));
        tick(1);
        return listener.field_13987.sent.subList(before, listener.field_13987.sent.size()).stream().anyMatch(LocalChatMessagePayload.class::isInstance);
    }

    @Test
    void aKidnappedPlayerCannotSpeakLocallyUntilTheControlRunsOut() {
        List<class_3222> p = startRound("Ann", "wathe:civilian", "Ben", "wathe:civilian", "Kim", "wathe:killer");
        class_3222 ann = p.get(0), ben = p.get(1);
        // 40 ticks of control; the later 40-tick wait plus the tick in said() outlasts it.
        KidnapperComponent.KEY.get(ann).controlTicks = 40;
        assertFalse(said(ann, ben, "help"));
        // The refusal is the last thing sent to Ann.
        assertEquals(tr("message.fentelio.local_chat.kidnapped"), ann.field_13987.sent.getLast());
        tick(40);
        assertTrue(said(ann, ben, "hello"));
    }
}
