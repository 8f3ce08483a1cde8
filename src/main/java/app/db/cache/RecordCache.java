package app.db.cache;

import com.mm.android.mobilecommon.entity.local.LocalRecord;
import com.mm.android.mobilecommon.entity.local.RecordListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local records held in memory for the whole app, with the listeners registered on them.
 */
public final class RecordCache {
    private static final RecordCache INSTANCE = new RecordCache();

    private final List<LocalRecord> records = new ArrayList<>();
    private final List<RecordListener<LocalRecord>> listeners = new CopyOnWriteArrayList<>();

    private RecordCache() {
    }

    public static RecordCache getInstance() {
        return INSTANCE;
    }

    public void addListener(RecordListener<LocalRecord> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(RecordListener<LocalRecord> listener) {
        listeners.remove(listener);
    }

    public synchronized void setRecordList(List<LocalRecord> list) {
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
    }

    public synchronized void addRecord(LocalRecord record) {
        if (record != null) {
            records.add(record);
        }
    }

    /**
     * The record whose uuid is the id's text, or null.
     */
    public synchronized LocalRecord findRecordById(long id) {
        String key = String.valueOf(id);
        for (LocalRecord record : records) {
            if (key.equals(record.getUuid())) {
                return record;
            }
        }
        return null;
    }

    /**
     * A copy of the records.
     */
    public synchronized List<LocalRecord> getRecords() {
        return new ArrayList<>(records);
    }

    /**
     * Replaces the held records that have the same uuid as one of the given ones.
     */
    public synchronized void updateRecords(List<LocalRecord> list) {
        if (list == null) {
            return;
        }
        for (LocalRecord updated : list) {
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getUuid().equals(updated.getUuid())) {
                    records.set(i, updated);
                }
            }
        }
    }

    public synchronized void removeRecord(LocalRecord record) {
        records.remove(record);
    }

    public synchronized void clearRecords() {
        records.clear();
    }
}
