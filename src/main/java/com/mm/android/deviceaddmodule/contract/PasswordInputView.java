package com.mm.android.deviceaddmodule.contract;

import com.mm.android.deviceaddmodule.DeviceAddStrings;

import com.mm.android.deviceaddmodule.base.BaseView;

/**
 * setMaxLength caps the password input; confirmation goes through ConfirmListener.
 */
public interface PasswordInputView extends BaseView<ConfirmListener> {
    default void clearError() {
    }

    default void clearPassword() {
    }

    default void focusInput() {
    }

    default String getPassword() {
        return null;
    }

    default void hidePassword() {
    }

    default void setMaxLength(int maxLength) {
    }

    default void showError() {
    }

    default void togglePasswordVisible() {
    }

    void onPrevious();

    void onSkip();

    void onRetry();

    void finishActivity();

    void openPermissionRequest();

    void onNextStep();

    void showStep(int stepId);

    String getPasswordText();

    /**
     * This page has no registration code field.
     */
    default void resetRegCode() {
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
