package app.provider.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.List;

/**
 * Record queries. Results come back through the Handler, because these methods return void.
 */
public interface RecordQueryContract<T> extends Provider {
    void queryRecordsByType(RecordQuery recordQuery, RecordInfo.RecordEventType eventType, Handler handler);

    /**
     * channelId and size are ints here. queryRecordsByEvent takes size and type as long, so int
     * values widen automatically there.
     */
    void queryRecordRange(String type, String deviceId, int channelId, int size, RecordInfo.RecordEventType eventType, Handler handler);

    void queryRecordsByEvent(String token, String workerId, RecordInfo.RecordEventType eventType, long size, long type, Handler handler);

    void deleteRecord(RecordQuery recordQuery, Handler handler);

    void lockRecord(RecordQuery recordQuery, Handler handler);

    void unlockRecord(RecordQuery recordQuery, Handler handler);

    void downloadRecord(RecordQuery recordQuery, Handler handler);

    void queryRecordChannel(String appId, String deviceId, int channelId, int size, Handler handler);

    /**
     * Counts are int, unlike the long sizes some queries accept.
     */
    int getRecordCount();

    void queryRecordPage(String sign, int size, int page, Handler handler);

    /**
     * The list is passed together with token and sign, so the save is tied to those values.
     */
    void saveRecordList(List<RecordInfo> recordInfos, String token, String sign, RecordInfo.RecordEventType eventType, Handler handler);

    int getQueryTotal();

    // Called by the modules.
    void queryRecords(RecordQuery p0, RecordInfo.RecordEventType p1, Handler p2);
    int getPageSize();
    void queryLocalRecords(RecordQuery p0, Handler p1);
    void queryCloudRecords(RecordQuery p0, Handler p1);
    void queryRecords(RecordQuery p0, Handler p1);
    void deleteRecords(List p0, Handler p1);
    void deleteRecords(List p0, String p1, String p2, RecordInfo.RecordEventType p3, Handler p4);
    void queryLocalRecordMask(String p0, String p1, int p2, int p3, Handler p4);
    void queryCloudRecordMask(String p0, String p1, int p2, int p3, RecordInfo.RecordEventType p4, Handler p5);
    int getLocalRecordCount();
    void queryDeviceRecords(RecordQuery p0, Handler p1);
    int getDeviceRecordPageSize();
    int getCloudRecordCount();
    int getCloudRecordPageSize();
    void queryMessageRecord(RecordQuery p0, Handler p1);
    void queryPrivateCloudRecordMask(String p0, int p1, int p2, Handler p3);
    void deleteRecordsByTime(String p0, String p1, RecordInfo.RecordEventType p2, long p3, long p4, Handler p5);
    int getRecordPageSize();
    void queryPrivateCloudRecords(RecordQuery p0, Handler p1);
    void queryPublicCloudRecords(RecordQuery p0, Handler p1);
}
