/*
 * A WindowPlayController for playback screens that passes all four constructor arguments up
 * unchanged. It makes onSeekStarted do nothing, and makes onAudioStarted stop the speed display
 * and report the stop without switching the cover's view. The helpers it adds each look up the
 * cover by winID, do nothing when there is none, and forward a single call to it.
 */
package com.mm.android.playmodule.player;

import com.lorreno.videoview.LCVideoView;

public class PlaybackController extends WindowPlayController {
    public PlaybackController(LCVideoView videoView, PlayCoverView.CoverEventListener callback,
                              PlayCoverView.CameraActionListener listener, PlayViewConfig config) {
        super(videoView, callback, listener, config);
    }

    @Override
    public void onSeekStarted(int winID) {
    }

    @Override
    public void onAudioStarted(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.stopSpeedTimer();
        coverView.hideSpeedText();
        coverView.reportPlayStop();
    }

    @Override
    public void restartWindow(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showStatusText();
    }

    public void closeWindow(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.hideButtons();
    }

    /**
     * The muted flag selects the cover's switch icon state.
     */
    public void setMuted2(int winID, boolean muted) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.setSwitchIcon(muted);
    }

    public void pauseWindow(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showRetryStatus();
    }
}
