package app.device.api;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.advertisement.message.SetSwitch;
import com.telberen.client.api.ag.operate.GetAddApResult;
import com.telberen.client.api.ag.operate.GetApEnable;
import com.telberen.client.api.ag.operate.SetApEnable;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.service.QueryUpgradeInfo;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.device.doorbell.LinkageByBellIdGet;
import com.telberen.client.api.device.doorbell.LinkageByDoorIdGet;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.pano.StopPanoScan;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.share.device.UserInvite;
import com.telberen.client.api.things.ap.QueryApUpgradeInfo;
import com.telberen.client.api.things.collection.GetCollection;
import com.telberen.client.api.things.control.GetDevStayTime;
import com.telberen.client.api.things.control.GetDeviceElectricFromServer;
import com.telberen.client.api.transfer.ability.AlarmInAbilityGet;
import com.telberen.client.api.transfer.alarm.AlarmPlanSet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoSet;
import com.telberen.client.api.transfer.device.RemoteDebugGet;
import com.telberen.client.api.transfer.device.SIMInfoGet;
import com.telberen.client.api.transfer.device.StorageCapacityGet;
import com.telberen.client.api.transfer.device.TimeFormatSet;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeConfig;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.info.ModifyUserCountry;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.client.api.device.DeviceApi;

import java.util.ArrayList;
import java.util.List;

// Device, account and message API calls; each sends a request through ApiClient
// and converts the response with ResponseConverter.
public class DeviceApiImpl implements DeviceApi {
    @Override
    public boolean setSoundVolume(String deviceId, DHDevice.SoundVolumeType type, String value, int
            timeOutMillis) throws BusinessException {
        SoundVolumeSizeConfig req = new SoundVolumeSizeConfig();
        req.data.deviceId = deviceId;
        // The enum constant's name is what gets sent, so renaming a SoundVolumeType constant
        // changes the value on the wire.
        req.data.content.type = type.name();
        req.data.content.value = value;

        SoundVolumeSizeConfig.Response rsp = (SoundVolumeSizeConfig.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // A missing response or missing data both raise BusinessException(9). On success the
        // method always returns true.
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public HoverAlarmInfo getHoverAlarm(String deviceId, int timeOutMillis) throws
            BusinessException {
        GetDevStayTime req = new GetDevStayTime();
        req.data.deviceId = deviceId;

        GetDevStayTime.Response rsp = (GetDevStayTime.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // The converter receives the whole response, and the data part is already known to be
        // non-null.
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toHoverAlarmInfo(rsp);
    }

    @Override
    public boolean setDeviceProperty(String deviceId, String apId, String beginTime, String
            endTime, int
                                             timeOutMillis) throws
            BusinessException {
        DeleteApAlarmMessageByTime req = new DeleteApAlarmMessageByTime();
        req.data.apId = apId;
        req.data.deviceId = deviceId;
        req.data.beginTime = beginTime;
        req.data.endTime = endTime;

        DeleteApAlarmMessageByTime.Response rsp = (DeleteApAlarmMessageByTime.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // Only a null response is treated as failure here. rsp.data is not required.
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public List<ServerInfo> listServers(int timeOutMillis) throws BusinessException {
        GetServerConfig req = new GetServerConfig();
        req.data.type = "";

        GetServerConfig.Response rsp = (GetServerConfig.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // Both the response and its data must be present before the server list is converted.
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toServerInfoList(rsp.data);
    }

    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeOutMillis) throws BusinessException {
        PirRadiusGet req = new PirRadiusGet();
        req.data.deviceId = deviceId;

        PirRadiusGet.Response rsp = (PirRadiusGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toPirAreaInfo(rsp);
    }

    @Override
    public UpgradeInfo checkUpgrade(String deviceId, String apId, int timeOutMillis) throws
            BusinessException {
        QueryApUpgradeInfo req = new QueryApUpgradeInfo();
        req.data.deviceId = deviceId;
        req.data.apId = apId;

        QueryApUpgradeInfo.Response rsp = (QueryApUpgradeInfo.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // UpgradeInfo is filled field by field from rsp.data. canBeUpgrade is derived from the two
        // versions, not read from the response.
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        UpgradeInfo info = new UpgradeInfo();
        info.setStatus(rsp.data.apStatus);
        info.setCurrentVersion(rsp.data.apVersion);
        info.setUpgradeVersion(rsp.data.upgradeVersion);
        info.setUpgradeDescription(rsp.data.upgradeDescription);
        info.setUpgradeUrl(rsp.data.upgradeUrl);
        // Version strings are compared as plain text, so "1.2" against "1.3" gives a negative
        // result and marks an upgrade as available. An equal or higher current version means no
        // upgrade.
        if (info.getCurrentVersion().compareTo(info.getUpgradeVersion()) >= 0) {
            info.setCanBeUpgrade(false);
        } else {
            info.setCanBeUpgrade(true);
        }

        return info;
    }

    @Override
    public UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo univerInfo, int
            timeOutMillis) throws
            BusinessException {
        ThirdAccountBindEmailOrPhone req = new ThirdAccountBindEmailOrPhone();
        // The account type, account and valid code are copied into the request as they come from
        // univerInfo.
        req.data.type = univerInfo.getAccountType().type;
        req.data.account = univerInfo.getAccount();
        req.data.validCode = univerInfo.getValideCode();

        ThirdAccountBindEmailOrPhone.Response rsp = (ThirdAccountBindEmailOrPhone.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toUniUserInfo(rsp);
    }

    @Override
    public List<String> listChannelNames(String deviceId, int timeOutMillis) throws
            BusinessException {
        LinkageByBellIdGet req = new LinkageByBellIdGet();
        req.data.bellId = deviceId;

        LinkageByBellIdGet.Response rsp = (LinkageByBellIdGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<String> list = new ArrayList<String>();
        List<LinkageByBellIdGet.ResponseData.InfosElement> infosElementList = rsp.data.infos;
        // A missing infos list gives an empty result instead of an error.
        if (infosElementList != null) {
            for (LinkageByBellIdGet.ResponseData.InfosElement
                    result
                    : infosElementList) {
                // Only the door name of each entry is kept, in response order.
                list.add(result.doorName);
            }
        }

        return list;
    }

    @Override
    public AppVersionInfo getAppVersion(int timeOutMillis) throws BusinessException {
        QueryUpgradeInfo req = new QueryUpgradeInfo();

        QueryUpgradeInfo.Response rsp = (QueryUpgradeInfo.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // Only the response itself must be present. rsp.data may be null and is passed to the
        // converter as it is.
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toAppVersionInfo(rsp.data);

    }

    @Override
    public AddApResult addAccessPoint(String deviceId, String apId, String psk, int
            timeOutMillis) throws
            BusinessException {
        GetAddApResult req = new GetAddApResult();
        req.data.deviceId = deviceId;
        req.data.apId = apId;

        // This is one of only two calls here that go through requestWithKey, so the psk travels
        // with the request instead of the default request path.
        GetAddApResult.Response rsp = (GetAddApResult.Response) ApiClient.getInstance().requestWithKey(req, psk, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // The result is copied field by field from rsp.data. apModelName maps to setApModel.
        AddApResult info = new AddApResult();
        info.setExist(rsp.data.isExist);
        info.setApStatus(rsp.data.apStatus);
        info.setApName(rsp.data.apName);
        info.setApType(rsp.data.apType);
        info.setApModel(rsp.data.apModelName);
        info.setApVersion(rsp.data.apVersion);
        info.setApEnable(rsp.data.apEnable);
        info.setIoType(rsp.data.ioType);

        return info;
    }

    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int
            timeOutMillis) throws BusinessException {
        GetUserPushMessageList req = new GetUserPushMessageList();
        // msgId and count are passed through unchanged. This method does not check their ranges.
        req.data.msgId = msgId;
        req.data.count = count;

        GetUserPushMessageList.Response rsp = (GetUserPushMessageList.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // Only a null response fails. The whole response goes to the converter, which reads
        // whatever data it carries.
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toPushMessageList(rsp);
    }

    @Override
    public List<UserInviteInfo> inviteUsers(String deviceId, List<UserInviteInfo> inviteList, int
            timeOutMillis) throws BusinessException {
        // deviceId and one entry per invited account make up the whole request.
        UserInvite req = new UserInvite();
        req.data.deviceId = deviceId;
        List<UserInvite.RequestData.InviteInfosElement> inviteInfosElementList = new ArrayList<UserInvite
                .RequestData.InviteInfosElement>();
        // Only the account of each invite entry goes into the request. The other fields of
        // UserInviteInfo are not sent.
        for (UserInviteInfo info : inviteList) {
            UserInvite.RequestData.InviteInfosElement result = new UserInvite.RequestData
                    .InviteInfosElement();
            result.account = info.getAccount();
            inviteInfosElementList.add(result);
        }
        req.data.inviteInfos = inviteInfosElementList;

        UserInvite.Response rsp = (UserInvite.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // Each returned item becomes a new UserInviteInfo that carries only its accountHash. It is
        // not merged back into inviteList.
        List<UserInviteInfo> list = new ArrayList<UserInviteInfo>();
        List<UserInvite.ResponseData.ItemsElement> t = rsp.data.items;
        for (UserInvite.ResponseData.ItemsElement result : t) {
            UserInviteInfo info = new UserInviteInfo();
            info.setAccountHash(result.accountHash);
            list.add(info);
        }

        return list;
    }

    @Override
    public boolean setSchedule(String deviceId, String channel, List<TimeSlice> timeSlices, int
            timeOutMillis) throws
            BusinessException {
        AlarmPlanSet req = new AlarmPlanSet();
        req.data.deviceId = deviceId;
        List<AlarmPlanSet.RequestData.Content.ChannelsElement> channelsElementList = new ArrayList<AlarmPlanSet
                .RequestData.Content.ChannelsElement>();
        // Every time slice becomes a rule under one channel element. The request always carries
        // exactly one channel.
        AlarmPlanSet.RequestData.Content.ChannelsElement channelsElement = new AlarmPlanSet
                .RequestData.Content.ChannelsElement();
        List<AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement>
                rulesElementList = new ArrayList<AlarmPlanSet
                .RequestData.Content.ChannelsElement.RulesElement>();
        // Rules keep the order of timeSlices. An empty list sends the channel with no rules.
        for (TimeSlice planBean : timeSlices) {
            AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement rule = new AlarmPlanSet
                    .RequestData.Content.ChannelsElement.RulesElement();
            rule.period = planBean.getPeriod();
            rule.beginTime = planBean.getBeginTime();
            rule.endTime = planBean.getEndTime();
            rulesElementList.add(rule);
        }
        // Integer.valueOf throws NumberFormatException for a non-numeric channel before any
        // request is sent.
        channelsElement.channelId = Integer.valueOf(channel);
        channelsElement.rules = rulesElementList;
        channelsElementList.add(channelsElement);
        req.data.content.channels = channelsElementList;

        AlarmPlanSet.Response rsp = (AlarmPlanSet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean setPushEnabled(String deviceId, int channel, int timeOutMillis) throws
            BusinessException {
        com.telberen.client.api.transfer.device.RemoteDeviceUnbind req = new com.telberen.client.api
                .transfer.device.RemoteDeviceUnbind();
        req.data.deviceId = deviceId;
        req.data.content.channelId = channel;

        com.telberen.client.api.transfer.device.RemoteDeviceUnbind.Response rsp = (com.telberen.client.api.transfer.device.RemoteDeviceUnbind.Response) ApiClient.getInstance().request
                (req, timeOutMillis);
        // A non-null response counts as success. No response data is read.
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public String getDescription(String deviceId, int timeOutMillis) throws BusinessException {
        RemoteDebugGet req = new RemoteDebugGet();
        req.data.deviceId = deviceId;

        RemoteDebugGet.Response rsp = (RemoteDebugGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // Only the log field of the response is returned.
        return rsp.data.log;
    }

    @Override
    public List<Long> listIds(String deviceId, int timeOutMillis) throws BusinessException {
        StorageCapacityGet req = new StorageCapacityGet();
        req.data.deviceId = deviceId;

        StorageCapacityGet.Response rsp = (StorageCapacityGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // The order is fixed: index 0 holds totalBytes and index 1 holds usedBytes. Callers read
        // the values by position.
        List<Long> list = new ArrayList<Long>(2);
        list.add(rsp.data.totalBytes);
        list.add(rsp.data.usedBytes);
        return list;
    }

    @Override
    public List<RelateChimeInfo> listChimes(String deviceId, int timeOutMillis) throws
            BusinessException {
        LinkageByDoorIdGet req = new LinkageByDoorIdGet();
        req.data.doorId = deviceId;

        LinkageByDoorIdGet.Response rsp = (LinkageByDoorIdGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // The anonymous TypeToken subclass keeps the generic List type at runtime, so the
        // converter can build RelateChimeInfo items. The cast is unchecked.
        List<RelateChimeInfo> list = (List<RelateChimeInfo>) ResponseConverter.convert(rsp.data.infos, new
                TypeToken<List<RelateChimeInfo>>() {
                }.getType());
        // A null conversion result is returned as null, not as an empty list.
        if (list != null) {
            for (RelateChimeInfo info : list) {
                // Each chime is tagged with the door id that was queried, because that id is set
                // here rather than read from the response.
                info.setDoorbellId(deviceId);
            }
        }

        return list;
    }

    @Override
    public boolean setDeviceSecret(String deviceId, String apId, String type, String enable, int
            timeOutMillis) throws
            BusinessException {
        // The type and enable strings are forwarded without any validation.
        SetApEnable req = new SetApEnable();
        req.data.deviceId = deviceId;
        req.data.apId = apId;
        req.data.type = type;
        req.data.enable = enable;

        SetApEnable.Response rsp = (SetApEnable.Response) ApiClient.getInstance().request(req, timeOutMillis);

        // A null response returns false here instead of throwing BusinessException. Callers must
        // check the result rather than rely on an exception.
        return rsp != null;
    }

    @Override
    public boolean setDeviceAccess(String deviceId, String format, int timeOutMillis) throws
            BusinessException {
        TimeFormatSet req = new TimeFormatSet();
        req.data.deviceId = deviceId;
        req.data.content.format = format;

        TimeFormatSet.Response rsp = (TimeFormatSet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public SparseBooleanArray getChannelStates(String deviceId, List<Integer> channels, int
            timeOutMillis) throws
            BusinessException {
        AlarmInAbilityGet req = new AlarmInAbilityGet();
        req.data.deviceId = deviceId;
        // The caller's channel list is placed in the request as it is.
        req.data.content.channels = channels;

        AlarmInAbilityGet.Response rsp = (AlarmInAbilityGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toAlarmInAbilityStates(rsp.data);
    }

    @Override
    public List<CollectionPointInfo> listCollectionPoints(String deviceId, String channelId, int
            timeOutMillis) throws BusinessException {
        GetCollection req = new GetCollection();
        req.data.deviceId = deviceId;
        req.data.channelId = channelId;

        GetCollection.Response rsp = (GetCollection.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<CollectionPointInfo> list = new ArrayList<CollectionPointInfo>();
        List<GetCollection.ResponseData.CollectionsElement> collections = rsp.data.collections;
        for (GetCollection.ResponseData.CollectionsElement res : collections) {
            // Each point carries the requested deviceId together with the name and picture URL
            // from the response.
            list.add(new CollectionPointInfo(res.name, res.picUrl, deviceId));
        }

        return list;
    }

    @Override
    public boolean setRegistered(String deviceId, int timeOutMillis) throws BusinessException {
        StopPanoScan req = new StopPanoScan();
        req.data.deviceId = deviceId;

        StopPanoScan.Response rsp = (StopPanoScan.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeOutMillis) throws BusinessException {
        WifiInfos req = new WifiInfos();
        req.data.deviceId = deviceId;

        WifiInfos.Response rsp = (WifiInfos.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toWifiConfig(rsp);
    }

    @Override
    public TimeSettingInfo getDeviceDetail(String deviceId, int timeOutMillis) throws
            BusinessException {
        TimeZoneQueryByDay req = new TimeZoneQueryByDay();
        req.data.deviceId = deviceId;

        TimeZoneQueryByDay.Response rsp = (TimeZoneQueryByDay.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // Only rsp.data is handed to the converter, after the null checks above.
        return ResponseConverter.toTimeSettingInfo(rsp.data);
    }

    @Override
    public String getAccountToken(UniAccountUniversalInfo univerInfo, int timeOutMillis) throws
            BusinessException {
        CheckValidCode req = new CheckValidCode();
        req.data.type = univerInfo.getAccountType().type;
        req.data.account = univerInfo.getAccount();
        req.data.validCode = univerInfo.getValideCode();
        // The usage enum is sent by constant name, so renaming a constant changes the request.
        req.data.usage = univerInfo.getUsage().name();

        CheckValidCode.Response rsp = (CheckValidCode.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // Only the access token is returned. A null token inside non-null data is passed back as
        // null.
        return rsp.data.accessToken;
    }

    @Override
    public boolean setDeviceTags(String deviceId, String addrTye, List<String> addrs, int
            timeOutMillis) throws BusinessException {
        DefenceSceneModeInfoSet req = new DefenceSceneModeInfoSet();
        req.data.deviceId = deviceId;
        // addrTye and addrs are passed through unchanged.
        req.data.content.type = addrTye;
        req.data.content.list = addrs;

        DefenceSceneModeInfoSet.Response rsp = (DefenceSceneModeInfoSet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public SIMInfo getSimInfo(String deviceId, int timeOutMillis) throws BusinessException {
        SIMInfoGet req = new SIMInfoGet();
        req.data.deviceId = deviceId;

        SIMInfoGet.Response rsp = (SIMInfoGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // The SIM fields are copied one by one, including the user password.
        SIMInfo info = new SIMInfo();
        info.setApn(rsp.data.apn);
        info.setAuthMode(rsp.data.authMode);
        info.setUserName(rsp.data.userName);
        info.setUserPW(rsp.data.userPW);
        info.setNumber(rsp.data.number);

        return info;
    }

    @Override
    public boolean setDeviceStream(String deviceId, String channelId, String name, String psk, int
            timeOutMillis) throws BusinessException {
        DeviceNameModify req = new DeviceNameModify();
        req.data.deviceId = deviceId;
        // A null or empty channelId leaves the request field at its default instead of sending an
        // empty value.
        if (!TextUtils.isEmpty(channelId)) {
            req.data.channelId = channelId;
        }
        req.data.name = name;

        // As in addAccessPoint, the psk goes through requestWithKey. The response data is not
        // checked, so a non-null response alone counts as success.
        DeviceNameModify.Response rsp = (DeviceNameModify.Response) ApiClient.getInstance().requestWithKey(req, psk, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public boolean setFirmwareUrl(String deviceId, String apId, String type, int timeOutMillis)
            throws BusinessException {
        GetApEnable req = new GetApEnable();
        req.data.deviceId = deviceId;
        req.data.apId = apId;
        // The request only reads state. The boolean result reflects the returned enable value.
        req.data.type = type;

        GetApEnable.Response rsp = (GetApEnable.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        // Only the exact string "on" gives true. Any other value, including null, gives false.
        return "on".equals(rsp.data.enable);
    }

    @Override
    public void setAutoUpdate(boolean enable, int timeOutMillis) throws BusinessException {
        SetSwitch req = new SetSwitch();
        // The switch state is sent as the string "1" or "0", not as a boolean.
        req.data.enable = enable ? "1" : "0";

        SetSwitch.Response rsp = (SetSwitch.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean isRecording(String country, int timeOutMillis) throws BusinessException {
        ModifyUserCountry req = new ModifyUserCountry();
        req.data.country = country;

        ModifyUserCountry.Response rsp = (ModifyUserCountry.Response) ApiClient.getInstance().request(req, timeOutMillis);
        // A non-null response is enough for true. No response data is read.
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    @Override
    public DeviceEletricInfo getBatteryLevel(String deviceId, int timeOutMillis) throws
            BusinessException {
        GetDeviceElectricFromServer req = new GetDeviceElectricFromServer();
        req.data.deviceId = deviceId;

        GetDeviceElectricFromServer.Response rsp = (GetDeviceElectricFromServer.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        // Only the response object is checked. Whatever rsp.data holds, null included, goes to the
        // converter. The TypeToken keeps the target type at runtime.
        return (DeviceEletricInfo) ResponseConverter.convert(rsp.data, new TypeToken<DeviceEletricInfo>() {
        }.getType());
    }
}
