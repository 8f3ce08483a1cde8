/*
 * Finishes a cancel-panorama-build request whatever the message says. Once the fragment is ready
 * it closes the progress dialog, replays the window through checkAndPlay and then stops PTZ.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.os.Message;

import com.mm.android.mobilecommon.base.ErrorHandler;

class ConfirmResultHandler extends ErrorHandler {
    final ConfirmDialogListener listener;

    ConfirmResultHandler(ConfirmDialogListener l) {
        this.listener = l;
    }

    @Override
    public void processMessage(Message msg) {
        if (!this.listener.fragment.isReady()) {
            return;
        }
        this.listener.fragment.dismissProgressDialog();
        this.listener.fragment.checkAndPlay(this.listener.winId);
        this.listener.fragment.stopPtz();
    }
}
