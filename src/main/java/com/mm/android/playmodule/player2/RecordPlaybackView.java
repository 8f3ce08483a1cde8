/*
 * Player view for record playback. It adds progress, play-state and record-info display, a view
 * reset, and access to the window control.
 */
package com.mm.android.playmodule.player2;

import com.lorreno.videoview.PlayerWindowControl;
import com.mm.android.mobilecommon.entity.RecordInfo;

public interface RecordPlaybackView extends PlayerBase {
    void hideProgress();

    void setPlayingState(boolean playSuccess, boolean canLoadHighDefinition);

    void showRecordInfo(RecordInfo recordInfo, long mPausePosition);

    PlayerWindowControl getVideoView();

    void resetView();
}
