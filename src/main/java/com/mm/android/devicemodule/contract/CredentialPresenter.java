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

    void saveCredentials(String password, String errorTip);

    void onRetry();

    void showMessage(String message);

    boolean isValid();

    void showWarning(String arrange_title);

    boolean isBusy();

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        handleIntent(intent);
    }
}
