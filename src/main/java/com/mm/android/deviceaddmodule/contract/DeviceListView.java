/*
 * View contract for a device list page, typed by DeviceListModel. showProgress defaults to
 * BaseView's loading event.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddmodule.base.BaseView;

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

    default void showProgress() {
        showProgressDialog();
    }

    /**
     * The accessory was added to the gateway: the flow goes on to pairing.
     */
    default void showAddResult() {
        // Only a Fragment can be handed to the navigator, so other implementers get no navigation
        // from this default.
        if (this instanceof Fragment) {
            DeviceAddNavigator.navigateToAccessoryPairing((Fragment) this);
        }
    }
}
