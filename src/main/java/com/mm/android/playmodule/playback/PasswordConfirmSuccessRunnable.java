/*
 * After an accepted password, runs on the UI thread: it resets and pauses the window the cover
 * loaded into, closes the password dialog if visible, and starts playback in the current window.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.utils.PlayHelper;

class PasswordConfirmSuccessRunnable implements Runnable {
    final PasswordConfirmCallback passwordConfirmCallback;

    PasswordConfirmSuccessRunnable(PasswordConfirmCallback passwordConfirmCallback) {
        this.passwordConfirmCallback = passwordConfirmCallback;
    }

    @Override
    public void run() {
        Logger2.debug("CorridorAlarmMessagePlaybackFragment", "confirm---->onSuccess--->runOnUiThread");

        ((PlayWindowAdapter) passwordConfirmCallback.fragment.getPlayer()).resetWindow(passwordConfirmCallback.winId);

        ((PlayWindowAdapter) passwordConfirmCallback.fragment.getPlayer()).pausePlayback(passwordConfirmCallback.winId);

        PasswordDialogFragment encryptDialog = PlayHelper.getEncryptDialog(passwordConfirmCallback.fragment.getActivityOrNull());

        // The dialog is closed only when it is still showing; an already closed dialog is left
        // alone.
        if (encryptDialog != null && encryptDialog.isVisible()) {
            encryptDialog.hideKeyboard();

            encryptDialog.showErrorView();

            encryptDialog.dismiss();
        }

        passwordConfirmCallback.fragment.playRecordWindow(passwordConfirmCallback.fragment.getCurrentWinId());
    }

}
