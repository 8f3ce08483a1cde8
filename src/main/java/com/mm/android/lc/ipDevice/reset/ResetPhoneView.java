/*
 * Hooks the phone presenter uses to read the form, show the tip and errors, and continue to the
 * next step.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ResetPhoneView extends MvpView {
    void setTipVisible(boolean visible);

    void navigateToVerifyCode(String phone, boolean modifCurPwd, ResetPwdInfo info);

    String getPhoneNumber();

    boolean isPasswordVisible();

    void showError(int errorCode, String msg);
}
