/*
 * Contract extending Presenter for a device list. It covers selection with an optional notify
 * flag, a loading indicator, and the device list and its count. It also covers sort state and a
 * sortable flag, the current group id and whether a group is available, per-device channel lookup,
 * toasts, removing a device, and saving an enabled flag for a device and channel pair.
 */
package com.mm.android.devicehomemodule.constract;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListView extends Presenter {
    void updateSelection(boolean selected, boolean notify);

    void showLoading();

    List<DHDevice> getDevices();

    void hideLoading();

    int getDeviceCount();

    DeviceHomeHelper.ListSortState getSortState();

    boolean isSortable();

    void setSortable(boolean sortable);

    void refreshView();

    DHChannel getChannel(DHDevice device);

    long getGroupId();

    void showToast(String message);

    void setGroupId(long groupId);

    boolean isGroupAvailable(long groupId);

    void removeDevice(DHDevice device);

    void saveDevice(String deviceId, String channelId, boolean enabled);
}
