/*
 * Provider base that keeps the context given to init and lazily creates one BackgroundTaskRunner,
 * which release shuts down. A later getOrCreateInstance then creates a fresh runner.
 */
package com.mm.android.mobilecommon.base;

import android.content.Context;

import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.TaskExecutor;

import com.mm.android.mobilecommon.utils.Logger2;

public class BaseProvider implements Provider {
    private volatile BackgroundTaskRunner taskRunner;
    protected Context context;

    @Override
    public void init(Context context){
        this.context = context;
    }

    protected TaskExecutor getOrCreateInstance() {
        // Reads the volatile field once into a local and checks it again under the lock, so
        // concurrent first callers share one runner.
        BackgroundTaskRunner result = taskRunner;
        if (result == null) {
            synchronized (BaseProvider.class) {
                result = taskRunner;
                if (result == null) {
                    taskRunner = result = new BackgroundTaskRunner();
                }
            }
        }

        return result;
    }

    @Override
    public void release() {
        Logger2.log("BaseProvider", "unint");
        // Uses the same class lock as creation, so a release cannot interleave with a runner being
        // built.
        synchronized (BaseProvider.class) {
            if (taskRunner != null) {
                taskRunner.shutdown();
                taskRunner = null;
            }
        }
    }
}
