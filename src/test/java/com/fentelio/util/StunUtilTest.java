/*
 * Knifes a lucifer, who survives the kill, and checks that the stun this sets also reaches
 * kinswathe's PlayerEffectComponent as 20 stun ticks, which count down to 0 after 20 ticks.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import java.util.List;

import net.minecraft.class_3222;

import org.BsXinQin.kinswathe.component.PlayerEffectComponent;
import org.junit.jupiter.api.Test;

class StunUtilTest extends HostTest {
    @Test
    void aStunAlsoReachesKinswathesStunWhichCountsDown() {
        List<class_3222> p = startRound("Lu", "fentelio:lucifer", "Kim", "wathe:killer", "Ann", "wathe:civilian", "Ben", "wathe:civilian");
        GameFunctions.killPlayer(p.getFirst(), true, p.get(1), GameConstants.DeathReasons.KNIFE);
        PlayerEffectComponent effects = PlayerEffectComponent.KEY.get(p.getFirst());
        assertFalse(p.getFirst().method_7325());
        assertEquals(20, effects.stunTicks);
        tick(20);
        assertEquals(0, effects.stunTicks);
    }
}
