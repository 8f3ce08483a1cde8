package app.common.base.util.task;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;

/**
 * A unit of work for a TaskExecutor. doBusiness runs on a background thread and posts its result
 * to the handler itself. A BusinessException is posted as what 2 with the error code in arg1, the
 * expand code in arg2 and the description (when there is one) in obj; any other exception as
 * what 2, arg1 1, arg2 1. The task holds its handler till it has run: a caller's handler is
 * often an anonymous one that nothing else keeps, so a weak hold lost its reply whenever the
 * collector ran first.
 */
public abstract class BusinessTask {
    private final Handler handler;
    private volatile boolean cancelled;

    public BusinessTask(Handler handler) {
        this.handler = handler;
    }

    public Handler getHandler() {
        return handler;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public abstract void doBusiness() throws BusinessException;

    /**
     * Runs doBusiness on the calling thread and reports a failure to the handler.
     */
    public final void perform() {
        if (cancelled) {
            return;
        }
        try {
            doBusiness();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            Logger2.debug("BusinessTask", "handler == null ? " + (handler == null));
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Handler handler = getHandler();
            if (handler != null) {
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    /**
     * This task as a Runnable that calls perform().
     */
    public final Runnable asRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                perform();
            }
        };
    }
}
