package app.login;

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
}
