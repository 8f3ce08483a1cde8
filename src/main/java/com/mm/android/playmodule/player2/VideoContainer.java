/*
 * Player view that exposes its video view and its root view.
 */
package com.mm.android.playmodule.player2;

import android.view.View;

import com.lorreno.videoview.LCVideoView;

public interface VideoContainer extends PlayerBase {
    LCVideoView getVideoView();

    View getRootView();
}
