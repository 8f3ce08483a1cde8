/*
 * Receives the result of a panorama preview URL request for one device and window and moves the UI
 * work to the UI thread. SuccessUiTask runs on success and ErrorUiTask on failure. Both tasks read
 * this object's fragment, window id and name.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.utils.PlayUrlUtils;

import app.provider.ProviderLocator;

class PtzRequestCallback implements PlayUrlUtils.PreviewResultCallback {
    final LivePlaybackMixFragment fragment;
    final String deviceSn;
    final int winId;
    final String name;

    PtzRequestCallback(LivePlaybackMixFragment fragment, String sn, int winId, String name) {
        this.fragment = fragment;
        this.deviceSn = sn;
        this.winId = winId;
        this.name = name;
    }

    @Override
    public void onSuccess(String url) {
        Logger2.debug("PTZ", "onSuccess" + url);
        // The URL is saved for the device before the activity check, so it is kept even when the
        // fragment has lost its activity.
        ProviderLocator.getDeviceProvider().savePanoramaUrl(deviceSn, url, true);
        // Without a host activity there is no UI thread to post to, so the UI update is skipped.
        if (this.fragment.getHostActivity() == null) {
            return;
        }
        this.fragment.getHostActivity().runOnUiThread(new SuccessUiTask(this, url));
    }

    @Override
    public void onError(int errorCode) {
        if (this.fragment.getVideoView() != null) {
            // The window's loaded flag is cleared whether or not the UI task below runs.
            this.fragment.getVideoView().setWindowFlag(winId, "PANORAMA_HAS_LOADED", false);
        }
        Logger2.debug("PTZ", "onError" + errorCode);
        if (this.fragment.getHostActivity() == null) {
            return;
        }
        // Computed here so the UI task only reads a flag.
        boolean hasName = !TextUtils.isEmpty(this.name);
        this.fragment.getHostActivity().runOnUiThread(new ErrorUiTask(this, hasName));
    }
}
