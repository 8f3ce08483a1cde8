/*
 * A WindowPlayController for playback windows that passes null as the camera action listener.
 * onBufferingStarted reacts only for the player's selected window and re-applies the paused or
 * playing cover through pausePlayback or onPlayResumed. onReceiveData, onWindowReleased and
 * onAudioStarted are overridden to do nothing.
 */
package com.mm.android.playmodule.player;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;

public class PlaybackWindowAdapter extends WindowPlayController {
    public PlaybackWindowAdapter(LCVideoView videoView, PlayCoverView.CoverEventListener callback, PlayViewConfig config) {
        super(videoView, callback, null, config);
    }

    @Override
    public void onPlayResumed(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showLiveView();
        coverView.fadeOutLoading();
        coverView.showPlaybackStarted();
        coverView.hideAllStatus();
    }

    @Override
    public void onAudioStarted(int winID) {

    }

    /**
     * A bad file still ends loading and shows the started view, then adds the status text.
     */
    @Override
    public void onBadFile(int winID) {
        PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }

        coverView.showLiveView();
        coverView.fadeOutLoading();
        coverView.showPlaybackStarted();
        coverView.showStatusText();
    }

    @Override
    public void onBufferingStarted(int winID) {
        super.onBufferingStarted(winID);
        if (winID != player.getSelectedWinID()) {
            return;
        }

        // In PAUSE the empty onAudioStarted runs before pausePlayback; in PLAYING the cover is
        // reset as onPlayResumed does, and other states leave the cover unchanged.
        if (PlayState.PAUSE == player.getPlayState(winID)) {
            onAudioStarted(winID);
            pausePlayback(winID);
        } else if (PlayState.PLAYING == player.getPlayState(winID)) {
            onPlayResumed(winID);
        }
    }

    @Override
    public void onReceiveData(int winID, int speed) {
        // donothing
    }

    @Override
    public void onWindowReleased(int winID) {
        // donothing
    }
}
