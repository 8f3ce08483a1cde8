/*
 * Applies a successful panorama URL on the UI thread. It closes the window's unlock dialog when
 * failureMode is 0 and refreshes the panorama view. When a name was given and a video controller
 * exists, it shows the panorama for that window.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.text.TextUtils;

class SuccessUiTask implements Runnable {
    final PtzRequestCallback callback;
    final String result;

    SuccessUiTask(PtzRequestCallback cb, String url) {
        this.callback = cb;
        this.result = url;
    }

    @Override
    public void run() {
        if (callback.fragment.failureMode == 0) {
            callback.fragment.dismissUnlockDialogFor(callback.winId);
        }
        callback.fragment.panoramaView.refresh();
        if (!TextUtils.isEmpty(callback.name) && callback.fragment.videoController != null) {
            callback.fragment.videoController.showPanorama(callback.winId, result);
        }
    }
}
