package app.modules.base.task.executor.config;

/**
 * Sizes of the shared thread pool that ExecutorManager builds.
 */
public interface ExecutorConfig {
    int getCoreThreadCount();

    int getMaxThreadCount();
}
