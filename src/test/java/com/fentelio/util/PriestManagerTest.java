/*
 * Checks the priest's bible. When a priest uses it on a knifed player's body, that player is
 * revived and the body removed, the revived player gets the civilian role, and the priest gets a
 * shield and keeps his mood up. Blessing a dead killer brings him back as an innocent but kills
 * the priest. A second test revives one lover while the partner lives and checks that another dead
 * player's body stays.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.*;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class PriestManagerTest extends HostTest {
    /** Knifes the victim, gives the user a bible and has it used on the body left behind. */
    private static void killAndBless(class_3222 victim, class_3222 user) {
        GameFunctions.killPlayer(victim, true, null, GameConstants.DeathReasons.KNIFE);
        give(user, FenteLioItems.PRIEST_BIBLE);
        useOn(user, body(victim));
    }

    @Test
    void thePriestsBibleRevivesTheDeadAndAKillerCostsHisLife() {
        List<class_3222> p = startRound("Alice", "fentelio:poison_killer", "Kim", "wathe:killer", "Paul", "fentelio:priest", "Bob", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 kim = p.get(1), paul = p.get(2), bob = p.get(3);
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        assertTrue(paul.method_6047().method_31574(FenteLioItems.PRIEST_BIBLE), "given at the start");
        // Dan, a civilian, uses the bible first, and Bob stays dead.
        killAndBless(bob, p.get(4));
        assertTrue(bob.method_7325(), "only a priest revives");

        // Paul's mood is dropped to 0.2, so reading above 0.9 after the blessing shows it was
        // raised.
        PlayerMoodComponent.KEY.get(paul).setMood(0.2f);
        killAndBless(bob, paul);
        assertFalse(bob.method_7325());
        assertTrue(paul.method_6047().method_7960());
        assertTrue(world().method_18198(WatheEntities.PLAYER_BODY, b -> true).isEmpty());
        assertEquals(WatheRoles.CIVILIAN, game.getRole(bob));
        assertEquals(1, ShieldPlayerComponent.KEY.get(paul).getShields());
        // Bob's method_5851 is true one tick after revival and false again after 100 more ticks.
        tick(1);
        assertTrue(bob.method_5851());
        assertTrue(PlayerMoodComponent.KEY.get(paul).getMood() > 0.9f, "the blessing keeps the mood full");
        tick(100);
        assertFalse(bob.method_5851());

        // Kim was a killer; the blessing returns him with an innocent role and costs Paul his
        // life.
        killAndBless(kim, paul);
        assertFalse(kim.method_7325());
        assertTrue(game.getRole(kim).isInnocent());
        assertTrue(paul.method_7325());
    }

    @Test
    void aLoverComesBackWithoutAStrangerWhenThePartnerLives() {
        List<class_3222> p = startRound("Kim", "wathe:killer", "Paul", "fentelio:priest", "Ann", "wathe:civilian", "Ben", "wathe:civilian", "Dee", "wathe:civilian");
        class_3222 ann = p.get(2), dee = p.get(4);
        // Dee carries the lovers modifier but is not in the pair set below, so her body belongs to
        // another pair and must stay.
        console("forceSetModifier Dee stupid_express:lovers");
        LoverSupport.setLoverPair(ann, p.get(3));
        GameFunctions.killPlayer(dee, true, null, GameConstants.DeathReasons.KNIFE);
        // Ann's partner Ben is alive when the bible is used on her.
        killAndBless(ann, p.get(1));
        assertFalse(ann.method_7325());
        assertTrue(dee.method_7325(), "another pair's body stays");
    }
}
