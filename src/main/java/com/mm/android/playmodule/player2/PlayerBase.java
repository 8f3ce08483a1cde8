/*
 * Screen-side contract shared by the player views: orientation and fullscreen state, the hosting
 * activity, toasts, hiding of menus and controls, and the underlying player adapter.
 */
package com.mm.android.playmodule.player2;

import androidx.fragment.app.FragmentActivity;

import com.lorreno.videoview.CoverViewAdapter;

public interface PlayerBase extends PlayerStateListener {
    void setOrientation(int s);

    boolean isFullscreen();

    FragmentActivity getActivity();

    void showToast7(String error);

    void resumePlayback();

    void onPlayerInit();

    void hideMenu();

    void hideControls();

    CoverViewAdapter getPlayer();
}
