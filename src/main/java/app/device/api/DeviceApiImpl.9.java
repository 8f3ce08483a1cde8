package app.device.api;

import android.content.Context;
import android.text.TextUtils;

import app.client.api.device.DeviceApi;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ag.operate.DelApLinkages;
import com.telberen.client.api.ag.operate.GetDeviceChnLinkNum;
import com.telberen.client.api.ag.operate.ModifyAPDevice;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.live.UpdatePublicLive;
import com.telberen.client.api.device.manager.DeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceCancel;
import com.telberen.client.api.device.pano.PanoLocationToPtz;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;
import com.telberen.client.api.things.control.GetSecretKeyDetail;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.media.SecretKeyVerify;
import com.telberen.client.api.transfer.ability.AlarmInAbilitySet;
import com.telberen.client.api.transfer.alarm.AlarmSoundSet;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.transfer.device.SirenTimeSet;
import com.telberen.client.api.transfer.media.VideoDirectionGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.user.account.RegisterYale;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements DeviceApi by filling one request object per call and sending it through the ApiClient
 * singleton. Most methods throw BusinessException with code 9 when the response is null. Some also
 * throw when its data is null.
 */
public class DeviceApiImpl implements DeviceApi {

    @Override
    public boolean setChannelSwitch(String deviceId, int channelId, boolean on, int requestId) throws BusinessException {
        AlarmInAbilitySet client = new AlarmInAbilitySet();
        client.data.deviceId = deviceId;

        List<AlarmInAbilitySet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        AlarmInAbilitySet.RequestData.Content.ChannelsElement ch = new AlarmInAbilitySet.RequestData.Content.ChannelsElement();
        ch.channelId = channelId;
        // Sends a single channel entry. The enable flag is the string "on" or "off", not a
        // boolean.
        ch.enable = on ? "on" : "off";
        channels.add(ch);
        client.data.content.channels = channels;

        AlarmInAbilitySet.Response resp = ApiClient.getInstance().execute(client, requestId);
        if (resp != null && resp.data != null)
            return true;

        throw new BusinessException(9);
    }

    @Override
    public boolean setOnlineFlag(String deviceId, String onLine, int requestId) throws BusinessException {
        AlarmSoundSet client = new AlarmSoundSet();
        client.data.deviceId = deviceId;
        // The onLine string is sent unchanged as the AlarmSoundSet sound value.
        client.data.content.sound = onLine;

        AlarmSoundSet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null)
            return true;
        throw new BusinessException(9);
    }

    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int requestId) throws BusinessException {
        GetUserLatestMessage client = new GetUserLatestMessage();
        // The requested message types are sent as given. Conversion of the response is left to
        // ResponseConverter.
        client.data.msgType = msgType;

        GetUserLatestMessage.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null)
            throw new BusinessException(9);
        return ResponseConverter.toPushCenterMessages(response);
    }

    @Override
    public WifiStateInfo getWifiStatus(String deviceId, int requestId) throws BusinessException {
        WifiCurrentConnectionInfo client = new WifiCurrentConnectionInfo();
        client.data.deviceId = deviceId;

        WifiCurrentConnectionInfo.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        // The anonymous TypeToken subclass captures WifiStateInfo as a runtime Type for the
        // generic convert call.
        Type type = new TypeToken<WifiStateInfo>() {
        }.getType();
        return ResponseConverter.convert(response.data, type);
    }

    @Override
    public UniPushConfigInfo getPushConfig(String clientId, String token, int requestId) throws BusinessException {
        GetClientPushConfig client = new GetClientPushConfig();
        client.data.appKey = clientId;
        client.data.clientPushId = token;

        GetClientPushConfig.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }

        UniPushConfigInfo info = new UniPushConfigInfo();
        info.setStatus(response.data.status);
        info.setLanguage(response.data.language);
        info.setTimeFormat(response.data.timeFormat);
        info.setSound(response.data.sound);
        info.setTimezoneOffset(response.data.timezoneOffset);
        info.setReceiveTime(response.data.receiveTime);
        return info;
    }

    @Override
    public SecretKeyInfo getSecretKey(String deviceId, String keyType, String timestamp, int requestId) throws BusinessException {
        GetSecretKeyDetail client = new GetSecretKeyDetail();
        client.data.deviceId = deviceId;
        client.data.type = keyType;
        // The timestamp is sent as keyId and is also handed to the converter along with keyType.
        client.data.keyId = timestamp;

        GetSecretKeyDetail.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSecretKeyInfo(keyType, timestamp, response);
    }

    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int requestId) throws BusinessException {
        GetImageValidCode client = new GetImageValidCode();
        // The width and height are passed through for the server to size the image code.
        client.data.width = width;
        client.data.height = height;

        GetImageValidCode.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toImageValidCodeInfo(response);
    }

    @Override
    public List<LinkageInfo> listAllLinkages(int requestId) throws BusinessException {
        GetDeviceChnLinkNum client = new GetDeviceChnLinkNum();
        GetDeviceChnLinkNum.Response response = ApiClient.getInstance().execute(client, requestId);
        List<GetDeviceChnLinkNum.ResponseData.LinkagesElement> linkages = response.data.linkages;
        List<LinkageInfo> list = new ArrayList<>();
        for (GetDeviceChnLinkNum.ResponseData.LinkagesElement l : linkages) {
            LinkageInfo info = new LinkageInfo();
            info.setLinkDeviceId(l.deviceId);
            info.setLinkChannelId(l.channelId);
            // The exceed flag is true only when num equals maxNum exactly. A num above maxNum
            // gives false.
            info.setIsExceed(l.num == l.maxNum);
            info.setNum(l.num);
            list.add(info);
        }
        return list;
    }

    @Override
    public UniPublicLiveInfo getPublicLiveByTime(String deviceId, String channelId, long time, int requestId) throws BusinessException {
        UpdatePublicLive client = new UpdatePublicLive();
        client.data.deviceId = deviceId;
        client.data.channelId = channelId;
        client.data.publicTime = time;

        UpdatePublicLive.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null) {
            UniPublicLiveInfo info = new UniPublicLiveInfo();
            info.setPage(response.data.page);
            // The expiry reported back is the requested time. It is not read from the response.
            // Only page comes from the server.
            info.setPublicExpire(time);
            return info;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setRemoteAccess(String validCode, String deviceId, String s1, String s2, int requestId) throws BusinessException {
        UserDeviceCancel client = new UserDeviceCancel();
        client.data.validCode = validCode;
        client.data.deviceId = deviceId;
        // Both cloud deletion flags are always "delete"; no argument changes them. The call
        // succeeds on any non-null response, even when its data is null.
        client.data.deleteCloudRecords = "delete";
        client.data.deleteCloudAlarms = "delete";

        UserDeviceCancel.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setDeviceVisible(String codeId, String validCode, String type, int requestId) throws BusinessException {
        CheckImageValidCode client = new CheckImageValidCode();
        client.data.codeId = codeId;
        client.data.code = validCode;
        // The type argument is sent as the usage of the image code being checked. Any non-null
        // response counts as success.
        client.data.usage = type;


        CheckImageValidCode.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    @Override
    public List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> paramsList, boolean update, int requestId) throws BusinessException {
        GetDeviceLatestAlarmMessage client = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for (UniChannelLatestMessageParams params : paramsList) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            element.deviceId = params.getDeviceId();

            // "-1" is always sent along with the given channel ids
            List<String> channelIdList = params.getChannelIdList();
            channelIdList.add("-1");
            element.channelIds = channelIdList;
            element.apIds = params.getApIdList();
            deviceList.add(element);
        }
        client.data.deviceList = deviceList;

        GetDeviceLatestAlarmMessage.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        // The whole response is handed to the converter. It is not unwrapped here.
        return ResponseConverter.toChannelLatestMessages(response);
    }

    @Override
    public boolean setRecordEnabled(String deviceId, String apId, String apName, boolean enabled, int requestId) throws BusinessException {
        ModifyAPDevice client = new ModifyAPDevice();
        client.data.deviceId = deviceId;
        client.data.apId = apId;
        client.data.apName = apName;
        // The enabled flag maps to the strings "yes" and "no" for toDevice.
        client.data.toDevice = enabled ? "yes" : "no";

        ModifyAPDevice.Response response = ApiClient.getInstance().execute(client, requestId);
        // Unlike most methods here, a null response returns false instead of throwing.
        return response != null;
    }

    @Override
    public DHDevice getDevice(String devId, int requestId) throws BusinessException {
        DeviceDetailsInfoGetByDeviceId client = new DeviceDetailsInfoGetByDeviceId();
        client.data.deviceId = devId;

        DeviceDetailsInfoGetByDeviceId.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        // Only a null response is rejected here. The data, even if null, goes to toDevice.
        return ResponseConverter.toDevice(response.data);
    }

    @Override
    public boolean saveLinkages(String deviceId, String apId, List<LinkageInfo> linkageInfos, int requestId) throws BusinessException {
        List<DelApLinkages.RequestData.LinkagesElement> linkages = new ArrayList<>();
        if (!linkageInfos.isEmpty()) {
            for (LinkageInfo l : linkageInfos) {
                DelApLinkages.RequestData.LinkagesElement linkageInfo = new DelApLinkages.RequestData.LinkagesElement();
                linkageInfo.linkDeviceId = l.getLinkDeviceId();
                linkageInfo.linkChannelId = l.getLinkChannelId();
                linkages.add(linkageInfo);
            }
        }
        DelApLinkages client = new DelApLinkages();
        client.data.deviceId = deviceId;
        client.data.apId = apId;
        client.data.linkages = linkages;

        DelApLinkages.Response response = ApiClient.getInstance().execute(client, requestId);
        // A null response returns false here rather than throwing. An empty linkageInfos still
        // sends the request, with an empty linkages list rather than null.
        return response != null;
    }

    @Override
    public DevIntroductionInfo getDeviceAddState(String deviceId, String model) throws BusinessException {
        // No request is sent, and no requestId is taken. The result comes only from ModelInfoCache
        // for this model and deviceId.
        return ModelInfoCache.getIntroductionInfo(model, deviceId);
    }

    @Override
    public boolean setFunctionEnabled(String deviceId, int isOpen, int requestId) throws BusinessException {
        SirenTimeSet client = new SirenTimeSet();
        client.data.deviceId = deviceId;
        // The int is sent as its decimal string in the index field; for example, 1 becomes "1".
        client.data.content.index = String.valueOf(isOpen);

        SirenTimeSet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    @Override
    public void notifyUserChange(String key, String value) {
        // Only the first matching prefix is rewritten, and token/ takes priority. Because replace
        // removes every occurrence, "token/abc" becomes uuid\abc (one backslash), and
        // "token/a/token/b" becomes uuid\a/b. Keys with neither prefix reach setAuth unchanged.
        if (key.startsWith("token/")) {
            key = "uuid\\" + key.replace("token/", "");
        } else if (key.startsWith("default/")) {
            key = "default\\" + key.replace("default/", "");
        }
        ApiClient.getInstance().setAuth(key, value);
    }

    @Override
    public DeviceTypeInfo getDeviceTypeInfo(String deviceModel, String language, int requestId) throws BusinessException {
        DeviceModelImageInfosGetByLanguage client = new DeviceModelImageInfosGetByLanguage();
        // The device model goes into the request's language field. The language argument travels
        // separately through executeWithParam.
        client.data.language = deviceModel;

        DeviceModelImageInfosGetByLanguage.Response response = ApiClient.getInstance().executeWithParam(client, language, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }

        //缓存配网设备信息
        ModelInfoCache.saveToCache(response.getBody(), deviceModel + "_" + ModelInfoCache.modelInfoFile);
        return ResponseConverter.toDeviceTypeInfo(response.data, deviceModel);
    }

    @Override
    public boolean setAccountPassword(UniAccountUniversalInfo info, String language, int requestId) throws BusinessException {
        RegisterYale client = new RegisterYale();
        // The account type, account, code, password and area code come from info. The language
        // argument is sent as the country.
        client.data.type = info.getAccountType().type;
        client.data.account = info.getAccount();
        client.data.validCode = info.getValideCode();
        client.data.password = info.getPassword();
        client.data.country = language;
        client.data.areaCode = info.getAreaCode();

        RegisterYale.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    @Override
    public VerifyEncryptInfo verifyEncrypt(String deviceId, String password, int requestId) throws BusinessException {
        SecretKeyVerify client = new SecretKeyVerify();
        client.data.deviceId = deviceId;
        client.data.secretKey = password;

        SecretKeyVerify.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(response.data.valid);
        // An access token is copied only for a valid key. An invalid key still returns normally,
        // with valid set to false.
        if (response.data.valid) {
            info.setAccessToken(response.data.accessToken);
        }
        return info;
    }

    @Override
    public boolean setVideoStream(String deviceId, int ptzPanoPositionX, int ptzPanoPositionY, int requestId) throws BusinessException {
        PanoLocationToPtz client = new PanoLocationToPtz();
        client.data.deviceId = deviceId;
        // The x and y arguments are passed unchanged as panoX and panoY. Success needs a non-null
        // response and data. Nothing from data is returned.
        client.data.panoX = ptzPanoPositionX;
        client.data.panoY = ptzPanoPositionY;

        PanoLocationToPtz.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null)
            throw new BusinessException(9);
        return true;
    }

    @Override
    public boolean setChannelMode(String deviceId, String type, int value, int requestId) throws BusinessException {
        SetGear client = new SetGear();
        client.data.deviceId = deviceId;
        client.data.type = type;
        // The type and value are passed through unchanged. Any non-null response is success.
        client.data.value = value;

        SetGear.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    @Override
    public String getDeviceSecret(String deviceId, String channelId, int requestId) throws BusinessException {
        VideoDirectionGet client = new VideoDirectionGet();
        client.data.deviceId = deviceId;
        client.data.channelId = channelId;

        VideoDirectionGet.Response response = ApiClient.getInstance().execute(client, requestId);
        // Returns the direction string from VideoDirectionGet. Missing data throws rather than
        // returning null.
        if (response != null && response.data != null)
            return response.data.direction;
        throw new BusinessException(9);
    }

    @Override
    public UniAlarmMessageInfo getAlarmMessage(String deviceId, String channelId, long beginTime, String alarmType, int requestId) throws BusinessException {
        GetDeviceAlarmMessageByAlarmId client = new GetDeviceAlarmMessageByAlarmId();
        client.data.deviceId = deviceId;
        client.data.channelId = channelId;
        // The beginTime argument is sent as the alarm id. A response without an alarm entry is
        // treated as a failure.
        client.data.alarmId = beginTime;
        client.data.type = alarmType;

        GetDeviceAlarmMessageByAlarmId.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null && response.data.alarm != null) {
            return ResponseConverter.toAlarmMessageInfo(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public int getStatusCode(String deviceId, String id, int requestId) throws BusinessException {
        TransferGetApEelectric client = new TransferGetApEelectric();
        client.data.deviceId = deviceId;
        client.data.accessoryId = id;

        TransferGetApEelectric.Response response = ApiClient.getInstance().execute(client, requestId);
        // Returns the electric value reported for the given accessory id.
        if (response != null && response.data != null)
            return response.data.electric;
        throw new BusinessException(9);
    }

    @Override
    public UpgradeInfo getLatestUpgrade(String deviceId, int requestId) throws BusinessException {
        DeviceVersionGet client = new DeviceVersionGet();
        client.data.deviceId = deviceId;

        DeviceVersionGet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null)
            throw new BusinessException(9);
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        // The upgradeInfo fields are read only when canBeUpgrade is true. Otherwise description,
        // URL and upgrade version stay unset on the result.
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return info;
    }

    @Override
    public void clearDeviceCache(String key, String value) {
        // The key is passed to setAuth unchanged, without the prefix rewriting done in
        // notifyUserChange.
        ApiClient.getInstance().setAuth(key, value);
    }

    @Override
    public boolean setDeviceOption(String deviceId, String areaId, String id, String startTime, String endTime, String timeZoneOffset, int requestId) throws BusinessException {
        TimeZoneConfigByDay client = new TimeZoneConfigByDay();
        client.data.deviceId = deviceId;
        client.data.areaIndex = areaId;
        client.data.timeZone = id;
        // Begin and end times are set only as a pair, and only when both are non-empty. If either
        // is missing, neither is set. Offset is set on its own when non-empty. Unset fields keep
        // the request object's defaults.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            client.data.beginSunTime = startTime;
            client.data.endSunTime = endTime;
        }
        if (!TextUtils.isEmpty(timeZoneOffset))
            client.data.offset = timeZoneOffset;

        TimeZoneConfigByDay.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    @Override
    public void init(Context context) {
    }
}
