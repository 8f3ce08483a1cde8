package client.mobile.app.common.thread;

import app.resource.task.TaskExecutor2;

/**
 * Runs a Runnable on the app's shared background pool.
 */
public final class TaskExecutor {
    private TaskExecutor() {
    }

    public static void execute(Runnable runnable) {
        TaskExecutor2.execute(runnable);
    }
}
