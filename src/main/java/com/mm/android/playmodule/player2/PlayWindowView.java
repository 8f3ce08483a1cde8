/*
 * View side of a multi-window player, addressed by window index. Presenters drive it to reflect
 * stream state, selection, channel state and messages, and read back each window's play time and
 * view.
 */
package com.mm.android.playmodule.player2;

import android.view.View;

import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.Calendar;

public interface PlayWindowView extends VideoContainer {
    void setControlsEnabled(boolean enabled);

    void onStreamStateChanged(int index, int state, boolean fromPlayback);

    Calendar getPlayTime(int index);

    void selectWindow(int index);

    void updateChannelState(boolean first, boolean second, DHChannel channel);

    void showWindowMessage(int index, String message);

    void refreshWindow(int index);

    View getWindowView(int index);
}
