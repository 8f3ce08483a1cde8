/*
 * Chooses one DeviceService back end when built and turns each of its Observable operations into a
 * live subscription through RxUtils.subscribe. It returns the Subscription so the caller can
 * cancel it. The back end is fixed at construction: PaasDeviceService for PAAS_TYPE,
 * DeviceSettingsModel otherwise, and getDeviceType reports which. Most methods forward their
 * arguments unchanged, and results and failures reach the caller only through the supplied
 * Subscriber.
 */
package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.model.result.ChannelStatusResult;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.model.result.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.result.MotionRegionResult;
import com.mm.android.olddevicemodule.share.utils.RxUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class DeviceInterfaceManager {

    /**
     * Starts as SDK_TYPE; only the DeviceType constructor can change it, and only to PAAS_TYPE.
     */
    private DeviceType deviceType = DeviceType.SDK_TYPE;

    /**
     * Set in both constructors and never reassigned, so every call method goes to the same back
     * end for the life of this object.
     */
    private DeviceService model;

    /**
     * Always picks the SDK back end, whatever device is passed.
     */
    public DeviceInterfaceManager(Device device) {
        deviceType = DeviceType.SDK_TYPE;
        model = new DeviceSettingsModel();
    }

    public DeviceInterfaceManager(DeviceType devType) {
        // Reset to the default first so any value other than PAAS_TYPE, null included, falls
        // through to DeviceSettingsModel.
        deviceType = DeviceType.SDK_TYPE;
        if (devType == DeviceType.PAAS_TYPE) {
            deviceType = DeviceType.PAAS_TYPE;
            model = new PaasDeviceService();
        } else {
            model = new DeviceSettingsModel();
        }
    }

    public Subscription queryDeviceTime(final String deviceSN, Subscriber<DeviceTimeResult> subscriber) {
        return RxUtils.subscribe(subscriber, model.queryDeviceTime(deviceSN));
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public enum DeviceType {
        SDK_TYPE,
        PAAS_TYPE
    }

    public Subscription getMotionRegion(final Device device, final int channel, final Subscriber subscriber) {
        // The service takes the channel as text, so the int is turned into a string by
        // concatenation; for example, 2 becomes "2". The raw Subscriber matches the raw Observable
        // that getMotionRegion returns.
        return RxUtils.subscribe(subscriber, model.getMotionRegion(device, channel+""));
    }

    public Subscription getChannelStatus(final Device device, final ChannelStatusResult result, Subscriber<ChannelStatusResult> subscriber) {
        return RxUtils.subscribe(subscriber, model.getChannelStatus(device, result));
    }

    public Subscription getChannelMode(final Device device,final int channel, final ChannelStatusResult result, Subscriber<ChannelStatusResult> subscriber) {
        return RxUtils.subscribe(subscriber, model.getChannelMode(device, channel, result));
    }

    public Subscription setChannelAlarm(final Device device, final int channelIndex, final String alarmType, Subscriber<DeviceResult> subscriber) {

        // The service method called is setAlarmEnabled; the channel index and alarm type pass
        // through untouched.
        return RxUtils.subscribe(subscriber, model.setAlarmEnabled(device, channelIndex, alarmType));
    }

    public Subscription bindDeviceAccount(Device device, String senderUsername, String senderPassword, Subscriber<Integer> subscriber) {

        return RxUtils.subscribe(subscriber, model.bindDeviceAccount(device, senderUsername, senderPassword));
    }

    public Subscription renameDevice(final String deviceSN, String params, Subscriber<DeviceResult> subscriber) {

        return RxUtils.subscribe(subscriber, model.renameDevice(deviceSN, params));
    }

    public Subscription getAbilityStatus(final Device device, final List<String> abilityNames, ResultSubscriber<DeviceResult> subscriber) {
        return RxUtils.subscribe(subscriber, model.getAbilityStatus(device, abilityNames));
    }

    public Subscription setAbilityStatus(Device device, String ability, boolean enable, ResultSubscriber<Integer> subscriber) {
        return RxUtils.subscribe(subscriber, model.setAbilityStatus(device, ability, enable));
    }

    public Subscription setTimeInfo(String deviceSN, String jsonStr, Subscriber<Integer> subscriber) {
        return RxUtils.subscribe(subscriber, model.setTimeInfo(deviceSN, jsonStr));
    }

    public Subscription setMotionRegion(Device device, int channel, MotionRegionResult region, Subscriber<MotionRegionResult> subscriber) {
        return RxUtils.subscribe(subscriber, model.setMotionRegion(device, channel, region));
    }

    public Subscription setChannelDetect(Device device, int channel, ChannelStatusResult result, Subscriber<Integer> subscriber) {
        return RxUtils.subscribe(subscriber, model.setChannelDetect(device, channel, result));
    }
}
