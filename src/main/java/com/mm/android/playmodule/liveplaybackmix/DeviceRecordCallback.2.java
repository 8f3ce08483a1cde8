package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * Loads device records page by page, walking forward from startMillis to endMillis.
 */
class DeviceRecordCallback extends PlayBackManager2.RecordQueryCallback<RecordInfo> {
    final DHChannel channel;
    final String deviceId;
    final String channelId;
    final long endMillis;
    final long startMillis;
    final PlayBackManager2 owner;

    DeviceRecordCallback(PlayBackManager2 owner, DHChannel channel, String deviceId, String channelId, long endMillis, long startMillis) {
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
        // Example: if the last record of a page ends at 09:12:30, the next query covers 09:12:31
        // to endMillis.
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
        // Passes errorCode on so a device error such as 14009 can pick its own tip.
        owner.cacheDeviceRecords(channel.getUuid(), owner.getCurrentDateKey(), owner.deviceRecords);
        owner.applyRecordList(channel, owner.deviceRecords, RecordInfo.RecordType.DeviceLocal, false, errorCode);
    }

    @Override
    void onPartialRecords(List<RecordInfo> records) {
        // Pages for a day start outside the bar's current range are dropped.
        if (owner.seekBar != null
                && (owner.seekBar.getStartTime() <= startMillis)
                && (owner.seekBar.getEndTime() >= startMillis)) {
            owner.deviceRecords.addAll(records);
            owner.updateRecordList(channel, owner.deviceRecords, RecordInfo.RecordType.DeviceLocal, false);
        }
    }
}
