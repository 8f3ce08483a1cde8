/*
 * Receives the result of the background thumbnail probe that loadBackgroundThumb starts. Each
 * outcome records success or failure for the URL in the fragment's thumbLoadStates and, in full
 * screen with a record, in a boolean player property named by that URL. On the UI thread, success
 * pauses this callback's window and failure runs refreshPlayState. UI work is skipped when the
 * fragment has no activity.
 */
package com.mm.android.playmodule.playback2;

import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.player.PlayWindowAdapter;
import com.mm.android.playmodule.utils.PlayUrlUtils;

class ThumbLoadCallback implements PlayUrlUtils.PreviewResultCallback {
    final PublicCloudPlaybackFragment fragment;
    final String url;
    final int windowIndex;

    ThumbLoadCallback(PublicCloudPlaybackFragment fragment, String url, int windowIndex) {
        this.fragment = fragment;
        this.url = url;
        this.windowIndex = windowIndex;
    }

    @Override
    public void onSuccess(String deviceId) {
        // Keyed by the URL this load was started for.
        fragment.thumbLoadStates.put(url, false);
        Logger2.info("MediaPublicCloudRecordPlaybackFragment", "onSuccess");
        // The player property is set only in full screen with a record loaded, while
        // thumbLoadStates is updated regardless.
        if (fragment.isFullscreen() && fragment.hasRecord()) {
            fragment.videoView.setBooleanProperty(fragment.getWindowIndex(), url, false);
        }
        if (fragment.getActivityOrNull() == null) {
            return;
        }
        fragment.getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((PlayWindowAdapter) fragment.playController).pausePlayback(windowIndex);
            }
        });
    }

    @Override
    public void onError(int code) {
        fragment.thumbLoadStates.put(url, true);
        Logger2.info("MediaPublicCloudRecordPlaybackFragment", "onError" + code);
        if (fragment.isFullscreen() && fragment.hasRecord()) {
            fragment.videoView.setBooleanProperty(fragment.getWindowIndex(), url, true);
        }
        if (fragment.getActivityOrNull() == null) {
            return;
        }
        fragment.getActivityOrNull().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On error the window is reset and paused if a camera exists in PAUSE or PLAYING;
                // otherwise only its controls are hidden.
                fragment.refreshPlayState();
            }
        });
    }
}
