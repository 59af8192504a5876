/*
 * Runs one six-player round through two features in order. First, the psychopath's stabilizer
 * fills mood to 1 and makes the next kill free, while the kill after that costs mood again.
 * Second, Lucifer is knifed, which only stuns him. The shop purchase of weak psycho mode comes
 * after that stun, so the stun step must stay in front of it. The mode gives a bat and psycho time
 * but no armour, so a second knife kill counts.
 */
package com.fentelio.item;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.FenteLioShops;
import com.fentelio.HostTest;

import dev.doctor4t.wathe.cca.*;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

/** The psychopath's mental stabilizer and the weak psycho mode of Lucifer's shop. */
class MentalStabilizerItemTest extends HostTest {
    @Test
    void theStabilizerSparesAKillItsMoodAndWeakPsychoModeHasNoArmour() {
        List<class_3222> p = startRound("Alice", "fentelio:poison_killer", "Pat", "fentelio:psychopath", "Luc", "fentelio:lucifer", "Bob", "wathe:civilian", "Carol", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 alice = p.get(0), pat = p.get(1), luc = p.get(2);
        PlayerMoodComponent mood = PlayerMoodComponent.KEY.get(pat);
        // Mood starts at 0.3 so the jump to 1 shows the stabilizer set it.
        mood.setMood(0.3f);
        give(pat, FenteLioItems.MENTAL_STABILIZER);
        use(pat);
        assertTrue(pat.method_6047().method_7960());
        assertEquals(1f, mood.getMood());
        GameFunctions.killPlayer(p.get(3), true, pat, GameConstants.DeathReasons.KNIFE);
        assertEquals(1f, mood.getMood(), "the next kill costs no mood");
        // The protection covers one kill only: this second kill takes mood from 1 to 0.67, a cost
        // of about 0.33.
        GameFunctions.killPlayer(p.get(4), true, pat, GameConstants.DeathReasons.KNIFE);
        assertEquals(0.67f, mood.getMood(), 0.001f);

        GameFunctions.killPlayer(luc, true, alice, GameConstants.DeathReasons.KNIFE);
        assertFalse(luc.method_7325(), "Lucifer is only stunned");
        PlayerShopComponent.KEY.get(luc).setBalance(300);
        // The index is found by looking up WEAK_PSYCHO_MODE in LUCIFER_SHOP, so reordering the
        // shop keeps the test valid; the balance is set to 300 just before.
        PlayerShopComponent.KEY.get(luc).tryBuy(FenteLioShops.LUCIFER_SHOP.stream().map(e -> e.stack().method_7909()).toList().indexOf(FenteLioItems.WEAK_PSYCHO_MODE));
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(luc);
        assertTrue(psycho.getPsychoTicks() > 0);
        assertEquals(0, psycho.getArmour());
        assertTrue(luc.method_31548().method_55753(s -> s.method_31574(WatheItems.BAT)));
        assertTrue(luc.method_7357().method_7904(FenteLioItems.WEAK_PSYCHO_MODE));
        // With armour at 0, this second knife kill passes the same death check that failed the
        // first time.
        GameFunctions.killPlayer(luc, true, alice, GameConstants.DeathReasons.KNIFE);
        assertTrue(luc.method_7325());
    }
}
