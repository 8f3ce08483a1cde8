package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * Page where the SMS code and the new device password are entered.
 */
public interface ResetPwdView extends MvpView {
    void showPhoneHint(String phoneHint);

    void clearSmsCode();

    void showResultPage(int code);

    void showResultPageWithMessage(int code, String message);
}
