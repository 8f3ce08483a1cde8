/*
 * Status-screen contract. Five show methods fill the shared layout with an image, texts and a
 * chosen set of buttons, and the rest ask to move to other reset screens, carrying the reset info,
 * a result code or an error message.
 */
package com.mm.android.lc.ipDevice.reset;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface ResetPwdStepView extends MvpView {
    void showResetPwdInfo(ResetPwdInfo info);

    void showStatus(int titleTxt, String imageUrl, int btnTxt);
    void showStatusOption(int titleTxt, String imageUrl, boolean showClose);
    void showMessageStatus(int titleTxt, String descTxt, String imageUrl, boolean showDivider);
    void showTextStatus(String descTxt, String imageUrl);
    void showStatusWithTitle(int titleTxt, int msgTxt, String imageUrl);

    void showPhoneConfirm(String phone, ResetPwdInfo pwdInfo);
    void showDialogForState(int resultCode, ResetPwdInfo pwdInfo);

    void showErrorDialog(int originalCode, String message);
}
