/*
 * Adapts the common BusinessTask for subclasses. doBusiness is final and only calls runTask, so
 * the work goes in runTask and any BusinessException passes through unchanged.
 */
package app.hub.core.task.business;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A task whose work goes in runTask(); see app.common.base.util.task.BusinessTask.
 */
public abstract class BusinessTask extends app.common.base.util.task.BusinessTask {
    public BusinessTask(Handler handler) {
        super(handler);
    }

    @Override
    public final void doBusiness() throws BusinessException {
        runTask();
    }

    public abstract void runTask() throws BusinessException;
}
