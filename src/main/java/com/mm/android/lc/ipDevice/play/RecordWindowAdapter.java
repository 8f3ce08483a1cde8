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

/**
 * Same per-window holder map as the live adapter, with extra handling for buffering, finished and
 * released windows in recorded playback.
 */
public class RecordWindowAdapter extends PlayerCallbackAdapter {
    protected final String tag = RecordWindowAdapter.class.getSimpleName();
    protected final LCVideoView videoView;
    protected final SparseArray<PlayWindowHolder> windowViews;
    protected PlayWindowHolder.WindowListener windowListener;
    protected PlayViewConfig playConfig;

    public RecordWindowAdapter(LCVideoView videoView, PlayWindowHolder.WindowListener windowListener, PlayViewConfig playConfig) {
        this.videoView = videoView;
        this.windowViews = new SparseArray<>();
        this.windowListener = windowListener;
        this.playConfig = playConfig;
    }

    private void updateWindowMode(int i2, int i3) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        // Example: on a 720x1280 screen the threshold is 720 / 2 - 50 = 310, so a height of 310 or
        // more sets large mode.
        DisplayMetrics displayMetrics = this.videoView.getResources().getDisplayMetrics();
        // Large mode once the height reaches half the shorter screen side minus a margin
        windowView.setLargeMode(!(i3 < (Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels) / 2) - 50));
    }

    private void showP2pView(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        Logger2.debug(this.tag, "showP2pView: winID == " + i2);
        windowView.showP2pIcon();
    }

    @Override
    public void onErrorCodeReported(int i2, String str, int i3) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        Logger2.debug(this.tag, "onPlayError: winID == " + i2);
        windowView.hideStateViews();
        windowView.showError(str, i3);
        windowView.hideControlBar();
        windowView.stopFlowTimer();
    }

    @Override
    public void onBufferingStarted(int i2) {
        super.onBufferingStarted(i2);
        // Only the selected window updates its play button. States other than pause and playing
        // leave the button unchanged.
        if (i2 != this.videoView.getSelectedWinID()) {
            return;
        }
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        if (PlayState.PAUSE == this.videoView.getPlayState(i2)) {
            windowView.showPlayButton();
        } else if (PlayState.PLAYING == this.videoView.getPlayState(i2)) {
            windowView.hidePlayButton();
        }
    }

    @Override
    public void onEventOccurred(EventID eventID, int i2, int i3, Object obj) {
        if (EventID.PLAYER_ON_PTZ_LIMIT_STATUS == eventID) {
            PlayWindowHolder windowView = windowViews.get(i2);
            if (windowView == null) {
                return;
            }
            if (this.videoView.getPlayState(i2) == PlayState.PLAYING) {
                // The PTZ limit text is shown only while the window is playing. obj must be a
                // String here.
                windowView.showPtzLimit((String) obj);
            }
        }
    }

    @Override
    public void onSoundChanged(int i2, boolean z) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.hideControlBar();
        windowView.stopFlowTimer();
    }

    @Override
    public void onSeekStarted(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
    }

    @Override
    public void onResolutionChanged(int i2, int i3, int i4) {
        updateWindowMode(i2, i4);
    }

    @Override
    public void onZoomChanged(int i2, float f2, float f3) {
        Logger2.debug(this.tag, "onWindowSelected: winID == " + i2);
        showP2pView(i2);
    }

    /**
     * Releases every holder and drops the listener and config. Holders stay in the map, and views
     * created after this get a null listener and config.
     */
    @Override
    public void onReady() {
        int size = this.windowViews.size();
        for (int i2 = 0; i2 < size; i2++) {
            PlayWindowHolder windowView = this.windowViews.valueAt(i2);
            if (windowView != null) {
                windowView.release();
            }
        }
        this.windowListener = null;
        this.playConfig = null;
    }

    public void setWindowValue(int i2, int i3) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.setCoverImage(i3);
    }

    public void resetWindow(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.reset();
    }

    @Override
    public void onPlayResumed(int i2) {
        Logger2.debug(this.tag, "onPlayBegin: winID == " + i2);
        PlayWindowHolder windowView = windowViews.get(i2);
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
     * Each selection replaces the state views with the retry tip, hides the controls and stops the
     * flow timer.
     */
    @Override
    public void onWindowSelected(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.showRetryTip();
        windowView.hideControlBar();
        windowView.stopFlowTimer();
    }

    public void setWindowFlag(int i2, boolean z) {
        if (windowViews.get(i2) == null) {
        }
    }

    public void updatePlayButton(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        PlayState playState = this.videoView.getPlayState(i2);
        if (playState != PlayState.LOADING && playState != PlayState.PLAYING) {
            windowView.showPlayButton();
        }
    }

    @Override
    public View getView(int i2, View view, ViewGroup viewGroup) {
        // Only a newly inflated view gets a holder. A recycled view keeps the holder in its tag.
        // This adapter is added as a window listener again for every view it creates.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(IpDeviceLayoutIds.play_window_item, viewGroup, false);
            PlayWindowHolder windowView = new PlayWindowHolder(view, i2);
            view.setTag(windowView);
            windowView.setVideoView(this.videoView);
            windowView.setWindowListener(this.windowListener);
            windowView.setPlayConfig(this.playConfig);
            this.windowViews.put(i2, windowView);
            this.videoView.addWindowListener(this);
        }
        return view;
    }

    @Override
    public void onAudioStarted(int i2) {
        Logger2.debug(this.tag, "onPlayStopped: winID == " + i2);
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.clearPlayState();
        windowView.stopFlowTimer();
        windowView.hideControlBar();
        windowView.hideTalkView();
        windowView.showEmptyCell();
        // Unlike the live adapter, no default cover is set when the user stopped playback. The
        // window only gets the play button.
        if (this.videoView.hasProperty(i2, "lc.player.property.STOP_BY_USER")) {
            windowView.showPlayButton();
        }
    }

    @Override
    public void onRecordStopped(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        // Recording state is read from the video view, so this one callback both shows and hides
        // the record timer and icon.
        if (this.videoView.isRecording(i2)) {
            windowView.startRecordTimer();
            windowView.showRecordIcon();
            return;
        }
        windowView.stopRecordTimer();
        windowView.hideRecordIcon();
    }

    @Override
    public void onBufferingEnded(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        // While "PLAY_NEXT_RECORD" is set, the window keeps its current views instead of showing
        // loading.
        if (!this.videoView.hasProperty(i2, "PLAY_NEXT_RECORD")) {
            windowView.hideStateViews();
            windowView.showLoading();
        }
    }

    @Override
    public void onPlayFinished(int i2) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        // Example: a DevRecordCamera source with a NEXT_RECORD value skips the finished state. Any
        // other source without PLAY_NEXT_RECORD shows it.
        boolean hasProperty = this.videoView.hasProperty(i2, "PLAY_NEXT_RECORD");
        PlaySource playSource = this.videoView.getPlaySource(i2);
        // instanceof is already false for null, so the null check does not change the result.
        boolean z = (playSource == null || !(playSource instanceof DevRecordCamera)) ? false : true;
        // Show the finished state unless another device record follows
        if (!hasProperty && (!z || this.videoView.getSerializableProperty(i2, "NEXT_RECORD") == null)) {
            windowView.hideStateViews();
            windowView.setCoverImage(IpDeviceIconIds.default_cover);
            windowView.showPlayFinished();
            windowView.hideControlBar();
            windowView.stopFlowTimer();
        }
    }

    @Override
    public void onReceiveData(int i2, int i3) {
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.updateFlowRate(i3);
    }

    @Override
    public void onWindowReleased(int i2) {
        // A released window shows the loading view.
        PlayWindowHolder windowView = windowViews.get(i2);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.showLoading();
    }
}
