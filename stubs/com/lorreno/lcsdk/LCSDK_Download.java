/*
 * Stand-in for the native media SDK's record download. A recording lives on a device or in the
 * cloud, which the stand-in does not reach: each download started is reported to the listener as
 * failed (state code "0" of type 1) and nothing is written. It keeps the downloads running until
 * then and the timeout it was given.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class LCSDK_Download {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static LCSDK_DownloadListener listener;
    private static int timeOut;
    private final Set<Integer> running = new HashSet<>();

    public static synchronized void setTimeOut(int seconds) {
        timeOut = seconds;
    }

    public static synchronized void setListener(LCSDK_DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public void startDownload(final int index, String deviceSn, String recordId, long offset,
            String fileName, String startTime, String endTime, int speed, String savePath,
            int encryptMode, String encryptKey, String userName, String password) {
        synchronized (this) {
            running.add(index);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean wasRunning;
                synchronized (LCSDK_Download.this) {
                    wasRunning = running.remove(index);
                }
                LCSDK_DownloadListener current = listener;
                if (wasRunning && current != null) {
                    current.onDownloadState(index, "0", 1);
                }
            }
        });
    }

    public synchronized void stopDownload(int index) {
        running.remove(index);
    }
}
