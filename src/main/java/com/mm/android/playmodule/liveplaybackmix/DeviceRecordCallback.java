/*
 * Pages through one day's recordings stored on the device for a channel and feeds each page to
 * PlayBackManager. As in the cloud callback, processMessage passes every non-empty page to
 * onRecordsReceived, which appends it to the shared deviceRecords list and redraws. While pages
 * come back full, it requests the next one through onRecordsLoaded, and it finishes through
 * onLoadFailed, which caches the list and redraws with the error code. This paging walks forward:
 * each next query starts just after the end of the last record and keeps the day end. The nested
 * Manager2Callback does the same against PlayBackManager2.
 */
package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * loadDeviceRecords makes a new instance for each load, and its fields fix the channel and day of
 * that load.
 */
class DeviceRecordCallback extends PlayBackManager.RecordCallback<RecordInfo> {
    final PlayBackManager playBackManager;
    final DHChannel channel;
    final String deviceSn;
    final String channelId;
    /**
     * dayEndMillis is the fixed upper bound of every page. dayStartMillis only decides whether
     * arriving pages still belong to the day on the seek bar.
     */
    final long dayEndMillis;
    final long dayStartMillis;

    /**
     * The end comes before the start, matching the order in which loadDeviceRecords passes them.
     */
    DeviceRecordCallback(PlayBackManager playBackManager, DHChannel channel, String deviceSn, String channelId, long dayEndMillis, long dayStartMillis) {
        // RecordCallback is an inner class, so the enclosing PlayBackManager is given through the
        // qualified super call.
        playBackManager.super();
        this.playBackManager = playBackManager;
        this.channel = channel;
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.dayEndMillis = dayEndMillis;
        this.dayStartMillis = dayStartMillis;
    }

    @Override
    void onRecordsLoaded(List<RecordInfo> records) {
        RecordQuery query = new RecordQuery();
        query.setDeviceSn(deviceSn);
        query.setChannelId(Integer.valueOf(channelId));
        // The page is non-empty here, as processMessage guarantees. Example: if the last record
        // ends at 08:15:00, the next page starts at 08:15:01 and runs to day end, so that record
        // is not returned again.
        query.setStartTime(records.get(records.size() -1).getEndTime() +1000);
        query.setEndTime(dayEndMillis);
        // Same limits as the first query in loadDeviceRecords. Whether another page follows
        // depends on getLocalRecordCount, not on these values.
        query.setPageSize(30);
        query.setMaxRecords(30);
        //事件类型查询
        query.setEventType(RecordInfo.RecordEventType.All.getDescription());

        ProviderLocator.getRecordProvider().queryLocalRecords(query, playBackManager.deviceCallback);
    }

    @Override
    int getRecordCount() {
        // A page with exactly this many records makes processMessage fetch another.
        return ProviderLocator.getRecordProvider().getLocalRecordCount();
    }

    @Override
    void onLoadFailed(int errCode) {
        // Unlike the cloud path, this calls updateRecordBar directly with errCode, so
        // applyRecordView can choose its empty-list text from the error. loadFailed is set first
        // so the end-of-load jump to playTime can run.
        playBackManager.cacheDeviceRecords(channel.getUuid(), playBackManager.getDateString(), playBackManager.deviceRecords);
        playBackManager.loadFailed = true;
        playBackManager.updateRecordBar(channel, playBackManager.deviceRecords, RecordInfo.RecordType.DeviceLocal, false, errCode);
    }

    @Override
    void onRecordsReceived(List<RecordInfo> records) {
        if(playBackManager.seekBar == null){
            return;
        }
        // Pages are dropped once the seek bar's range no longer contains this callback's day
        // start.
        if (playBackManager.seekBar.getStartTime() <= dayStartMillis && playBackManager.seekBar.getEndTime() >= dayStartMillis) {
            playBackManager.deviceRecords.addAll(records);
            // loadFailed is cleared before setRecords so this intermediate page does not trigger
            // updateRecordBar's end-of-load jump.
            playBackManager.loadFailed = false;
            playBackManager.setRecords(channel, playBackManager.deviceRecords, RecordInfo.RecordType.DeviceLocal, false);
        }
    }

    /**
     * Same forward paging for PlayBackManager2; its base class decides when each hook runs.
     */
    static class Manager2Callback extends PlayBackManager2.RecordQueryCallback<RecordInfo> {
        final DHChannel channel;
        final String deviceId;
        final String channelId;
        final long endMillis;
        final long startMillis;
        final PlayBackManager2 owner;

        Manager2Callback(PlayBackManager2 owner, DHChannel channel, String deviceId, String channelId, long endMillis, long startMillis) {
            owner.super();
            this.owner = owner;
            this.channel = channel;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.endMillis = endMillis;
            this.startMillis = startMillis;
        }

        // Next page starts just after the end of the last record received.
        @Override
        void onRecordsLoaded(List<RecordInfo> records) {
            RecordQuery query = new RecordQuery();
            query.setDeviceId(deviceId);
            query.setChannelId(Integer.valueOf(channelId));
            query.setStartTime(records.get(records.size() - 1).getEndTime() + 1000);
            query.setEndTime(endMillis);
            query.setEventType(RecordInfo.RecordEventType.All.getDescription());
            ProviderLocator.getRecordProvider().queryDeviceRecords(query, owner.deviceCallback);
        }

        @Override
        int getExpectedCount() {
            return ProviderLocator.getRecordProvider().getDeviceRecordPageSize();
        }

        @Override
        void onLoadFailed(int errorCode) {
            owner.cacheDeviceRecords(channel.getUuid(), owner.getCurrentDateKey(), owner.deviceRecords);
            // The error code goes to applyRecordList on failure. Partial pages go through
            // updateRecordList without one.
            owner.applyRecordList(channel, owner.deviceRecords, RecordInfo.RecordType.DeviceLocal, false, errorCode);
        }

        @Override
        void onPartialRecords(List<RecordInfo> records) {
            // Null seek bar or a different day on it drops the page.
            if (owner.seekBar != null
                    && (owner.seekBar.getStartTime() <= startMillis)
                    && (owner.seekBar.getEndTime() >= startMillis)) {
                owner.deviceRecords.addAll(records);
                owner.updateRecordList(channel, owner.deviceRecords, RecordInfo.RecordType.DeviceLocal, false);
            }
        }
    }
}
