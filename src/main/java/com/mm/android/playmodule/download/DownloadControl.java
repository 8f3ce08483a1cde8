/*
 * Package-private contract for starting, stopping and cancelling a download.
 */
package com.mm.android.playmodule.download;

interface DownloadControl {
    void start();

    void stop();

    void cancel2();
}
