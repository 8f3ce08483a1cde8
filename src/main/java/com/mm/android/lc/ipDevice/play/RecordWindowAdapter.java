/*
 * Binds each window of an LCVideoView to a PlayWindowHolder for recorded playback and turns player
 * callbacks into holder changes. As in the live adapter, getView creates and files a holder by
 * window id and registers the adapter, callbacks for ids without a holder are ignored, and onReady
 * releases every holder and drops the listener and config. In addition it toggles the play button
 * on buffering for the selected window and shows a retry tip when a window is selected. It reads
 * the PLAY_NEXT_RECORD and NEXT_RECORD properties to skip loading or finished states while one
 * recording leads into the next.
 */
package com.mm.android.lc.ipDevice.play;

import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerCallbackAdapter;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.player.PlayViewConfig;

public class RecordWindowAdapter extends PlayerCallbackAdapter {
    protected final String tag = RecordWindowAdapter.class.getSimpleName();
    protected final LCVideoView videoView;
    /**
     * Keyed by window id; filled only in getView and never pruned.
     */
    protected final SparseArray<PlayWindowHolder> windowViews;
    protected PlayWindowHolder.WindowListener windowListener;
    protected PlayViewConfig playConfig;

    public RecordWindowAdapter(LCVideoView videoView, PlayWindowHolder.WindowListener windowListener, PlayViewConfig playConfig) {
        this.videoView = videoView;
        this.windowViews = new SparseArray<>();
        this.windowListener = windowListener;
        this.playConfig = playConfig;
    }

    /**
     * On a 720 by 1280 screen the limit is 720 / 2 - 50 = 310, so a height of 300 is small and 310
     * is large.
     */
    private void updateWindowMode(int winId, int height) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        DisplayMetrics displayMetrics = this.videoView.getResources().getDisplayMetrics();
        // Large mode once the height reaches half the shorter screen side minus a margin
        windowView.setLargeMode(!(height < (Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 2) - 50));
    }

    private void showP2pView(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        Logger2.debug(this.tag, "showP2pView: winID == " + winId);
        windowView.showP2pIcon();
    }

    /**
     * Clears the state views, shows the error with its code, and stops the control bar and flow
     * timer.
     */
    @Override
    public void onErrorCodeReported(int winId, String message, int code) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        Logger2.debug(this.tag, "onPlayError: winID == " + winId);
        windowView.hideStateViews();
        windowView.showError(message, code);
        windowView.hideControlBar();
        windowView.stopFlowTimer();
    }

    /**
     * The base call runs first; then only the selected window reacts: PAUSE shows the play button,
     * PLAYING hides it, and every other state leaves it as it is.
     */
    @Override
    public void onBufferingStarted(int winId) {
        super.onBufferingStarted(winId);
        if (winId != this.videoView.getSelectedWinID()) {
            return;
        }
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        if (PlayState.PAUSE == this.videoView.getPlayState(winId)) {
            windowView.showPlayButton();
        } else if (PlayState.PLAYING == this.videoView.getPlayState(winId)) {
            windowView.hidePlayButton();
        }
    }

    /**
     * Only PTZ limit events are handled; the rest are ignored.
     */
    @Override
    public void onEventOccurred(EventID eventID, int winId, int messageCode, Object eventTag) {
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == eventID) {
            PlayWindowHolder windowView = windowViews.get(winId);
            if (windowView == null) {
                return;
            }
            if (this.videoView.getPlayState(winId) == PlayState.PLAYING) {
                // The PTZ limit text is shown only while the window is playing. eventTag must be a
                // String here.
                windowView.showPtzLimit((String) eventTag);
            }
        }
    }

    /**
     * soundOn is not read; the controls are hidden and the flow timer stopped whatever its value.
     */
    @Override
    public void onSoundChanged(int winId, boolean soundOn) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.hideControlBar();
        windowView.stopFlowTimer();
    }

    @Override
    public void onSeekStarted(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
    }

    @Override
    public void onResolutionChanged(int winId, int width, int height) {
        updateWindowMode(winId, height);
    }

    /**
     * The scales are ignored; the call only shows the P2P icon.
     */
    @Override
    public void onZoomChanged(int winId, float oldScale, float newScale) {
        Logger2.debug(this.tag, "onWindowSelected: winID == " + winId);
        showP2pView(winId);
    }

    /**
     * Releases all holders by index, then drops the listener and config, so holders made later get
     * null.
     */
    @Override
    public void onReady() {
        int size = this.windowViews.size();
        for (int i = 0; i < size; i++) {
            PlayWindowHolder windowView = this.windowViews.valueAt(i);
            if (windowView != null) {
                windowView.release();
            }
        }
        this.windowListener = null;
        this.playConfig = null;
    }

    public void setWindowValue(int winId, int resId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.setCoverImage(resId);
    }

    /**
     * Delegates to the holder's reset; unknown ids are ignored.
     */
    public void resetWindow(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.reset();
    }

    /**
     * Removes the cover, error and state views, then shows the controls and P2P icon and starts
     * the flow timer.
     */
    @Override
    public void onPlayResumed(int winId) {
        Logger2.debug(this.tag, "onPlayBegin: winID == " + winId);
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.hideCover();
        windowView.hideError();
        windowView.showControlBar();
        windowView.showP2pIcon();
        windowView.startFlowTimer();
    }

    /**
     * Shows the retry tip in place of the other state views and stops the controls and flow timer.
     */
    @Override
    public void onWindowSelected(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.showRetryTip();
        windowView.hideControlBar();
        windowView.stopFlowTimer();
    }

    public void setWindowFlag(int winId, boolean flag) {
        if (windowViews.get(winId) == null) {
        }
    }

    /**
     * Never hides the button; it is shown for every state except LOADING and PLAYING.
     */
    public void updatePlayButton(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        PlayState playState = this.videoView.getPlayState(winId);
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            windowView.showPlayButton();
        }
    }

    @Override
    public View getView(int winId, View view, ViewGroup viewGroup) {
        // A recycled view keeps its tagged holder and is not refiled, so the map keeps the id the
        // holder was made with; each new view registers the adapter again.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(IpDeviceLayoutIds.play_window_item, viewGroup, false);
            PlayWindowHolder windowView = new PlayWindowHolder(view, winId);
            view.setTag(windowView);
            windowView.setVideoView(this.videoView);
            windowView.setWindowListener(this.windowListener);
            windowView.setPlayConfig(this.playConfig);
            this.windowViews.put(winId, windowView);
            this.videoView.addWindowListener(this);
        }
        return view;
    }

    /**
     * Puts the window in its stopped look; the play button is added only with the STOP_BY_USER
     * property, and the cover image is left as it is.
     */
    @Override
    public void onAudioStarted(int winId) {
        Logger2.debug(this.tag, "onPlayStopped: winID == " + winId);
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.clearPlayState();
        windowView.stopFlowTimer();
        windowView.hideControlBar();
        windowView.hideTalkView();
        windowView.showEmptyCell();
        if (this.videoView.hasProperty(winId, "lc.player.property.STOP_BY_USER")) {
            windowView.showPlayButton();
        }
    }

    @Override
    public void onRecordStopped(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        // Chosen by isRecording: while recording the timer and icon are started, otherwise they
        // are stopped and hidden.
        if (this.videoView.isRecording(winId)) {
            windowView.startRecordTimer();
            windowView.showRecordIcon();
            return;
        }
        windowView.stopRecordTimer();
        windowView.hideRecordIcon();
    }

    @Override
    public void onBufferingEnded(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        // With PLAY_NEXT_RECORD set the loading view is skipped, so moving on to the next record
        // shows no loading.
        if (!this.videoView.hasProperty(winId, "PLAY_NEXT_RECORD")) {
            windowView.hideStateViews();
            windowView.showLoading();
        }
    }

    @Override
    public void onPlayFinished(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        boolean hasProperty = this.videoView.hasProperty(winId, "PLAY_NEXT_RECORD");
        PlaySource playSource = this.videoView.getPlaySource(winId);
        // True only for a non-null DevRecordCamera source.
        boolean isDevRecord = (playSource == null || !(playSource instanceof DevRecordCamera)) ? false : true;
        // Show the finished state unless another device record follows
        if (!hasProperty && (!isDevRecord || this.videoView.getSerializableProperty(winId, "NEXT_RECORD") == null)) {
            windowView.hideStateViews();
            windowView.setCoverImage(IpDeviceIconIds.default_cover);
            windowView.showPlayFinished();
            windowView.hideControlBar();
            windowView.stopFlowTimer();
        }
    }

    /**
     * bytesPerSecond goes unchanged to the flow-rate display.
     */
    @Override
    public void onReceiveData(int winId, int bytesPerSecond) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.updateFlowRate(bytesPerSecond);
    }

    /**
     * A released window has its state views cleared and the loading indicator shown.
     */
    @Override
    public void onWindowReleased(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.showLoading();
    }
}
