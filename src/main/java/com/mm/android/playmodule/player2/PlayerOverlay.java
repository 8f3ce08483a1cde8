package com.mm.android.playmodule.player2;

import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.Calendar;

/**
 * The live play screen as its presenter and panels drive it: the video view, the controls laid
 * over the windows, window titles, the split mode and the record day each window shows.
 */
public interface PlayerOverlay extends VideoContainer {
    void hideControls();

    void setControlsEnabled(boolean enabled);

    void stopPlayer();

    void setTitle(int winId, String title);

    /** Shows the panorama picture at path for a window. */
    void showPanorama(int winId, String path);

    /** Shows one window only (winId) or all of them (-1). */
    void setSplitMode(int winId);

    void setWindowIndex(int winId);

    /** The day whose records a window shows. */
    Calendar getCalendarAt(int winId);

    void updateProgress(int winId, int progress, boolean visible);

    void onChannelChanged(boolean fromUser, boolean restart, DHChannel channel);

    /** The view of the screen with the given id (a toolbar or panel). */
    android.view.View getChannelView(int viewId);
}
