/*
 * Plays one device recording and keeps the portrait and landscape toolbars in step with player
 * events, handles seeking, device-offline broadcasts and key or password entry. onActivityCreated
 * starts playback through RecordPlayPresenter and stores the record length in durationSec. Seek
 * callbacks use durationSec to stay at least 3 s from the end. onSeekStarted picks the stream key
 * and stores the device on the window, and onSoundChanged later reads that device back. A wrong
 * key or password leads to onSoundChanged, which sets the window's auth flags and may show a
 * dialog; onConfirm checks the entry and replays.
 */
package com.mm.android.playmodule.download;

import android.os.Handler;

import com.lorreno.lcsdk.LCSDK_Download;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.download.DownloadTask;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.RecordFileUtils;

import app.provider.ProviderLocator;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class ProcessDownloadWorker implements DownloadControl {
    /**
     * One Timer for every worker, created by the first constructor that finds it null and dropped
     * by cancelTimer; a later constructor then makes a new one.
     */
    private static Timer timer;
    private final DownloadTask downloadTask;
    private final DownloadCallback<DownloadTask> callback;
    private final Handler handler;
    private LCSDK_Download downloader;
    /**
     * Set by the SDK listener on each non-empty chunk and cleared by StallCheckTask on the timer
     * thread, hence volatile.
     */
    private volatile boolean receivedProgress = false;
    /**
     * Once true, start schedules and starts nothing; no code resets it.
     */
    private boolean stopped = false;

    public ProcessDownloadWorker(DownloadCallback<DownloadTask> callback, DownloadTask downloadTask, Handler handler) {
        this.callback = callback;
        this.downloadTask = downloadTask;
        this.handler = handler;
        if (timer == null) {
            timer = new Timer();
        }
    }


    private void notifyStopped() {
        if (callback != null) {
            callback.onStop(downloadTask);
        }
    }

    private void onDownloadDone() {
        Logger2.log("LCProcessDownloadWorker", "downloadDone:" + downloadTask.getFileName());
        if (callback != null) {
            // State 1 is written only when a callback exists; StallCheckTask ends itself on it
            // because it accepts only 0 and 2.
            downloadTask.setState(1);
            callback.onFinish(downloadTask);
        }
    }

    private LCSDK_Download getDownloader() {
        if (downloader == null) {
            downloader = new LCSDK_Download();
        }
        // Timeout and listener are set through static SDK calls on every fetch, so each fetch
        // registers a fresh listener bound to this worker.
        LCSDK_Download.setTimeOut(60);
        LCSDK_Download.setListener(new SdkDownloadListener());
        return downloader;
    }

    private void startDownload2(long offset, String downLoadFileName) {
        DHDevice deviceInfo = ProviderLocator.getDeviceCacheManager().getDeviceBySn(downloadTask.getDeviceSn());
        // Any earlier file at the save path is removed first, even when a non-zero offset is
        // passed.
        RecordFileUtils.deleteFile(null, downloadTask.getSavePath());
        // The transport argument is 3 when the device has the TCM ability, else 1; the username is
        // encrypted with the OEM crypto key and serial number, so the device must be in the device
        // cache.
        getDownloader().startDownload(downloadTask.getIndex(), downloadTask.getDeviceSn(), downloadTask.getRecordId(), offset, downLoadFileName, downloadTask.getStartTime(), downloadTask.getEndTime(),
                5, downloadTask.getSavePath(), PlayHelper.hasTcmAbility(downloadTask.getDeviceSn()) ? 3 : 1
                , downloadTask.getEncryptKey(), CryptoUtils.encryptUsername(OemConfigManager.getInstance().getCryptoKey(), deviceInfo.getDeviceUsername(), downloadTask.getDeviceSn()), downloadTask.getEncryptKey());

        if (callback != null) {
            callback.onStarted(downloadTask);
        }
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void stop() {
        stopped = true;
        // The SDK stop runs later on the handler's thread while onStop is reported at once, so the
        // manager hears of the stop before the SDK acts on it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getDownloader().stopDownload(downloadTask.getIndex()); // 暂停下载
            }
        });
        notifyStopped();
    }

    @Override
    public void start() {
        if (!stopped) {
            StallCheckTask checkTask = new StallCheckTask(this);
            // The first check runs 30 s after start and then every 30 s; each period needs at
            // least one progress chunk or the download is stopped.
            timer.schedule(checkTask, 30000L, 30000L); // 定时器30s开始检查马力
            startDownload2(downloadTask.getOffset(), downloadTask.fileName);
        }
    }

    @Override
    public void cancel2() {
        stopped = true;
        // Unlike stop, this stops the SDK at once on the caller's thread and reports onDelete
        // instead of onStop.
        downloadTask.setState(3);
        getDownloader().stopDownload(downloadTask.getIndex());
        if (callback != null) {
            Logger2.log("LCProcessDownloadWorker", "CallBack To manager delete");
            callback.onDelete(downloadTask);
        }
    }

    public interface DownloadCallback<T> {
        void onStop(T task);

        void onStarted(T task);

        void onProgress(T task, long done, long total, int speed); // 得到下载进度

        void onFinish(T task); // 下载完毕

        void onError(T task, int errorCode); // 下载失败

        void onDelete(T task); //删除下载
    }

    class SdkDownloadListener extends com.mm.android.playmodule.download.DownloadCallback {

        @Override
        public void onError() {
            // An SDK failure marks the task 3 and stops it, so the manager receives onStop, not
            // onError.
            Logger2.log("LCProcessDownloadWorker", "DownloadFail:" + downloadTask.getFileName());
            if (callback != null) {
                downloadTask.setState(3);
                stop();
            }
        }

        @Override
        public void onPaused() {
            if (callback != null) {
                // A pause from the SDK is treated as a key error: code 11 is stored on the task
                // and reported before stop runs.
                Logger2.log("LCProcessDownloadWorker", "DownLoadKeyError:" + downloadTask.getFileName());
                downloadTask.setState(3);
                downloadTask.setErrorCode(11);
                callback.onError(downloadTask, 11); // 密钥错误
                stop();
            }
        }

        @Override
        public void onProgress(long length) {
            if (length > 0) {
                receivedProgress = true;
                // Chunks that arrive after the task is marked 3 still set receivedProgress but
                // change nothing else.
                if (callback != null && downloadTask.getState() != 3) { // 检查状态
                    long oldSize = downloadTask.getDownloadedSize();
                    // length is a chunk size added to the running total: with 400 already done and
                    // a 100 chunk, the total becomes 500, and with a total size of 1000 progress
                    // is 0.5; a zero total size gives a non-finite float, not an exception.
                    downloadTask.setDownloadedSize(oldSize + length);
                    downloadTask.setState(0);
                    downloadTask.setProgress((float) (((double) downloadTask.getDownloadedSize()) / downloadTask.getTotalSize()));
                    // No speed is measured, so -1 is always passed.
                    callback.onProgress(downloadTask, downloadTask.getDownloadedSize(), downloadTask.getTotalSize(), -1);
                    Logger2.log("LCProcessDownloadWorker", "CallBack To Manager");
                }
            }
        }

        @Override
        public void onFinished() {
            onDownloadDone();
        }
    }

    /**
     * 马力检测,检测速度是否为0
     */
    static class StallCheckTask extends TimerTask {
        /**
         * Held weakly so a scheduled task does not keep a discarded worker alive; once the worker
         * is gone the task cancels itself.
         */
        final WeakReference<ProcessDownloadWorker> owner;

        public StallCheckTask(ProcessDownloadWorker owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void run() {
            ProcessDownloadWorker thiz = owner.get();
            if (thiz != null) {
                int state = thiz.downloadTask.getState();
                // Only states 0 and 2 keep the check alive; any other state, such as 1 after
                // finishing or 3 after failure, ends it.
                if (state != 2 && state != 0) {
                    cancel();
                } else {
                    // No chunk since the last run counts as a stall, so the worker is stopped and
                    // the check ends; otherwise the flag is cleared for the next period.
                    if (!thiz.receivedProgress) {
                        thiz.stop();
                        cancel();
                    } else {
                        thiz.receivedProgress = false;
                    }
                }
            } else {
                cancel();
            }
        }
    }
}
