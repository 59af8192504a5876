/*
 * Supplies three extra train mood tasks for PlayerMoodComponent and converts them to and from NBT.
 * randomExtraTask picks one with a starting timer from GameConstants.getInTicks; each task's tick
 * lowers its timer only while its own player condition holds, and the task is fulfilled once the
 * timer reaches zero. toNbt writes the OUTSIDE type ordinal plus a custom key naming the task, and
 * fromNbt reads that key back, so a compound lacking the key is left for other code to decode.
 */
package com.fentelio.util;

import dev.doctor4t.wathe.cca.PlayerMoodComponent;
import dev.doctor4t.wathe.game.GameConstants;
import dev.doctor4t.wathe.game.GameFunctions;

import net.minecraft.class_1657;
import net.minecraft.class_2487;

import org.jetbrains.annotations.NotNull;

/**
 * Extra train mood tasks added by the addon.
 *
 * Each task reports its type as {@code OUTSIDE}; the concrete task is identified by its own
 * NBT key and task name.
 */
public final class XWatheTrainTasks {

    /**
     * Marks a compound as one of these tasks; its string value is one of the three task names
     * below, which fromNbt matches against.
     */
    private static final String CUSTOM_TASK_KEY = "fentelio_task";
    private static final String SIT_TASK = "sit";
    private static final String CHAT_TASK = "chat";
    private static final String RUN_TASK = "run";

    private XWatheTrainTasks() {
    }

    public static PlayerMoodComponent.TrainTask randomExtraTask(class_1657 player) {
        // Three possible outcomes: 0 gives SitTask, 1 gives ChatTask, and any other result gives
        // RunTask.
        return switch (player.method_59922().method_43048(3)) {
            case 0 -> new SitTask(GameConstants.getInTicks(0, 10));
            case 1 -> new ChatTask(GameConstants.getInTicks(0, 4));
            default -> new RunTask(GameConstants.getInTicks(0, 5));
        };
    }

    /** Returns null when the NBT does not hold one of this addon's tasks. */
    public static PlayerMoodComponent.TrainTask fromNbt(class_2487 nbt) {
        if (!nbt.method_10545(CUSTOM_TASK_KEY)) {
            return null;
        }
        // Read before the switch and passed to whichever task is built, so a saved countdown
        // resumes where it stopped.
        int timer = nbt.method_10550("timer");
        return switch (nbt.method_10558(CUSTOM_TASK_KEY)) {
            case SIT_TASK -> new SitTask(timer);
            case CHAT_TASK -> new ChatTask(timer);
            case RUN_TASK -> new RunTask(timer);
            // An unrecognised name under the custom key also yields null, the same as a missing
            // key.
            default -> null;
        };
    }

    private static class_2487 toNbt(String task, int timer) {
        class_2487 nbt = new class_2487();
        // Stores the enum ordinal, so reordering PlayerMoodComponent.Task would change which type
        // a saved task reads back as.
        nbt.method_10569("type", PlayerMoodComponent.Task.OUTSIDE.ordinal());
        nbt.method_10582(CUSTOM_TASK_KEY, task);
        nbt.method_10569("timer", timer);
        return nbt;
    }

    public static final class SitTask implements PlayerMoodComponent.TrainTask {
        private int timer;

        public SitTask(int timer) {
            this.timer = timer;
        }

        public void tick(@NotNull class_1657 player) {
            // The timer > 0 guard stops the count at zero; a task built with timer 3 needs three
            // ticks where method_5765 is true, and ticks where it is false pause progress without
            // resetting it.
            if (player.method_5765() && timer > 0) {
                timer--;
            }
        }

        @Override
        public boolean isFulfilled(class_1657 player) {
            // A timer created at zero or below, as fromNbt can supply, counts as fulfilled before
            // any tick.
            return timer <= 0;
        }

        public String getName() {
            return "fentelio.sit";
        }

        @Override
        public PlayerMoodComponent.Task getType() {
            return PlayerMoodComponent.Task.OUTSIDE;
        }

        public class_2487 toNbt() {
            return XWatheTrainTasks.toNbt(SIT_TASK, timer);
        }
    }

    public static final class ChatTask implements PlayerMoodComponent.TrainTask {
        private int timer;

        public ChatTask(int timer) {
            this.timer = timer;
        }

        public void tick(@NotNull class_1657 player) {
            // Counts down only when some other player, alive and in survival per GameFunctions,
            // gives a method_5858 value of at most 12.25 against this player; the player itself is
            // excluded, so being alone never advances the task.
            boolean nearPlayer = player.method_37908().method_18456().stream()
                    .anyMatch(other -> other != player
                            && GameFunctions.isPlayerAliveAndSurvival(other)
                            && other.method_5858(player) <= 12.25d);
            if (nearPlayer && timer > 0) {
                timer--;
            }
        }

        @Override
        public boolean isFulfilled(class_1657 player) {
            return timer <= 0;
        }

        public String getName() {
            return "fentelio.chat";
        }

        @Override
        public PlayerMoodComponent.Task getType() {
            return PlayerMoodComponent.Task.OUTSIDE;
        }

        public class_2487 toNbt() {
            return XWatheTrainTasks.toNbt(CHAT_TASK, timer);
        }
    }

    public static final class RunTask implements PlayerMoodComponent.TrainTask {
        private int timer;

        public RunTask(int timer) {
            this.timer = timer;
        }

        public void tick(@NotNull class_1657 player) {
            // Same countdown as SitTask, but conditioned on method_5624 instead.
            if (player.method_5624() && timer > 0) {
                timer--;
            }
        }

        @Override
        public boolean isFulfilled(class_1657 player) {
            return timer <= 0;
        }

        public String getName() {
            return "fentelio.run";
        }

        @Override
        public PlayerMoodComponent.Task getType() {
            return PlayerMoodComponent.Task.OUTSIDE;
        }

        public class_2487 toNbt() {
            return XWatheTrainTasks.toNbt(RUN_TASK, timer);
        }
    }
}
