package com.mm.android.devicemodule.contract;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract that keeps input validation and showing the error tip as separate calls.
 */
public interface TextInputPresenter extends Presenter {
    boolean isInputValid();

    void showInputError(String errorTip);

    void loadIntent(Intent intent);

    /** Hands the screen's intent to the presenter; handleIntent reads it unless overridden. */
    default void dispatchIntentData(android.content.Intent intent) {
        handleIntent(intent);
    }
}
