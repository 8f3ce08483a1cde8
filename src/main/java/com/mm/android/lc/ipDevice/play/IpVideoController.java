package com.mm.android.lc.ipDevice.play;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.playmodule.player.PlayViewConfig;

/**
 * Window covers of the live page of a local device: the cover image with its play icon and the
 * title of each window. A press on a cover's play button goes to the page as onFirstFrameCallback.
 */
public class IpVideoController extends LivePlayWindowAdapter {

    public IpVideoController(LCVideoView videoView, final IpCoverController.CoverListener coverListener, PlayViewConfig playConfig) {
        super(videoView, new PlayWindowHolder.WindowListener() {
            @Override
            public void onCoverButtonClick(int winId, String tag) {
                coverListener.onFirstFrameCallback(winId);
            }
        }, playConfig);
    }

    public void setCoverTitle(int winID, String title) {
        setWindowText(winID, title);
    }

    public void setCoverIcon(int winID, int resId) {
        setWindowValue(winID, resId);
    }

    /**
     * Shows the cover with its play button.
     */
    public void showCover(int winID) {
        updatePlayButton(winID);
    }

    public void dismissCover(int winID) {
        PlayWindowHolder windowView = windowViews.get(winID);
        if (windowView == null) {
            return;
        }
        windowView.hideCover();
        windowView.hidePlayButton();
    }
}
