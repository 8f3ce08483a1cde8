/*
 * Supplies the first-attempt hint for the dialog that FingerprintIdentifyActivity shows when it
 * starts.
 */
package com.mm.android.usermodule.fingerPrint;

import app.res.StringRes;

/**
 * 第一次输入指纹界面
 */
public class VerifyFingerprintFragment extends VerifyFragmentBase {

    @Override
    String getHintText() {
        return getResources().getString(StringRes.verifyFingerprint);
    }


}
