/*
 * Runs on the UI thread after a typed password passes the thumbnail check. It resets and pauses
 * the callback's window and closes a visible encrypt dialog. Then it starts record playback in the
 * fragment's current window.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.utils.PlayHelper;

class PasswordSuccessRunnable implements Runnable {
    final PasswordVerifyCallback callback;

    PasswordSuccessRunnable(PasswordVerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((PlayWindowAdapter) callback.fragment.getPlayer()).resetWindow(callback.winId);
        ((PlayWindowAdapter) callback.fragment.getPlayer()).pausePlayback(callback.winId);
        PasswordDialogFragment encryptDialog = PlayHelper.getEncryptDialog(callback.fragment.getActivityOrNull());
        // The keyboard is hidden and the error view shown before dismissal; with no visible dialog
        // this step is skipped.
        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.hideKeyboard();
            encryptDialog.showErrorView();
            encryptDialog.dismiss();
        }
        // Playback uses getCurrentWinId, which is not always the same as the callback's winId.
        callback.fragment.playRecordWindow(callback.fragment.getCurrentWinId());
    }
}
