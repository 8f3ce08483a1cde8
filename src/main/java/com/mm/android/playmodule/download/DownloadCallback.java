/*
 * Turns the SDK's raw download callbacks into four simpler events that subclasses implement:
 * progress, finished, paused and error. Received-data callbacks go straight to onProgress. State
 * callbacks are matched on a numeric status code and a status type; type 1 codes select finished,
 * error or paused, while type 99 codes are either reported or turned into an error.
 */
package com.mm.android.playmodule.download;

import com.lorreno.lcsdk.LCSDK_DownloadListener;
import com.mm.android.mobilecommon.utils.ErrorFilter;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.Logger2;

public abstract class DownloadCallback implements LCSDK_DownloadListener {
    public abstract void onFinished();

    public abstract void onError();

    public abstract void onProgress(long progress);

    public abstract void onPaused();

    /**
     * 下载进度
     *
     * @param handle 句柄
     * @param size   当前下载的大小
     */
    @Override
    public void onDownloadReceiveData(int handle, int size) {
        // The handle is ignored and the int size is widened to long unchanged, so a received size
        // of 4096 arrives as onProgress(4096).
        onProgress(size);
    }

    /**
     * 下载状态
     *
     * @param handle 句柄
     * @param code   下载状态码
     * @param type   下载状态类型
     */
    @Override
    public void onDownloadState(int handle, String code, int type) {
        Logger2.log("LCDownLoadCallback", "onPlayerResult code:" + code);
        // Each branch calls Integer.parseInt on the code first, so a non-numeric code throws
        // NumberFormatException before the type 99 branch is reached. Codes that match no branch
        // are only logged.
        if (isFinished(Integer.parseInt(code), type)) {
            onFinished();
        } else if (isStarted(Integer.parseInt(code), type)) {
            // Status code 0 with type 1 is routed to onError here, not to any start event.
            onError();
        } else if (isPaused(Integer.parseInt(code), type)) {
            // 状态码 11 或 14
            onPaused();
        } else if (type == 99) {
            // A code that passes the filter is only reported, and onError is not called for it.
            // Any other type 99 code calls onError instead.
            if (ErrorFilter.shouldReport(code)) {
                ErrorReporter.report(code);
            } else {
                onError();
            }
        }
    }

    private boolean isFinished(int code, int type) {
        return code == 2 && type == 1;
    }

    private boolean isStarted(int code, int type) {
        return code == 0 && type == 1;
    }

    private boolean isPaused(int code, int type) {
        return (code == 11 || code == 14) && type == 1;
    }

}
