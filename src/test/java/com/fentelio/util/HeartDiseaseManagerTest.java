/*
 * Follows one heart-disease victim through grace, exposure beside a killer, separation and renewed
 * exposure, then checks that death lands on an exact tick and only for that player.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.HostTest;

import java.util.List;

import net.minecraft.*;

import org.junit.jupiter.api.Test;

class HeartDiseaseManagerTest extends HostTest {
    @Test
    void fortySecondsBesideAKillerAfterTheGraceBringsAScreamThenDeath() {
        tick(1);
        List<class_3222> p = startRound("Hal", "wathe:civilian", "Kim", "wathe:killer", "Cal", "wathe:civilian", "Dan", "wathe:civilian");
        console("forceSetModifier Hal fentelio:heart_disease");
        class_3222 hal = p.get(0), kim = p.get(1);
        // Cal and Dan go 20 and 30 blocks west, so only Kim, 1.5 blocks away, counts as beside
        // Hal.
        p.get(2).method_5814(-20, 64, 0);
        p.get(3).method_5814(-30, 64, 0);
        kim.method_5814(1.5, 64, 0);
        // 30 s grace, 20 s beside, 10 s apart (exposure back to 10 s), 30 s to the scream, 5 s to death.
        tick(600 + 400);
        kim.method_5814(20, 64, 0);
        tick(200);
        kim.method_5814(1.5, 64, 0);
        tick(600 + 99);
        assertFalse(hal.method_7325());
        // The 100th tick after the scream is the one that kills Hal.
        tick(1);
        assertTrue(hal.method_7325());
        assertFalse(p.get(2).method_7325());
    }
}
