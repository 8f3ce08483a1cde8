/*
 * View contract for the device list: shows the devices, a refresh state, title actions by index,
 * and a drop between two positions.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public interface DeviceListView extends MvpView {
    void setRefreshing(boolean refreshing);

    void showDevices(List<DHDevice> deviceList);

    void onTitleAction(int index);

    void drop(int from, int to);
}
