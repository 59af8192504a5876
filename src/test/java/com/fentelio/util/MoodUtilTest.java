/*
 * Exercises mood rules in a running round: how mood drains, how a living psychopath is exempt, how
 * payouts are raised or capped by role and by the fatigue modifier, how poison holds tasks open,
 * and how TaskIncomeGuard nests. Rounds are built with startRound from name and role id pairs.
 * Modifiers are forced with console commands, and time moves with tick, so each assertion comes
 * after the ticks the mood logic needs to act.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.fentelio.HostTest;
import com.fentelio.component.PoisonKillerPoisonComponent;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class MoodUtilTest extends HostTest {
    private static PlayerMoodComponent mood(class_3222 player) {
        return PlayerMoodComponent.KEY.get(player);
    }

    /** Gives an eat task and eats (what eating food calls): done on the next tick unless something holds it. */
    private static void eatTask(class_3222 player) {
        mood(player).tasks.put(PlayerMoodComponent.Task.EAT, new PlayerMoodComponent.EatTask());
        mood(player).eatFood();
    }

    @Test
    void moodRulesInARound() {
        // Frank at index 5 is poisoned below by Eve at index 4, the poison killer, read through
        // players.get(4).
        List<class_3222> players = startRound("Alice", "wathe:civilian", "Bob", "fentelio:butcher", "Carol", "fentelio:psychopath",
                "Dave", "wathe:civilian", "Eve", "fentelio:poison_killer", "Frank", "wathe:civilian");
        class_3222 alice = players.get(0), bob = players.get(1), carol = players.get(2), dave = players.get(3), frank = players.get(5);
        console("forceSetModifier Dave fentelio:fatigue");
        eatTask(carol);
        // Carol's eat task is given before the 20 ticks, so an empty task map afterwards shows it
        // was dropped, not finished.
        tick(20);
        // Mood drains, but not a living psychopath's, whose tasks are dropped.
        assertTrue(mood(alice).getMood() < 1f);
        assertEquals(1f, mood(carol).getMood());
        assertTrue(mood(carol).tasks.isEmpty());
        // A task payout lifts a butcher above 1 and a fatigued player no higher than 0.5.
        mood(bob).setMood(0.9f);
        mood(dave).setMood(0.3f);
        eatTask(bob);
        eatTask(dave);
        // While the poison killer's poison works, tasks stay open.
        PoisonDelivery.applyNormalPoison(frank, players.get(4).method_5667());
        eatTask(frank);
        tick(1);
        assertEquals(1.4f, mood(bob).getMood(), 0.01f);
        assertEquals(0.5f, mood(dave).getMood(), 0.01f);
        assertTrue(mood(dave).tasks.isEmpty());
        // After 20 more ticks Frank's eat task is still open; once the poison component is reset,
        // a single tick lets the task finish.
        tick(20);
        assertTrue(mood(frank).tasks.containsKey(PlayerMoodComponent.Task.EAT));
        PoisonKillerPoisonComponent.KEY.get(frank).reset();
        tick(1);
        assertTrue(mood(frank).tasks.isEmpty());
        // A mood rise that is no task payout brings no coins.
        int balance = PlayerShopComponent.KEY.get(alice).balance;
        // Adding 0.5 to Alice's drained mood lands on exactly 1, so addMood clamps at her maximum,
        // and the unchanged balance shows coins come only from a task payout.
        MoodUtil.addMood(alice, 0.5f);
        assertEquals(1f, mood(alice).getMood());
        assertEquals(balance, PlayerShopComponent.KEY.get(alice).balance);
    }

    @Test
    void moodCapsByRoleAndModifier() {
        List<class_3222> players = startRound("Alice", "wathe:civilian", "Bob", "fentelio:butcher", "Carol", "wathe:civilian",
                "Dave", "fentelio:poison_killer");
        console("forceSetModifier Bob fentelio:fatigue");
        console("forceSetModifier Carol fentelio:fatigue");
        // Caps read 1 for a civilian, 3 for a fatigued butcher and 0.5 for a fatigued civilian, so
        // fatigue lowers a civilian's cap but leaves a butcher's above 1.
        assertEquals(List.of(1f, 3f, 0.5f), players.subList(0, 3).stream().map(MoodUtil::getMaxMood).toList());
        for (class_3222 player : players.subList(0, 3)) {
            // From 0.2, adding 5 overshoots each of these caps and must stop at the cap, and
            // setMood(-1) shows the lower bound is 0.
            mood(player).setMood(0.2f);
            MoodUtil.addMood(player, 5f);
            assertEquals(MoodUtil.getMaxMood(player), mood(player).getMood());
            mood(player).setMood(-1f);
            assertEquals(0f, mood(player).getMood());
        }
    }

    @Test
    void taskIncomeGuardNests() {
        // The guard counts entries: two enters need two exits before payouts are refused again.
        // After two enters and three exits, a single enter allows payouts, so surplus exits do not
        // push the count below zero.
        assertFalse(TaskIncomeGuard.isTaskCompletionPayoutAllowed());
        TaskIncomeGuard.enterTaskCompletionPayout();
        TaskIncomeGuard.enterTaskCompletionPayout();
        TaskIncomeGuard.exitTaskCompletionPayout();
        assertTrue(TaskIncomeGuard.isTaskCompletionPayoutAllowed());
        TaskIncomeGuard.exitTaskCompletionPayout();
        TaskIncomeGuard.exitTaskCompletionPayout();
        assertFalse(TaskIncomeGuard.isTaskCompletionPayoutAllowed());
        TaskIncomeGuard.enterTaskCompletionPayout();
        assertTrue(TaskIncomeGuard.isTaskCompletionPayoutAllowed());
        // The last exit closes the static guard again, so state does not carry over into later
        // tests.
        TaskIncomeGuard.exitTaskCompletionPayout();
    }
}
