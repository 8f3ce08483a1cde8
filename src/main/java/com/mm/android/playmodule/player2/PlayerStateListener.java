/*
 * Callbacks for a video's play state and size, where fromPlayback flags events coming from
 * playback.
 */
package com.mm.android.playmodule.player2;

public interface PlayerStateListener {
    void onVideoStateChanged(int windowId, boolean isPlay, boolean fromPlayback);

    void onVideoSizeChanged(int width, int height, boolean isSquare, boolean fromPlayback);
}
