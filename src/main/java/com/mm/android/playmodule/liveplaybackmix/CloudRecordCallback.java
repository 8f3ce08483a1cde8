package com.mm.android.playmodule.liveplaybackmix;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

/**
 * Pages backward through the day, so records arrive newest first. Each later query ends 1 second
 * before the oldest start received so far.
 */
class CloudRecordCallback extends PlayBackManager.RecordCallback<RecordInfo> {
    final PlayBackManager playBackManager;
    final DHChannel channel;
    final String deviceSn;
    final String channelId;
    final long dayStartMillis;

    CloudRecordCallback(PlayBackManager playBackManager, DHChannel channel, String deviceSn, String channelId,long dayStartMillis ) {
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
        query.setChannelId(Integer.valueOf(channelId));
        query.setStartTime(dayStartMillis);
        // e.g. an oldest start of 12:00:00.000 gives a next end of 11:59:59.000.
        query.setEndTime(records.get(records.size() -1).getStartTime() -1000);
        query.setPageSize(30);
        query.setStartId(-1L);
        //云类型查询
        query.setCloudEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
        //事件类型查询
        query.setEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
        // Reuses the manager's current cloud callback, so cancelling it in the manager also stops
        // later pages.
        ProviderLocator.getRecordProvider().queryCloudRecords(query, playBackManager.cloudCallback);
    }

    @Override
    int getRecordCount() {
        return ProviderLocator.getRecordProvider().getCloudRecordCount();
    }

    @Override
    void onLoadFailed(int errCode) {
        playBackManager.cacheCloudRecords(channel.getUuid(),playBackManager.getDateString(), playBackManager.cloudRecords);
        playBackManager.loadFailed = true;
        playBackManager.setRecords(channel, playBackManager.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
    }

    @Override
    void onRecordsReceived(List<RecordInfo> records) {
        if(playBackManager.seekBar == null){
           return;
        }

        // Pages are kept only while the seek bar still shows the day this query started for.
        if (playBackManager.seekBar.getStartTime() <= dayStartMillis && dayStartMillis <= playBackManager.seekBar.getEndTime()) {
            playBackManager.loadFailed = false;
            playBackManager.cloudRecords.addAll(records);
            playBackManager.setRecords(channel, playBackManager.cloudRecords, RecordInfo.RecordType.PublicCloud, false);
        }
    }
}
