/*
 * Stand-in for the native media SDK's record download. The stand-ins' records carry no video
 * data: a download writes the record's file at its save path, empty, and reports it finished
 * (state code "2" of type 1); a file that can't be written is reported failed ("0" of type 1).
 * It keeps the downloads running until then and the timeout it was given.
 */
package com.lorreno.lcsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
            String fileName, String startTime, String endTime, int speed, final String savePath,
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
                    current.onDownloadState(index, write(savePath) ? "2" : "0", 1);
                }
            }
        });
    }

    private static boolean write(String savePath) {
        if (savePath == null) {
            return false;
        }
        File file = new File(savePath);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            new FileOutputStream(file).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void stopDownload(int index) {
        running.remove(index);
    }
}
