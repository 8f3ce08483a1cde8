package app.resource.task;

import app.modules.base.task.executor.ExecutorManager;

/**
 * Runs a Runnable on the app's shared background pool (see ExecutorManager).
 */
public final class TaskExecutor2 {
    private TaskExecutor2() {
    }

    public static void execute(Runnable runnable) {
        ExecutorManager.getExecutor().execute(runnable);
    }
}
