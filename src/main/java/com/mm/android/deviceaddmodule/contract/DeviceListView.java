package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * Lists devices from a DeviceListModel and reports a selection as a string.
 */
public interface DeviceListView extends BaseView<DeviceListModel> {
    default void onDeviceSelected(String device) {
    }

    default void showEmpty() {
    }

    default void showError(String message) {
    }

    void showHint(String hint);

    void openDeviceHelp();

    void showImage(String imageUrl);
}
