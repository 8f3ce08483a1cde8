/*
 * Contract a presenter uses to drive its screen: a state check, toasts, context, closing and page
 * states.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Context;

public interface MvpView {

    boolean isActive();

    void showToast(String message);

    void showToastById(int msgId);

    Context getContext2();

    void finish();

    void showErrorPage();

    void reload();
}
