package app.common.base.util.task;

import android.os.Handler;
import android.os.Looper;

import app.resource.task.TaskExecutor2;

/**
 * A BusinessTask that starts itself: constructing it is enough. It is handed to the shared pool
 * from the main looper, so a subclass constructor has finished before doBusiness runs.
 */
public abstract class BackgroundTask extends BusinessTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public BackgroundTask(Handler handler) {
        super(handler);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                TaskExecutor2.execute(asRunnable());
            }
        });
    }
}
