/*
 * Updates each play window's PlayCoverView as the player reports buffering, sound, finish, seek,
 * selection and release events. Every method looks up the cover by window id in the inherited
 * windows lookup and does nothing when there is none. Player properties such as PLAY_NEXT_RECORD
 * and the RTSP auth-failed flag decide which cover state is shown or whether an update is skipped.
 */
package com.mm.android.playmodule.player;

import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class WindowPlayController extends PlayWindowAdapter {
    @Override
    public void onBufferingStarted(int winId) {
        // Only the selected window reacts; other windows keep their cover unchanged while
        // buffering.
        if (winId != player.getSelectedWinID()) {
            return;
        }
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // A paused stream shows the stop status and a playing one hides the status; other states
        // leave it as it is.
        if (PlayState.PAUSE == player.getPlayState(winId)) {
            coverView.showStatusStop();
        } else if (PlayState.PLAYING == player.getPlayState(winId)) {
            coverView.hideStatus();
        }
    }

    @Override
    public void onBufferingEnded(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // When either next-record property is set on the window, the live view and progress
        // animation are skipped.
        if (player.hasProperty(winId, "PLAY_NEXT_RECORD")) {
            return;
        }
        if (player.hasProperty(winId, "PLAY_NEXT_RECORD_LOCAL")) {
            return;
        }
        coverView.showLiveView();
        coverView.startProgressAnimation();
    }

    public void setMuted(int winId, boolean mute) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // Muted shows the switch icon and unmuted hides it; no player state is changed here.
        if (mute) {
            coverView.showSwitchIcon();
        } else {
            coverView.hideSwitchIcon();
        }
    }

    @Override
    public void onSoundChanged(int winId, boolean mute) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        coverView.showLiveView();
        // The loading status is added only when muted; the speed text and its timer are cleared in
        // both cases.
        if (mute) {
            coverView.showStatusLoading();
        }
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onPlayStopped(int winId) {

    }

    @Override
    public void onPlayFinished(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // The warning state is shown only when no next record is queued. PLAY_NEXT_RECORD must be
        // absent, and for a DevRecordCamera source NEXT_RECORD must also be null.
        boolean nextRecord = player.hasProperty(winId, "PLAY_NEXT_RECORD");
        boolean isRecordCamera = false;
        PlaySource info = player.getPlaySource(winId);
        if (info != null && info instanceof DevRecordCamera) {
            isRecordCamera = true;
        }
        if (!nextRecord && (!isRecordCamera || player.getSerializableProperty(winId, "NEXT_RECORD") == null)) {
            coverView.showLiveView();
            coverView.showImageFromUrl(null);
            coverView.showStatusWarning();
            coverView.hideSpeedText();
            coverView.stopSpeedTimer();
        }
    }

    @Override
    public void onSeekStarted(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        coverView.showLiveView();
    }

    @Override
    public void onWindowReleased(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // A released window goes back to the live view with its progress animation running.
        coverView.showLiveView();
        coverView.startProgressAnimation();
    }

    @Override
    public void onWindowSelected(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // Selecting a window shows its status text and stops the speed display.
        coverView.showLiveView();
        coverView.showStatusText();
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void loadThumbnail(int winId, String url, SimpleImageLoadingListener imageLoadingListener, ThumbnailLoadListener thumbnailLoadListener) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // Both listeners are handed to the cover, which loads the image from url.
        coverView.showImageWithListener(url, imageLoadingListener, thumbnailLoadListener);
    }

    @Override
    public void hideControls(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // With the RTSP auth-failed property set, the cover shows loading instead of the
        // connecting state.
        if (player.hasProperty(winId, "lc.player.property.RTSP_AUTH_FAILED")) {
            coverView.showStatusLoading();
        } else {
            coverView.showConnecting();
        }
    }

    public WindowPlayController(LCVideoView playerView, PlayCoverView.CoverEventListener coverEventListener,
                                PlayCoverView.CameraActionListener cameraActionListener, PlayViewConfig playViewConfig) {
        super(playerView, coverEventListener, cameraActionListener, playViewConfig);
    }

    public void refreshWindow(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // Shows the cover's error message without touching playback.
        coverView.showErrorMessage();
    }

    public void restartWindow(int winId) {
        PlayCoverView coverView = windows.get(winId);
        if (coverView == null) {
            return;
        }
        // Restores the status text on the cover; playback itself is not restarted here.
        coverView.showStatusText();
    }
}
