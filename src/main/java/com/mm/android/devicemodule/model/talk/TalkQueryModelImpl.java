/*
 * Runs each talk query as a BusinessTask on one BackgroundTaskRunner owned by the instance. Each
 * task calls the SaaS provider with a 15000 timeout argument and posts its result with what = 1 to
 * the handler that the BusinessTask holds. cancelAll clears that runner.
 */
package com.mm.android.devicemodule.model.talk;

import android.os.Handler;

import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;

import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public class TalkQueryModelImpl implements TalkQueryModel {
    /**
     * Created eagerly and never replaced, so cancelAll and later submits share the same runner.
     */
    private BackgroundTaskRunner taskQueue = new BackgroundTaskRunner();

    @Override
    public void queryDeviceName(final String deviceId, final String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                String name = ProviderLocator.getSaasProvider().queryDeviceName(deviceId, channelId, 15000);
                // The handler is read back through getHandler, not the captured parameter, and
                // null is checked, so a task whose BusinessTask holds no handler finishes without
                // posting.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, name).sendToTarget();
                }
            }
        };
        taskQueue.submitTask(task);
    }

    @Override
    public void queryDeviceList(final String deviceId, final  String channelId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                List<String> list = ProviderLocator.getSaasProvider().queryDeviceList(deviceId, channelId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, list).sendToTarget();
                }
            }
        };
        taskQueue.submitTask(task);
    }

    @Override
    public void checkDevices(final String deviceId, final String channelId, final List<String> deviceList, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The boolean is autoboxed to Boolean as the message object.
                boolean result = ProviderLocator.getSaasProvider().checkDevices(deviceId, channelId, deviceList, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskQueue.submitTask(task);
    }

    @Override
    public void cancelAll() {
        // Clears the shared runner, so every query still queued on this instance is affected, not
        // only one.
        taskQueue.clearTasks();
    }
}
