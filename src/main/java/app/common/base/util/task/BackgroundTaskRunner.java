/*
 * Runs submitted tasks one at a time on a single background thread, in the order they were queued.
 * The queue is shared between the executor and clearTasks, so clearing it drops waiting tasks
 * directly, and shutdown both empties it and stops the executor.
 */
package app.common.base.util.task;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs its tasks one after another on its own background thread, in the order queued.
 */
public class BackgroundTaskRunner implements TaskExecutor {
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private final ThreadPoolExecutor executor;

    public BackgroundTaskRunner() {
        // One core thread and one maximum keep the tasks strictly in order. The core timeout lets
        // that thread end after 30 idle seconds, and the next task starts a new one.
        executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void submitTask(BusinessTask task) {
        // A null task, or any task submitted after shutdown, is dropped without an error or a
        // handler message.
        if (task == null || executor.isShutdown()) {
            return;
        }
        executor.execute(task.asRunnable());
    }

    @Override
    public void clearTasks() {
        // Only tasks still waiting are removed; a task already running finishes.
        queue.clear();
    }

    @Override
    public void shutdown() {
        queue.clear();
        executor.shutdown();
    }
}
