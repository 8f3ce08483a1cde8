package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Lists devices from a DeviceListModel and reports a selection as a string.
 */
public interface DeviceListView extends BaseView<DeviceListModel> {
    void onDeviceSelected(String device);

    void showEmpty();

    void showError(String message);
}
