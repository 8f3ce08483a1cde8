package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * Loads cloud records page by page, walking back from the day end toward startMillis.
 */
class CloudRecordCallback extends PlayBackManager2.RecordQueryCallback<RecordInfo> {
    final DHChannel channel;
    final String deviceId;
    final String channelId;
    final long startMillis;
    final PlayBackManager2 owner;

    CloudRecordCallback(PlayBackManager2 owner, DHChannel channel, String deviceId, String channelId, long startMillis) {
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
        // Example: if the last record of a page starts at 15:00:00, the next query covers day
        // start to 14:59:59.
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
        // Caches the collected list and redraws it. errorCode is not forwarded, so cloud results
        // get the default tip.
        owner.cacheCloudRecords(channel.getUuid(), owner.getCurrentDateKey(), owner.cloudRecords);
        owner.updateRecordList(channel, owner.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
    }

    @Override
    void onPartialRecords(List<RecordInfo> records) {
        // Pages for a day start outside the bar's current range are dropped.
        if (owner.seekBar != null
                && (owner.seekBar.getStartTime() <= startMillis)
                && (startMillis <= owner.seekBar.getEndTime())) {
            owner.cloudRecords.addAll(records);
            owner.updateRecordList(channel, owner.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
        }
    }
}
