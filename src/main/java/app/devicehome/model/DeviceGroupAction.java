/*
 * Deletes or saves device groups through the device service inside background tasks and reports
 * back through the caller's handler as message what 1. Neither method keeps state, and the handler
 * is the only way results come back. createGroup also writes the saved group into the device cache
 * before it notifies.
 */
package app.devicehome.model;

import android.os.Handler;

import app.provider.ProviderLocator;
import app.resource.task.BackgroundTask;

import com.mm.android.devicehomemodule.constract.GroupOperationView;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;
import java.util.Map;

public class DeviceGroupAction implements GroupOperationView {

    @Override
    public void operateGroups(final List<Long> groupIds, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                // Deletion uses a 5000 ms timeout, and the handler hears only when the service
                // reports success, so a false result sends no message.
                boolean result = ProviderLocator.getDeviceService().deleteGroups(groupIds, 5000);
                if (getHandler() != null && result) {
                    getHandler().obtainMessage(1, groupIds).sendToTarget();
                }
            }
        };
    }

    public void createGroup(final Long groupId, final String groupName, final List<BaseDeviceLite> deviceInfos, final List<BaseDeviceLite> channels, final Map<String, Long> configs, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                DHGroup result = ProviderLocator.getDeviceService().saveGroup(groupId, groupName, deviceInfos, channels, 5000);
                // The cache is written before the message is sent, so a handler that reads the
                // cache sees the new group.
                ProviderLocator.getDeviceCache().updateGroup(result, deviceInfos, channels, configs);
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    /**
     * Holds nothing between calls: each operation runs its own task.
     */
    @Override
    public void release() {
    }
}
