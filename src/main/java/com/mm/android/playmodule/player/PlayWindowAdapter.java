/*
 * Binds player window events from an LCVideoView to one PlayCoverView overlay per window. getView
 * inflates a cover for each adapter position, wires it to the player, the listeners and the
 * config, stores it in windows under that position, and subscribes this adapter to the player's
 * window events. The player's callbacks then arrive with a winID that is looked up in windows, and
 * handlers that use a cover return without effect when none is stored for that id. Many callbacks
 * are empty hooks for subclasses; the rest switch the cover between live, loading, finished, error
 * and record states. onReady releases every cover and drops the listeners and config.
 */
package com.mm.android.playmodule.player;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerCallbackAdapter;
import com.lorreno.videoview.PlayerListener;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PlayWindowAdapter extends PlayerCallbackAdapter implements PlayerListener {
    /**
     * The log tag comes from the runtime class, so subclasses log under their own name.
     */
    protected final String tag = getClass().getSimpleName();

    protected final LCVideoView player;

    /**
     * Covers keyed by window id, which is the adapter position each was created for in getView.
     */
    protected final SparseArray<PlayCoverView> windows;

    protected PlayViewConfig config;

    protected PlayCoverView.CameraActionListener listener;

    protected PlayCoverView.CoverEventListener callback;

    private PlayWindowAdapter(LCVideoView videoView) {
        player = videoView;
        windows = new SparseArray<PlayCoverView>();
    }

    protected PlayWindowAdapter(LCVideoView videoView, PlayCoverView.CoverEventListener callback,
                                PlayCoverView.CameraActionListener listener, PlayViewConfig config) {
        this(videoView);
        this.callback = callback;
        this.listener = listener;
        this.config = config;
    }

    /**
     * Chooses the cover layout from the video height reported by onResolutionChanged. A height
     * below half the shorter screen side minus 50 counts as portrait; any other height gets the
     * landscape layout. Example: on a 1080×1920 screen the threshold is 1080 / 2 − 50 = 490, so a
     * height of 480 gives updateLayout(false) and a height of 600 gives updateLayout(true).
     */
    private void updateOrientation(int winID, int height) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        final DisplayMetrics dm = player.getResources().getDisplayMetrics();
        boolean isPortrait = height < Math.min(dm.heightPixels, dm.widthPixels) / 2 - 50;

        coverView.updateLayout(!isPortrait);
    }

    @Override
    public void onPlayerReady(int winID) {
    }

    @Override
    public void onStreamConnected(int winID) {
    }

    @Override
    public void onBufferingStarted(int winID) {
    }

    @Override
    public void onBufferingEnded(int winID) {
        Logger2.debug(tag, "onLoading: winID == " + winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        PlaySource playSource = player.getPlaySource(winID);
        // A play source counts as live only when it is an LCChannel; any other source is treated
        // here as recorded playback.
        boolean isLiveView = playSource != null && playSource instanceof LCChannel;
        boolean playNextRecord = player.hasProperty(winID, "PLAY_NEXT_RECORD");
        boolean playNextLocalRecord = player.hasProperty(winID, "PLAY_NEXT_RECORD_LOCAL");
        DHChannel channelInfo = (DHChannel) player.getSerializableProperty(winID, "channelInfo");
        DHDevice deviceInfo = (DHDevice) player.getSerializableProperty(winID, "deviceInfo");

        coverView.showLiveView();
        // The dormant flag is true when either the device or the channel declares the ability, and
        // it only affects the animation for live sources below.
        boolean isDormantAbility = ((deviceInfo != null && deviceInfo.hasAbility("Dormant"))
                || (channelInfo != null && channelInfo.hasAbility("Dormant")));
        // For recorded playback that will continue with a next record, remote or local, the cover
        // stays on the live view and no progress animation starts.
        if (playNextRecord && !isLiveView) {
            return;
        }
        if (playNextLocalRecord && !isLiveView) {
            return;
        }

        // The animation receives the dormant flag only for live views, so recorded playback always
        // passes false.
        coverView.startProgressAnimationWithDefault(isDormantAbility && isLiveView);
    }

    @Override
    public void onPlayFinished(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        PlaySource playSource = player.getPlaySource(winID);
        boolean isLiveView = playSource != null && playSource instanceof LCChannel;
        RecordInfo nextRecord = (RecordInfo) player.getSerializableProperty(winID, "NEXT_RECORD");
        boolean playNextRecord = player.hasProperty(winID, "PLAY_NEXT_RECORD");
        // a following record will be played, so the window keeps its state
        if (!isLiveView && (nextRecord != null || playNextRecord)) {
            return;
        }
        // Reached for live sources, or for recordings with no next record queued; the cover shows
        // the finished state and the speed readout stops.
        coverView.showLiveView();
        coverView.showPlayFinished();
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onBadFile(int winID) {
    }

    @Override
    public void onFileTime(int winID, long curTime, long maxTime) {
    }

    /**
     * Returns the cover to the live view, stops the speed display and then reports the stop
     * through the cover.
     */
    @Override
    public void onAudioStarted(int winID) {
        Logger2.debug(tag, "onPlayStopped: winID == " + winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showLiveView();
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
        coverView.reportPlayStop();
    }

    @Override
    public void onReceiveData(int winID, int speed) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // The speed value is handed to addDownloadBytes as the amount received in this callback.
        coverView.addDownloadBytes(speed);
    }

    @Override
    public void onPlayPaused(int winID) {
        // Acts for every state except PLAYING, including when the player has no state for the
        // window; a window that is still playing keeps its current cover.
        if (player.getPlayState(winID) == null
                || player.getPlayState(winID) != PlayState.PLAYING) {
            final PlayCoverView coverView = windows.get(winID);
            if (coverView == null) {
                return;
            }
            coverView.showLiveView();
        }
    }

    @Override
    public void onPlayerTime(int winID, long timeInterval) {
    }

    @Override
    public void onPageChanged(int winID, int orientation, int totalPage, PageChange pageChange) {
    }

    @Override
    public void onPageSwitched(int winID, int curPage, int totalPage, PageChange pageChange) {
    }

    @Override
    public void onErrorMessage(int winID, String errorMessage) {
    }

    @Override
    public void onErrorCodeReported(int winID, String errorMessage, int errorCode) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        Logger2.debug(tag, "onPlayError: winID == " + winID);
        // On an error the cover shows the message and code and the speed readout stops;
        // SmartPlayWindowAdapter's setWindowState and showErrorCode also end up here.
        coverView.showLiveView();
        coverView.showErrorText(errorMessage, errorCode);
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onWindowSelected(int winID) {
    }

    @Override
    public void onEventOccurred(EventID eventID, int winID, int winMode, Object attachment) {
    }

    @Override
    public void onStreamStopped(int winID) {
    }

    @Override
    public void onStreamClosed(int winID) {
    }

    @Override
    public void onSoundChanged(int winID, boolean isOn) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        Logger2.debug(tag, "onKeyMismatch: winID == " + winID);
        coverView.showLiveView();
        // Passing a null url clears the cover image before the connecting state is shown.
        coverView.showImageFromUrl(null);
        coverView.showConnecting();
        coverView.hideSpeedText();
        coverView.stopSpeedTimer();
    }

    @Override
    public void onWindowReleased(int winID) {
    }

    @Override
    public void onPtzStarted(int winID) {
    }

    @Override
    public void onSeekStarted(int winID) {
    }

    @Override
    public void onPlayStopped(int winID) {
    }

    @Override
    public void onPlayResumed(int winID) {
        Logger2.debug(tag, "onPlayBegin: winID == " + winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Playback is running, so loading fades out, all status overlays are hidden and the speed
        // timer starts; the stop, error and finish handlers stop that timer again.
        coverView.showLiveView();
        coverView.fadeOutLoading();
        coverView.showPlaybackStarted();
        coverView.hideAllStatus();
        coverView.updateDebugInfo();
        coverView.startSpeedTimer();
    }

    @Override
    public void onSnapshotTaken(int winID) {
    }

    @Override
    public void onRecordStarted(int winID) {
    }

    @Override
    public void onRecordStopped(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Checks the player's recording flag, so this one callback starts the record timer and
        // text while recording and stops and hides them otherwise.
        if (player.isRecording(winID)) {
            coverView.startRecordTimer();
            coverView.updateRecordTimeText();
        } else {
            coverView.stopRecordTimer();
            coverView.hideRecordTime();
        }
    }

    @Override
    public void onStreamReconnecting(int winID) {
    }

    @Override
    public void onFullScreenChanged(int winID, boolean portrait) {
    }

    @Override
    public void onVideoDecodeError(int winID) {
    }

    @Override
    public void onZoomChanged(int winID, float zoomFactor, float slope) {
    }

    @Override
    public void onResolutionChanged(int winID, int width, int height) {
        updateOrientation(winID, height);
    }

    @Override
    public void onReady() {
        // Releases every cover, then nulls the listeners and config; any cover that getView
        // inflates after this point receives null listeners and a null config.
        for (int i = 0, size = windows.size(); i < size; i++) {
            final PlayCoverView coverView = windows.valueAt(i);
            if (coverView != null) {
                coverView.release();
            }
        }

        listener = null;
        callback = null;
        config = null;
    }

    @Override
    public void onWindowClosed(int winID) {
    }

    /**
     * Forwards the value to setTopPadding, the same call that setTopOffset makes.
     */
    public void setVolume(int winID, int volume) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.setTopPadding(volume);
    }

    public void resetWindow(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showStatusHidden();
    }

    /**
     * Returns false when no cover exists for the window, and otherwise the cover's own full-screen
     * state.
     */
    public boolean isFullScreen(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return false;
        }
        return coverView.isFullScreen();
    }

    public void showControls(int winID) {
        Logger2.debug(tag, "showLockBtn: winID == " + winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // The loading state is shown only while the window is neither loading nor playing; a
        // window with no play state also qualifies.
        PlayState playState = player.getPlayState(winID);
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            coverView.showStatusLoading();
        }
    }

    public void hideControls(int winID) {
        Logger2.debug(tag, "showLockBtn: winID == " + winID);
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        // Uses the same guard as showControls, but an idle window shows the connecting state
        // instead of loading.
        PlayState playState = player.getPlayState(winID);
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            coverView.showConnecting();
        }
    }

    public void pausePlayback(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        PlayState playState = player.getPlayState(winID);
        // Uses the same guard, so the stop state appears only on an idle window and a playing or
        // loading window is left as it is.
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            coverView.showStatusStop();
        }
    }

    public void loadThumbnail(int winID, String url, SimpleImageLoadingListener simpleImageLoadingListener, ThumbnailLoadListener thumbnailLoadListener) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showImageWithListener(url, simpleImageLoadingListener, thumbnailLoadListener);
    }

    /**
     * Creates and registers a cover only when no view is recycled; a recycled convertView is
     * returned unchanged, and its cover keeps the window id it was created with.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(LayoutIds.play_cover_view, parent, false);
            PlayCoverView coverView = new PlayCoverView(convertView, position);
            // The cover is stored both as the view's tag and in windows, so later callbacks can
            // find it by winID.
            convertView.setTag(coverView);

            coverView.setPlayer(player);
            coverView.setEventListener(callback);
            coverView.setClickListener(listener);
            coverView.setCoverParam(config);

            windows.put(position, coverView);

            // The adapter subscribes to the player's window events each time a cover is inflated.
            player.addWindowListener(this);
        }
        return convertView;
    }

    public void setProgress(int winID, int progress) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        PlayState playState = player.getPlayState(winID);
        // Uses the same guard, so the progress value is shown as an image resource only on an idle
        // window.
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            coverView.showImageResource(progress);
        }
    }

    public void setCoverUrl(int winID, String coverUrl) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showImageFromUrl(coverUrl);
    }

    public void setTitleText(int winID, String deviceName) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView == null) {
            return;
        }
        coverView.showImage(deviceName);
    }

    // ---- Names the play screens use for the window cover.

    /** Moves the window's overlay text below a title bar of this height; see setTopPadding. */
    public void setTopOffset(int winID, int top) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView != null) {
            coverView.setTopPadding(top);
        }
    }

    /** See setCoverUrl. */
    public void showCoverImage(int winID, String coverUrl) {
        setCoverUrl(winID, coverUrl);
    }

    /** Shows this picture on the window whatever it is playing. */
    public void showErrorImage(int winID, int imageRes) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView != null) {
            coverView.showImageResource(imageRes);
        }
    }

    /** The stored video password was refused: the window shows the warning state. */
    public void showAuthFailed(int winID) {
        final PlayCoverView coverView = windows.get(winID);
        if (coverView != null) {
            coverView.showStatusWarning();
        }
    }

    /** The video needs a password: the window shows the warning state. */
    public void showPasswordRequired(int winID) {
        showAuthFailed(winID);
    }
}
