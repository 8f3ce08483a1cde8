/*
 * Holds fixed integer resource ids for the player layout, control, title and bar views.
 */
package com.mm.android.playmodule;

public final class PlaybackResIds {

    public final static int playerLayoutResId = 2131165651;
    public final static int playerControlResId = 2131165655;
    public final static int playerTitleResId = 2131165656;
    public final static int playerBarResId = 2131165662;

}
