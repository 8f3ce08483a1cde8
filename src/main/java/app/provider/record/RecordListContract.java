package app.provider.record;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.local.LocalRecord;
import com.mm.android.mobilecommon.entity.local.RecordListener;

import java.util.List;

/**
 * Local record list. Listeners are typed to LocalRecord, matching the records held here.
 */
public interface RecordListContract extends Provider {
    void setRecordList(List<LocalRecord> recordInfos);

    void addRecordListener(RecordListener<LocalRecord> listener);

    void removeRecordListener(RecordListener<LocalRecord> listener);

    void addRecord(LocalRecord recordInfo);

    void removeRecord(LocalRecord recordInfo);

    void clearRecords();

    List<LocalRecord> getRecords();

    void updateRecords(List<LocalRecord> recordInfos);

    /**
     * Whether null is returned when no record has this ID is left to the implementation.
     */
    LocalRecord findRecordById(long id);
}
