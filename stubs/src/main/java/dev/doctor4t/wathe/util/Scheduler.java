// Stand-in for Wathe's Scheduler: runs tasks a number of server ticks later.
package dev.doctor4t.wathe.util;

import java.util.ArrayList;
import java.util.List;

public final class Scheduler {
    private static final List<ScheduledTask> TASKS = new ArrayList<>();

    private Scheduler() {
    }

    public static ScheduledTask schedule(Runnable task, int ticks) {
        ScheduledTask scheduled = new ScheduledTask(task, ticks);
        TASKS.add(scheduled);
        return scheduled;
    }

    /** Called once per server tick (registered by Wathe). */
    public static void tick() {
        for (ScheduledTask task : List.copyOf(TASKS)) {
            if (task.cancelled || --task.ticks <= 0) {
                TASKS.remove(task);
                if (!task.cancelled) {
                    task.task.run();
                }
            }
        }
    }

    public static final class ScheduledTask {
        private final Runnable task;
        private int ticks;
        private boolean cancelled;

        private ScheduledTask(Runnable task, int ticks) {
            this.task = task;
            this.ticks = ticks;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
