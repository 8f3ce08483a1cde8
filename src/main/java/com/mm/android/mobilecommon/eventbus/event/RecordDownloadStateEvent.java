/*
 * Event named record_download_state that carries the RecordFileInfo whose download state changed;
 * the constructor sets it once and getDownloadInfo returns it, or null if null was passed.
 */
package com.mm.android.mobilecommon.eventbus.event;

import com.mm.android.mobilecommon.entity.file.RecordFileInfo;

/**
 * The download state of a record changed.
 */
public class RecordDownloadStateEvent extends MessageEvent {
    private final RecordFileInfo downloadInfo;

    public RecordDownloadStateEvent(RecordFileInfo downloadInfo) {
        super("record_download_state");
        this.downloadInfo = downloadInfo;
    }

    public RecordFileInfo getDownloadInfo() {
        return downloadInfo;
    }
}
