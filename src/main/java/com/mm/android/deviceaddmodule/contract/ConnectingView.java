/*
 * View contract for the connecting page. showAddFailed defaults to a toast of ADD_DEVICE_FAILED
 * through BaseView's showToast.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.DeviceAddStrings;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface ConnectingView extends BaseView<WifiConnectListener> {
    void showConnecting();

    default void showAddFailed() {
        showToast(DeviceAddStrings.ADD_DEVICE_FAILED);
    }
}
