/*
 * Keeps one process-wide ThreadPoolExecutor in a volatile static field. On the first call,
 * getExecutor builds a default pool of 4 core and 8 maximum threads using double-checked locking.
 * init, which also holds the class lock, can later swap in a pool sized from ExecutorConfig and
 * shut the old one down.
 */
package app.modules.base.task.executor;

import android.content.Context;

import app.modules.base.task.executor.config.ExecutorConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds the app's shared background thread pool. The Application sizes it once with init; until
 * then a pool with default sizes is made on first use.
 */
public final class ExecutorManager {
    private static final int DEFAULT_CORE_THREADS = 4;
    private static final int DEFAULT_MAX_THREADS = 8;
    private static volatile ThreadPoolExecutor executor;

    private ExecutorManager() {
    }

    /**
     * A null config falls back to the defaults. Math.max keeps the maximum at least the core
     * count, so core 6 with max 3 gives a pool of 6 and 6. Core 0 with max 0, or any negative
     * count, still makes the constructor throw IllegalArgumentException.
     */
    public static synchronized void init(Context context, ExecutorConfig config) {
        int core = config != null ? config.getCoreThreadCount() : DEFAULT_CORE_THREADS;
        int max = config != null ? config.getMaxThreadCount() : DEFAULT_MAX_THREADS;
        ThreadPoolExecutor old = executor;
        // The new pool is published before the old one shuts down, so getExecutor never returns
        // the shutting pool. Work already queued there still runs.
        executor = newPool(core, Math.max(core, max));
        if (old != null) {
            old.shutdown();
        }
    }

    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ExecutorManager.class) {
                if (executor == null) {
                    executor = newPool(DEFAULT_CORE_THREADS, DEFAULT_MAX_THREADS);
                }
            }
        }
        return executor;
    }

    private static ThreadPoolExecutor newPool(int core, int max) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Numbering restarts at 1 for each new pool, and daemon threads do not keep the
                // process alive.
                Thread thread = new Thread(r, "app-worker-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        };
        // Tasks beyond the core threads wait in the queue; idle threads end after 60 s.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(core, max, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory);
        // Core threads also end after 60 s idle, so an unused pool holds no threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
