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

    @Override
    public final void doBusiness() throws BusinessException {
        execute();
    }

    public abstract void execute() throws BusinessException;
}
