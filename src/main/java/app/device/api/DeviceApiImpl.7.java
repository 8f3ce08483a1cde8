package app.device.api;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.advertisement.message.StartUpAdvertGet;
import com.telberen.client.api.ag.operate.GetApLinkages;
import com.telberen.client.api.ag.operate.ModifyAPDevice;
import com.telberen.client.api.client.config.DeviceModelImageInfosCheck;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.device.doorbell.LinkageAdd;
import com.telberen.client.api.device.group.GroupListPageGet;
import com.telberen.client.api.device.linkage.DeviceLinkagesDel;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.manager.DevicePasswordUpdate;
import com.telberen.client.api.device.pano.StartPanoScan;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.UserInviteCancel;
import com.telberen.client.api.things.control.CallDevAction;
import com.telberen.client.api.things.control.SetDevStayTime;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.wifi.GetDeviceWifiStateFromServer;
import com.telberen.client.api.transfer.alarm.DistanceGet;
import com.telberen.client.api.transfer.alarm.DistanceSet;
import com.telberen.client.api.transfer.alarmdevice.AccessorySignalGet;
import com.telberen.client.api.transfer.alarmdevice.DoorsensorStateGet;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoGet;
import com.telberen.client.api.transfer.device.DefenceSceneModeSet;
import com.telberen.client.api.transfer.device.SirenTimeGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.push.GetUserExperienceSwitch;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import app.client.api.device.DeviceApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds one request, runs it through the ApiClient singleton with the caller's mode,
 * and treats a null response as BusinessException code 9. setAlarmSound, setLinkages and
 * setDeviceRemark return false on a null response instead of throwing. Boolean results carry no
 * value from the response: true only means execution returned non-null.
 */
public class DeviceApiImpl implements DeviceApi {
    @Override
    public boolean setDeviceMode(String deviceId, String secretKey, int mode) throws BusinessException {
        // Sends a StartPanoScan request. The caller's secretKey is never sent as given; only the
        // key derived from it is.
        StartPanoScan request = new StartPanoScan();
        request.data.deviceId = deviceId;
        // The derived key depends on the OEM server key, the caller's secretKey and the deviceId.
        // A change in any one of them produces a different key for the same device.
        String hmacKey = CryptoUtils.buildSecretKey(OemConfigManager
                .getConfig().getServerKey(), secretKey, deviceId);
        request.data.secretKey = hmacKey;
        StartPanoScan.Response response = (StartPanoScan.Response) ApiClient.getInstance().execute(request, mode);
        // Both the response and its data must be present. The data itself is not read; the method
        // returns true.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UniSystemMessageInfo getSystemMessage(long id, int type) throws BusinessException {
        // Sends a GetSystemMessageDetail request for msgId id. The type argument is used only as
        // the execution mode.
        GetSystemMessageDetail request = new GetSystemMessageDetail();
        request.data.msgId = id;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) ApiClient.getInstance().execute(request, type);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniSystemMessageInfo info = new UniSystemMessageInfo();
        info.setId(response.data.msgId);
        info.setTitle(response.data.title);
        info.setContent(response.data.content);
        info.setImgURL(response.data.imgUrl);
        info.setURL(response.data.url);
        // The time string is parsed here, so the returned info holds the parsed form rather than
        // the raw server string.
        info.setTime(DateUtils.parseTime(response.data.time));
        return info;
    }

    @Override
    public DHDevice.Distance getDistance(String deviceId, int mode) throws BusinessException {
        DistanceGet request = new DistanceGet();
        request.data.deviceId = deviceId;
        // The response data is handed unchanged to ResponseConverter.toDistance.
        DistanceGet.Response response = (DistanceGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDistance(response.data);
    }

    @Override
    public SoundCameraStatusInfo querySoundCameraState(String deviceId, String localTime, int mode) throws BusinessException {
        // Sends a StartSiren request stamped with the caller's local time. The reply's countdown
        // and parsed local time are copied into a new status object.
        StartSiren request = new StartSiren();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = localTime;
        StartSiren.Response response = (StartSiren.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setCountDownTime(response.data.time);
        info.setClientLocalTime(DateUtils.parseLocalTime(response.data.clientLocalTime));
        return info;
    }

    @Override
    public SirenDurationInfo getSirenDuration(String deviceId, int mode) throws BusinessException {
        // Sends a SirenTimeGet request and converts its data through
        // ResponseConverter.toSirenDuration.
        SirenTimeGet request = new SirenTimeGet();
        request.data.deviceId = deviceId;
        SirenTimeGet.Response response = (SirenTimeGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSirenDuration(response.data);
    }

    @Override
    public boolean setNickname(String deviceId, String username, String password, int mode) throws BusinessException {
        // Sends a DevicePasswordUpdate carrying the device username and password. Neither value is
        // transformed before sending.
        DevicePasswordUpdate request = new DevicePasswordUpdate();
        request.data.deviceId = deviceId;
        request.data.deviceUsername = username;
        request.data.devicePassword = password;
        DevicePasswordUpdate.Response response = (DevicePasswordUpdate.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setPlayMode(String deviceId, String channelId, String startTime, String endTime, int mode) throws BusinessException {
        // Sends a DeleteDeviceAlarmMessageByTime request covering startTime to endTime on one
        // device channel. The time strings are passed through as given.
        DeleteDeviceAlarmMessageByTime request = new DeleteDeviceAlarmMessageByTime();
        request.data.beginTime = startTime;
        request.data.endTime = endTime;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response response = (DeleteDeviceAlarmMessageByTime.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public GroupListPageInfo getGroupPage(int pageSize, int mode) throws BusinessException {
        // The starting groupId is fixed at -1, so callers control only the page size.
        GroupListPageGet request = new GroupListPageGet();
        request.data.groupId = -1L;
        request.data.limit = pageSize;
        GroupListPageGet.Response response = (GroupListPageGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null || response.data.groupList == null) {
            throw new BusinessException(9);
        }
        GroupListPageInfo info = new GroupListPageInfo();
        // syncFlag is true only when the server string equals "true" in any letter case. Any other
        // text gives false.
        info.setSyncFlag(response.data.syncFlag.toLowerCase().equals("true"));
        // The anonymous TypeToken subclass keeps the generic type List<DHGroup> at runtime, which
        // a plain class literal would lose.
        info.setGroupList((List<DHGroup>)ResponseConverter.fromJson(response.data.groupList, new TypeToken<List<DHGroup>>(){}.getType()));
        return info;
    }

    @Override
    public String getDeviceKey(String time, String token, int mode) throws BusinessException {
        // Sends a DeviceModelImageInfosCheck with the given updateTime. It goes through
        // executeWithToken so the caller's token accompanies the request.
        DeviceModelImageInfosCheck request = new DeviceModelImageInfosCheck();
        request.data.updateTime = time;
        DeviceModelImageInfosCheck.Response response = (DeviceModelImageInfosCheck.Response) ApiClient.getInstance().executeWithToken(request,
                token, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Returns the server's isUpdated field as a string, not a parsed boolean.
        return response.data.isUpdated;
    }

    @Override
    public List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int mode) throws BusinessException {
        // The caller's channel list is placed on the request as is. An empty list sends an empty
        // channel list.
        WifiCurrentInfoForRemoteDevice request = new WifiCurrentInfoForRemoteDevice();
        request.data.deviceId = deviceId;
        request.data.content.channels = channels;
        WifiCurrentInfoForRemoteDevice.Response response = (WifiCurrentInfoForRemoteDevice.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toWifiStates(response.data);
    }

    @Override
    public List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String apId, String startTime, String endTime, long beginAlarmId, long endAlarmId, int count, int mode) throws BusinessException {
        // Sends a GetApAlarmMessage request bounded by both a time range and an alarm-id range,
        // limited to count entries. The whole response is handed to the converter, not only its
        // data.
        GetApAlarmMessage request = new GetApAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.beginTime = startTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmMessages(response);
    }

    @Override
    public boolean isLoggedIn(int mode) throws BusinessException {
        // Sends a GetUserExperienceSwitch request, which takes no parameters.
        GetUserExperienceSwitch request = new GetUserExperienceSwitch();
        GetUserExperienceSwitch.Response response = (GetUserExperienceSwitch.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        // True only when the server's enable value equals "on", ignoring case. Any other text
        // gives false.
        return  response.data.enable.equalsIgnoreCase("on");
    }

    @Override
    public String getSignature(String deviceId, String type, int mode) throws BusinessException {
        // Sends a DefenceSceneModeSet request with the given type and returns the time field from
        // the reply.
        DefenceSceneModeSet request = new DefenceSceneModeSet();
        request.data.deviceId = deviceId;
        request.data.content.type = type;
        DefenceSceneModeSet.Response response = (DefenceSceneModeSet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.time;
    }

    @Override
    public boolean setStreamType(String deviceId, int stayTime, int mode) throws BusinessException {
        // Sends a SetDevStayTime request with the stay time passed unchanged.
        SetDevStayTime request = new SetDevStayTime();
        request.data.deviceId = deviceId;
        request.data.stayTime = stayTime;
        SetDevStayTime.Response response = (SetDevStayTime.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean configureDevice(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int mode) throws BusinessException {
        // Sends an UpdateClientPushConfig request. Every argument except mode is copied into the
        // request field of the same meaning.
        UpdateClientPushConfig request = new UpdateClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.status = status;
        request.data.timezoneOffset = timezoneOffset;
        request.data.receiveTime = receiveTime;
        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null){
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public WifiStateInfo getWifiState(String deviceId, int channel, int mode) throws BusinessException {
        // The single channel is wrapped in a one-element list because the request only accepts a
        // channel list.
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channel);
        WifiCurrentInfoForRemoteDevice request = new WifiCurrentInfoForRemoteDevice();
        request.data.deviceId = deviceId;
        request.data.content.channels = channelIds;
        WifiCurrentInfoForRemoteDevice.Response response = (WifiCurrentInfoForRemoteDevice.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Unlike listWifiStates, this method converts the reply to a single WifiStateInfo.
        return ResponseConverter.toWifiState(response.data);
    }

    @Override
    public boolean setAlarmSound(String deviceId, String apId, String apName, boolean enabled, String token, int mode) throws BusinessException {
        // Sends a ModifyAPDevice request using the caller's token.
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        // The flag is sent as the string "yes" or "no", not as a boolean.
        request.data.toDevice = enabled ? "yes" : "no";
        ModifyAPDevice.Response response = (ModifyAPDevice.Response) ApiClient.getInstance().executeWithToken(request, token, mode);
        // A null response gives false here rather than an exception.
        if (response == null) {
            return false;
        }
        return true;
    }

    @Override
    public boolean setLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int mode) throws BusinessException {
        // Each LinkageInfo contributes only its link device id and link channel id. An empty input
        // sends an empty linkages list in a DeviceLinkagesDel request.
        List<DeviceLinkagesDel.RequestData.LinkagesElement> elements = new ArrayList<>();
        if (!linkageInfos.isEmpty()) {
            for (LinkageInfo info : linkageInfos) {
                DeviceLinkagesDel.RequestData.LinkagesElement element = new DeviceLinkagesDel
                        .RequestData.LinkagesElement();
                element.linkDeviceId = info.getLinkDeviceId();
                element.linkChannelId = info.getLinkChannelId();
                elements.add(element);
            }
        }
        DeviceLinkagesDel request = new DeviceLinkagesDel();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.linkages = elements;

        DeviceLinkagesDel.Response response = (DeviceLinkagesDel.Response) ApiClient.getInstance().execute(request, mode);
        // A null response gives false here rather than an exception.
        if (response == null) {
            return false;
        }
        return true;
    }

    @Override
    public RingstoneConfig getRingtoneConfig(String deviceId, String chan, String relateType, int mode) throws BusinessException {
        // Sends a BellSoundQuery request. relateType is always set.
        BellSoundQuery request = new BellSoundQuery();
        request.data.deviceId = deviceId;
        request.data.content.relateType = relateType;
        // sn and chan are filled only when chan is non-empty, and sn then repeats deviceId. With
        // an empty or null chan, both keep their defaults.
        if (!TextUtils.isEmpty(chan)) {
            request.data.content.sn = deviceId;
            request.data.content.chan = chan;
        }
        BellSoundQuery.Response response = (BellSoundQuery.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (RingstoneConfig) ResponseConverter.fromJson(response.data, new
                TypeToken<RingstoneConfig>() {}.getType());
    }

    @Override
    public WifiStateInfo queryWifiState(String deviceId, int mode) throws BusinessException {
        // Sends a GetDeviceWifiStateFromServer request and deserializes its data into a
        // WifiStateInfo.
        GetDeviceWifiStateFromServer request = new GetDeviceWifiStateFromServer();
        request.data.deviceId = deviceId;
        GetDeviceWifiStateFromServer.Response response = (GetDeviceWifiStateFromServer.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return (WifiStateInfo) ResponseConverter.fromJson(response.data, new TypeToken<WifiStateInfo>(){}.getType());
    }

    @Override
    public List<SignalStrengthInfo> getSignalStrengths(String deviceId, List<String> accessoryId, int mode) throws BusinessException {
        // Sends an AccessorySignalGet request for the listed accessory ids.
        AccessorySignalGet request = new AccessorySignalGet();
        request.data.deviceId = deviceId;
        request.data.content.accessoryId = accessoryId;
        AccessorySignalGet.Response response = (AccessorySignalGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<SignalStrengthInfo> result = new ArrayList<>();
        // Produces one SignalStrengthInfo per returned element, in server order. Only the
        // accessory id and intensity are copied.
        for (AccessorySignalGet.ResponseData.SignalElement element : response.data.signal) {
            SignalStrengthInfo signalStrengthInfo = new SignalStrengthInfo();
            signalStrengthInfo.setAccessoryId(element.accessoryId);
            signalStrengthInfo.setIntensity(element.intensity);
            result.add(signalStrengthInfo);
        }
        return result;
    }

    @Override
    public boolean setDeviceRemark(String deviceId, String action, int mode) throws BusinessException {
        // Sends a CallDevAction request with the given action string. A null response gives false
        // rather than an exception.
        CallDevAction request = new CallDevAction();
        request.data.deviceId = deviceId;
        request.data.action = action;
        CallDevAction.Response response = (CallDevAction.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            return false;
        }
        return true;
    }

    @Override
    public List<LinkageInfo> queryLinkages(String deviceId, String apId, int mode) throws BusinessException {
        // Sends a GetApLinkages request for one device and AP id.
        GetApLinkages request = new GetApLinkages();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApLinkages.Response response = (GetApLinkages.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> linkages = new ArrayList<>();
        for (GetApLinkages.ResponseData.LinkagesElement element : response.data.linkages) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(element.linkDeviceId);
            linkageInfo.setLinkChannelId(element.linkChannelId);
            // hasPreset is true only for the value 1. Every other value maps to false.
            linkageInfo.setHasPreset(element.hasPreset == 1);
            linkages.add(linkageInfo);
        }
        return linkages;
    }

    @Override
    public boolean setLinkageEnabled(String deviceId, String channelId, String name, int mode) throws BusinessException {
        // Sends a DeviceNameModify request with the new name.
        DeviceNameModify request = new DeviceNameModify();
        request.data.deviceId = deviceId;
        // channelId is set only when it is non-empty. Otherwise the field keeps its default.
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        request.data.name = name;
        DeviceNameModify.Response response = (DeviceNameModify.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean isEnabled(String nickname, int mode) throws BusinessException {
        // Sends a ModifyUserNickname request and returns true once a response arrives.
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = nickname;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean inviteMembers(String deviceId, List<UserInviteInfo> userInviteInfos, int mode) throws BusinessException {
        // Sends a UserInviteCancel request. Only each invite's account hash is sent, and an empty
        // list sends no entries.
        UserInviteCancel request = new UserInviteCancel();
        request.data.deviceId = deviceId;
        List<UserInviteCancel.RequestData.InviteInfosElement> elements = new ArrayList<>();
        for (UserInviteInfo info : userInviteInfos) {
            UserInviteCancel.RequestData.InviteInfosElement element = new UserInviteCancel
                    .RequestData.InviteInfosElement();
            element.accountHash = info.getAccountHash();
            elements.add(element);
        }
        request.data.inviteInfos = elements;
        UserInviteCancel.Response response = (UserInviteCancel.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public DeviceShareInfo getDeviceShare(String deviceId, String channelId, int mode) throws BusinessException {
        // Sends a DeviceShareGetPlus request and converts its data through
        // ResponseConverter.toDeviceShareInfo.
        DeviceShareGetPlus request = new DeviceShareGetPlus();
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceShareInfo(response.data);
    }

    @Override
    public boolean setDistance(String deviceId, DHDevice.Distance distance, int mode) throws BusinessException {
        DistanceSet request = new DistanceSet();
        request.data.deviceId = deviceId;
        // The enum constant's name is the value sent, so renaming a Distance constant changes the
        // value the server receives. A null distance throws before any request is made.
        request.data.content.distance = distance.name();
        DistanceSet.Response response = (DistanceSet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getLinkageName(String deviceId, String accessoryId, int mode) throws BusinessException {
        // Sends a DoorsensorStateGet request and returns the reply's type field.
        DoorsensorStateGet request = new DoorsensorStateGet();
        request.data.accessoryId = accessoryId;
        request.data.deviceId = deviceId;
        DoorsensorStateGet.Response response = (DoorsensorStateGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.type;
    }

    @Override
    public List<StartUpAdvertiseInfo> getStartUpAds(int mode) throws BusinessException {
        // Sends a StartUpAdvertGet request, which takes no parameters. The whole response goes to
        // the converter.
        StartUpAdvertGet request = new StartUpAdvertGet();
        StartUpAdvertGet.Response response = (StartUpAdvertGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toStartUpAdverts(response);
    }

    @Override
    public List<String> listSharedUsers(String deviceId, String type, int mode) throws BusinessException {
        // Sends a DefenceSceneModeInfoGet request and deserializes its list field into strings.
        DefenceSceneModeInfoGet request = new DefenceSceneModeInfoGet();
        request.data.deviceId = deviceId;
        request.data.content.type = type;
        DefenceSceneModeInfoGet.Response response = (DefenceSceneModeInfoGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // As with the group list, the TypeToken subclass preserves List<String> for
        // deserialization.
        return (List<String>) ResponseConverter.fromJson(response.data.list, new
                TypeToken<List<String>>(){}.getType());
    }

    @Override
    public boolean setTags(String doorId, List<String> bellIds, int mode) throws BusinessException {
        // Sends a LinkageAdd request tying one door id to the given bell ids.
        LinkageAdd request = new LinkageAdd();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        LinkageAdd.Response response = (LinkageAdd.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }
}
