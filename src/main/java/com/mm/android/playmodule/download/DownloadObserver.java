/*
 * Listener for download lifecycle events, speed changes and received-size progress updates.
 */
package com.mm.android.playmodule.download;

public interface DownloadObserver {
    void onStart();

    void onStop();

    void onComplete();

    void onFailure();

    void onSpeedChanged(int speed);

    void onDataReceived(long receivedSize, long totalSize, int progress);
}
