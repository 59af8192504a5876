package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.component.ShieldPlayerComponent;
import com.fentelio.item.FenteLioItems;

import dev.doctor4t.wathe.api.WatheRoles;
import dev.doctor4t.wathe.cca.*;
import dev.doctor4t.wathe.entity.PlayerBodyEntity;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheEntities;

import net.minecraft.*;

import org.agmas.harpymodloader.config.HarpyModLoaderConfig;
import org.agmas.harpymodloader.modifiers.HMLModifiers;
import org.junit.jupiter.api.Test;

class PriestManagerTest extends HostTest {
    // A round without random modifiers.
    private List<class_3222> round(String... roles) {
        List<String> off = HarpyModLoaderConfig.HANDLER.instance().disabledModifiers, ids = HMLModifiers.MODIFIERS.stream().map(m -> m.identifier().toString()).toList();
        off.addAll(ids);
        List<class_3222> p = startRound(roles);
        off.removeAll(ids);
        return p;
    }

    /** Knifes the victim, gives the user a bible and has it used on the body left behind. */
    private static void killAndBless(class_3222 victim, class_3222 user) {
        GameFunctions.killPlayer(victim, true, null, GameConstants.DeathReasons.KNIFE);
        PlayerBodyEntity body = world().method_18198(WatheEntities.PLAYER_BODY, b -> b.getPlayerUuid().equals(victim.method_5667())).getFirst();
        user.method_31548().method_5447(0, new class_1799(FenteLioItems.PRIEST_BIBLE));
        user.field_13987.method_12062(class_2824.interact(body, class_1268.field_5808));
    }

    @Test
    void thePriestsBibleRevivesTheDeadAndAKillerCostsHisLife() {
        List<class_3222> p = round("Alice", "fentelio:poison_killer", "Kim", "wathe:killer", "Paul", "fentelio:priest", "Bob", "wathe:civilian", "Dan", "wathe:civilian");
        class_3222 kim = p.get(1), paul = p.get(2), bob = p.get(3);
        GameWorldComponent game = GameWorldComponent.KEY.get(world());
        assertTrue(paul.method_6047().method_31574(FenteLioItems.PRIEST_BIBLE), "given at the start");
        killAndBless(bob, p.get(4));
        assertTrue(bob.method_7325(), "only a priest revives");

        PlayerMoodComponent.KEY.get(paul).setMood(0.2f);
        killAndBless(bob, paul);
        assertFalse(bob.method_7325());
        assertTrue(paul.method_6047().method_7960());
        assertTrue(world().method_18198(WatheEntities.PLAYER_BODY, b -> true).isEmpty());
        assertEquals(WatheRoles.CIVILIAN, game.getRole(bob));
        assertEquals(1, ShieldPlayerComponent.KEY.get(paul).getShields());
        tick(1);
        assertTrue(bob.method_5851());
        assertTrue(PlayerMoodComponent.KEY.get(paul).getMood() > 0.9f, "the blessing keeps the mood full");
        tick(100);
        assertFalse(bob.method_5851());

        killAndBless(kim, paul);
        assertFalse(kim.method_7325());
        assertTrue(game.getRole(kim).isInnocent());
        assertTrue(paul.method_7325());
    }
}
