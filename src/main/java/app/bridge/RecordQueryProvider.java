/*
 * Answers record queries for the playback screens. Cloud records come from the SaaS provider;
 * device records come from DeviceRecordSource or from the NetSdk record manager. Each query is
 * handed to AsyncExecutor or to a BusinessRunnable and reports back only through the caller's
 * Handler: what=1 or what=3 carries the result, and what=2 carries an error code in arg1 (1 when
 * the failure is not a BusinessException). The device page queries share pageIndex and pageQuery,
 * so repeated calls with the same device, channel and end time step forward one page at a time.
 * Most of the remaining methods are aliases for these workers.
 */
package app.bridge;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.hub.core.async.executor.AsyncExecutor;
import app.playback.netsdk.NetSdkRecordManager;
import app.playback.ptz.DeviceRecordSource;
import app.playback.ptz.RecordSource;
import app.provider.ProviderLocator;
import app.provider.record.RecordQueryContract;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ErrorFilter;
import com.mm.android.oemconfigmodule.feature.OemFeatureConfig;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

@Route(path = "/apiModule/provider/RecordProvider")
public class RecordQueryProvider implements RecordQueryContract {

    /**
     * Page counter for lockRecord. It advances only after a successful device page query and
     * starts again at 0 when a query names another device, channel or range end than the last one.
     */
    int pageIndex = 0;
    /**
     * Paging key "device/channel/endTime" of the last lockRecord call; null before the first call,
     * so the first call always starts at page 0.
     */
    String pageQuery;

    @Override
    public int getRecordCount() {
        // Page size for device and local record queries; every device and local page-size getter
        // returns this.
        return 16;
    }

    @Override
    public int getQueryTotal() {
        // Query count for cloud record queries; the cloud count and page-size getters return this.
        return 30;
    }

    @Override
    public void queryRecordsByEvent(final String tempDeviceId, final String tempChannelCode, final RecordInfo.RecordEventType tempEvent, final long tempStart, final long tempEnd, final Handler tempHandler) {
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                try {
                    // A null event type is sent as an empty description.
                    boolean tempList = ProviderLocator.getSaasProvider().setTimeRange(tempChannelCode, tempStart, tempEnd, tempDeviceId, tempEvent == null ? "" : tempEvent.getDescription(), 15000);
                    // Posts the provider's boolean as obj with what=1.
                    tempHandler.obtainMessage(1, tempList).sendToTarget();
                } catch (Exception excp) {
                    excp.printStackTrace();
                    // Error: what=2, the business error code (or 1) in arg1 and 1 in arg2.
                    // tempHandler is used without a null check here, so it must not be null.
                    tempHandler.obtainMessage(2, excp instanceof BusinessException ? ((BusinessException) excp).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void queryRecordsByType(final RecordQuery tempQuery, final RecordInfo.RecordEventType tempEvent, final Handler tempHandler) {
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                try {
                    List<RecordInfo> tempList = null;
                    // The device may be unknown; the platform then falls back to 2 on the next
                    // lines.
                    Device tempDev = DeviceManager.getInstance().getDevice(tempQuery.getDeviceId());
                    // Writes the event and platform into the caller's query object, so the caller
                    // sees those changes afterwards.
                    tempQuery.setEventType(tempEvent == null ? "" : tempEvent.getDescription());
                    tempQuery.setDevPlatform(tempDev != null ? tempDev.getDevPlatform() : 2);

                    // With cloud records off, tempList stays null and the query goes straight to
                    // the device source below.
                    if (OemFeatureConfig.getInstance().isCloudRecordEnabled()) {
                        // A record id asks for that single record. A terminal error ends the
                        // query; any other business error falls back to the full cloud list.
                        if (!TextUtils.isEmpty(tempQuery.getRecordId())) {
                            try {
                                RecordInfo detail = ProviderLocator.getSaasProvider().getRecord(tempQuery.getDeviceId(), tempQuery.getRecordId(), tempEvent != null ? tempEvent.getDescription() : "", 15000);
                                if (detail != null) {
                                    tempList = new ArrayList<>();
                                    tempList.add(detail);
                                }
                            } catch (BusinessException exp) {
                                // Terminal errors are posted as what=2 and the query stops without
                                // trying the device.
                                if (ErrorFilter.isTerminalError(exp.errorCode)) {
                                    if (tempHandler != null) {
                                        tempHandler.obtainMessage(2, exp.errorCode, 1).sendToTarget();
                                    }
                                    return;
                                } else {
                                    try {
                                        tempList = ProviderLocator.getSaasProvider().queryRecords(tempQuery, 15000);
                                    } catch (Exception exeInner) {
                                        if (exeInner instanceof BusinessException) {
                                            if (ErrorFilter.isTerminalError(((BusinessException) exeInner).errorCode)) {
                                                if (tempHandler != null) {
                                                    tempHandler.obtainMessage(2, ((BusinessException) exeInner).errorCode, 1).sendToTarget();
                                                }
                                                return;
                                            }
                                        }

                                    }
                                }
                            }
                        } else {
                            try {
                                // Without a record id, the whole cloud list is queried; terminal
                                // errors stop here, and other failures fall through to the device.
                                tempList = ProviderLocator.getSaasProvider().queryRecords(tempQuery, 15000);
                            } catch (Exception exeInner) {
                                if (exeInner instanceof BusinessException) {
                                    if (ErrorFilter.isTerminalError(((BusinessException) exeInner).errorCode)) {
                                        if (tempHandler != null) {
                                            tempHandler.obtainMessage(2, ((BusinessException) exeInner).errorCode, 1).sendToTarget();
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    // Cloud off, a null answer and an empty list all lead here. For example, a
                    // record id whose lookup returns null ends with the device being queried.
                    if (tempList == null || tempList.size() == 0) {
                        RecordSource tempSource = new DeviceRecordSource(tempDev);
                        // Whatever queryRecordsAll returns is posted, even when it is empty.
                        tempList = tempSource.queryRecordsAll(tempQuery, new ArrayList<RecordInfo>());
                    }
                    if (tempHandler != null) {
                        // Success always uses what=1 with the list as obj.
                        tempHandler.obtainMessage(1, tempList).sendToTarget();
                    }
                } catch (Exception exi) {
                    exi.printStackTrace();
                    if (tempHandler != null) {
                        tempHandler.obtainMessage(2, exi instanceof BusinessException ? ((BusinessException) exi).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void queryRecordPage(String deviceId, int start, int end, Handler handler) {
        if (handler != null) {
            // Posts what=1 with a null obj and queries nothing.
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void queryRecordRange(final String tempDeviceId, final String tempChannelCode, final int tempStart, final int tempEnd, final RecordInfo.RecordEventType tempEvent, final Handler tempHandler) {
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                try {
                    // Posts the boolean array from getRecordExistence as obj.
                    boolean[] results = ProviderLocator.getSaasProvider().getRecordExistence(tempDeviceId, tempChannelCode, tempStart, tempEnd, tempEvent, 15000);
                    tempHandler.obtainMessage(1, results).sendToTarget();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    tempHandler.obtainMessage(2, exp instanceof BusinessException ? ((BusinessException) exp).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void lockRecord(final RecordQuery tempQuery, final Handler tempHandler) {
        // Overwrites the caller's count and page size with 16 and the event type with "all".
        tempQuery.setQueryCount(getRecordCount());
        tempQuery.setPageSize(getRecordCount());
        tempQuery.setEventType("all");
        Device tempDev = DeviceManager.getInstance().getDevice(tempQuery.getDeviceId());
        final RecordSource sourceProvider = new DeviceRecordSource(tempDev);
        tempQuery.setDevPlatform(tempDev != null ? tempDev.getDevPlatform() : 2);
        // For device D, channel 0 and end time 1700 the key is "D/0/1700"; any different key sends
        // paging back to page 0.
        String query = tempQuery.getDeviceId() + "/" + tempQuery.getChannelIndex() + "/" + tempQuery.getEndTime();
        if (!query.equals(pageQuery)) {
            pageQuery = query;
            pageIndex = 0;
        }
        new BusinessRunnable(tempHandler) {
            @Override
            public void execute() throws BusinessException {
                ArrayList<RecordInfo> recordList = new ArrayList<>();
                List<RecordInfo> tempList;

                try {
                    // IP record queries skip paging: they go to the NetSdk manager and never
                    // advance pageIndex.
                    if ("action_description_ip_record_data".equals(tempQuery.getAction())) {
                        // With login handle 0, an empty list is posted as what=3 and nothing is
                        // queried.
                        if (tempQuery.getLoginHandle() == 0) {
                            if (tempHandler != null) {
                                tempHandler.obtainMessage(3, recordList).sendToTarget();
                            }
                            return;
                        }
                        int partnerID = tempQuery.getPartnerId();
                        NetSdkRecordManager.getInstance().setDeviceMode(tempQuery.getLoginHandle(), partnerID);

                        NetSdkRecordManager.getInstance().queryRecordFiles(tempQuery, recordList);
                        if (tempHandler != null) {
                            tempHandler.obtainMessage(3, recordList).sendToTarget();
                        }
                        return;
                    }

                    // Reads pageIndex when the runnable executes, not when lockRecord was called.
                    tempList = sourceProvider.queryRecordsPage(tempQuery, recordList, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (tempHandler != null) {
                        tempHandler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                    // Errors return before the increment, so the next call asks for the same page
                    // again.
                    return;
                }

                // Advances only after success: from 0, two successful calls with one key fetch
                // pages 0 and 1, and the next call asks for page 2.
                pageIndex++;
                if (tempHandler != null) {
                    tempHandler.obtainMessage(3, tempList).sendToTarget();
                }
            }
        };
    }

    @Override
    public void unlockRecord(RecordQuery tempQuery, Handler tempHandler) {
        // Posts what=1 with a null obj and does nothing else.
        if (tempHandler != null) {
            tempHandler.obtainMessage(1, null).sendToTarget();
        }
    }


    @Override
    public void deleteRecord(final RecordQuery tempQuery, final Handler tempHandler) {
        // Sets the count to 30 on the caller's query, then runs a cloud record query and posts the
        // list as what=3; no record is removed.
        tempQuery.setQueryCount(getQueryTotal());
        new BusinessRunnable(tempHandler) {
            @Override
            public void execute() throws BusinessException {
                try {
                    Device tempDev = DeviceManager.getInstance().getDevice(tempQuery.getDeviceId());
                    tempQuery.setDevPlatform(tempDev != null ? tempDev.getDevPlatform() : 2);
                    List<RecordInfo> tempList = ProviderLocator.getSaasProvider().queryRecords(tempQuery, 15000);
                    if (tempHandler != null) {
                        tempHandler.obtainMessage(3, tempList).sendToTarget();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                    if (tempHandler != null) {
                        tempHandler.obtainMessage(2, e1 instanceof BusinessException ? ((BusinessException) e1).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void queryRecordChannel(final String tempDeviceId, final String tempChannelCode, final int tempStart, final int tempEnd, final Handler tempHandler) {
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                try {
                    // Always asks for SaasDeviceAll; no event type comes from the caller.
                    boolean[] results = ProviderLocator.getSaasProvider().checkRecordEvents(tempDeviceId, tempChannelCode, tempStart, tempEnd, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                    tempHandler.obtainMessage(1, results).sendToTarget();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    tempHandler.obtainMessage(2, exp instanceof BusinessException ? ((BusinessException) exp).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void saveRecordList(final List tempRecords, final String tempDeviceId, final String tempChannelCode, final RecordInfo.RecordEventType tempEvent, final Handler tempHandler) {
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> sub) {
                try {
                    // Passes the records with the event description (empty for a null type) and
                    // posts the boolean as what=1.
                    boolean tempList = ProviderLocator.getSaasProvider().saveRecords(tempRecords, tempDeviceId, tempChannelCode, tempEvent == null ? "" : tempEvent.getDescription(), 15000);
                    tempHandler.obtainMessage(1, tempList).sendToTarget();
                } catch (Exception exp) {
                    exp.printStackTrace();
                    tempHandler.obtainMessage(2, exp instanceof BusinessException ? ((BusinessException) exp).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void downloadRecord(RecordQuery query, Handler handler) {
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void initialize(Context tempContext) {

    }

    @Override
    public void release() {
    }

    // The record calls of the play screens, under their names.

    @Override
    public void queryRecords(RecordQuery query, RecordInfo.RecordEventType eventType, Handler handler) {
        queryRecordsByType(query, eventType, handler);
    }

    /**
     * The cloud record that the query's record id names, posted with what=1 as the video message
     * that carries it (null when the cloud has no such record).
     */
    @Override
    public void queryMessageRecord(final RecordQuery query, Handler handler) {
        new BusinessRunnable(handler) {
            @Override
            public void execute() throws BusinessException {
                // Uses only the first returned record. An exception leaves execute, and nothing is
                // posted from here.
                List<RecordInfo> records = ProviderLocator.getSaasProvider().queryRecords(query, 15000);
                VideoMessageInfo message = null;
                if (records != null && !records.isEmpty()) {
                    RecordInfo record = records.get(0);
                    message = new VideoMessageInfo();
                    message.setDeviceSnCode(query.getDeviceId());
                    // The channel id is stored as its decimal string.
                    message.setChanneIndex(String.valueOf(query.getChannelId()));
                    message.setTime(record.getStartTime());
                    message.mPicUrl = record.getBackgroudThumbUrl();
                    message.mRecordInfo = record;
                }
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, message).sendToTarget();
                }
            }
        };
    }

    /** The next page of device records (what=3), see lockRecord; with a record id, see queryMessageRecord. */
    @Override
    public void queryRecords(RecordQuery query, Handler handler) {
        if (!TextUtils.isEmpty(query.getRecordId())) {
            queryMessageRecord(query, handler);
            return;
        }
        lockRecord(query, handler);
    }

    @Override
    public void queryLocalRecords(RecordQuery query, Handler handler) {
        // Shares lockRecord's page counter with queryRecords and queryDeviceRecords, so
        // alternating callers with the same key advance the same index.
        lockRecord(query, handler);
    }

    @Override
    public void queryDeviceRecords(RecordQuery query, Handler handler) {
        lockRecord(query, handler);
    }

    /** Cloud records (what=3), see deleteRecord. */
    @Override
    public void queryCloudRecords(RecordQuery query, Handler handler) {
        deleteRecord(query, handler);
    }

    @Override
    public void queryPublicCloudRecords(RecordQuery query, Handler handler) {
        deleteRecord(query, handler);
    }

    @Override
    public void queryPrivateCloudRecords(RecordQuery query, Handler handler) {
        deleteRecord(query, handler);
    }

    @Override
    public int getPageSize() {
        return getRecordCount();
    }

    @Override
    public int getDeviceRecordPageSize() {
        return getRecordCount();
    }

    @Override
    public int getRecordPageSize() {
        return getRecordCount();
    }

    @Override
    public int getLocalRecordCount() {
        return getRecordCount();
    }

    @Override
    public int getCloudRecordCount() {
        return getQueryTotal();
    }

    @Override
    public int getCloudRecordPageSize() {
        return getQueryTotal();
    }

    @Override
    public void queryLocalRecordMask(String deviceId, String channelId, int year, int month, Handler handler) {
        // Year and month become the start and end arguments of queryRecordChannel.
        queryRecordChannel(deviceId, channelId, year, month, handler);
    }

    @Override
    public void queryPrivateCloudRecordMask(String deviceId, int year, int month, Handler handler) {
        // The private cloud mask always uses channel "0".
        queryRecordChannel(deviceId, "0", year, month, handler);
    }

    @Override
    public void queryCloudRecordMask(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, Handler handler) {
        queryRecordRange(deviceId, channelId, year, month, eventType, handler);
    }

    @Override
    public void deleteRecords(List records, String deviceId, String channelId, RecordInfo.RecordEventType eventType, Handler handler) {
        saveRecordList(records, deviceId, channelId, eventType, handler);
    }

    /**
     * Deletes cloud records of one channel: the device and channel are those of the first record.
     */
    @Override
    public void deleteRecords(List records, Handler handler) {
        // A null or empty list reports success (what=1, obj true) without calling the provider.
        if (records == null || records.isEmpty()) {
            if (handler != null) {
                handler.obtainMessage(1, true).sendToTarget();
            }
            return;
        }
        // The first element is cast to RecordInfo, so a list of another type throws
        // ClassCastException in the caller's thread.
        RecordInfo first = (RecordInfo) records.get(0);
        saveRecordList(records, first.getDeviceSnCode(), first.getChannelIndex(), first.getEventType(), handler);
    }

    @Override
    public void deleteRecordsByTime(String deviceId, String channelId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler handler) {
        // Goes to queryRecordsByEvent, which hands the time range to setTimeRange and posts its
        // boolean.
        queryRecordsByEvent(deviceId, channelId, eventType, startTime, endTime, handler);
    }
}
