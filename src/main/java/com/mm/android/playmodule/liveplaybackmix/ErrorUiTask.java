package com.mm.android.playmodule.liveplaybackmix;

import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey.BuildPanoramaState;

/**
 * UI-thread reaction to a failed panorama build for one window.
 */
class ErrorUiTask implements Runnable {
    final PtzRequestCallback callback;
    final boolean hasName;

    ErrorUiTask(PtzRequestCallback cb, boolean flag) {
        this.callback = cb;
        this.hasName = flag;
    }

    @Override
    public void run() {
        if (callback.fragment.unlockDialog != null && callback.fragment.unlockDialog.isVisible()) {
            PtzRequestCallback pc = this.callback;
            // The tip appears only if the visible unlock dialog is for this same window and a name
            // was given.
            if (pc.winId == pc.fragment.unlockDialog.getWinId() && hasName) {
                this.callback.fragment.unlockDialog.showTip(PlayModuleResourceIds2.panoramaBuildFailed);
            }
        }
        if (this.callback.fragment.panoramaView != null) {
            PtzRequestCallback pc2 = this.callback;
            if (pc2.fragment.panoramaView.getWinID() == pc2.winId) {
                PtzRequestCallback pc3 = this.callback;
                pc3.fragment.processLoadFailed(pc3.winId, true);
                // The load-failure handling above has already run. Only the error state mark is
                // skipped when no video view exists.
                if (this.callback.fragment.getVideoView() == null) {
                    return;
                }
                PtzRequestCallback pc4 = this.callback;
                pc4.fragment.getVideoView().setWindowProperty(pc4.winId, "BUILD_PANORAMA_STATE", BuildPanoramaState.KeyError);
            }
        }
    }
}
