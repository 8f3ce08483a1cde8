/*
 * View contract for a device initialization page, typed by DeviceAddPresenter. Its init, progress,
 * error code and step displays default to no-ops. Exiting, opening for a result, the connection
 * timeout, step navigation, countdown updates, connecting status, cancel, back and retry must be
 * implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface DeviceInitView extends BaseView<DeviceAddPresenter> {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void setProgress(int progress) {
    }

    default void showInitSuccess() {
    }

    default void showInitFailure() {
    }

    default void startInit() {
    }

    default void stopInit() {
    }

    default void retryInit() {
    }

    default void showErrorCode(int errorCode) {
    }

    default void showStep(int step) {
    }

    void exitPage();

    void openForResult();

    void onConnectionTimeout();

    void goToStep(int step);

    void onMiddleCountdown(int time);

    void onNextStep();

    void showConnectingStatus();

    void onCancelConnect();

    void onBack();

    void updateCountdown(int time);

    void onRetry();
}
