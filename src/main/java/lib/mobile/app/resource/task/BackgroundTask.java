package lib.mobile.app.resource.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A self-starting task whose work goes in execute(); see app.common.base.util.task.BackgroundTask.
 */
public abstract class BackgroundTask extends app.common.base.util.task.BackgroundTask {
    public BackgroundTask(Handler handler) {
        super(handler);
    }

    /** A failure goes to the handler as what 2, the error code in arg1 and the BusinessException as obj, as the screens read it. */
    @Override
    public final void doBusiness() throws BusinessException {
        try {
            execute();
        } catch (BusinessException e) {
            Handler handler = getHandler();
            if (handler == null) {
                throw e;
            }
            handler.obtainMessage(2, e.errorCode, e.expandCode, e).sendToTarget();
        }
    }

    public abstract void execute() throws BusinessException;
}
