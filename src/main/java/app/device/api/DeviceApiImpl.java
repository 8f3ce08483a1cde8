package app.device.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ag.operate.SetApLinkage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.SetDeviceMessageUserRecommend;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.device.doorbell.LinkageDelete;
import com.telberen.client.api.device.info.GetEventRemindSwitch;
import com.telberen.client.api.device.manager.RemoteDeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.share.ag.ApBeSharedDel;
import com.telberen.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.telberen.client.api.things.ap.GetApUpgradeProgress;
import com.telberen.client.api.things.control.DeleteDevKeys;
import com.telberen.client.api.things.control.GetZoomFocus;
import com.telberen.client.api.things.control.QuerySiren;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.transfer.alarm.AlarmSoundGet;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarmdevice.DepartDefenceStateGet;
import com.telberen.client.api.transfer.device.AlarmContinueTimeGet;
import com.telberen.client.api.transfer.device.AlarmContinueTimeSet;
import com.telberen.client.api.transfer.device.DefenceDelayTimeGet;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.switches.SetEnable;
import app.client.api.device.DeviceApi;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// Implements the device API by building requests, sending them through ApiClient
// and converting the responses.
public class DeviceApiImpl implements DeviceApi {
    /**
     * Each call that returns boolean below either returns true or throws. A null response becomes
     * BusinessException(9). Some calls also require response.data to be present. Beyond that
     * check, the response content is not read.
     */
    @Override
    public boolean updateAccountInfo(UniAccountUniversalInfo userOld, UniAccountUniversalInfo userNew, int businessId) throws BusinessException {
        ExchangeEmailOrPhone api = new ExchangeEmailOrPhone();
        api.data.oldType = userOld.getAccountType().type;
        api.data.oldAccount = userOld.getAccount();
        // The old account's validation code is sent as the accessToken. The new account's code is
        // sent as newValidCode.
        api.data.accessToken = userOld.getValideCode();
        api.data.newType = userNew.getAccountType().type;
        api.data.newAccount = userNew.getAccount();
        api.data.newValidCode = userNew.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    @Override
    public boolean updateDeviceInfo(String appkey, String devtoken, String langauge, String timeFormat, String typeID, int timezoneID, int businessId) throws BusinessException {
        SetClientPushConfig api = new SetClientPushConfig();
        api.data.appKey = appkey;
        api.data.clientPushId = devtoken;
        api.data.language = langauge;
        api.data.timeFormat = timeFormat;
        // typeID is sent as the sound field and timezoneID as timezoneOffset.
        api.data.sound = typeID;
        api.data.timezoneOffset = timezoneID;
        SetClientPushConfig.Response response = (SetClientPushConfig.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    @Override
    public boolean unbindChannel(String deviceId, String deviceType, String channelList, int businessId) throws BusinessException {
        DeleteDevKeys api = new DeleteDevKeys();
        api.data.deviceId = deviceId;
        api.data.type = deviceType;
        // The whole channelList string is sent as a single keyId value.
        api.data.keyId = channelList;
        DeleteDevKeys.Response response = (DeleteDevKeys.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    @Override
    public boolean setSwitches(List<SetEnable.RequestData.SwitchesElement> switchesElement, int businessId) throws BusinessException {
        SetEnable api = new SetEnable();
        api.data.switches = switchesElement;
        SetEnable.Response response = (SetEnable.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    @Override
    public boolean enableFeature(String deviceId, String apId, int businessId) throws BusinessException {
        ApBeSharedDel api = new ApBeSharedDel();
        api.data.apId = apId;
        api.data.deviceId = deviceId;
        ApBeSharedDel.Response response = (ApBeSharedDel.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    @Override
    public boolean removeEntries(List<Long> seriIdList, int businessId) throws BusinessException {
        DeleteVideoMessage api = new DeleteVideoMessage();
        // The ids are sent as message ids in one request, so the whole list is deleted together.
        api.data.msgIds = seriIdList;
        DeleteVideoMessage.Response response = (DeleteVideoMessage.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean removeItem(String deviceId, String channelId, int businessId) throws BusinessException {
        GetEventRemindSwitch api = new GetEventRemindSwitch();
        api.data.deviceId = deviceId;
        // The channelId argument goes into the request's type field. The method returns the enable
        // flag from the event-remind switch response.
        api.data.type = channelId;
        GetEventRemindSwitch.Response response = (GetEventRemindSwitch.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    @Override
    public boolean addTags(String doorbellAccessCode, List<String> tagIds, int businessId) throws BusinessException {
        LinkageDelete api = new LinkageDelete();
        // The access code is sent as doorId and the tag ids as bellIds. The call succeeds only
        // when the response carries data.
        api.data.doorId = doorbellAccessCode;
        api.data.bellIds = tagIds;
        LinkageDelete.Response response = (LinkageDelete.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean deleteItems(String deviceId, String apId, List<Long> alarmIds, int businessId) throws BusinessException {
        DeleteApAlarmMessage api = new DeleteApAlarmMessage();
        api.data.apId = apId;
        api.data.deviceId = deviceId;
        // Alarm ids are deleted for the given device and ap together in one request.
        api.data.alarmIds = alarmIds;
        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int businessId) throws BusinessException {
        MotionDetectParamGet api = new MotionDetectParamGet();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        MotionDetectParamGet.Response response = (MotionDetectParamGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        Type type = new TypeToken<MotionRegionInfo>() {
        }.getType();
        // response.data is converted to MotionRegionInfo through ResponseConverter.convert, using
        // the TypeToken type.
        MotionRegionInfo motionRegion = (MotionRegionInfo) ResponseConverter.convert(response.data, type);
        return motionRegion;
    }

    @Override
    public String getServerUrl(String deviceId, int businessId) throws BusinessException {
        DefenceDelayTimeGet api = new DefenceDelayTimeGet();
        api.data.deviceId = deviceId;
        DefenceDelayTimeGet.Response response = (DefenceDelayTimeGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the time field of the defence-delay response unchanged.
        return response.data.time;
    }

    @Override
    public String getDeviceSn(String deviceId, int businessId) throws BusinessException {
        AlarmSoundGet api = new AlarmSoundGet();
        api.data.deviceId = deviceId;
        AlarmSoundGet.Response response = (AlarmSoundGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the sound field of the alarm-sound response unchanged.
        return response.data.sound;
    }

    @Override
    public String getDeviceName(String deviceId, int businessId) throws BusinessException {
        AlarmContinueTimeGet api = new AlarmContinueTimeGet();
        api.data.deviceId = deviceId;
        AlarmContinueTimeGet.Response response = (AlarmContinueTimeGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the time field of the alarm-continue-time response unchanged.
        return response.data.time;
    }

    @Override
    public DeviceAddInfo addDevice(String devSn, String devID, String insID, String devModel, String accessToken, int businessId) throws BusinessException {
        UserDeviceInfoToBindGet api = new UserDeviceInfoToBindGet();
        api.data.deviceId = devSn;
        api.data.deviceCodeModel = devID;
        api.data.deviceModelName = insID;
        api.data.imeiCode = devModel;
        // executeWithToken sends the caller's accessToken with the request instead of putting it
        // in the request body. Field mapping: devSn goes to deviceId, devID to deviceCodeModel,
        // insID to deviceModelName and devModel to imeiCode.
        UserDeviceInfoToBindGet.Response response = (UserDeviceInfoToBindGet.Response) ApiClient.getInstance().executeWithToken(api, accessToken, businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertDeviceAddInfo(response.data);
    }

    @Override
    public boolean saveLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int businessId) throws BusinessException {
        SetApLinkage api = new SetApLinkage();
        api.data.deviceId = deviceId;
        api.data.apId = apId;
        api.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        api.data.linkChannelId = linkageInfo.getLinkChannelId();
        // The boolean is sent as 1 for true and 0 for false.
        api.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        SetApLinkage.Response response = (SetApLinkage.Response) ApiClient.getInstance().execute(api, businessId);
        // Unlike the other calls here, a null response gives false instead of a BusinessException,
        // so callers have to check the return value.
        if (response == null) {
            return false;
        }
        return true;
    }
    @Override
    public boolean setGeofence(String deviceId, String channelId, double horizontal, double vertical, double zoom, long seconds, int businessId) throws BusinessException {
        PtzMove api = new PtzMove();
        api.data.deviceId = deviceId;
        // String concatenation turns a null channelId into the text "null" rather than sending no
        // value.
        api.data.channelId = ""+channelId;
        api.data.vertical = vertical;
        api.data.horizontal = horizontal;
        api.data.zoom = zoom;
        api.data.duration = seconds;
        PtzMove.Response response = (PtzMove.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public String getDeviceProperty(String deviceId, String accessoryId, int businessId) throws BusinessException {
        DepartDefenceStateGet api = new DepartDefenceStateGet();
        api.data.deviceId = deviceId;
        api.data.accessoryId = accessoryId;
        DepartDefenceStateGet.Response response = (DepartDefenceStateGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        // Returns the type field of the depart-defence-state response for the given accessory.
        return response.data.type;
    }

    @Override
    public List<RecordInfo> queryRecords(RecordQuery query, int businessId) throws BusinessException {
        QueryCloudRecords api = new QueryCloudRecords();
        api.data.deviceId = query.getDeviceId();
        // The channel id is sent in its string form, whatever type the query holds it in.
        api.data.channelId = ""+query.getChannelId();
        // Begin and end times are sent as text formatted by DateUtils.formatDateTime.
        api.data.localBeginTime = DateUtils.formatDateTime(query.getBeginTime());
        api.data.localEndTime = DateUtils.formatDateTime(query.getEndTime());
        // The request always carries recordId -1. The query's own record id is only written to the
        // log on the next line and never sent.
        api.data.recordId = -1L;
        api.data.count = query.getCount();
        api.data.type = query.getType();
        Logger2.log("SaasService", "recordId=" + query.getRecordId());
        QueryCloudRecords.Response response = (QueryCloudRecords.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null ||
                response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertRecords(response.data.records, query);
    }

    @Override
    public UpgradeInfo getUpgradeInfo(String devID, int businessId) throws BusinessException {
        RemoteDeviceVersionGet api = new RemoteDeviceVersionGet();
        api.data.accessDeviceId = devID;
        RemoteDeviceVersionGet.Response response = (RemoteDeviceVersionGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setCurrentVersion(response.data.version);
        upgradeInfo.setCanBeUpgrade(response.data.canBeUpgrade);
        // The upgradeInfo block is read only when canBeUpgrade is true. Otherwise the description,
        // package URL and target version stay unset on the result.
        if (response.data.canBeUpgrade) {
            upgradeInfo.setUpgradeDescription(response.data.upgradeInfo.description);
            upgradeInfo.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            upgradeInfo.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return upgradeInfo;
    }

    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String deviceId, String apId, int businessId) throws BusinessException {
        GetApUpgradeProgress api = new GetApUpgradeProgress();
        api.data.deviceId = deviceId;
        api.data.apId = apId;
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo statusInfo = new UpgradeStatusInfo();
        statusInfo.setVersion(response.data.version);
        statusInfo.setPercent(response.data.percent);
        statusInfo.setStatus(response.data.status);
        return (statusInfo);
    }

    @Override
    public boolean setMotionRegion(String deviceId, String channelId, String jsonArray, int businessId) throws BusinessException {
        TransferGetEnable api = new TransferGetEnable();
        api.data.deviceId = deviceId;
        // A null or empty channelId leaves the request's channelId untouched, so the request goes
        // out for the device without a channel.
        if(!TextUtils.isEmpty(channelId))
            api.data.channelId = channelId;
        api.data.type = jsonArray;
        TransferGetEnable.Response response = (TransferGetEnable.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        // The result comes from ResponseConverter.parseEnable, not from a field read here. The
        // jsonArray argument goes out in the request's type field.
        return ResponseConverter.parseEnable(response);
    }

    @Override
    public boolean checkPermission(String deviceId, String time, int businessId) throws BusinessException {
        AlarmContinueTimeSet api = new AlarmContinueTimeSet();
        api.data.deviceId = deviceId;
        // The time is written into the nested content object, not directly onto data.
        api.data.content.time = time;
        AlarmContinueTimeSet.Response response = (AlarmContinueTimeSet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UniUserPushMessageInfo getUserPushMessage(long seriId, int businessId) throws BusinessException{
        GetUserPushMessageDetail api = new GetUserPushMessageDetail();
        api.data.msgId = seriId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo pushMessageInfo = new UniUserPushMessageInfo();
        pushMessageInfo.setId(response.data.msgId);
        pushMessageInfo.setTitle(response.data.title);
        pushMessageInfo.setContent(response.data.content);
        pushMessageInfo.setType(response.data.type);
        pushMessageInfo.setChannelId(response.data.channelId);
        pushMessageInfo.setDeviceId(response.data.deviceId);
        pushMessageInfo.setUrl(response.data.contentH5Url);
        pushMessageInfo.setTemplateParam(response.data.templateParam);
        // The time text is parsed with DateUtils.parseDateTime. contentH5Url is stored as the
        // message URL.
        pushMessageInfo.setTime(DateUtils.parseDateTime(response.data.time));
        return pushMessageInfo;
    }

    @Override
    public boolean submitRecommendations(List<RecommendElement> parms, int businessId) throws BusinessException {
        SetDeviceMessageUserRecommend api = new SetDeviceMessageUserRecommend();
        List<SetDeviceMessageUserRecommend.RequestData.MsgListElement> msgList = new ArrayList<>();
        // The list is built in the same order as parms. An empty list sends an empty msgList, and
        // a null list throws NullPointerException here.
        for (RecommendElement one : parms) {
            SetDeviceMessageUserRecommend.RequestData.MsgListElement msgListElement =
                    new SetDeviceMessageUserRecommend.RequestData.MsgListElement();
            msgListElement.alarmId = one.alarmId == null ? null : one.alarmId;
            msgListElement.channelId = one.channelId == null ? null : one.channelId;
            msgListElement.deviceId = one.deviceId == null ? null : one.deviceId;
            msgListElement.submit = one.submit;
            msgListElement.type = one.type == null ? null : one.type;
            msgList.add(msgListElement);
        }

        api.data.msgList = msgList;
        SetDeviceMessageUserRecommend.Response response = (SetDeviceMessageUserRecommend.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<UniSystemMessageInfo> getSystemMessages(int businessId) throws BusinessException {
        GetSystemMessagePop api = new GetSystemMessagePop();
        GetSystemMessagePop.Response response = (GetSystemMessagePop.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertSystemMessages(response);
    }

    @Override
    public SoundCameraStatusInfo getDeviceOrientation(String deviceId, String clientLocalTime, int businessId) throws BusinessException {
        QuerySiren api = new QuerySiren();
        api.data.deviceId = deviceId;
        api.data.clientLocalTime = clientLocalTime;
        QuerySiren.Response response = (QuerySiren.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        // The device id comes from the argument, not from the response.
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(DateUtils.parseTime(response.data.clientLocalTime));
        // Only the exact, case-sensitive text "on" sets the white light on. Any other value, such
        // as "ON", reads as off.
        soundCameraStatusInfo.setWhiteLightOn(response.data.whiteLight.equals("on"));
        return soundCameraStatusInfo;

    }

    @Override
    public CloudStateInfo getCloudState(ChannelRequest channels, int businessId) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet api = new DeviceCloudCurrentStorageStrategyBatchGet();
        // One device-list element is appended per channel, in input order. An empty channel list
        // sends an empty deviceList.
        for (ChannelRequest.ChannelBean channelBean : channels.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = channelBean.getDeviceId();
            element.channelId = channelBean.getChannelId();
            api.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        Type type = new TypeToken<CloudStateInfo>() {
        }.getType();
        // response.data is mapped onto CloudStateInfo by type through ResponseConverter.convert.
        // The TypeToken gives the target type.
        CloudStateInfo cloudStateInfo = (CloudStateInfo) ResponseConverter.convert(response.data, type);
        return cloudStateInfo;
    }

    @Override
    public List<ZoomFocusInfo> listDeviceStatus(String groupId, List<Integer> numberList, int businessId) throws BusinessException {
        GetZoomFocus api = new GetZoomFocus();
        // groupId is sent as the device id and is passed again to the converter so the results are
        // tied to it.
        api.data.deviceId = groupId;
        api.data.channels = numberList;
        GetZoomFocus.Response response = (GetZoomFocus.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertZoomFocus(groupId,response.data);
    }

    @Override
    public DeviceBindResult addRemoteDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude,
                                            String latitude, String deviceUsername, String devicePassword, String accessToken,int businessId) throws BusinessException {
        UserDeviceBind api = new UserDeviceBind();
        api.data.deviceId = deviceId;
        api.data.code = code;
        api.data.deviceKey = deviceKey;
        api.data.longitude = longitude;
        api.data.latitude = latitude;
        api.data.deviceUsername = deviceUsername;
        api.data.devicePassword = devicePassword;
        api.data.imeiCode = imeiCode;
        // This bind call also goes through executeWithToken with the caller's token. Only a null
        // response is rejected before response.data is read.
        UserDeviceBind.Response response = (UserDeviceBind.Response) ApiClient.getInstance().executeWithToken(api, accessToken,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        DeviceBindResult bindResult = new DeviceBindResult();
        bindResult.setBindStatus(response.data.bindStatus);
        bindResult.setDeviceName(response.data.deviceName);
        bindResult.setUserAccount(response.data.userAccount);
        bindResult.setRecordSaveDays(response.data.recordSaveDays);
        bindResult.setStreamType(response.data.streamType);
        // service time arrives in seconds and is stored in days; "-1" is passed through as is
        bindResult.setServiceTime("-1".equals(response.data.seviceTime)?response.data.seviceTime:
                TextUtils.isEmpty(response.data.seviceTime)?"":""+(Integer.valueOf(response.data.seviceTime)/(24*60*60)));
        return bindResult;
    }

    @Override
    public void notifyDeviceStatus(String sn, String channelNo, String fromWhichName, String isCall, String intent, String code, int businessId, String token) {
        // Delegates directly to ApiClient. This is the only method here that declares no
        // BusinessException and returns nothing.
        ApiClient.getInstance().notifyDeviceStatus(sn, channelNo, fromWhichName, isCall, intent, code, businessId, token);
    }
}
