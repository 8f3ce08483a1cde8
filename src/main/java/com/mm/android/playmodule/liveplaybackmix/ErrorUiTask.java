/*
 * Runs on the UI thread after a panorama URL request fails, updating the unlock dialog and the
 * panorama view only when they belong to the failed window.
 */
package com.mm.android.playmodule.liveplaybackmix;

import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey.BuildPanoramaState;

class ErrorUiTask implements Runnable {
    final PtzRequestCallback callback;
    /**
     * True when the request carried a non-empty name; only then does the dialog show the failure
     * tip.
     */
    final boolean hasName;

    ErrorUiTask(PtzRequestCallback callback, boolean hasName) {
        this.callback = callback;
        this.hasName = hasName;
    }

    @Override
    public void run() {
        // The tip appears only while the dialog is visible and was opened for the same window.
        if (callback.fragment.unlockDialog != null && callback.fragment.unlockDialog.isVisible()) {
            if (this.callback.winId == this.callback.fragment.unlockDialog.getWinId() && hasName) {
                this.callback.fragment.unlockDialog.showTip(PlayModuleResourceIds2.panoramaBuildFailed);
            }
        }
        if (this.callback.fragment.panoramaView != null) {
            // Only the window shown in the panorama view is marked failed; the build state is set
            // to KeyError after processLoadFailed unless the video view is gone.
            if (this.callback.fragment.panoramaView.getWinID() == this.callback.winId) {
                this.callback.fragment.processLoadFailed(this.callback.winId, true);
                if (this.callback.fragment.getVideoView() == null) {
                    return;
                }
                this.callback.fragment.getVideoView().setWindowProperty(this.callback.winId, "BUILD_PANORAMA_STATE", BuildPanoramaState.KeyError);
            }
        }
    }
}
