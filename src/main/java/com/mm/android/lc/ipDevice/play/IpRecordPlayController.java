package com.mm.android.lc.ipDevice.play;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.lc.ipDevice.IpDeviceIconIds;
import com.mm.android.playmodule.player.PlayCoverView;
import com.mm.android.playmodule.player.PlayViewConfig;

/**
 * Window covers of the record playback page of a local device. Presses on a cover's buttons go to
 * the page as onCoverButtonClick with the button's tag.
 */
public class IpRecordPlayController extends RecordWindowAdapter {

    public IpRecordPlayController(LCVideoView videoView, final PlayCoverView.CoverEventListener coverListener, PlayViewConfig playConfig) {
        super(videoView, new PlayWindowHolder.WindowListener() {
            @Override
            public void onCoverButtonClick(int winId, String tag) {
                coverListener.onCoverButtonClick(winId, tag);
            }
        }, playConfig);
    }

    public void setCoverImage(int winId, int resId) {
        setWindowValue(winId, resId);
    }

    /**
     * Shows the cover as the window's state asks: the play button while it is not playing.
     */
    public void refreshCover(int winId) {
        updatePlayButton(winId);
    }

    /**
     * The control bar of the window follows the page's controls.
     */
    public void setControlsShown(int winId, boolean shown) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        if (shown) {
            windowView.showControlBar();
        } else {
            windowView.hideControlBar();
        }
    }

    @Override
    public void showLoadingCover(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.showLoading();
    }

    /**
     * A stopped window: the default cover with the play button.
     */
    public void showStoppedCover(int winId) {
        PlayWindowHolder windowView = windowViews.get(winId);
        if (windowView == null) {
            return;
        }
        windowView.hideStateViews();
        windowView.stopFlowTimer();
        windowView.setCoverImage(IpDeviceIconIds.default_cover);
        windowView.showPlayButton();
    }
}
