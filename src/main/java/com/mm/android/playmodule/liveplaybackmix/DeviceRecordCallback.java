package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * Pages forward through the day; each later query starts 1 second after the last end received.
 */
class DeviceRecordCallback extends PlayBackManager.RecordCallback<RecordInfo> {
    final PlayBackManager playBackManager;
    final DHChannel channel;
    final String deviceSn;
    final String channelId;
    final long dayEndMillis;
    final long dayStartMillis;

    DeviceRecordCallback(PlayBackManager playBackManager, DHChannel channel, String deviceSn, String channelId, long dayEndMillis, long dayStartMillis) {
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
        // e.g. a last end of 09:30:00.000 gives a next start of 09:30:01.000.
        query.setStartTime(records.get(records.size() -1).getEndTime() +1000);
        query.setEndTime(dayEndMillis);
        query.setPageSize(30);
        query.setMaxRecords(30);
        //事件类型查询
        query.setEventType(RecordInfo.RecordEventType.All.getDescription());

        ProviderLocator.getRecordProvider().queryLocalRecords(query, playBackManager.deviceCallback);
    }

    @Override
    int getRecordCount() {
        return ProviderLocator.getRecordProvider().getLocalRecordCount();
    }

    @Override
    void onLoadFailed(int errCode) {
        playBackManager.cacheDeviceRecords(channel.getUuid(), playBackManager.getDateString(), playBackManager.deviceRecords);
        playBackManager.loadFailed = true;
        // Calls updateRecordBar directly so the error code reaches the tip text; setRecords would
        // pass -1.
        playBackManager.updateRecordBar(channel, playBackManager.deviceRecords, RecordInfo.RecordType.DeviceLocal, false, errCode);
    }

    @Override
    void onRecordsReceived(List<RecordInfo> records) {
        if(playBackManager.seekBar == null){
            return;
        }
        // Pages are kept only while the seek bar still shows the day of this query.
        if (playBackManager.seekBar.getStartTime() <= dayStartMillis && playBackManager.seekBar.getEndTime() >= dayStartMillis) {
            playBackManager.deviceRecords.addAll(records);
            playBackManager.loadFailed = false;
            playBackManager.setRecords(channel, playBackManager.deviceRecords, RecordInfo.RecordType.DeviceLocal, false);
        }
    }
}
