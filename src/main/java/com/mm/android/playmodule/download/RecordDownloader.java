/*
 * Exposes record download and query operations to other modules through the RecordQueryApi
 * interface. Each method forwards to the DownloadManager that getInstance returns for the
 * application context, which comes from ProviderLocator, and hands back its result unchanged. The
 * class keeps no fields, so all task and record state lives in that manager. The startDownload and
 * downloadRecords methods both end in the same manager call.
 */
package com.mm.android.playmodule.download;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.download.DownloadRecord;
import com.mm.android.mobilecommon.entity.download.RecordDownloadInfo;
import com.mm.android.mobilecommon.entity.file.RecordFileInfo;
import com.mm.android.mobilecommon.entity.record.RecordItem;
import app.login.RecordQueryApi;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * ARouter uses this path to find the class, so callers that look up the provider by this string
 * depend on it staying the same.
 */
@Route(path = "/playModule/provider/CloudRecordDownloadProvider")
public class RecordDownloader implements RecordQueryApi {
    /**
     * The manager is fetched again on every call instead of being stored in a field, so this class
     * never holds a reference that could go stale.
     */
    private DownloadManager obtainManager() {
        DownloadManager downloadManager = DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
        return downloadManager;
    }

    @Override
    public void init(Context context) {
        // Creates the shared manager instance ahead of first use.
        DownloadManager.getInstance(ProviderLocator.getAppProvider().getAppContext());
    }

    @Override
    public boolean isRecordValid(RecordInfo record) {
        return obtainManager().isRecordValid(record);
    }

    @Override
    public void addRecordEntry(RecordItem recordEntry) {
        obtainManager().addRecordEntry(recordEntry);
    }

    @Override
    public List<RecordItem> filterRecords(ArrayList<RecordInfo> records, String startTime, String endTime) {
        return obtainManager().filterRecords(records, startTime, endTime);
    }

    @Override
    public boolean hasRecords() {
        return obtainManager().hasRecords();
    }

    @Override
    public void release() {
        obtainManager().release();
    }

    @Override
    public List<RecordItem> mapRecords(List<RecordInfo> records) {
        return obtainManager().mapRecords(records);
    }

    @Override
    public boolean hasRunningTask() {
        return obtainManager().hasRunningTask();
    }

    /**
     * Passes the records, key and save path through unchanged, and the manager decides what the
     * key and path are used for.
     */
    @Override
    public void startDownload(List<RecordInfo> records, String key, String savePath) {
        obtainManager().startDownload(records, key, savePath);
    }

    @Override
    public DownloadRecord findDownloadRecord(int recordId) {
        return obtainManager().findDownloadRecord(recordId);
    }

    @Override
    public List<DownloadRecord> getDownloadTasks(List<RecordInfo> records) {
        return obtainManager().getDownloadTasks(records);
    }

    @Override
    public void removeDownloadTask(DownloadRecord record) {
        obtainManager().removeDownloadTask(record);
    }

    @Override
    public boolean hasDownloadTask(RecordInfo record) {
        return obtainManager().hasDownloadTask(record);
    }

    @Override
    public List<RecordDownloadInfo> getDownloadedItems(List<RecordInfo> records) {
        return obtainManager().getDownloadedItems(records);
    }

    @Override
    public void deleteDownload(RecordDownloadInfo info) {
        obtainManager().deleteDownload(info);
    }

    @Override
    public boolean isDownloaded(RecordInfo record) {
        return obtainManager().isDownloaded(record);
    }

    @Override
    public void downloadRecords(List<RecordInfo> records, String key, String savePath) {
        // Calls the same manager method as startDownload with the same arguments, so the two entry
        // points behave the same way.
        obtainManager().startDownload(records, key, savePath);
    }

    @Override
    public List<RecordFileInfo> getDownloadedRecords(List<RecordInfo> records) {
        return obtainManager().getDownloadedRecords(records);
    }
}
