/*
 * Covers how noellesroles' executioner reacts when its target is attacked. round() builds a
 * three-player round in which Tom is the only innocent besides Eve, so he is always her target. A
 * killer's kill of Tom turns Eve into a weakened killer with a balance of 100 and the knife on
 * cooldown. A hit Tom survives changes nothing, and a later kill with no killer pays 200 and
 * leaves Eve unweakened.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;
import com.fentelio.component.ExecutionerStatePlayerComponent;

import dev.doctor4t.wathe.cca.GameWorldComponent;
import dev.doctor4t.wathe.cca.PlayerPsychoComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;
import dev.doctor4t.wathe.index.WatheItems;

import java.util.List;

import net.minecraft.class_3222;

import org.agmas.noellesroles.Noellesroles;
import org.agmas.noellesroles.executioner.ExecutionerPlayerComponent;
import org.junit.jupiter.api.Test;

class ExecutionerOverrideManagerTest extends HostTest {
    /** Eve the executioner, whose only possible target is Tom, the one innocent beside Kim the killer. */
    private List<class_3222> round() {
        return startRound("Eve", "noellesroles:executioner", "Tom", "wathe:civilian", "Kim", "wathe:killer");
    }

    @Test
    void executionerWhoseTargetAKillerKillsBecomesAWeakenedKiller() {
        List<class_3222> p = round();
        class_3222 eve = p.get(0), tom = p.get(1), kim = p.get(2);
        ExecutionerPlayerComponent executioner = ExecutionerPlayerComponent.KEY.get(eve);
        assertEquals(tom.method_5667(), executioner.target);
        GameFunctions.killPlayer(tom, true, kim, GameConstants.DeathReasons.KNIFE);
        assertTrue(XWatheRoleAssigner.isExternalKillerTransformSelectable(GameWorldComponent.KEY.get(world()).getRole(eve)));
        assertTrue(executioner.won);
        // 100 here against 200 for a kill with no killer: the reward is halved when a killer took
        // the target.
        assertEquals(100, PlayerShopComponent.KEY.get(eve).balance);
        assertTrue(ExecutionerStatePlayerComponent.KEY.get(eve).isWeakened());
        assertTrue(eve.method_7357().method_7904(WatheItems.KNIFE));
    }

    @Test
    void aSurvivedHitKeepsTheTargetAndAKillWithoutKillerGivesTheFullReward() {
        List<class_3222> p = round();
        class_3222 eve = p.get(0), tom = p.get(1);
        PlayerPsychoComponent psycho = PlayerPsychoComponent.KEY.get(tom);
        // Psycho ticks plus one point of armour absorb Kim's knife, so Tom survives and stays the
        // target.
        psycho.setPsychoTicks(100);
        psycho.setArmour(1);
        GameFunctions.killPlayer(tom, true, p.get(2), GameConstants.DeathReasons.KNIFE);
        assertEquals(tom.method_5667(), ExecutionerPlayerComponent.KEY.get(eve).target);
        assertEquals(Noellesroles.EXECUTIONER, GameWorldComponent.KEY.get(world()).getRole(eve));
        // A null killer with poison counts as a kill with no killer, which pays the full 200.
        GameFunctions.killPlayer(tom, true, null, GameConstants.DeathReasons.POISON);
        assertEquals(200, PlayerShopComponent.KEY.get(eve).balance);
        assertFalse(ExecutionerStatePlayerComponent.KEY.get(eve).isWeakened());
    }
}
