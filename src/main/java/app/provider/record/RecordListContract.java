/*
 * Declares, as a Provider, a list of LocalRecord entries and a list of downloads: set, add,
 * update, remove and find records, look up a DownloadItem by record id, and register listeners.
 * Record listeners are RecordListener<LocalRecord> objects, while download listeners are
 * Fragments.
 */
package app.provider.record;

import androidx.fragment.app.Fragment;
import com.mm.android.mobilecommon.entity.download.DownloadEntity;
import com.mm.android.mobilecommon.entity.download.DownloadItem;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.local.LocalRecord;
import com.mm.android.mobilecommon.entity.local.RecordListener;

import java.util.List;

public interface RecordListContract extends Provider {
    void setRecordList(List<LocalRecord> recordInfos);

    void addRecordListener(RecordListener<LocalRecord> listener);

    void removeRecordListener(RecordListener<LocalRecord> listener);

    void addRecord(LocalRecord recordInfo);

    void removeRecord(LocalRecord recordInfo);

    void clearRecords();

    List<LocalRecord> getRecords();

    void updateRecords(List<LocalRecord> recordInfos);

    LocalRecord findRecordById(long id);

    // Called by the modules.
    DownloadItem getItemById(long recordId);
    DownloadItem queryDownloadItem(long recordId);
    List<LocalRecord> getAllRecords();
    void updateRecord(LocalRecord record);
    void deleteRecord(LocalRecord record);
    void deleteDownloadRecord(DownloadEntity entity);
    /**
     * addDownloadListener and removeDownloadListener take a Fragment, not a listener interface, so
     * only a Fragment can register for download events.
     */
    void addDownloadListener(Fragment fragment);
    List<DownloadEntity> getDownloadList();
    void removeDownloadListener(Fragment fragment);

    /** A download that the manager has queued: listed, found by its record id, told to the listeners. */
    void addDownload(long recordId, DownloadItem item, DownloadEntity entity);
}
