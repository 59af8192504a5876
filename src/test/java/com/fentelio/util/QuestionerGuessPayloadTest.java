/*
 * Checks the questioner's guesses, sent as payloads from the client with the target's UUID string
 * and a role name. A guess on a killer is refused, and a right guess kills the target and pays
 * out. Each guess starts a cooldown, wrong guesses bring growing costs and weapon cooldowns, and
 * the third wrong guess kills the questioner instead of the target.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.component.QuestionerPlayerComponent;

import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.index.WatheItems;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class QuestionerGuessPayloadTest extends HostTest {
    /** Sends the guess from the client and returns the answer the questioner got. */
    private static String guess(class_3222 questioner, class_3222 target, String role) {
        ServerPlayNetworking.receive(questioner, new QuestionerGuessPayload(target.method_5667().toString(), role));
        tick(1);
        // Returns the last String among the sent packets; orElseThrow fails the test when nothing
        // textual was sent.
        return questioner.field_13987.sent.stream().filter(String.class::isInstance).reduce((a, b) -> b).orElseThrow().toString();
    }

    @Test
    void aRightGuessKillsTheTargetAndTheThirdWrongOneTheQuestioner() {
        List<class_3222> p = startRound("Alice", "fentelio:poison_killer", "Quin", "fentelio:questioner", "Bob", "fentelio:bartender", "Dan", "wathe:civilian");
        class_3222 alice = p.get(0), quin = p.get(1), bob = p.get(2), dan = p.get(3);
        PlayerShopComponent shop = PlayerShopComponent.KEY.get(quin);
        shop.setBalance(100);
        assertEquals(tr("message.fentelio.questioner.invalid_target"), guess(quin, alice, "killer"), "killers are not questioned");
        assertEquals(tr("message.fentelio.questioner.correct", 100), guess(quin, bob, "Bartender"));
        assertTrue(bob.method_7325());
        // Balance goes from 100 before the right guess to 175 after, a reward of 75.
        assertEquals(175, shop.balance);
        // 1899 ticks left divided by 20 is 94.95, shown as 94, so the remaining seconds are
        // rounded down.
        assertEquals(tr("message.fentelio.questioner.cooldown", 94), guess(quin, dan, "priest"), "1899 ticks left");

        tick(QuestionerPlayerComponent.COOLDOWN_TICKS);
        shop.setBalance(100);
        assertEquals(tr("message.fentelio.questioner.wrong_first"), guess(quin, dan, "priest"));
        assertEquals(50, shop.balance, "the next guess costs 50");
        tick(QuestionerPlayerComponent.COOLDOWN_TICKS);
        assertEquals(tr("message.fentelio.questioner.wrong_second"), guess(quin, dan, "priest"));
        assertTrue(quin.method_7357().method_7904(WatheItems.KNIFE), "weapons cool down");
        tick(QuestionerPlayerComponent.COOLDOWN_TICKS);
        // 49 is one short of the 50 price, so the guess is refused with no_money; at exactly 50 it
        // goes through and is the third wrong guess.
        shop.setBalance(49);
        assertEquals(tr("message.fentelio.questioner.no_money", 50), guess(quin, dan, "priest"));
        shop.setBalance(50);
        assertEquals(tr("message.fentelio.questioner.wrong_third"), guess(quin, dan, "priest"));
        assertTrue(quin.method_7325());
        assertFalse(dan.method_7325());
    }
}
