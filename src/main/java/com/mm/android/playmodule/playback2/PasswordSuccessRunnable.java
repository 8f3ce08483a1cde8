/*
 * Runs on the UI thread after PasswordVerifyListener reports a verified password. It resets and
 * pauses the window, closes a visible password dialog, points the playback manager's adapter at
 * the device id, and then starts playback through playFromWindow. The manager step is skipped once
 * onDestroy has cleared the manager.
 */
package com.mm.android.playmodule.playback2;

import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.utils.PlayHelper;

class PasswordSuccessRunnable implements Runnable {
    final PasswordVerifyListener listener;
    final String deviceId;

    PasswordSuccessRunnable(PasswordVerifyListener listener, String deviceId) {
        this.listener = listener;
        this.deviceId = deviceId;
    }

    @Override
    public void run() {
        ((PlayWindowAdapter)this.listener.fragment.playController).resetWindow(this.listener.winId);
        ((PlayWindowAdapter)this.listener.fragment.playController).pausePlayback(this.listener.winId);
        PasswordDialogFragment psdDialog = PlayHelper.findPasswordDialog(this.listener.fragment.getActivityOrNull());
        if (psdDialog != null && psdDialog.isVisible()) {
            psdDialog.hideKeyboard();
            psdDialog.showErrorView();
            psdDialog.dismiss();
        }

        if (this.listener.fragment.playbackManager != null) {
            this.listener.fragment.playbackManager.setAdapterDeviceId(this.deviceId);
        }

        this.listener.fragment.playFromWindow(this.listener.fragment.currentWinId());
    }
}
