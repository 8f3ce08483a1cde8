/*
 * Adapts the base task so that a subclass implements doTask instead of doBusiness.
 */
package app.modules.base.task.worker;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A self-starting task whose work goes in doTask(); see app.common.base.util.task.BackgroundTask.
 */
public abstract class BackgroundTask extends app.common.base.util.task.BackgroundTask {
    public BackgroundTask(Handler handler) {
        super(handler);
    }

    /**
     * Final, so subclasses cannot bypass doTask; a BusinessException thrown there passes up
     * unchanged.
     */
    @Override
    public final void doBusiness() throws BusinessException {
        doTask();
    }

    public abstract void doTask() throws BusinessException;
}
