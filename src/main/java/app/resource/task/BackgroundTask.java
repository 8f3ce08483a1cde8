package app.resource.task;

import android.os.Handler;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * A self-starting task; see app.common.base.util.task.BackgroundTask. The work goes in
 * doInBackground(), or in run(), which doInBackground() calls unless it is overridden.
 */
public abstract class BackgroundTask extends app.common.base.util.task.BackgroundTask {
    public BackgroundTask(Handler handler) {
        super(handler);
    }

    @Override
    public final void doBusiness() throws BusinessException {
        doInBackground();
    }

    public void doInBackground() throws BusinessException {
        run();
    }

    public void run() throws BusinessException {
    }
}
