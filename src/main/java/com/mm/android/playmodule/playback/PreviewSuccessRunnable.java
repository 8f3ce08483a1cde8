/*
 * After a successful cover load, resets and pauses the window the cover was loaded into, on the UI
 * thread.
 */
package com.mm.android.playmodule.playback;

import com.mm.android.playmodule.player.PlayWindowAdapter;

class PreviewSuccessRunnable implements Runnable {
    final PreviewCoverCallback previewCoverCallback;

    PreviewSuccessRunnable(PreviewCoverCallback previewCoverCallback) {
        this.previewCoverCallback = previewCoverCallback;
    }

    /**
     * Uses the window captured at load time, not the current one.
     */
    @Override
    public void run() {

        ((PlayWindowAdapter) previewCoverCallback.fragment.getPlayer()).resetWindow(previewCoverCallback.winId);

        ((PlayWindowAdapter) previewCoverCallback.fragment.getPlayer()).pausePlayback(previewCoverCallback.winId);

    }

}
