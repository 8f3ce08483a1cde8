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
    /**
     * Converts RecordInfo results into RecordItem entries. filterRecords needs an ArrayList, not
     * any List.
     */
    boolean isRecordValid(RecordInfo record);
    void addRecordEntry(RecordItem entry);
    List<RecordItem> filterRecords(ArrayList<RecordInfo> records, String recordType, String date);
    boolean hasRecords();
    List<RecordItem> mapRecords(List<RecordInfo> recordInfos);

    // Called by the modules.
    boolean hasRunningTask();
    void startDownload(List<RecordInfo> p0, String p1, String p2);
    DownloadRecord findDownloadRecord(int p0);
    List<DownloadRecord> getDownloadTasks(List<RecordInfo> p0);
    void removeDownloadTask(DownloadRecord p0);
    boolean hasDownloadTask(RecordInfo p0);
    List<RecordDownloadInfo> getDownloadedItems(List<RecordInfo> p0);
    void deleteDownload(RecordDownloadInfo p0);
    boolean isDownloaded(RecordInfo p0);
    void downloadRecords(List<RecordInfo> p0, String p1, String p2);
    List<RecordFileInfo> getDownloadedRecords(List<RecordInfo> p0);
}
