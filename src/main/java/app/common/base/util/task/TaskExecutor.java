package app.common.base.util.task;

/**
 * A queue of BusinessTasks run off the calling thread. submit, execute, addTask, submitTask and
 * enqueue all queue one task.
 */
public interface TaskExecutor {
    void submit(BusinessTask task);

    void execute(BusinessTask task);

    void addTask(BusinessTask task);

    void submitTask(BusinessTask task);

    void enqueue(BusinessTask task);

    /**
     * Drops the tasks that have not started yet.
     */
    void clearTasks();

    /**
     * Same as clearTasks.
     */
    void cancel();

    /**
     * Drops the waiting tasks and stops the thread; queueing afterwards does nothing.
     */
    void shutdown();
}
