/*
 * Calls kinswathe's bellringer ability directly and checks how it cuts the game clock in a round
 * with one killer: 1200 ticks per ring, never taking the clock below 1200.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import dev.doctor4t.wathe.cca.GameTimeComponent;

import net.minecraft.class_3222;

import org.BsXinQin.kinswathe.roles.bellringer.BellringerAbility;
import org.junit.jupiter.api.Test;

/** kinswathe's bellringer ringing, called as that mod's ability would call it. */
class BellringerTimeBalanceTest extends HostTest {
    @Test
    void bellringerTakesAMinutePerKillerButNeverBelowOneMinute() {
        class_3222 bel = startRound("Bel", "kinswathe:bellringer", "Kim", "wathe:killer", "Ann", "wathe:civilian", "Ben", "wathe:civilian").getFirst();
        GameTimeComponent time = GameTimeComponent.KEY.get(world());
        time.setTime(6000);
        BellringerAbility.register(bel);
        // From 6000 one ring removes 1200, giving 4800.
        assertEquals(4800, time.getTime());
        // From 1500 a full cut would give 300, so the clock stops at 1200, one minute at 20 ticks
        // a second.
        time.setTime(1500);
        BellringerAbility.register(bel);
        assertEquals(1200, time.getTime());
        // Already under 1200, the clock is left at 1000 and not raised.
        time.setTime(1000);
        BellringerAbility.register(bel);
        assertEquals(1000, time.getTime());
    }
}
