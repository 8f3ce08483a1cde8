/*
 * Calls pausePlayback for the listener's window on the UI thread after ThumbLoadListener reports a
 * loaded thumbnail.
 */
package com.mm.android.playmodule.playback2;

import com.mm.android.playmodule.player.PlayWindowAdapter;

class ShowThumbRunnable implements Runnable {
    final ThumbLoadListener listener;

    ShowThumbRunnable(ThumbLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ((PlayWindowAdapter)this.listener.fragment.playController).pausePlayback(this.listener.winId);
    }
}
