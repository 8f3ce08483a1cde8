/*
 * Runs a business call off the caller's thread and reports its failures to a Handler. A
 * BusinessException becomes message 2 with errorCode and expandCode, plus the description when
 * there is one. Any other exception becomes message 2 with 1 and 1. Subclasses supply execute,
 * which posts its own success.
 */
package app.bridge;

import android.os.Handler;
import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import app.resource.task.TaskExecutor2;

public abstract class BusinessRunnable implements Runnable {

    /**
     * Held till the task has run: callers hand in anonymous handlers that nothing else keeps, so a
     * weak hold lost the result whenever the collector ran first.
     */
    private final Handler handler;

    /**
     * The task is handed to TaskExecutor2 inside the constructor, so creating an instance starts
     * it; the handler is assigned first so run can see it.
     */
    public BusinessRunnable(Handler handler) {
        this.handler = handler;
        TaskExecutor2.execute(this);
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (BusinessException e) {
            Handler handler = this.getHandler();
            Logger2.debug("BusinessRunnable", "hander == null ? " + (handler == null));
            if (handler != null) {
                if (!TextUtils.isEmpty(e.errorDescription)) {
                    handler.obtainMessage(2, e.errorCode, e.expandCode, e.errorDescription).sendToTarget();
                } else {
                    handler.obtainMessage(2, e.errorCode, e.expandCode).sendToTarget();
                }
            }
        } catch (Exception e) {//非业务异常
            e.printStackTrace();
            Handler handler = BusinessRunnable.this.getHandler();
            if (handler != null) {
                // Failures other than business errors carry fixed codes 1 and 1, so they cannot be
                // told apart.
                handler.obtainMessage(2, 1, 1).sendToTarget();
            }
        }
    }

    public abstract void execute() throws BusinessException;
}
