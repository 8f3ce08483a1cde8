package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a password step: a title resource plus submit, saved and back callbacks;
 * onAction does nothing.
 */
public interface SimpleActionView extends MvpView {
    default void onAction() {
    }

    int getTitleRes();

    void onPasswordSaved();

    void onBackAction();

    void submitPassword();
}
