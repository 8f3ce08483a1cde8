/*
 * Runs syncPlayState on the UI thread after ThumbLoadListener reports a thumbnail error.
 */
package com.mm.android.playmodule.playback2;

class RefreshThumbRunnable implements Runnable {
    final ThumbLoadListener listener;

    RefreshThumbRunnable(ThumbLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.fragment.syncPlayState();
    }
}
