package com.mm.android.mobilecommon.utils;

import android.app.Activity;
import android.os.Handler;

/**
 * Posting work to the main thread and scheduling handler messages.
 */
public class HandlerUtils {

    /** Runs the task on the activity's UI thread, unless the activity is gone or finishing. */
    public static void runOnUiThread(Activity activity, Runnable task) {
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(task);
        }
    }

    public static void runOnUi(Activity activity, Runnable task) {
        runOnUiThread(activity, task);
    }

    /**
     * Drops any pending message what; then, if send, queues it again after delay ms. So repeated
     * calls keep one pending message.
     */
    public static void scheduleMessage(Handler handler, int what, long delay, boolean send) {
        if (handler == null) {
            return;
        }
        handler.removeMessages(what);
        if (send) {
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public static void sendDelayed(Handler handler, int what, long delay, boolean send) {
        scheduleMessage(handler, what, delay, send);
    }
}
