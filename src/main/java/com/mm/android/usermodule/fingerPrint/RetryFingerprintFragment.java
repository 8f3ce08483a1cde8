/*
 * Supplies the try-again hint that FingerprintIdentifyActivity shows after the first fingerprint
 * mismatch.
 */
package com.mm.android.usermodule.fingerPrint;

import app.res.StringRes;

/**
 * 第二次输入指纹界面
 */
public class RetryFingerprintFragment extends VerifyFragmentBase {

    @Override
    String getHintText() {
        return getResources().getString(StringRes.fingerprintTryAgain);
    }
}
