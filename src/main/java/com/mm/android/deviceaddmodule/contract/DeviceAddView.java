/*
 * View contract for the add-device page, typed by DeviceAddPresenter. Display helpers such as
 * loading, messages, net info and Wi-Fi default to no-ops, while the step, state, dialog, tip,
 * permission and title menu callbacks must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import android.content.Context;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.base.BaseView;

public interface DeviceAddView extends BaseView<DeviceAddPresenter> {
    default void setBackVisible(boolean visible) {
    }

    default void setNextEnabled(boolean enabled) {
    }

    default void setProgressVisible(boolean visible) {
    }

    void setTitle(int titleRes);

    default void showDevice(String first, String second) {
    }

    default void showFinish() {
    }

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String message) {
    }

    default void showNetInfo(DEVICE_NET_INFO_EX netInfo) {
    }

    default void showError() {
    }

    default void showSuccess() {
    }

    default void showRetry() {
    }

    default void showWifi(String first, String second, String third) {
    }

    default void hideKeyboard() {
    }

    Context getDialogContext();

    void dismissLoadingPopup();

    void onDeviceAddCompleted(boolean isAddDeviceSuccess);

    void onDeviceNetInfo(DEVICE_NET_INFO_EX deviceNetInfo);

    void onNextStep();

    void onSwitchChanged(boolean switchValue);

    void onRefreshRequested();

    void onCompleteStep();

    void onRetryRequested();

    void onStartStep();

    void onStateChanged(boolean success);

    void onStopRequested();

    void showDialogMessage(String title, String content, String confirm);

    /**
     * Overloads the default one-argument showMessage; this two-string form has no default and must
     * be implemented.
     */
    void showMessage(String title, String content);

    void showTip(String tip);

    void showLoadingPopup();

    void openPermissionSettings();

    /**
     * Backs the default isViewAlive below, so returning false here makes the page report itself as
     * not alive.
     */
    boolean isNotBlocked();

    void onTitleMenuClick(int index);

    void onProgressChanged(int progress);

    /**
     * The add page can still show results while it is not finishing or destroyed.
     */
    default boolean isViewAlive() {
        // This overrides BaseView's abstract isViewAlive, so implementers of this view answer it
        // only through isNotBlocked.
        return isNotBlocked();
    }
}
