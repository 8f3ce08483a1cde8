/*
 * Declares the operations presenters use to read and change devices, channels, APs, accounts and
 * their settings. Most take a Handler and return nothing, so their results arrive later through
 * it. findDevice, findChannel, findAp, getChannels, getCurrentUser and isFeatureAvailable answer
 * directly. Several default methods have empty bodies, so implementations may leave them out, and
 * two other defaults only forward to abstract methods. As a Releasable, it routes release to
 * destroy.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.mvp.Releasable;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

import java.util.List;

public interface DeviceModel extends Releasable {
    void bindContext(Context context);

    /**
     * Like most methods here, it reports its outcome through the handler rather than a return
     * value.
     */
    void loadDeviceDetail(String id, Handler handler);

    /**
     * Returns the device at once rather than through a handler.
     */
    DHDevice findDevice(String key);

    void updateDeviceInfo(String id, Handler handler);

    void updateChannelIds(String id, List<String> channelIds, Handler handler);

    void refreshDeviceInfo(String deviceId, Handler handler);

    void getDeviceStatus(String id, Handler handler);

    void refreshDeviceList(String type, Handler handler);

    void queryDeviceState(String targetId, String productKey, Handler handler);

    void syncDevice(String moduleId, Handler handler);

    void setChannelEnabled(String openId, String name, boolean enabled, Handler handler);

    /**
     * The default body is empty, so on an implementation that does not override it the handler
     * never receives a message.
     */
    default void setChannelSwitch(String deviceId, String channelId, boolean enabled, Handler handler) {
    }

    void checkChannelStatus(String id, String channelNumber, Handler handler);

    void getChannelSnapshot(String deviceId, String channelId, Handler handler);

    /**
     * Empty by default like setChannelSwitch; an implementation that omits it ignores the call.
     */
    default void setChannelName(String deviceId, String channelName, Handler handler) {
    }

    void requestChannel(ChannelRequest channelRequest, Handler handler);

    void setMotionDetect(String deviceId, boolean enabled, String channelId, Handler handler);

    void setChannelSelection(String deviceId, int channelType, SparseBooleanArray channels, Handler handler);

    void deleteDeviceAccount(String id, Handler handler);

    /**
     * Synchronous lookup by device and channel id; no handler is involved.
     */
    DHChannel findChannel(String deviceId, String channelId);

    void setDeviceRegion(String areaCode, String regionCode, String couldToken, Handler handler);

    void uploadRing(String id, UploadRingRequest request, Handler handler);

    void setDeviceAlias(String id, String channelId, String isPasswd, Handler handler);

    void modifyDeviceName(String id, String deviceId, String alias, Handler handler);

    void setChannelVolume(String openId, String name, int data, Handler handler);

    void resetDeviceConfig(String id, String channelNumber, Handler handler);

    void deleteCruise(String id, String channelNumber, Handler handler);

    /**
     * Unlike setSoundVolume, this also carries the level to set.
     */
    void setSoundVolumeLevel(String id, DHDevice.SoundVolumeType volumeType, int volumeLevel, Handler handler);

    /**
     * Links the record id to the target record id (for instance a device to its "callEvent" or
     * "offlineEvent" channel); answers what=1 with a Boolean.
     */
    void setChannelOwner(String id, String channelId, Handler handler);

    void setChannelIds(String id, List<String> channelIds, Handler handler);

    void addDevice(String id, String deviceName, String deviceId, String channelId, String terminalType, Handler handler);

    void logoutDevice(String id, Handler handler);

    void updateDeviceNickname(String id, String channelId, String sharedToken, Handler handler);

    /**
     * Takes no handler, so callers get no result or error back through one.
     */
    void deleteRecords(int recordType, List<String> recordIds);

    void resetDevice(String id, Handler handler);

    void clearCache();

    void deleteDevice(String id, Handler handler);

    void setSoundVolume(String deviceId, DHDevice.SoundVolumeType type, Handler handler);

    void saveDeviceConfig(String id, TimeSettingInfo timeInfo, Handler handler);

    void fetchStorageSizes(String targetId, Handler handler);

    void removeDeviceShare(String targetId, String channelId, Handler handler);

    void getDeviceShare(String targetId, Handler handler);

    void clearAlarmCount(String deviceId, int channelId, Handler handler);

    void loadDeviceStatus(String targetId, Handler handler);

    /**
     * Returns the device's channels directly rather than through a handler.
     */
    List<DHChannel> getChannels(String deviceId);

    void clearDeviceAlarms(String deviceId, Handler handler);

    void clearDeviceRecord(String deviceId, Handler handler);

    void fetchChannelInfo(String deviceId, int channelId, Handler handler);

    void setDetectDistance(String deviceId, DHDevice.Distance distance, Handler handler);

    void deleteDevices(String deviceList, List<String> deviceLock, Handler handler);

    void setDeviceLock(String devId, int deviceId, boolean autoLock, Handler handler);

    void setDeviceSwitch(String devId, boolean enabled, Handler handler);

    void updateDeviceAccount(String deviceId, String account, String password, String authorizationSign, Handler handler);

    /** Stops the model's background task queue; called by presenters when their screen goes away. */
    void destroy();

    /** Same as destroy; presenters call it when they are destroyed. */
    default void release() {
        // Implementations need only provide destroy; release keeps working through this default.
        destroy();
    }

    void setDeviceVolumeLevel(String id, int id2, Handler handler);

    void setDeviceNotifyEnabled(String id, boolean enabled, Handler handler);

    void fetchDeviceSettings(String settings, String keys, Handler handler);

    void setDeviceNickname(String deviceId, String nickname, Handler handler);

    /**
     * Empty by default. The six-argument variant with loginId is the abstract one every
     * implementation must provide, so this five-argument form does nothing unless overridden.
     */
    default void updateDeviceSecret(String devId, String passwd, String newPasswd, String confirmPasswd, Handler handler) {
    }

    void setDeviceOwner(String targetId, String deviceId, Handler handler);

    void setDeviceRecordLimit(String id, String channelId, int days, Handler handler);

    void setChannelStream(String deviceId, String channelId, int streamType, Handler handler);

    void setAccountInfo(boolean autoLock, UniAccountUniversalInfo validateType, Handler handler);

    void setDeviceMode(String deviceId, int mode, Handler handler);

    void fetchCruiseConfig(String deviceId, String channelId, Handler handler);

    void verifyDevicePassword(String id, String encryptedPassword, Handler handler);

    void deleteChannels(String id, List<Integer> channelIds, Handler handler);

    /**
     * Synchronous lookup of one AP of a device by AP id.
     */
    DHAp findAp(String id, String apId);

    /**
     * The default overload further down reorders its arguments into this one.
     */
    void setChannelRelate(DHDevice.RelateType relateType, String id, int relatedTo, Handler handler);

    void saveDeviceSettings(String settings, String keys, Handler handler);

    void saveGuardPlan(String devId, String gpsInfo, ApGuardPlanInfo data, Handler handler);

    void fetchDeviceAbility(String devId, Handler handler);

    void setChannelStatus(String id, String channelNumber, int isArea, Handler handler);

    void setAccountEnabled(boolean autoLock, UniAccountUniversalInfo seq, Handler handler);

    void saveTimeSlices(String id, String channelId, List<TimeSlice> timeslice, Handler handler);

    void saveDeviceDetail(String id, TimeSettingInfo timeInfo, Handler handler);

    void unbindDevice(String deviceId, String accountId, Handler handler);

    void setRecordEnabled(String deviceId, String channelId, String type, boolean enabled, Handler handler);

    void fetchDeviceLogs(String deviceId, Handler handler);

    void setDeviceTimeZone(String deviceId, int timeZone, Handler handler);

    void fetchChannelConfig(String settings, String keys, Handler handler);

    /**
     * Required variant of updateDeviceSecret; it carries loginId beyond the five-argument
     * overload.
     */
    void updateDeviceSecret(String devId, String passwd, String newPasswd, String confirmPasswd, String loginId, Handler handler);

    /**
     * Empty by default. The two-argument queryChannelList with srcId is the abstract one, and this
     * form does not forward to it.
     */
    default void queryChannelList(String deviceId, Handler handler) {
    }

    void setDeviceTime(String deviceId, String time, Handler handler);

    void setDeviceNotify(String id, String channelId, String id2, boolean enabled, Handler handler);

    void checkDeviceOnline(String sequence, String channelId, Handler handler);

    void setChannelPermissions(String targetId, String deviceId, List<String> details, boolean status, Handler handler);

    void modifyDevicePassword(String targetId, String deviceId, Handler handler);

    /**
     * Only reorders arguments: setChannelRelate("d1", 2, type, h) becomes setChannelRelate(type,
     * "d1", 2, h).
     */
    default void setChannelRelate(String id, int id2, DHDevice.RelateType remoteValue, Handler handler) {
        setChannelRelate(remoteValue, id, id2, handler);
    }

    void setDeviceEnabled(String jsonString, boolean enabled, Handler handler);

    void fetchApList(String id, Handler handler);

    void getDeviceCount(String accountId, Handler handler);

    void resetEncryptMode(String deviceId, String accessToken, Handler handler);

    void saveCruiseConfig(String id, String channelId, List<CruiseConfig> data, Handler handler);

    void saveTimeSliceConfig(String targetId, String channelId, List<TimeSlice> timesliceConfig, Handler handler);

    /**
     * Returns the current user directly instead of through a handler.
     */
    UniUserInfo getCurrentUser();

    void setDeviceRelateType(String id, DHDevice.RelateType relateTypeChannelId, Handler handler);

    void renameChannel(String targetId, String id, Handler handler);

    void deleteChannelGroup(String deviceId, String deviceList, Handler handler);


    void setDeviceAutoLock(String devId, boolean autoLock, Handler handler);

    void loadChannelList(String targetId, String type, Handler handler);

    /**
     * Answers with a boolean at once from the given Context rather than through a handler.
     */
    boolean isFeatureAvailable(Context context);

    void fetchDeviceInfo(String devId, Handler handler);

    /**
     * Empty by default, so a caller's handler gets nothing from an implementation that does not
     * override it.
     */
    default void fetchChannelList(String id, String channelId, Handler handler) {
    }

    void setRelateType(String groupId, int resultType, DHDevice.RelateType relateType, Handler handler);

    void bindChannel(String deviceId, String channelId, String authorizationSign, Handler handler);

    void setGuardEnabled(String deviceId, String recordId, boolean isGuard, Handler handler);

    void fetchDeviceList(String deviceId, Handler handler);

    void getDeviceConfig(String id, String uuid, Handler handler);

    /**
     * Abstract two-argument form that implementations must provide; the one-argument default above
     * leaves it uncalled.
     */
    void queryChannelList(String deviceId, String srcId, Handler handler);

    void setDeviceLocation(String deviceId, String channelId,String location, Handler handler);
}
