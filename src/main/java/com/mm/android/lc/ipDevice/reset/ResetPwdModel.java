/*
 * Repository calls for the reset flow. The three requests report back through the Handler passed
 * in, and the code presenter calls setLoading(false) when verifying or cancelling.
 */
package com.mm.android.lc.ipDevice.reset;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;

public interface ResetPwdModel extends Releasable {

    void checkQrCode(String pwdResetXml, String phone, Handler handler);

    void resetPassword(ResetPwdInfo info, String name, String email, boolean modifCurPwd, String oldPassword, Handler handler);

    void sendSmsCode(String mac, byte initStatus, Handler handler);

    void setLoading(boolean loading);
}
