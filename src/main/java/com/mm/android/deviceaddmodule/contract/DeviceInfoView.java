/*
 * View contract for a device info page, typed by Validatable. Form and status helpers default to
 * no-ops and getDeviceName to null. The bind defaults below show a fixed toast, and onBindByMe
 * also closes the page through finishActivity.
 */
package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.DeviceAddStrings;

import com.mm.android.deviceaddmodule.base.BaseView;

public interface DeviceInfoView extends BaseView<Validatable> {
    default void clearForm() {
    }

    default String getDeviceName() {
        return null;
    }

    default void setProgress(int progress) {
    }

    default void showFailure() {
    }

    default void showNameError() {
    }

    default void showSuccess() {
    }

    void onPrevious();

    String getInputText();

    void finishActivity();

    void onSkip();

    void openPermissionRequest();

    void showStep(int stepId);

    default void onPasswordInvalid() {
        // A short password only produces the PASSWORD_TOO_SHORT toast; the page stays open.
        showToast(DeviceAddStrings.PASSWORD_TOO_SHORT);
    }

    /**
     * The device is already in this account: nothing is left to add.
     */
    default void onBindByMe() {
        showToast(DeviceAddStrings.BIND_BY_ME);
        finishActivity();
    }

    /**
     * Another account owns the device.
     */
    default void onBindByOther() {
        showToast(DeviceAddStrings.BIND_ERROR_TIP);
    }
}
