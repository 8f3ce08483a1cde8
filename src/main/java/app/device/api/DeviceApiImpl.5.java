package app.device.api;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ag.operate.DeleteAPDevice;
import com.telberen.client.api.ai.geofence.SetGeoFencePreset;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.common.service.GetH5Url;
import com.telberen.client.api.device.group.MoveGroupDevice;
import com.telberen.client.api.device.linkage.DeviceChnLinkNumGet;
import com.telberen.client.api.device.list.BindDeviceBasicListGet;
import com.telberen.client.api.device.manager.DeviceTagInfoGet;
import com.telberen.client.api.device.manager.RemoteDeviceUnbind;
import com.telberen.client.api.device.pano.GetPanoPictureUrl;
import com.telberen.client.api.device.pano.GetPanoScanProgress;
import com.telberen.client.api.device.password.PasswordModify;
import com.telberen.client.api.device.time.TimeZoneConfigByWeek;
import com.telberen.client.api.share.device.ShareDeviceDelete;
import com.telberen.client.api.things.ap.ExecuteApUpgrade;
import com.telberen.client.api.things.ap.SetApAlarmSound;
import com.telberen.client.api.things.control.GetRemoteDeviceElectric;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.device.SIMContactGet;
import com.telberen.client.api.transfer.device.TimeFormatGet;
import com.telberen.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.telberen.client.api.transfer.wifi.WifiOperate;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ModifyPasswordYale;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.client.api.device.DeviceApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds one request object and sends it through the ApiClient singleton with the
 * caller's timeout. A null response is turned into BusinessException(9), and some methods also
 * fail when the response has no data. Methods that return boolean and throw on failure only ever
 * return true, so the value carries no outcome of its own.
 */
public class DeviceApiImpl implements DeviceApi {
    @Override
    public boolean setVolume(String deviceId, String channelId, int volume, int timeout) throws BusinessException {
        // The volume argument is written to content.stall of a MotionDetectStallSet request for
        // the given device and channel.
        MotionDetectStallSet motionDetectStallSet = new MotionDetectStallSet();
        motionDetectStallSet.data.deviceId = deviceId;
        motionDetectStallSet.data.channelId = channelId;
        motionDetectStallSet.data.content.stall = volume;
        MotionDetectStallSet.Response response = (MotionDetectStallSet.Response) ApiClient.getInstance().request(motionDetectStallSet, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setAutoLock(String oldPassword, String newPassword, int timeout) throws BusinessException {
        // Only old and new passwords are sent; no device id is part of this request.
        ModifyPasswordYale modifyPasswordYale = new ModifyPasswordYale();
        modifyPasswordYale.data.oldPassword = oldPassword;
        modifyPasswordYale.data.newPassword = newPassword;
        ModifyPasswordYale.Response response = (ModifyPasswordYale.Response) ApiClient.getInstance().request(modifyPasswordYale, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    @Override
    public boolean sharePerUser(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        ShareDeviceDelete shareDeviceDelete = new ShareDeviceDelete();
        shareDeviceDelete.data.deviceId = deviceId;
        // A null or empty channelId leaves the request's channelId at its default instead of
        // sending an empty string.
        if (!TextUtils.isEmpty(channelId)) {
            shareDeviceDelete.data.channelId = channelId;
        }
        // A null or empty list leaves shareInfos at its default instead of sending an empty list.
        // Each entry keeps its account, account type and functions, in input order.
        if (shareInfos != null && !shareInfos.isEmpty()) {
            List<ShareDeviceDelete.RequestData.ShareInfosElement> shareInfosElements = new ArrayList<>();
            ShareDeviceDelete.RequestData.ShareInfosElement capability;
            for (ShareInfo info : shareInfos) {
                capability = new ShareDeviceDelete.RequestData.ShareInfosElement();
                capability.account = info.getAccount();
                capability.accountType = info.getAccountType();
                capability.functions = info.getFunctions();
                shareInfosElements.add(capability);
            }
            shareDeviceDelete.data.shareInfos = shareInfosElements;
        }
        ShareDeviceDelete.Response response = (ShareDeviceDelete.Response) ApiClient.getInstance().request(shareDeviceDelete, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setAlarmLevel(String deviceId, String channelId, int level, int timeout) throws BusinessException {
        // Maps the sensitivity level (1-5) to the device's sensitive/threshold pair; other levels send zeros
        int sensitive = 0;
        int threshold = 0;
        // Higher levels raise sensitive and lower threshold. Level 1 sends 40 and 20, level 3
        // sends 60 and 8, and level 5 sends 80 and 1. Levels 1 and 2 share sensitive 40 and differ
        // only in threshold (20 against 8).
        switch (level) {
            case 1:
                sensitive = 40;
                threshold = 20;
                break;
            case 2:
                sensitive = 40;
                threshold = 8;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
        }


        MotionDetectSensitiveSet setAlarmSensitive = new MotionDetectSensitiveSet();
        setAlarmSensitive.data.deviceId = deviceId;
        setAlarmSensitive.data.channelId = channelId;
        setAlarmSensitive.data.content.sensitive = sensitive;
        setAlarmSensitive.data.content.threshold = threshold;
        MotionDetectSensitiveSet.Response response = (MotionDetectSensitiveSet.Response) ApiClient.getInstance().request(setAlarmSensitive, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setTimeZone(String deviceId, String apId, String packageUrl, int timeout) throws BusinessException {
        ExecuteApUpgrade setAPUpdate = new ExecuteApUpgrade();
        setAPUpdate.data.deviceId = deviceId;
        setAPUpdate.data.apId = apId;
        setAPUpdate.data.packageUrl = packageUrl;
        ExecuteApUpgrade.Response response = (ExecuteApUpgrade.Response) ApiClient.getInstance().request(setAPUpdate, timeout);
        // A null response returns false here instead of throwing, so callers must check the
        // result.
        return response != null;
    }

    @Override
    public boolean checkDevice(String deviceId, int timeout) throws BusinessException {
        // Sends StopSiren for the device. Success means only that a non-null response came back.
        StopSiren stopSiren = new StopSiren();
        stopSiren.data.deviceId = deviceId;
        StopSiren.Response response = (StopSiren.Response) ApiClient.getInstance().request(stopSiren, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getDeviceModel(String deviceId, int timeout) throws BusinessException {
        GetPanoPictureUrl getAPPicUrl = new GetPanoPictureUrl();
        getAPPicUrl.data.deviceId = deviceId;
        GetPanoPictureUrl.Response response = (GetPanoPictureUrl.Response) ApiClient.getInstance().request(getAPPicUrl, timeout);
        // The result is the url field of the response data. A missing response or missing data
        // throws instead of returning null.
        if (response != null && response.data != null) {
            return response.data.url;
        }
        throw new BusinessException(9);
    }

    @Override
    public String getDefaultRegion(int timeout) throws BusinessException {
        GetH5Url getH5Url = new GetH5Url();
        GetH5Url.Response response = (GetH5Url.Response) ApiClient.getInstance().request(getH5Url, timeout);
        // Returns the H5 url from the response. Neither a null response nor null data yields null;
        // both throw.
        if (response != null && response.data != null) {
            return response.data.url;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setWifiMode(String deviceId, int deviceWifiMode, int timeout) throws BusinessException {
        // deviceWifiMode is sent as content.type of the ring-type notify request.
        ThirldRingTypeNotify notifyThirldRingTypeNotify = new ThirldRingTypeNotify();
        notifyThirldRingTypeNotify.data.deviceId = deviceId;
        notifyThirldRingTypeNotify.data.content.type = deviceWifiMode;
        ThirldRingTypeNotify.Response response = (ThirldRingTypeNotify.Response) ApiClient.getInstance().request(notifyThirldRingTypeNotify, timeout);
        // This call fails when the response is null and also when it carries no data.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceLabelInfo getDeviceLabel(String deviceId, int timeout) throws BusinessException {
        DeviceTagInfoGet getDeviceUserTag = new DeviceTagInfoGet();
        getDeviceUserTag.data.deviceId = deviceId;
        DeviceTagInfoGet.Response response = (DeviceTagInfoGet.Response) ApiClient.getInstance().request(getDeviceUserTag, timeout);
        if (response != null && response.data != null) {
            // The anonymous TypeToken subclass captures DeviceLabelInfo as a reflective Type for
            // CoverParam.convert.
            Type DeviceLabelInfoType = new TypeToken<DeviceLabelInfo>() {
            }.getType();
            return (DeviceLabelInfo) CoverParam.convert(response.data, DeviceLabelInfoType);
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setNotification(String deviceId, int channelCount, boolean isFormat, String isAll, int timeout) throws BusinessException {
        RemoteDeviceUnbind deleteDeviceNew = new RemoteDeviceUnbind();
        deleteDeviceNew.data.deviceId = deviceId;
        // The channel count goes out as its decimal string in the channelId field. For example, 4
        // is sent as "4".
        deleteDeviceNew.data.channelId = "" + channelCount;
        // isFormat only decides whether cloud records are deleted or kept. Cloud alarms are always
        // sent as "retain", whatever the arguments.
        deleteDeviceNew.data.deleteCloudRecords = isFormat ? "delete" : "retain";
        deleteDeviceNew.data.deleteCloudAlarms = "retain";
        RemoteDeviceUnbind.Response response = (RemoteDeviceUnbind.Response) ApiClient.getInstance().request(deleteDeviceNew, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UniUserInfo getUserInfo(int timeOffset, int timeout) throws BusinessException {
        // The caller's timeOffset is sent as timezoneOffset on a Login request. The user info is
        // then built from that login response.
        Login login = new Login();
        login.data.timezoneOffset = timeOffset;
        Login.Response response = (Login.Response) ApiClient.getInstance().request(login, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toUserInfo(response);
    }

    /**
     * Sends a MoveGroupDevice request carrying the group id and name plus the devices, channels
     * and AP ids to add and to delete.
     */
    @Override
    public DHGroup createGroup(Long groupId, String name, List<BaseDeviceLite> toAddDeviceLitesAll, List<BaseDeviceLite> toRemoveDeviceLitesAll, int timeout) throws BusinessException {
        MoveGroupDevice moveGroup = new MoveGroupDevice();
        moveGroup.data.groupId = groupId;
        moveGroup.data.groupName = name;
        MoveGroupDevice.RequestData.DeviceListToAddElement toAddDeviceLite;
        ArrayList<MoveGroupDevice.RequestData.DeviceListToAddElement> toAddDeviceLiteList = new ArrayList<>();
        // Both device lists must be non-null, because a null list throws NullPointerException in
        // the for-each loop. Send empty lists when there is nothing to add or remove.
        for (BaseDeviceLite deviceLite : toAddDeviceLitesAll) {
            toAddDeviceLite = new MoveGroupDevice.RequestData.DeviceListToAddElement();
            toAddDeviceLite.deviceId = deviceLite.getDeviceId();
            toAddDeviceLite.channelList = deviceLite.getChannelIdList();
            toAddDeviceLite.apList = deviceLite.getApIdList();
            toAddDeviceLiteList.add(toAddDeviceLite);
        }
        moveGroup.data.deviceListToAdd = toAddDeviceLiteList;
        MoveGroupDevice.RequestData.DeviceListToDeleteElement toDeleteDeviceLite;
        ArrayList<MoveGroupDevice.RequestData.DeviceListToDeleteElement> toDeleteDeviceLiteList = new ArrayList<>();
        for (BaseDeviceLite deviceLite : toRemoveDeviceLitesAll) {
            toDeleteDeviceLite = new MoveGroupDevice.RequestData.DeviceListToDeleteElement();
            toDeleteDeviceLite.deviceId = deviceLite.getDeviceId();
            toDeleteDeviceLite.channelList = deviceLite.getChannelIdList();
            toDeleteDeviceLite.apList = deviceLite.getApIdList();
            toDeleteDeviceLiteList.add(toDeleteDeviceLite);
        }
        moveGroup.data.deviceListToDelete = toDeleteDeviceLiteList;
        MoveGroupDevice.Response response = (MoveGroupDevice.Response) ApiClient.getInstance().request(moveGroup, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        // The returned group takes its id and name from the response, not from the arguments
        // passed in.
        DHGroup group = new DHGroup();
        group.setGroupId(response.data.groupId);
        group.setGroupName(response.data.groupName);
        return group;
    }

    @Override
    public UniUserInfo.UserIcon getUserIcon(String bytes, int timeout) throws BusinessException {
        UpdateUserIcon updateUserIcon = new UpdateUserIcon();
        // The string passed as bytes is sent unchanged as the pic field.
        updateUserIcon.data.pic = bytes;
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) ApiClient.getInstance().request(updateUserIcon, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toUserIcon(response);
    }

    @Override
    public boolean setPushToken(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        // ssid, bssid, link and password go into the WifiOperate content, and no field is checked
        // before sending.
        WifiOperate setWifiInfo = new WifiOperate();
        setWifiInfo.data.deviceId = deviceId;
        setWifiInfo.data.content.BSSID = bssid;
        setWifiInfo.data.content.SSID = ssid;
        setWifiInfo.data.content.link = link;
        setWifiInfo.data.content.password = password;
        WifiOperate.Response response = (WifiOperate.Response) ApiClient.getInstance().request(setWifiInfo, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setDeviceLocation(String deviceId, String apId, int timeout) throws BusinessException {
        DeleteAPDevice delAPDevice = new DeleteAPDevice();
        delAPDevice.data.deviceId = deviceId;
        delAPDevice.data.apId = apId;
        DeleteAPDevice.Response response = (DeleteAPDevice.Response) ApiClient.getInstance().request(delAPDevice, timeout);
        // As with the upgrade request, a null response gives false rather than an exception.
        return response != null;
    }

    @Override
    public boolean updateDeviceSettings(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException {
        TimeZoneConfigByWeek setAreaTimeZoneByWeek = new TimeZoneConfigByWeek();
        setAreaTimeZoneByWeek.data.deviceId = deviceId;
        setAreaTimeZoneByWeek.data.areaIndex = areaIndex;
        setAreaTimeZoneByWeek.data.timeZone = timezoneId;
        setAreaTimeZoneByWeek.data.beginSunTime = beginSunTime;
        setAreaTimeZoneByWeek.data.endSunTime = endSunTime;
        // A null or empty offset is not written, so the request keeps its default offset.
        if (!TextUtils.isEmpty(offset)) {
            setAreaTimeZoneByWeek.data.offset = offset;
        }
        TimeZoneConfigByWeek.Response response = (TimeZoneConfigByWeek.Response) ApiClient.getInstance().request(setAreaTimeZoneByWeek, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getDeviceStatus(String deviceId, int timeout) throws BusinessException {
        TimeFormatGet getTimeFormat = new TimeFormatGet();
        getTimeFormat.data.deviceId = deviceId;
        TimeFormatGet.Response response = (TimeFormatGet.Response) ApiClient.getInstance().request(getTimeFormat, timeout);
        // Returns the format string from the response data, and throws when the response or its
        // data is absent.
        if (response != null && response.data != null) {
            return response.data.format;
        }
        throw new BusinessException(9);
    }

    @Override
    public int getChannelCount(String deviceId, int timeout) throws BusinessException {
        GetPanoScanProgress getAPStatusValue = new GetPanoScanProgress();
        getAPStatusValue.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = (GetPanoScanProgress.Response) ApiClient.getInstance().request(getAPStatusValue, timeout);
        // The int result is the percent field of the scan-progress response.
        if (response != null && response.data != null) {
            return response.data.percent;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setChannelLabel(String deviceId, String sound, int timeout) throws BusinessException {
        // The sound string is sent unchanged for the device.
        SetApAlarmSound apAlarmSound = new SetApAlarmSound();
        apAlarmSound.data.deviceId = deviceId;
        apAlarmSound.data.sound = sound;
        SetApAlarmSound.Response response = (SetApAlarmSound.Response) ApiClient.getInstance().request(apAlarmSound, timeout);
        // A response without data counts as failure here, not only a null response.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<DeviceEletricInfo> listBatteryInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        // The channel list is passed through unchanged, and the result comes from
        // CoverParam.toDeviceEletricInfoList.
        GetRemoteDeviceElectric batteryDataQuery = new GetRemoteDeviceElectric();
        batteryDataQuery.data.deviceId = deviceId;
        batteryDataQuery.data.channels = channels;
        GetRemoteDeviceElectric.Response response = (GetRemoteDeviceElectric.Response) ApiClient.getInstance().request(batteryDataQuery, timeout);
        if (response != null && response.data != null) {
            return CoverParam.toDeviceEletricInfoList(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<UniSystemMessageInfo> getSystemMessagePage(long msgId, int count, int timeout) throws BusinessException {
        // msgId and count select the page. Only a null response throws; the response is handed to
        // CoverParam as it is.
        GetSystemMessageList getMsgList = new GetSystemMessageList();
        getMsgList.data.count = count;
        getMsgList.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) ApiClient.getInstance().request(getMsgList, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toSystemMessageList(response);
    }

    @Override
    public boolean setAlarmEnabled(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
        // Carries the device id, username and both passwords in a PasswordModify request.
        PasswordModify channelPassword = new PasswordModify();
        channelPassword.data.deviceId = deviceId;
        channelPassword.data.username = username;
        channelPassword.data.oldPassword = oldPassword;
        channelPassword.data.newPassword = newPassword;
        PasswordModify.Response response = (PasswordModify.Response) ApiClient.getInstance().request(channelPassword, timeout);
        // This method succeeds only when the response has non-null data.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean addUser(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        // The region string is passed as is to content.region of the motion-detect request.
        MotionDetectRegionSet setAlarmRegion = new MotionDetectRegionSet();
        setAlarmRegion.data.deviceId = deviceId;
        setAlarmRegion.data.channelId = channelId;
        setAlarmRegion.data.content.region = region;
        MotionDetectRegionSet.Response response = (MotionDetectRegionSet.Response) ApiClient.getInstance().request(setAlarmRegion, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public AccountCancellationInfo cancelAccount(UniAccountUniversalInfo accountUniversalInfo, int timeout) throws BusinessException {
        // accountUniversalInfo and its account type must be non-null, because
        // getAccountType().type is read directly.
        Cancellation cancellation = new Cancellation();
        cancellation.data.type = accountUniversalInfo.getAccountType().type;
        cancellation.data.account = accountUniversalInfo.getAccount();
        cancellation.data.validCode = accountUniversalInfo.getValideCode();
        Cancellation.Response response = (Cancellation.Response) ApiClient.getInstance().request(cancellation, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Only the two flags from the response are copied: whether devices are still bound and
        // whether this is an open-platform user.
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    @Override
    public List<DHDevice> listAllDevices(int timeout) throws BusinessException {
        // This request takes no arguments. Only a null response throws, and response.data is
        // passed to CoverParam as it is.
        BindDeviceBasicListGet bindDeviceBasicListGet = new BindDeviceBasicListGet();
        BindDeviceBasicListGet.Response response = (BindDeviceBasicListGet.Response) ApiClient.getInstance().request(bindDeviceBasicListGet, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toDeviceList(response.data);
    }

    @Override
    public boolean setCruiseConfig(String deviceId, String capability, List<CruiseConfig> cruiseConfig, int timeout) throws BusinessException {
        com.telberen.client.api.transfer.media.CruiseConfig setDeviceCruiseData = new com.telberen.client.api.transfer.media.CruiseConfig();
        setDeviceCruiseData.data.deviceId = deviceId;
        // CoverParam.toCruiseChannels builds the per-channel payload from the capability string
        // and the config list.
        setDeviceCruiseData.data.content.channels = CoverParam.toCruiseChannels(capability, cruiseConfig);
        com.telberen.client.api.transfer.media.CruiseConfig.Response response = (com.telberen.client.api.transfer.media.CruiseConfig.Response) ApiClient.getInstance()
                .request(setDeviceCruiseData, timeout);
        // A response with no data is treated as failure, the same as a null response.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setRecordPolicy(String sensorId, String longitude, String latitude, String range, String label, boolean policy, int timeout) throws BusinessException {
        // sensorId becomes the preset id and label becomes the remark. policy sets whether the
        // geofence is open.
        SetGeoFencePreset setConfig = new SetGeoFencePreset();
        setConfig.data.presetId = sensorId;
        setConfig.data.longitude = longitude;
        setConfig.data.latitude = latitude;
        setConfig.data.range = range;
        setConfig.data.isOpen = policy;
        setConfig.data.remark = label;
        SetGeoFencePreset.Response response = (SetGeoFencePreset.Response) ApiClient.getInstance().request(setConfig, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceTypeInfo getDeviceType(String deviceName) throws BusinessException {
        // This makes no network call and takes no timeout; the result comes from ModelInfoCache by
        // device name.
        return ModelInfoCache.getDeviceTypeInfo(deviceName);
    }

    @Override
    public boolean setTimeRange(String channelId, long startTime, long endTime, String deviceId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByTime deleteRecordCloudByTime = new DeleteCloudRecordByTime();
        deleteRecordCloudByTime.data.channelId = channelId;
        // Both times are turned into strings by DateUtils.formatDateTime before sending. The
        // request fields hold local begin and end times.
        deleteRecordCloudByTime.data.localBeginTime = DateUtils.formatDateTime(startTime);
        deleteRecordCloudByTime.data.localEndTime = DateUtils.formatDateTime(endTime);
        deleteRecordCloudByTime.data.deviceId = deviceId;
        deleteRecordCloudByTime.data.type = type;
        DeleteCloudRecordByTime.Response response = (DeleteCloudRecordByTime.Response) ApiClient.getInstance().request(deleteRecordCloudByTime, timeout);
        // Deleting records by time fails unless the response carries data.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;    }

    @Override
    public List<LinkageInfo> listLinkagesByChannel(List<DHChannel> dhChannels, int timeout) throws BusinessException {
        List<DeviceChnLinkNumGet.RequestData.DevicesElement> devices = new ArrayList<>();
        // A null channel list is sent as an empty devices list; the request still goes out.
        if (dhChannels != null) {
            for (DHChannel item : dhChannels) {
                DeviceChnLinkNumGet.RequestData.DevicesElement channel = new DeviceChnLinkNumGet.RequestData.DevicesElement();
                channel.deviceId = item.getDeviceId();
                channel.channelId = item.getChannelId();
                devices.add(channel);
            }
        }
        DeviceChnLinkNumGet getDeviceChnLinkNum = new DeviceChnLinkNumGet();
        getDeviceChnLinkNum.data.devices = devices;
        DeviceChnLinkNumGet.Response response = (DeviceChnLinkNumGet.Response) ApiClient.getInstance().request(getDeviceChnLinkNum, timeout);
        List<DeviceChnLinkNumGet.ResponseData.LinkagesElement> data = response.data.linkages;
        List<LinkageInfo> linkageInfos = new ArrayList<>();
        LinkageInfo linkageInfo;
        for (DeviceChnLinkNumGet.ResponseData.LinkagesElement linkages : data) {
            linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(linkages.deviceId);
            linkageInfo.setLinkChannelId(linkages.channelId);
            // A channel is marked as exceeded only when num equals maxNum exactly. A num above
            // maxNum is not flagged, so changing this test to >= changes which channels report as
            // full.
            linkageInfo.setIsExceed(linkages.num == linkages.maxNum);
            linkageInfo.setNum(linkages.num);
            linkageInfos.add(linkageInfo);
        }
        return linkageInfos;
    }

    @Override
    public List<String> listDeviceTags(String deviceId,int timeout) throws BusinessException {
        SIMContactGet simContactGet = new SIMContactGet();
        simContactGet.data.deviceId = deviceId;
        SIMContactGet.Response response = (SIMContactGet.Response) ApiClient.getInstance().request(simContactGet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Phone numbers are kept in the order the response lists them.
        List<String> strings = new ArrayList<>();
        for (SIMContactGet.ResponseData.DetailsElement detail: response.data.details) {
            strings.add(detail.phone);
        }
        // No contacts stored: return eight empty slots
        if (strings.size() == 0) {
            for (int i = 0; i < 8; i++) {
                strings.add("");
            }
        }
        return strings;
    }
}
