package base.common.app.task.worker;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A queued task whose work goes in execute(); see app.common.base.util.task.BusinessTask.
 */
public abstract class BusinessTask extends app.common.base.util.task.BusinessTask {
    public BusinessTask(Handler handler) {
        super(handler);
    }

    @Override
    public final void doBusiness() throws BusinessException {
        execute();
    }

    public abstract void execute() throws BusinessException;
}
