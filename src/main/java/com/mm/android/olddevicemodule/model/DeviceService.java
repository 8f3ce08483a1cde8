/*
 * Contract for device settings operations, each returning an rx Observable that the caller
 * subscribes to, as DeviceInterfaceManager does. Calls that only change a setting mostly emit an
 * Integer result code. Queries emit result objects that carry their own code.
 */
package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.model.result.ChannelStatusResult;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.model.result.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.result.MotionRegionResult;

import java.util.List;

import rx.Observable;

public interface DeviceService {

    Observable<DeviceTimeResult> queryDeviceTime(String deviceSN);

    Observable<DeviceResult> getAbilityStatus(Device device, List<String> abilityNames);

    Observable<Integer> setAbilityStatus(Device device, String ability, boolean enable);

    /**
     * Raw type, and the channel comes as text, unlike the int in setMotionRegion; the PAAS
     * implementation emits a MotionRegionResult.
     */
    Observable getMotionRegion(Device device, String channel);

    Observable<MotionRegionResult> setMotionRegion(Device device, int channel, MotionRegionResult region);

    Observable<Integer> setChannelDetect(Device device, int channel, ChannelStatusResult result);

    Observable<ChannelStatusResult> getChannelStatus(Device device, ChannelStatusResult result);

    Observable<ChannelStatusResult> getChannelMode(Device device, int channel, ChannelStatusResult result);

    Observable<Integer> bindDeviceAccount(Device device, String senderUsername, String senderPassword);

    Observable<DeviceResult> setAlarmEnabled(Device device, int channelIndex, String alarmType);

    Observable<DeviceResult> renameDevice(String deviceSN, String params);

    /**
     * params is a JSON string; the PAAS implementation reads areaIndex, timeZone, beginSunTime and
     * endSunTime from it.
     */
    Observable<Integer> setTimeInfo(String deviceSN, String params);

}
