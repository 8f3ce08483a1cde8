/*
 * Runs submitted tasks one at a time, in submission order, on a single lazily created worker
 * thread at background priority.
 */
package com.mm.android.mobilecommon.base;

import android.os.Process;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class BackgroundExecutor {
    private static volatile ExecutorService executor;

    public static Future<?> submit(Runnable r) {
        if (executor == null) {
            synchronized (ExecutorService.class) {
                if (executor == null) {
                    // Double-checked creation on the volatile field: the second null test inside
                    // the lock stops two first callers from each building an executor.
                    executor = Executors.newSingleThreadExecutor(new PriorityThreadFactory());
                }
            }
        }
        return executor.submit(r);
    }

    static class PriorityThreadFactory implements ThreadFactory {
        @Override
        public Thread newThread(Runnable r) {
            // The factory wraps the executor's worker runnable rather than each task, so the
            // background priority is set once when the worker thread starts and holds for every
            // task it later runs.
            return new Thread(new PriorityRunnable(r));
        }
    }

    static class PriorityRunnable implements Runnable {
        Runnable task;

        public PriorityRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            this.task.run();
        }
    }
}
