package app.common.base.util.task;

/**
 * A queue of BusinessTasks run off the calling thread.
 */
public interface TaskExecutor {
    void submitTask(BusinessTask task);

    /**
     * Drops the tasks that have not started yet.
     */
    void clearTasks();

    /**
     * Drops the waiting tasks and stops the thread; queueing afterwards does nothing.
     */
    void shutdown();
}
