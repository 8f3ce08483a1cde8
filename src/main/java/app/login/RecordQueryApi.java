/*
 * Declares record handling for the modules. It validates and maps RecordInfo entries into
 * RecordItem lists and filters them by a record-type string and a date string. It also manages
 * downloads as DownloadRecord tasks, RecordDownloadInfo entries and RecordFileInfo files. Several
 * members take the caller's RecordInfo list and return matching objects for those records.
 */
package app.login;

import com.mm.android.mobilecommon.entity.download.DownloadRecord;
import com.mm.android.mobilecommon.entity.download.RecordDownloadInfo;
import com.mm.android.mobilecommon.entity.file.RecordFileInfo;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.record.RecordItem;

import java.util.ArrayList;
import java.util.List;

public interface RecordQueryApi extends Provider {
    boolean isRecordValid(RecordInfo record);
    void addRecordEntry(RecordItem entry);
    /**
     * Requires an ArrayList rather than any List, unlike mapRecords below.
     */
    List<RecordItem> filterRecords(ArrayList<RecordInfo> records, String recordType, String date);
    boolean hasRecords();
    List<RecordItem> mapRecords(List<RecordInfo> recordInfos);

    // Called by the modules.
    boolean hasRunningTask();
    /**
     * Takes the same parameters as downloadRecords below: the records, a key string and a save
     * path.
     */
    void startDownload(List<RecordInfo> records, String key, String savePath);
    DownloadRecord findDownloadRecord(int recordId);
    List<DownloadRecord> getDownloadTasks(List<RecordInfo> records);
    void removeDownloadTask(DownloadRecord record);
    boolean hasDownloadTask(RecordInfo record);
    List<RecordDownloadInfo> getDownloadedItems(List<RecordInfo> records);
    void deleteDownload(RecordDownloadInfo info);
    boolean isDownloaded(RecordInfo record);
    void downloadRecords(List<RecordInfo> records, String key, String savePath);
    List<RecordFileInfo> getDownloadedRecords(List<RecordInfo> records);
}
