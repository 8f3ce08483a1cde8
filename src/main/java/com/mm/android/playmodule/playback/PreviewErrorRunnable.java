/*
 * After a failed cover load, resets the window unless the loaded alarm is still current and
 * playback was requested.
 */
package com.mm.android.playmodule.playback;

class PreviewErrorRunnable implements Runnable {

    final PreviewCoverCallback previewCoverCallback;

    PreviewErrorRunnable(PreviewCoverCallback previewCoverCallback) {
        this.previewCoverCallback = previewCoverCallback;
    }

    @Override
    public void run() {

        // A stale alarm always resets; for the current alarm, playRequested keeps the window as it
        // is.
        if (!previewCoverCallback.alarmInfo.equals(previewCoverCallback.fragment.alarmInfo) || !previewCoverCallback.fragment.playRequested) {
            previewCoverCallback.fragment.updatePlayState();
        }
    }

}
