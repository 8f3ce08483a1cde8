package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter for entering credentials: dialogs, save, retry, and checks for validity and busy
 * state.
 */
public interface CredentialPresenter extends Presenter {
    void showDialog();

    void showProgressDialog();

    void close();

    void saveCredentials(String passwordType, String accessToken);

    void onRetry();

    void showMessage(String accessToken);

    boolean isValid();

    void showWarning(String password);

    boolean isBusy();

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        handleIntent(intent);
    }
}
