/*
 * Checks the thief modifier looting a victim's body. The first thief takes the victim's coins, the
 * key from the victim's inventory and a note stack lying nearby, and the victim loses them. A
 * second try by the same thief hits a cooldown. Another thief finds the body already looted.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class ThiefBodyLootTest extends HostTest {
    @Test
    void thiefLootsABodyOnceThenWaitsOutTheCooldown() {
        List<class_3222> p = startRound("Tom", "wathe:civilian", "Tia", "wathe:civilian", "Vic", "wathe:civilian", "Kim", "wathe:killer");
        // Both Tom and Tia get the thief modifier, so the last step shows a loot is tied to the
        // body, not to the thief.
        console("forceSetModifier Tom fentelio:thief");
        console("forceSetModifier Tia fentelio:thief");
        class_3222 tom = p.get(0), tia = p.get(1), vic = p.get(2);
        vic.method_5814(5, 64, 0);
        // Vic's inventory is emptied so that slot 3 holds only the key, which lets the test check
        // that exactly that slot is emptied by the loot.
        vic.method_31548().method_5448();
        vic.method_31548().method_5447(3, new class_1799(WatheItems.KEY));
        PlayerShopComponent.KEY.get(vic).setBalance(40);
        GameFunctions.killPlayer(vic, true, p.get(3), GameConstants.DeathReasons.KNIFE);
        // A stack of four notes dropped one block from Vic, who stood at x 5, checks that loose
        // items near the body are taken too, with their count kept.
        world().method_8649(new class_1542(world(), 6, 64, 0, new class_1799(WatheItems.NOTE, 4)));
        PlayerBodyEntity body = body(vic);

        useOn(tom, body);
        assertEquals(40, PlayerShopComponent.KEY.get(tom).balance);
        assertEquals(0, PlayerShopComponent.KEY.get(vic).balance);
        assertTrue(vic.method_31548().method_5438(3).method_7960());
        assertTrue(tom.method_31548().method_55753(s -> s.method_31574(WatheItems.KEY)));
        assertTrue(tom.method_31548().method_55753(s -> s.method_31574(WatheItems.NOTE) && s.method_7947() == 4));
        // The looted message carries the 40 coins taken.
        assertTrue(tom.field_13987.sent.contains(tr("message.fentelio.thief.looted", 40, 2)));

        useOn(tom, body);
        // Tom's immediate retry is refused with a cooldown of 180 in the message.
        assertEquals(tr("message.fentelio.thief.cooldown", 180), tom.field_13987.sent.getLast());
        useOn(tia, body);
        assertEquals(tr("message.fentelio.thief.already_looted"), tia.field_13987.sent.getLast());
    }
}
