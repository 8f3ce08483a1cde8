/*
 * Callbacks the code presenter uses to advance, report failure, or stop the timer.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ResetCodeView extends MvpView {
    void navigateToSetPassword(ResetPwdInfo info);

    void showCodeError();

    void stopCountDown();
}
