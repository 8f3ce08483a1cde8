/*
 * Presenter actions for the verification-code screen: request the code, verify, and stop the
 * countdown.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ResetCodeContract extends Presenter {

    void requestVerifyCode();

    void verifyCode();

    void cancelCountDown();
}
