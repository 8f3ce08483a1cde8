package app.resource.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A queued task whose work goes in run(); see app.common.base.util.task.BusinessTask.
 */
public abstract class BusinessTask extends app.common.base.util.task.BusinessTask {
    public BusinessTask(Handler handler) {
        super(handler);
    }

    @Override
    public final void doBusiness() throws BusinessException {
        run();
    }

    public abstract void run() throws BusinessException;
}
