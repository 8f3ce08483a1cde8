/*
 * Runs on the UI thread after a typed password fails the thumbnail check. It reopens the encrypt
 * dialog for the callback's window, passing the TCM ability of the record's SN. Then it refreshes
 * the fragment's window state.
 */
package com.mm.android.playmodule.playback;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.playmodule.utils.PlayHelper;

class PasswordErrorRunnable implements Runnable {
    final PasswordVerifyCallback callback;

    PasswordErrorRunnable(PasswordVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        FragmentActivity activity = callback.fragment.getActivityOrNull();
        PasswordVerifyCallback verifyCallback = callback;
        PlayHelper.showEncryptDialog(activity, verifyCallback.winId, PlayHelper.hasTcmAbility(verifyCallback.fragment.recordInfo.getDeviceSnCode()), false);
        callback.fragment.refreshWindowState();
    }
}
