package com.mm.android.playmodule.playback2;

import com.mm.android.playmodule.utils.PlayHelper;

/**
 * Shows the password error dialog on the UI thread and syncs the window. Without currentRecord
 * there is no serial, and only the window is synced.
 */
class PasswordFailRunnable implements Runnable {
    final PasswordVerifyListener listener;

    PasswordFailRunnable(PasswordVerifyListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (this.listener.fragment.currentRecord != null) {
            PlayHelper.showPasswordErrorDialog(this.listener.fragment.getActivityOrNull(), this.listener.winId, PlayHelper.formatDeviceId(this.listener.fragment.currentRecord.getDeviceSnCode()), false);
        }
        this.listener.fragment.syncPlayState();
    }
}
