/*
 * Binds each window of an LCVideoView to a PlayWindowHolder and turns the player's callbacks into
 * changes on that holder. getView creates a holder the first time a window's view is inflated,
 * stores it by window id in windowViews and registers the adapter with the video view. Callbacks
 * for a window therefore have effect only after its view was built, and unknown ids are ignored.
 * The listener and config are handed to each new holder; onReady releases all holders and drops
 * both, so holders made afterwards get null.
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
import com.lorreno.videoview.PlayerCallbackAdapter;
import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.lc.ipDevice.IpDeviceLayoutIds;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.playmodule.player.PlayViewConfig;

public class LivePlayWindowAdapter extends PlayerCallbackAdapter {
    protected final String tag = LivePlayWindowAdapter.class.getSimpleName();
    protected final LCVideoView videoView;
    /**
     * Keyed by window id; entries are added only in getView and are not removed, even by onReady.
     */
    protected final SparseArray<PlayWindowHolder> windowViews;
    protected PlayWindowHolder.WindowListener windowListener;
    protected PlayViewConfig playConfig;

    public LivePlayWindowAdapter(LCVideoView videoView, PlayWindowHolder.WindowListener windowListener, PlayViewConfig playConfig) {
        this.videoView = videoView;
        this.windowViews = new SparseArray<>();
        this.windowListener = windowListener;
        this.playConfig = playConfig;
    }

    /**
     * For a 1080 by 2340 screen the limit is 1080 / 2 - 50 = 490, so a height of 480 gives small
     * mode and 490 or more gives large mode; the integer division rounds an odd side down.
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
     * State views are cleared before the error is shown, and the control bar and flow-rate timer
     * are stopped, so an errored window shows no live controls.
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

    @Override
    public void onEventOccurred(EventID eventID, int winId, int messageCode, Object eventTag) {
        // Every other event id is ignored.
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == eventID) {
            PlayWindowHolder windowView = windowViews.get(winId);
            if (windowView == null) {
                return;
            }
            // The PTZ limit text is shown only while the window is playing. eventTag must be a String
            // here.
            if (this.videoView.getPlayState(winId) == PlayState.PLAYING) {
                windowView.showPtzLimit((String) eventTag);
            }
        }
    }

    /**
     * soundOn is not read; either value hides the state views and control bar and stops the flow
     * timer.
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
     * The scale values are not read; any zoom change only shows the P2P icon.
     */
    @Override
    public void onZoomChanged(int winId, float oldScale, float newScale) {
        Logger2.debug(this.tag, "onWindowSelected: winID == " + winId);
        showP2pView(winId);
    }

    @Override
    public void onReady() {
        int size = this.windowViews.size();
        // The SparseArray is walked by index with valueAt, so every stored holder is released
        // whatever its id.
        for (int i = 0; i < size; i++) {
            PlayWindowHolder windowView = this.windowViews.valueAt(i);
            if (windowView != null) {
                windowView.release();
            }
        }
        // After this, getView hands a null listener and config to any new holder.
        this.windowListener = null;
        this.playConfig = null;
    }

    public void stopWindow(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.stopPlay();
    }

    /**
     * resId is an image resource shown as the window's cover.
     */
    public void setWindowValue(int winId, int resId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.setCoverImage(resId);
    }

    /**
     * Removes the cover, error and state views, then shows the control bar and P2P icon and starts
     * the flow-rate timer.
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

    public void setWindowText(int winId, String title) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.setWindowTitle(title);
    }

    public void updatePlayButton(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        PlayState playState = this.videoView.getPlayState(winId);
        // The button is shown for any state other than LOADING and PLAYING and is never hidden
        // here; for those two states nothing changes.
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            windowView.showPlayButton();
        }
    }

    @Override
    public void onPtzStarted(int winId) {
        Logger2.debug(this.tag, "showEmptyCellView: winID == " + winId);
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        // Both branches show the empty cell, so Logger2.isDebug does not change the result.
        if (!Logger2.isDebug) {
            windowView.showEmptyCell();
        } else {
            windowView.showEmptyCell();
        }
    }

    @Override
    public View getView(int winId, View view, ViewGroup viewGroup) {
        // A recycled view keeps the holder stored in its tag and windowViews is not updated, so
        // that holder stays filed under the id it was created for.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(IpDeviceLayoutIds.play_window_item, viewGroup, false);
            PlayWindowHolder windowView = new PlayWindowHolder(view, winId);
            view.setTag(windowView);
            windowView.setVideoView(this.videoView);
            windowView.setWindowListener(this.windowListener);
            windowView.setPlayConfig(this.playConfig);
            this.windowViews.put(winId, windowView);
            // The adapter registers itself again for each newly inflated window view.
            this.videoView.addWindowListener(this);
        }
        return view;
    }

    /**
     * Puts the window in its stopped look; only when the window carries the STOP_BY_USER property
     * does it also get the default cover and a play button to restart.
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
            windowView.setCoverImage(IpDeviceIconIds.default_cover);
            windowView.showPlayButton();
        }
    }

    @Override
    public void onRecordStopped(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        // The branch follows isRecording, not the callback's name: while still recording the timer
        // and icon are started, otherwise both are stopped and hidden.
        if (this.videoView.isRecording(winId)) {
            windowView.startRecordTimer();
            windowView.showRecordIcon();
            return;
        }
        windowView.stopRecordTimer();
        windowView.hideRecordIcon();
    }

    /**
     * Clears the state views, then shows the loading indicator.
     */
    @Override
    public void onBufferingEnded(int winId) {
        Logger2.debug(this.tag, "onLoading: winID == " + winId);
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.showLoading();
    }

    /**
     * bytesPerSecond goes straight to the flow-rate display.
     */
    @Override
    public void onReceiveData(int winId, int bytesPerSecond) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.updateFlowRate(bytesPerSecond);
    }
}
