/*
 * Serves two kinds of list to the record and download screens. Local records are passed call by
 * call to the RecordCache singleton. The download list lives in static thread-safe collections
 * that every instance of this delegate shares. Adding a download stores its item by record id,
 * appends the entity and tells each registered listener; deleting drops the entity and its file.
 * The remaining methods are aliases that call the forwarding ones under other names.
 */
package app.bridge;

import androidx.fragment.app.Fragment;
import com.mm.android.mobilecommon.entity.download.DownloadListener;
import com.mm.android.mobilecommon.entity.download.DownloadItem;
import com.mm.android.mobilecommon.entity.download.DownloadEntity;
import android.content.Context;

import app.db.cache.RecordCache;
import app.provider.record.RecordListContract;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.local.RecordListener;
import com.mm.android.mobilecommon.entity.local.LocalRecord;

import java.util.List;

/**
 * 数据库缓存接口的实现，全部转发给 RecordCache
 */
@Route(path = "/apiModule/provider/DownloadDbProvider")
public class DbCacheDelegate implements RecordListContract {

    @Override
    public void addRecordListener(RecordListener<LocalRecord> listener) {
        RecordCache.getInstance().addListener(listener);
    }

    @Override
    public void setRecordList(List<LocalRecord> tempList) {
        RecordCache.getInstance().setRecordList(tempList);
    }

    @Override
    public void addRecord(LocalRecord tempInfo) {
        RecordCache.getInstance().addRecord(tempInfo);
    }

    @Override
    public LocalRecord findRecordById(long tempId) {
        return RecordCache.getInstance().findRecordById(tempId);
    }

    @Override
    public List<LocalRecord> getRecords() {
        return RecordCache.getInstance().getRecords();
    }

    @Override
    public void updateRecords(List<LocalRecord> tempList) {
        RecordCache.getInstance().updateRecords(tempList);
    }

    @Override
    public void removeRecord(LocalRecord tempInfo) {
        RecordCache.getInstance().removeRecord(tempInfo);
    }

    @Override
    public void clearRecords() {
        RecordCache.getInstance().clearRecords();
    }

    @Override
    public void removeRecordListener(RecordListener<LocalRecord> listener) {
        RecordCache.getInstance().removeListener(listener);
    }

    @Override
    public void initialize(Context context) {

    }

    @Override
    public void release() {
    }

    // The local file screens, under the names they call.

    @Override
    public List<LocalRecord> getAllRecords() {
        return getRecords();
    }

    @Override
    public void updateRecord(LocalRecord record) {
        // Wraps the record in an immutable one-element list, because updateRecords takes a list.
        updateRecords(java.util.Collections.singletonList(record));
    }

    @Override
    public void deleteRecord(LocalRecord record) {
        removeRecord(record);
    }

    // The download list: the entities shown on the download screen, the items by record id, and
    // the screens listening for new downloads. Shared by every delegate instance.

    private static final List<DownloadEntity> DOWNLOADS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Keyed by record id: a second addDownload with the same id replaces the item but appends a
     * second entity to DOWNLOADS.
     */
    private static final java.util.Map<Long, DownloadItem> ITEMS = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Copy-on-write lets addDownload keep iterating when a listener removes itself inside
     * onDownloadsAdded.
     */
    private static final List<DownloadListener<DownloadEntity>> LISTENERS = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public DownloadItem getItemById(long recordId) {
        // Null for an id that was never added; deleteDownloadRecord leaves this map untouched, so
        // items outlive their entities.
        return ITEMS.get(recordId);
    }

    @Override
    public DownloadItem queryDownloadItem(long recordId) {
        return getItemById(recordId);
    }

    @Override
    public List<DownloadEntity> getDownloadList() {
        // Returns a snapshot copy, so callers can change it without touching the shared list.
        return new java.util.ArrayList<>(DOWNLOADS);
    }

    /**
     * Drops the download from the list and its file from the disk.
     */
    @Override
    public void deleteDownloadRecord(DownloadEntity entity) {
        // Removes the first entity equal to the argument; a null entity skips the file step below.
        DOWNLOADS.remove(entity);
        if (entity != null && entity.getFilePath() != null) {
            // The boolean from File.delete is ignored, so a file that cannot be deleted stays on
            // disk without any report.
            new java.io.File(entity.getFilePath()).delete();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void addDownloadListener(Fragment fragment) {
        // Fragments that do not implement DownloadListener are skipped silently. The cast is
        // unchecked, so the listener's entity type is assumed.
        if (fragment instanceof DownloadListener) {
            // Duplicates are kept, so a fragment added twice receives each event twice.
            LISTENERS.add((DownloadListener<DownloadEntity>) fragment);
        }
    }

    @Override
    public void removeDownloadListener(Fragment fragment) {
        // Removes one matching occurrence; a fragment never added changes nothing.
        LISTENERS.remove(fragment);
    }

    @Override
    public void addDownload(long recordId, DownloadItem item, DownloadEntity entity) {
        ITEMS.put(recordId, item);
        DOWNLOADS.add(entity);
        for (DownloadListener<DownloadEntity> listener : LISTENERS) {
            // Each listener gets a fresh one-element list that holds only the new entity.
            listener.onDownloadsAdded(java.util.Collections.singletonList(entity));
        }
    }
}
