package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter for entering credentials: dialogs, verify, modify, forget and set the password, and
 * checks for a shared channel and live-share support.
 */
public interface CredentialPresenter extends Presenter {
    void showDialog();

    void forgetPassword();

    void modifyPassword();

    void openPasswordPage(String passwordType, String accessToken);

    void openSetPassword();

    void onPasswordVerified(String accessToken);

    boolean hasSharedChannel();

    void verifyPassword(String password);

    boolean supportsLiveShare();

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        handleIntent(intent);
    }
}
