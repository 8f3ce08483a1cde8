package com.mm.android.timelinemodule.provider;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import app.provider.ProviderLocator;
import app.push.center.PushCenterContract;
import lib.mobile.app.resource.task.BackgroundTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cloud album: the cloud records of every channel of the account's devices, newest first.
 * loadPushCenter answers the Handler with what == 1 and the filled list, or what == 2 with the
 * error code in arg1.
 */
@Route(path = "/TimeLineModule/provider/TimeLineProvider")
public class TimeLineProvider implements PushCenterContract, IProvider {

    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * The list is filled on the Handler's thread, just before the result is sent, so a screen
     * showing it never sees it change from the background.
     */
    @Override
    public void loadPushCenter(final List<RecordInfo> recordList, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void execute() throws BusinessException {
                final List<RecordInfo> records = queryCloudRecords();
                final Handler callback = getHandler();
                if (callback != null) {
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            recordList.clear();
                            recordList.addAll(records);
                            callback.obtainMessage(1, recordList).sendToTarget();
                        }
                    });
                }
            }
        };
    }

    /**
     * The newest cloud record as the cloud album entry of the message center, or null when the
     * devices hold none.
     */
    @Override
    public UniPushCenterMessageInfo getPushCenterMessage() throws BusinessException {
        List<RecordInfo> records = queryCloudRecords();
        if (records.isEmpty()) {
            return null;
        }
        RecordInfo newest = records.get(0);
        UniPushCenterMessageInfo msg = new UniPushCenterMessageInfo();
        msg.mMsgType = UniMessageInfo.MsgType.CloudAlbum;
        msg.setId(newest.getId());
        msg.setTime(newest.getStartTime());
        msg.mTitle = context.getString(R.string.timeline_title);
        msg.mContentTitle = getRecordName(newest);
        return msg;
    }

    /** The cloud records of every channel of the cached devices, from the beginning until now. */
    private List<RecordInfo> queryCloudRecords() throws BusinessException {
        List<RecordInfo> records = new ArrayList<>();
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDevices();
        if (devices != null) {
            long now = System.currentTimeMillis();
            for (DHDevice device : devices) {
                if (device.getChannels() == null) {
                    continue;
                }
                for (DHChannel channel : device.getChannels()) {
                    RecordQuery query = new RecordQuery();
                    query.setDeviceSnCode(device.getDeviceId());
                    query.setChannelIndex(channel.getChannelIdInterValue());
                    query.setStartTime(0);
                    query.setEndTime(now);
                    query.setQueryCount(ProviderLocator.getRecordProvider().getCloudRecordCount());
                    query.setCloudEventType(RecordInfo.RecordEventType.CloudAll.getDescription());
                    records.addAll(ProviderLocator.getSaasProvider().queryRecords(query, 15000));
                }
            }
        }
        Collections.sort(records, new Comparator<RecordInfo>() {
            @Override
            public int compare(RecordInfo a, RecordInfo b) {
                return Long.compare(b.getStartTime(), a.getStartTime());
            }
        });
        return records;
    }

    /** The channel's name from the device cache, else the device's, else the serial number. */
    public static String getRecordName(RecordInfo record) {
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(record.getDeviceSnCode(), record.getChannelIndex());
        if (channel != null && !TextUtils.isEmpty(channel.getChannelName())) {
            return channel.getChannelName();
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(record.getDeviceSnCode());
        if (device != null && !TextUtils.isEmpty(device.getName())) {
            return device.getName();
        }
        return record.getDeviceSnCode();
    }
}
