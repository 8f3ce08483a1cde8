package app.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Receives the result of a request on the main thread: every message, success (what 1) or
 * failure (what 2), goes to processMessage.
 */
public abstract class ResultHandler extends Handler {
    public ResultHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        processMessage(msg);
    }

    public abstract void processMessage(Message msg);
}
