package com.mm.android.playmodule.utils;

import android.text.TextUtils;

import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCDevice;
import com.lorreno.videoview.command.CloudRecordCamera;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

/**
 * Builds the play sources the video view plays: a live channel from the cached device and
 * channel, and device or cloud recording sources from a record.
 */
public class ChannelBuilder {
    /** Live streams start on the sub stream. */
    private static final int SUB_STREAM = 1;

    /** The live channel of a device: its stream, sharing, abilities, TLS and stream entry. */
    public static LCChannel build(LCDevice lcDevice, DHChannel channel, DHDevice device) {
        int channelId = TextUtils.isEmpty(channel.getChannelId()) ? 0 : Integer.parseInt(channel.getChannelId());
        String abilities = channel.getAbility() == null ? device.getAbility() : channel.getAbility() + "," + device.getAbility();
        LCChannel lcChannel = new LCChannel(lcDevice, channelId, SUB_STREAM, channel.getShareStatus(), abilities);
        lcChannel.setTlsEnable(device.isTlsEnable());
        lcChannel.setStreamEntryAddr(device.getStreamEntryAddr());
        lcChannel.setSupportTCM(device.hasAbility("TCM"));
        lcChannel.setNonPassDevice(device.isNonPaasDevice());
        lcChannel.setEncrypt(channel.isStreamEncrypt());
        return lcChannel;
    }

    public static LCChannel buildChannel(LCDevice lcDevice, DHChannel channel, DHDevice device) {
        return build(lcDevice, channel, device);
    }

    /** A device recording from its start. */
    public static DevRecordCamera buildDevRecordCamera(RecordInfo record) {
        return buildDevRecordCameraAt(record, record.getStartTime(), record.getFileName());
    }

    /** A device recording from startTime (ms) within the file fileName. */
    public static DevRecordCamera buildDevRecordCameraAt(RecordInfo record, long startTime, String fileName) {
        DevRecordCamera camera = new DevRecordCamera();
        camera.setDeviceSn(record.getDeviceSnCode());
        camera.setChannelId(channelIndex(record));
        camera.setFileName(fileName);
        camera.setStartTime(startTime);
        camera.setEndTime(record.getEndTime());
        camera.setRecordStartTime(record.getStartTime());
        camera.setRecordEndTime(record.getEndTime());
        camera.setOffsetTime((int) ((startTime - record.getStartTime()) / 1000));
        camera.setStreamType(record.getStreamType());
        camera.setEncrypt(true);
        camera.setUsername(record.getUsername());
        camera.setPwd(record.getPassword());
        return camera;
    }

    /** A cloud recording from its start. */
    public static CloudRecordCamera buildCloudRecordCamera(RecordInfo record) {
        return buildCloudRecordCameraAt(record, record.getStartTime(), record.getFileName());
    }

    /** A cloud recording from startTime (ms) within the file fileName. */
    public static CloudRecordCamera buildCloudRecordCameraAt(RecordInfo record, long startTime, String fileName) {
        CloudRecordCamera camera = new CloudRecordCamera(record.getDeviceSnCode(), channelIndex(record));
        camera.setFileName(fileName);
        camera.setStartTime(startTime);
        camera.setEndTime(record.getEndTime());
        camera.setRecordStartTime(record.getStartTime());
        camera.setRecordEndTime(record.getEndTime());
        camera.setOffsetTime((int) ((startTime - record.getStartTime()) / 1000));
        return camera;
    }

    private static int channelIndex(RecordInfo record) {
        return TextUtils.isEmpty(record.getChannelIndex()) ? 0 : Integer.parseInt(record.getChannelIndex());
    }
}
