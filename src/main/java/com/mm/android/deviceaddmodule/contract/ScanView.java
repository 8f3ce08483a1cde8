/*
 * A WifiPresenter drives this view contract. Each default method is an empty no-op, so a page
 * overrides only the states it shows but must supply the navigation, error and loading callbacks.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * View of the scan and IMEI input pages, with loading, connecting, connected, error and failed
 * states.
 */
public interface ScanView extends BaseView<WifiPresenter> {
    default void clearInput() {
    }

    default void hideLoading() {
    }

    default void setSwitchChecked(boolean checked) {
    }

    default void showConnected() {
    }

    default void showConnecting() {
    }

    default void showError() {
    }

    default void showFailed() {
    }

    void showLoading();

    default void showPasswordInput() {
    }

    void goNext();

    default void onOpenCameraError() {
    }

    void showAddBoxTip();

    void goBack();

    void showSearchError();

    void showDeviceNotFound();

    void showPermissionRequest();

    void showSetupHint();

    /**
     * DeviceAddNavigator's switch dispatch passes its value here, and its complete-step dispatch
     * calls goNext.
     */
    void setLoading(boolean show);
}
