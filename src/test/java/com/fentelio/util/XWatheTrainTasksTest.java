/*
 * Checks the train tasks added by XWatheTrainTasks. The sit, chat and run tasks are drawn, done,
 * paid and kept through a round trip through NBT. Each counts only while its condition holds. Task
 * payouts depend on the role. The hunger, alcoholic and sleepy modifiers draw their own tasks. A
 * sugar craving blocks new tasks. fromNbt rebuilds only the tasks it knows.
 */
package com.fentelio.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import com.fentelio.HostTest;
import com.fentelio.component.SugarPlayerComponent;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.cca.PlayerShopComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.index.WatheItems;

import net.minecraft.class_1294;
import net.minecraft.class_1792;
import net.minecraft.class_2487;
import net.minecraft.class_3222;
import net.minecraft.class_4174;

import org.junit.jupiter.api.Test;

class XWatheTrainTasksTest extends HostTest {
    /**
     * An unregistered item with a food component, so the hunger eat task can be done with plain
     * food.
     */
    private static final class_1792 BREAD = new class_1792(new class_1792.class_1793().method_19265(new class_4174(5, 6f)));
    /**
     * Thirty seconds in ticks, the interval at which tasks are drawn.
     */
    private static final int TASK_INTERVAL = GameConstants.getInTicks(0, 30);

    private static PlayerMoodComponent mood(class_3222 player) {
        return PlayerMoodComponent.KEY.get(player);
    }

    private static int balance(class_3222 player) {
        return PlayerShopComponent.KEY.get(player).balance;
    }

    /**
     * A player holds at most one task in these tests, so the first one, or null, is the task.
     */
    private static PlayerMoodComponent.TrainTask task(class_3222 player) {
        return mood(player).tasks.values().stream().findFirst().orElse(null);
    }

    /** Eats or drinks the held stack the way a player does: the use, then the ticks it takes. */
    private static void consume(class_3222 player, class_1792 item) {
        give(player, item);
        use(player);
        // Thirty-three ticks let the eating or drinking started by use finish.
        tick(33);
    }

    private static void roundTripNbt(class_3222 player) {
        class_2487 nbt = new class_2487();
        // Writing and then reading the same component replaces its task objects with new ones
        // rebuilt from the NBT.
        mood(player).writeToNbt(nbt, null);
        mood(player).readFromNbt(nbt, null);
    }

    @Test
    void extraTasksAreGivenDoneAndSaved() {
        List<class_3222> players = startRound("Alice", "wathe:civilian", "Bob", "wathe:civilian", "Carol", "fentelio:poison_killer");
        class_3222 alice = players.getFirst();
        // Sitting (on Bob), running and near Bob: any extra task gets done.
        alice.method_5804(players.get(1));
        alice.method_5728(true);
        PlayerMoodComponent.TrainTask extra = null;
        // Any task other than an outside one is cleared so a new one is drawn, for up to 20
        // intervals.
        for (int i = 0; i < 20 * TASK_INTERVAL && extra == null; i++) {
            tick(1);
            PlayerMoodComponent.TrainTask task = task(alice);
            if (task != null && task.getType() == PlayerMoodComponent.Task.OUTSIDE) {
                extra = task;
            } else {
                mood(alice).tasks.clear();
            }
        }
        assertNotNull(extra);
        assertTrue(Set.of("fentelio.sit", "fentelio.chat", "fentelio.run").contains(extra.getName()));
        roundTripNbt(alice);
        // The task read back is a new object with the same name.
        assertNotSame(extra, task(alice));
        assertEquals(extra.getName(), task(alice).getName());
        int balance = balance(alice);
        // Ten seconds plus one tick with all three conditions met finishes the task and pays 50.
        tick(GameConstants.getInTicks(0, 10) + 1);
        assertNull(task(alice));
        assertEquals(balance + 50, balance(alice));
    }

    @Test
    void extraTasksCountOnlyWhileTheirConditionHolds() {
        List<class_3222> players = startRound("Alice", "wathe:civilian", "Bob", "wathe:civilian", "Carol", "fentelio:poison_killer");
        class_3222 alice = players.getFirst();
        // Bob and Carol are sent 50 blocks away on either side, so the chat condition fails until
        // Bob is brought back.
        players.get(1).method_5808(50, 64, 0, 0, 0);
        players.get(2).method_5808(-50, 64, 0, 0, 0);
        List<PlayerMoodComponent.TrainTask> tasks = List.of(new XWatheTrainTasks.SitTask(5), new XWatheTrainTasks.ChatTask(5), new XWatheTrainTasks.RunTask(5));
        // Each condition matches the task at the same index: riding Carol for sit, Bob two blocks
        // away for chat, sprinting for run.
        List<Runnable> conditions = List.of(() -> alice.method_5804(players.get(2)), () -> players.get(1).method_5808(2, 64, 0, 0, 0), () -> alice.method_5728(true));
        for (int i = 0; i < tasks.size(); i++) {
            mood(alice).tasks.put(PlayerMoodComponent.Task.OUTSIDE, tasks.get(i));
            // Ten ticks without the condition leave the 5-tick task in place; six ticks with it
            // are enough to finish it.
            tick(10);
            assertSame(tasks.get(i), task(alice));
            conditions.get(i).run();
            tick(6);
            assertNull(task(alice));
        }
    }

    @Test
    void taskPayoutIsNormalisedByRole() {
        List<class_3222> players = startRound("Alice", "wathe:civilian", "Bob", "fentelio:butcher", "Carol", "fentelio:dreamwalker",
                "Dave", "fentelio:sugar_dealer", "Eve", "fentelio:poison_killer", "Frank", "fentelio:lucifer");
        List<Integer> before = players.stream().map(XWatheTrainTasksTest::balance).toList();
        for (class_3222 player : players) {
            mood(player).tasks.put(PlayerMoodComponent.Task.EAT, new PlayerMoodComponent.EatTask());
            mood(player).eatFood();
        }
        tick(1);
        // The civilian, butcher, dreamwalker and sugar dealer each get 50 for the eat task, while
        // the poison killer and lucifer get nothing.
        List<Integer> paid = List.of(50, 50, 50, 50, 0, 0);
        for (int i = 0; i < players.size(); i++) {
            assertEquals(before.get(i) + paid.get(i), balance(players.get(i)), players.get(i).method_7334().getName());
        }
    }

    @Test
    void modifierTasksAndTheirEffects() {
        List<class_3222> players = startRound("Alice", "wathe:civilian", "Bob", "wathe:civilian", "Carol", "wathe:civilian", "Dave", "fentelio:poison_killer");
        class_3222 alice = players.get(0), bob = players.get(1), carol = players.get(2);
        console("forceSetModifier Alice fentelio:hunger");
        console("forceSetModifier Bob fentelio:alcoholic");
        console("forceSetModifier Carol fentelio:sleepy");
        // After one interval, each modifier has drawn its own kind of task.
        tick(TASK_INTERVAL);
        assertEquals(PlayerMoodComponent.Task.EAT, task(alice).getType());
        assertEquals(PlayerMoodComponent.Task.DRINK, task(bob).getType());
        assertEquals(PlayerMoodComponent.Task.SLEEP, task(carol).getType());
        consume(alice, BREAD);
        consume(bob, WatheItems.COCKTAIL);
        assertNull(task(alice));
        assertNull(task(bob));
        assertTrue(alice.method_6059(class_1294.field_5925));
        // Eating gives Alice one status effect, and the cocktail gives Bob that one and a second.
        assertTrue(bob.method_6059(class_1294.field_5916) && bob.method_6059(class_1294.field_5925));
    }

    @Test
    void noTaskDuringASugarCraving() {
        class_3222 alice = startRound("Alice", "wathe:civilian", "Bob", "wathe:civilian", "Carol", "fentelio:poison_killer").getFirst();
        class_2487 craving = new class_2487();
        // The craving is set to last two intervals, so it still holds when the next task would be
        // drawn.
        craving.method_10569("cravingTicks", 2 * TASK_INTERVAL);
        SugarPlayerComponent.KEY.get(alice).readFromNbt(craving, null);
        tick(TASK_INTERVAL + 1);
        assertNull(task(alice));
    }

    @Test
    void tasksRoundTripThroughNbt() {
        class_3222 alice = startRound("Alice", "wathe:civilian", "Bob", "wathe:civilian", "Carol", "fentelio:poison_killer").getFirst();
        List<PlayerMoodComponent.TrainTask> tasks = List.of(new XWatheTrainTasks.SitTask(7), new XWatheTrainTasks.ChatTask(7),
                new XWatheTrainTasks.RunTask(7), new PlayerMoodComponent.SleepTask(7), new PlayerMoodComponent.EatTask());
        for (PlayerMoodComponent.TrainTask task : tasks) {
            mood(alice).tasks.clear();
            mood(alice).tasks.put(task.getType(), task);
            roundTripNbt(alice);
            assertEquals(task.toNbt().toString(), task(alice).toNbt().toString());
            assertEquals(task.getName(), task(alice).getName());
        }
        class_2487 unknown = new XWatheTrainTasks.SitTask(7).toNbt();
        unknown.method_10582("fentelio_task", "dance");
        // An unknown task name under fentelio_task gives null instead of a task.
        assertNull(XWatheTrainTasks.fromNbt(unknown));
        // A SleepTask's NBT is not one of XWatheTrainTasks' own, so its fromNbt returns null for
        // it.
        assertNull(XWatheTrainTasks.fromNbt(new PlayerMoodComponent.SleepTask(7).toNbt()));
    }
}
