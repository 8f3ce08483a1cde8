package com.mm.android.devicemodule.contract;

import android.content.Context;

import android.view.View;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a password-guarded switch. Abstract calls take switch clicks, update the
 * switch, set a loading flag, open password dialogs or a password screen with Bundle extras, and
 * report confirm, cancel, errors and verify results. Nine defaults do nothing; two route to other
 * calls.
 */
public interface SettingsBundleView extends MvpView {
    default void hideLoading() {
    }

    default void showResult(boolean success, String result) {
    }

    default void showValue(String value) {
    }

    default void setSwitchState(boolean checked) {
    }

    default void setSwitchEnabled(boolean enabled) {
    }

    default void onSaveFinished() {
    }

    default void showBundle(Bundle bundle) {
    }

    default void saveBundle(Bundle bundle) {
    }

    default void showSaveError() {
    }

    void onCommonSwitchClick(View switchView);

    void updateSwitch(boolean open);

    void setLoading(boolean loading);

    void showSetPasswordDialog();

    void showResetPasswordDialog();

    void openPasswordActivityForResult(Bundle extras);

    void openPasswordActivity(Bundle extras);

    void showPasswordDialog();

    void onConfirm(int position, String password);

    void cancel();

    void showErrorMessage(String errorMsg);

    void onVerifyResult(boolean success, String successMsg);

    default void showToastInfo(int resId) {
        // Forwards the resource id to showToastById, which this interface does not declare and so
        // comes from MvpView.
        showToastById(resId);
    }

    // The video-encryption presenter's names.

    /** The switch takes no taps while a request runs. */
    default void setConfirmEnabled(boolean enabled) {
        // Inverts the flag: enabled true clears loading, and false sets it.
        setLoading(!enabled);
    }
}
