/*
 * Counts, per thread, how many task-completion payouts are open, so other code can ask whether one
 * is running; every enter call needs a matching exit call.
 */
package com.fentelio.util;

public final class TaskIncomeGuard {
    private static final ThreadLocal<Integer> TASK_COMPLETION_DEPTH = ThreadLocal.withInitial(() -> 0);

    private TaskIncomeGuard() {
    }

    public static void enterTaskCompletionPayout() {
        TASK_COMPLETION_DEPTH.set(TASK_COMPLETION_DEPTH.get() + 1);
    }

    public static void exitTaskCompletionPayout() {
        int depth = TASK_COMPLETION_DEPTH.get() - 1;
        if (depth <= 0) {
            // Removing at zero leaves nothing stored, and an unmatched exit also lands here
            // instead of going negative.
            TASK_COMPLETION_DEPTH.remove();
        } else {
            TASK_COMPLETION_DEPTH.set(depth);
        }
    }

    public static boolean isTaskCompletionPayoutAllowed() {
        return TASK_COMPLETION_DEPTH.get() > 0;
    }
}
