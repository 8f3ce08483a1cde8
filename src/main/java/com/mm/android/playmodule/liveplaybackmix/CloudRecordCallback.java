/*
 * Pages through one day's cloud recordings for a channel and feeds each page to PlayBackManager.
 * PlayBackManager.RecordCallback.processMessage passes every non-empty page to onRecordsReceived,
 * which appends it to the shared cloudRecords list and redraws the timeline. It then asks for the
 * next page through onRecordsLoaded only while pages come back full. A short or empty page, or an
 * error, ends in onLoadFailed, which caches the collected list and does a final redraw. Each next
 * query keeps the day start and moves the end back to just before the last record received, so
 * pages walk backward in time; the nested Manager2Callback does the same work against
 * PlayBackManager2.
 */
package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * loadCloudRecords makes a new instance for each load, and its fields fix the channel and day of
 * that load.
 */
class CloudRecordCallback extends PlayBackManager.RecordCallback<RecordInfo> {
    final PlayBackManager playBackManager;
    final DHChannel channel;
    final String deviceSn;
    final String channelId;
    /**
     * Lower bound of every page, and the value that decides whether an arriving page still belongs
     * to the day on the seek bar.
     */
    final long dayStartMillis;

    CloudRecordCallback(PlayBackManager playBackManager, DHChannel channel, String deviceSn, String channelId,long dayStartMillis ) {
        // RecordCallback is an inner class of PlayBackManager, so its constructor needs an
        // enclosing instance, supplied here through the qualified super call.
        playBackManager.super();
        this.playBackManager = playBackManager;
        this.channel = channel;
        this.deviceSn = deviceSn;
        this.channelId = channelId;
        this.dayStartMillis = dayStartMillis;
    }

    @Override
    void onRecordsLoaded(List<RecordInfo> records) {
        RecordQuery query = new RecordQuery();
        query.setDeviceSn(deviceSn);
        // channelId must be a decimal string, or Integer.valueOf throws NumberFormatException.
        query.setChannelId(Integer.valueOf(channelId));
        query.setStartTime(dayStartMillis);
        // processMessage only gets here with a non-empty page, so the last element exists.
        // Example: if the last record received starts at 10:00:00, the next page runs from day
        // start to 09:59:59, which keeps that record out of it.
        query.setEndTime(records.get(records.size() -1).getStartTime() -1000);
        query.setPageSize(30);
        query.setStartId(-1L);
        //云类型查询
        query.setCloudEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
        //事件类型查询
        query.setEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
        // The manager's current cloudCallback, which loadCloudRecords set to this callback,
        // receives the next page, so the paging chain stays on one handler.
        ProviderLocator.getRecordProvider().queryCloudRecords(query, playBackManager.cloudCallback);
    }

    @Override
    int getRecordCount() {
        // processMessage compares each page's size with this value, and a page of exactly this
        // size makes it fetch another.
        return ProviderLocator.getRecordProvider().getCloudRecordCount();
    }

    @Override
    void onLoadFailed(int errCode) {
        // This is also the normal end of loading. A copy of the collected list is cached under the
        // channel uuid and the manager's date string. loadFailed is set before setRecords so that
        // updateRecordBar's end-of-load jump to playTime can run.
        playBackManager.cacheCloudRecords(channel.getUuid(),playBackManager.getDateString(), playBackManager.cloudRecords);
        playBackManager.loadFailed = true;
        playBackManager.setRecords(channel, playBackManager.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
    }

    @Override
    void onRecordsReceived(List<RecordInfo> records) {
        // release nulls seekBar, so pages arriving after it are dropped.
        if(playBackManager.seekBar == null){
           return;
        }

        // Pages are kept only while the seek bar's range still contains this callback's day start,
        // so a late page for a day the user has left is not mixed into the current list.
        if (playBackManager.seekBar.getStartTime() <= dayStartMillis && dayStartMillis <= playBackManager.seekBar.getEndTime()) {
            // Clearing loadFailed before setRecords keeps updateRecordBar from treating this
            // intermediate page as the end of loading.
            playBackManager.loadFailed = false;
            playBackManager.cloudRecords.addAll(records);
            playBackManager.setRecords(channel, playBackManager.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
        }
    }

    /**
     * Same backward paging for PlayBackManager2; its base class decides when each hook runs.
     */
    static class Manager2Callback extends PlayBackManager2.RecordQueryCallback<RecordInfo> {
        final DHChannel channel;
        final String deviceId;
        final String channelId;
        final long startMillis;
        final PlayBackManager2 owner;

        Manager2Callback(PlayBackManager2 owner, DHChannel channel, String deviceId, String channelId, long startMillis) {
            owner.super();
            this.owner = owner;
            this.channel = channel;
            this.deviceId = deviceId;
            this.channelId = channelId;
            this.startMillis = startMillis;
        }

        // Next page ends just before the start of the last record received.
        @Override
        void onRecordsLoaded(List<RecordInfo> records) {
            RecordQuery query = new RecordQuery();
            query.setDeviceId(deviceId);
            query.setChannelId(Integer.valueOf(channelId));
            query.setStartTime(startMillis);
            query.setEndTime(records.get(records.size() - 1).getStartTime() - 1000);
            query.setRecordId(-1);
            query.setCloudEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
            query.setEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
            ProviderLocator.getRecordProvider().queryCloudRecords(query, owner.cloudCallback);
        }

        @Override
        int getExpectedCount() {
            return ProviderLocator.getRecordProvider().getCloudRecordPageSize();
        }

        @Override
        void onLoadFailed(int errorCode) {
            // Caches the collected list under the channel uuid and the owner's current date key,
            // then redraws as a live, non-cached result.
            owner.cacheCloudRecords(channel.getUuid(), owner.getCurrentDateKey(), owner.cloudRecords);
            owner.updateRecordList(channel, owner.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
        }

        @Override
        void onPartialRecords(List<RecordInfo> records) {
            // The null check short-circuits before the seek bar's range is read. Pages for a day
            // no longer shown are dropped.
            if (owner.seekBar != null
                    && (owner.seekBar.getStartTime() <= startMillis)
                    && (startMillis <= owner.seekBar.getEndTime())) {
                owner.cloudRecords.addAll(records);
                owner.updateRecordList(channel, owner.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
            }
        }
    }
}
