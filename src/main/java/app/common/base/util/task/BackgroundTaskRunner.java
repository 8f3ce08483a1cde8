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
        executor = new ThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, queue);
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void submit(BusinessTask task) {
        if (task == null || executor.isShutdown()) {
            return;
        }
        executor.execute(task.asRunnable());
    }

    @Override
    public void execute(BusinessTask task) {
        submit(task);
    }

    @Override
    public void addTask(BusinessTask task) {
        submit(task);
    }

    @Override
    public void submitTask(BusinessTask task) {
        submit(task);
    }

    @Override
    public void enqueue(BusinessTask task) {
        submit(task);
    }

    /**
     * Runs the task on this runner's thread.
     */
    public void run(BusinessTask task) {
        submit(task);
    }

    @Override
    public void clearTasks() {
        queue.clear();
    }

    @Override
    public void cancel() {
        clearTasks();
    }

    @Override
    public void shutdown() {
        queue.clear();
        executor.shutdown();
    }
}
