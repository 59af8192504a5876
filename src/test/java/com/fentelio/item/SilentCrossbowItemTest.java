/*
 * Exercises the arbalist's silent crossbow through shoot payloads sent as the client would send
 * them. The tests cover loading over 60 ticks, a kill with its own death reason, a miss when the
 * named target is out of the sights, an unloaded drop on a mental-collapse kill, and the lifecycle
 * of a missed arrow. round() rebuilds a fixed layout before each test, and shoot() sends one
 * payload and advances one tick. A static listener on AllowPlayerDeath records every death reason
 * for the checks.
 */
package com.fentelio.item;

import static org.junit.jupiter.api.Assertions.*;

import com.fentelio.FenteLioDeathReasons;
import com.fentelio.HostTest;
import com.fentelio.util.SilentCrossbowShootPayload;

import dev.doctor4t.wathe.api.event.AllowPlayerDeath;

import java.util.List;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;

import org.junit.jupiter.api.Test;

class SilentCrossbowItemTest extends HostTest {
    /**
     * Shared across tests and overwritten on each death, so a check on it must come right after
     * the death it is meant for.
     */
    private static class_2960 lastDeathReason;

    static {
        // Always returns true, so the listener only watches deaths and never blocks one.
        AllowPlayerDeath.EVENT.register((victim, killer, reason) -> {
            lastDeathReason = reason;
            return true;
        });
    }

    private class_3222 arnie, vic, cal;

    /** Arnie at the origin looking east with a crossbow and an arrow; Vic 3 blocks east, the others out of the line. */
    private void round() {
        List<class_3222> p = startRound("Arnie", "fentelio:arbalist", "Vic", "wathe:civilian", "Cal", "wathe:civilian", "Kim", "wathe:killer");
        arnie = p.get(0);
        vic = p.get(1);
        cal = p.get(2);
        // The inventory is cleared and rebuilt so the selected slot 0 holds the crossbow and slot
        // 1 holds one arrow; arrows() counts from this known start.
        arnie.method_31548().method_5448();
        arnie.method_31548().field_7545 = 0;
        arnie.method_31548().method_5447(0, new class_1799(FenteLioItems.SILENT_CROSSBOW));
        arnie.method_31548().method_5447(1, new class_1799(class_1802.field_8107));
        arnie.method_5808(0, 64, 0, 270, 0);
        vic.method_5814(3, 64, 0);
        cal.method_5814(0, 64, 5);
        p.get(3).method_5814(0, 64, -5);
    }

    private int arrows() {
        // Sums arrow counts over the first 36 slots, so it reads 0 once the loaded arrow has left
        // the inventory.
        return IntStream.range(0, 36).mapToObj(arnie.method_31548()::method_5438).filter(s -> s.method_31574(class_1802.field_8107)).mapToInt(class_1799::method_7947).sum();
    }

    private void shoot(int target) {
        // target is an entity id; the tests pass -1 to name no player, which gives a miss.
        ServerPlayNetworking.receive(arnie, new SilentCrossbowShootPayload(target));
        tick(1);
    }

    @Test
    void loadedCrossbowKillsSilentlyAndTheBodyGivesTheArrowBack() {
        round();
        // Loading takes exactly 60 ticks: the crossbow is still empty at 59 and loaded at 60.
        tick(59);
        assertFalse(SilentCrossbowItem.isLoaded(arnie.method_6047()));
        tick(1);
        assertTrue(SilentCrossbowItem.isLoaded(arnie.method_6047()));
        assertEquals(0, arrows());

        shoot(vic.method_5628());
        assertTrue(vic.method_7325());
        assertEquals(FenteLioDeathReasons.CROSSBOW_BOLT, lastDeathReason);
        assertFalse(SilentCrossbowItem.isLoaded(arnie.method_6047()));
        assertTrue(arnie.method_7357().method_7904(FenteLioItems.SILENT_CROSSBOW));

        // Two uses on Vic's body recover only one arrow, so a body gives back its arrow once.
        useOn(arnie, body(vic));
        useOn(arnie, body(vic));
        assertEquals(1, arrows());
        // A second arrow lies at Vic's spot. Cal standing there for 11 ticks leaves it, and Arnie
        // picks it up in one tick, making 2.
        cal.method_5814(3, 64, 0);
        tick(11);
        arnie.method_5814(3, 64, 0);
        tick(1);
        assertEquals(2, arrows());
    }

    @Test
    void aShotSentForAPlayerOutOfTheSightsMisses() {
        round();
        tick(60);
        // Yaw 90 faces west, away from Vic, so a payload naming Vic does not hit him.
        arnie.method_36456(90);
        shoot(vic.method_5628());
        assertFalse(vic.method_7325());
    }

    @Test
    void theCrossbowDroppedOnAMentalCollapseKillIsUnloaded() {
        round();
        // The modifier on Vic makes Arnie drop the crossbow on this kill, and the dropped stack
        // must not stay loaded.
        console("forceSetModifier Vic fentelio:mental_collapse");
        tick(60);
        shoot(vic.method_5628());
        assertTrue(arnie.method_6047().method_7960());
        class_1542 dropped = world().method_18198(class_1299.field_6052, i -> i.method_6983().method_31574(FenteLioItems.SILENT_CROSSBOW)).getLast();
        assertFalse(SilentCrossbowItem.isLoaded(dropped.method_6983()));
    }

    @Test
    void missedBoltLeavesAnArrowOnlyTheArbalistPicksUpAndTheRoundEndClears() {
        round();
        int before = world().method_18198(class_1299.field_6122, a -> true).size();
        // A shot before the crossbow is loaded creates no arrow.
        shoot(-1);
        assertEquals(before, world().method_18198(class_1299.field_6122, a -> true).size());
        tick(60);
        shoot(-1);
        class_1667 arrow = world().method_18198(class_1299.field_6122, a -> true).getLast();
        // With nobody in line the arrow lands 15 blocks east, which is where Cal and then Arnie
        // are sent.
        assertEquals(15, arrow.method_23317(), 0.01);
        assertTrue(arnie.method_7357().method_7904(FenteLioItems.SILENT_CROSSBOW));
        cal.method_5814(15, 64, 0);
        tick(1);
        assertFalse(arrow.method_31481());
        arnie.method_5814(15, 64, 0);
        tick(1);
        assertTrue(arrow.method_31481());
        assertEquals(1, arrows());
        // The long wait lets a third shot fire; that arrow is left lying so the stop command has
        // to remove it.
        tick(560);
        shoot(-1);
        arrow = world().method_18198(class_1299.field_6122, a -> true).getLast();
        console("stop");
        tick(1);
        assertTrue(arrow.method_31481());
    }
}
