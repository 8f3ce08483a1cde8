/*
 * Declares, as a Provider, record queries and edits for a device channel: by RecordQuery, type,
 * event or page, with local, device and cloud variants, month masks, deletes, locks and downloads,
 * plus page-size and count getters. Every method that takes an android.os.Handler returns void;
 * counts and page sizes come back as ints.
 */
package app.provider.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.List;

public interface RecordQueryContract<T> extends Provider {
    void queryRecordsByType(RecordQuery recordQuery, RecordInfo.RecordEventType eventType, Handler handler);

    /**
     * channelId is an int here and in queryRecordChannel, but a String in deleteRecords, the
     * month-mask queries and deleteRecordsByTime.
     */
    void queryRecordRange(String type, String deviceId, int channelId, int size, RecordInfo.RecordEventType eventType, Handler handler);

    /**
     * size and type are both long here but int in queryRecordRange, so the same name carries a
     * different width.
     */
    void queryRecordsByEvent(String token, String workerId, RecordInfo.RecordEventType eventType, long size, long type, Handler handler);

    void deleteRecord(RecordQuery recordQuery, Handler handler);

    void lockRecord(RecordQuery recordQuery, Handler handler);

    void unlockRecord(RecordQuery recordQuery, Handler handler);

    void downloadRecord(RecordQuery recordQuery, Handler handler);

    void queryRecordChannel(String appId, String deviceId, int channelId, int size, Handler handler);

    int getRecordCount();

    void queryRecordPage(String sign, int size, int page, Handler handler);

    void saveRecordList(List<RecordInfo> recordInfos, String token, String sign, RecordInfo.RecordEventType eventType, Handler handler);

    int getQueryTotal();

    // Called by the modules.
    void queryRecords(RecordQuery query, RecordInfo.RecordEventType eventType, Handler handler);
    int getPageSize();
    void queryLocalRecords(RecordQuery query, Handler handler);
    void queryCloudRecords(RecordQuery query, Handler handler);
    /**
     * Overloads queryRecords: this form has no RecordEventType, while the other takes one between
     * the query and the Handler.
     */
    void queryRecords(RecordQuery query, Handler handler);
    /**
     * records is a raw List, so any element type compiles at the call; both deleteRecords
     * overloads take it that way.
     */
    void deleteRecords(List records, Handler handler);
    void deleteRecords(List records, String deviceId, String channelId, RecordInfo.RecordEventType eventType, Handler handler);
    /**
     * year and month are ints; queryPrivateCloudRecordMask takes the same pair but no channelId.
     */
    void queryLocalRecordMask(String deviceId, String channelId, int year, int month, Handler handler);
    void queryCloudRecordMask(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, Handler handler);
    int getLocalRecordCount();
    void queryDeviceRecords(RecordQuery query, Handler handler);
    int getDeviceRecordPageSize();
    int getCloudRecordCount();
    int getCloudRecordPageSize();
    void queryMessageRecord(RecordQuery query, Handler handler);
    void queryPrivateCloudRecordMask(String deviceId, int year, int month, Handler handler);
    /**
     * startTime and endTime are adjacent longs, so a reversed range compiles.
     */
    void deleteRecordsByTime(String deviceId, String channelId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler handler);
    int getRecordPageSize();
    void queryPrivateCloudRecords(RecordQuery query, Handler handler);
    void queryPublicCloudRecords(RecordQuery query, Handler handler);
}
