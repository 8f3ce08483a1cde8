package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter of the SMS code and new password page.
 */
public interface ResetPwdPresenter extends Presenter {
    void initData();

    void resetPassword(String smsCode, String newPwd, String confirmPwd);

    void requestSmsCode();
}
