package app.device.api;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ag.operate.GetApPlan;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByLimit;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.doorbell.LinkedBellTestRing;
import com.telberen.client.api.device.group.SynDeviceGroup;
import com.telberen.client.api.device.info.SetEventRemindSwitch;
import com.telberen.client.api.device.manager.ChannelPicModify;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.share.ag.ApSharedListGet;
import com.telberen.client.api.things.ap.GetApAlarmSound;
import com.telberen.client.api.things.collection.DeleteCollection;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.media.SecretKeyAdd;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.device.StorageFormat;
import com.telberen.client.api.transfer.device.Wakeup;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.telberen.client.api.transfer.media.CruiseQuery;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.telberen.client.api.transfer.upgrade.UpgradePercentGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.user.info.GetUserInfo;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.provider.ProviderLocator;
import app.client.api.device.DeviceApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Every method builds one request object, fills it from the arguments, and executes it with the
 * caller's timeout. A null response throws BusinessException(9). Most methods also throw when
 * response.data is null. The exceptions are removeIds, getAlarmMessagesByDevice, isBound and
 * queryAlarmMessages, which accept a response without data.
 */
public class DeviceApiImpl implements DeviceApi {

    /**
     * This sends the sn inside the request content and differs from getUpgradeStatus, which sends
     * only the deviceId. Both map percent and status the same way.
     */
    @Override
    public UpgradeStatusInfo fetchUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        RemoteUpgradePercentGet request = new RemoteUpgradePercentGet();
        request.data.deviceId = deviceId;
        request.data.content.sn = sn;
        RemoteUpgradePercentGet.Response response = (RemoteUpgradePercentGet.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
            upgradeStatusInfo.setPercent(response.data.percent);
            upgradeStatusInfo.setStatus(response.data.status);
            return upgradeStatusInfo;
        }
        throw new BusinessException(9);
    }

    /**
     * Returns the sound field of the response as is, which may itself be null even when the call
     * succeeds.
     */
    @Override
    public String getChannelName(String deviceId, int timeout) throws BusinessException {
        GetApAlarmSound request = new GetApAlarmSound();
        request.data.deviceId = deviceId;
        GetApAlarmSound.Response response = (GetApAlarmSound.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.sound;
        }
        throw new BusinessException(9);
    }

    /**
     * With a null abilityStatusInfo this returns false and sends nothing. Otherwise it returns
     * true or throws BusinessException(9), never false.
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String configName, AbilityStatusInfo abilityStatusInfo, int timeout)
        throws BusinessException {
        if (abilityStatusInfo == null) {
            return false;
        }
        AbilityEnableConfig request = new AbilityEnableConfig();
        request.data.deviceId = deviceId;
        int i;
        // An empty or null configName selects the device-level form built from getDeviceMap(). Any
        // other value selects the per-channel form from getChannelArray(). configName itself is
        // never sent, and only one of device or channels is filled.
        if (TextUtils.isEmpty(configName)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
            // A null device map still sends an empty device list rather than leaving the field
            // unset.
            if (deviceMap != null) {
                Iterator<String> iterator = deviceMap.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    AbilityEnableConfig.RequestData.DeviceElement element = new AbilityEnableConfig.RequestData.DeviceElement();
                    element.type = key;
                    element.enable = (String) deviceMap.get(key);
                    deviceElements.add(element);
                }
            }
            request.data.device = deviceElements;
        }
        else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            AbilityEnableConfig.RequestData.ChannelsElement channelsElement = new AbilityEnableConfig.RequestData.ChannelsElement();
            SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
            i = 0;

            while (i < channelArray.size()) {
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> elements = new ArrayList<>();
                HashMap<String, String> stringStringHashMap = (HashMap) channelArray.valueAt(i);
                Iterator iterator = stringStringHashMap.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement element = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    element.type = key;
                    element.enable = (String) stringStringHashMap.get(key);
                    elements.add(element);
                }

                // keyAt gives the SparseArray key, which is the channel id, not the loop index.
                channelsElement.channelId = channelArray.keyAt(i);
                channelsElement.detail = elements;
                i++;
            }

            channelsElements.add(channelsElement);
            request.data.channels = channelsElements;
        }

        AbilityEnableConfig.Response response = (AbilityEnableConfig.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        else {
            return true;
        }
    }

    /**
     * Returns true on a response with data. A rejected or absent response throws
     * BusinessException(9) rather than returning false.
     */
    @Override
    public boolean setDeviceNote(String deviceId, String username, String password, int timeout) throws BusinessException {
        VerifyPassword request = new VerifyPassword();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.password = password;
        VerifyPassword.Response response = (VerifyPassword.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * enable is sent as a boolean here, unlike setOptionFlag, which sends "on" or "off".
     */
    @Override
    public boolean setEnabledState(String deviceId, boolean enable, String type, int timeout) throws BusinessException {
        SetEventRemindSwitch request = new SetEventRemindSwitch();
        request.data.deviceId = deviceId;
        request.data.enable = enable;
        request.data.type = type;
        SetEventRemindSwitch.Response response = (SetEventRemindSwitch.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the percent field of the response.
     */
    @Override
    public int getCapabilityValue(String deviceId, int timeout) throws BusinessException {
        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;
        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.percent;
        }
        throw new BusinessException(9);
    }

    /**
     * The query's event type is folded into one of four server types. For example, both
     * DeviceManual and DeviceNormal send "normal". Any unmatched description, including null,
     * falls back to "all".
     */
    @Override
    public List<RecordInfo> queryRecordList(RecordQuery query, int timeout) throws BusinessException {
        String type;
        if (TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())
            || TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceDetect.getDescription())) {
            type = "videomotion";
        }
        else if (TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceManual.getDescription())
            || TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceNormal.getDescription())) {
            type = "normal";
        }
        else if (TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())
            || TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceHuman.getDescription())) {
            type = "human";
        }
        else {
            type = "all";
        }
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = query.getDeviceId();
        // The numeric channel id is sent as a string, for example 3 becomes "3".
        request.data.channelId = query.getChannelId() + "";
        request.data.type = type;
        request.data.beginTime = DateUtils.formatTime(query.getBeginTime());
        request.data.endTime = DateUtils.formatTime(query.getEndTime());
        request.data.start = query.getStart();
        request.data.limit = query.getLimit();
        GetLocalRecords.Response response = (GetLocalRecords.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            // The original query is handed to the converter along with the records, so it can use
            // the query's fields when building the results.
            return ResponseConverter.toRecordInfoList(response.data.records, query);
        }
        throw new BusinessException(9);
    }

    /**
     * sn and chan are sent only when chan is non-empty. In that case sn takes the deviceId value.
     * With an empty chan, only index and relateType describe the change.
     */
    @Override
    public boolean setCustomConfig(String deviceId, String chan, int index, String relateType, int timeout) throws BusinessException {
        BellMusicConfig request = new BellMusicConfig();
        request.data.deviceId = deviceId;
        request.data.content.index = index;
        request.data.content.relateType = relateType;
        if (!TextUtils.isEmpty(chan)) {
            request.data.content.sn = deviceId;
            request.data.content.chan = chan;
        }
        BellMusicConfig.Response response = (BellMusicConfig.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Each rule becomes a TimeSlice of period, beginTime and endTime, in the order the server
     * returned them.
     */
    @Override
    public ApGuardPlanInfo getApGuardPlan(String deviceId, String apId, int timeout) throws BusinessException {
        GetApPlan request = new GetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApPlan.Response response = (GetApPlan.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            ApGuardPlanInfo apGuardPlanInfo = new ApGuardPlanInfo();
            List<TimeSlice> rules = new ArrayList<>();
            Iterator iterator = response.data.rules.iterator();

            while (iterator.hasNext()) {
                GetApPlan.ResponseData.RulesElement rulesElement = (GetApPlan.ResponseData.RulesElement) iterator.next();
                rules.add(new TimeSlice(rulesElement.period, rulesElement.beginTime, rulesElement.endTime));
            }

            apGuardPlanInfo.setRules(rules);
            apGuardPlanInfo.setEnableDelay(response.data.enableDelay);
            apGuardPlanInfo.setDefenceAreaType(response.data.defenceAreaType);
            return apGuardPlanInfo;
        }
        else {
            throw new BusinessException(9);
        }
    }

    /**
     * Only a null response counts as failure. The alarm ids are passed through as given, and an
     * empty list is sent as is.
     */
    @Override
    public boolean removeIds(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException {
        DeleteDeviceAlarmMessage request = new DeleteDeviceAlarmMessage();
        request.data.alarmIds = alarmIds;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessage.Response response = (DeleteDeviceAlarmMessage.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * An empty or null channelId leaves channelId unset, so the setting targets the device as a
     * whole. The boolean is sent as "on" or "off".
     */
    @Override
    public boolean setOptionFlag(String deviceId, String channelId, String type, boolean enable, int timeout)
        throws BusinessException {
        TransferSetEnable request = new TransferSetEnable();
        request.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        request.data.type = type;
        request.data.enable = (enable ? "on" : "off");
        TransferSetEnable.Response response = (TransferSetEnable.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * One list element is built per device, carrying its channel and AP id lists. An empty devices
     * list sends an empty deviceList, and a null one throws NullPointerException in the loop.
     */
    @Override
    public Map<String, List<UniAlarmMessageInfo>> getAlarmMessagesByDevice(List<BaseDeviceLite> devices, boolean flag, int timeout)
        throws BusinessException {
        GetDeviceAlarmMessageByLimit request = new GetDeviceAlarmMessageByLimit();
        ArrayList<GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement> deviceListElements = new ArrayList<>();
        for (BaseDeviceLite deviceLite : devices) {
            GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement element = new GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement();
            element.deviceId = deviceLite.getDeviceId();
            element.channelIds = deviceLite.getChannelIdList();
            element.apIds = deviceLite.getApIdList();
            deviceListElements.add(element);
        }
        request.data.deviceList = deviceListElements;
        GetDeviceAlarmMessageByLimit.Response response = (GetDeviceAlarmMessageByLimit.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmMessageMap(response);
    }

    /**
     * Takes no arguments besides timeout, so it always queries the account that ApiClient is
     * signed in as.
     */
    @Override
    public UniUserInfo getCurrentUser(int timeout) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        GetUserInfo.Response response = (GetUserInfo.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toUserInfo(response);
    }

    @Override
    public boolean setLocation(String deviceId, String configName, String dataHost, double horizontal, double vertical,
                               double zoom, long duration, int timeout) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        // String concatenation turns a null configName into the literal "null" rather than leaving
        // channelId unset.
        request.data.channelId = ("" + configName);
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        request.setKeepAlive(1);
        // The statistics request id is fetched before the call and passed to execute, so the
        // request can be matched to that id.
        String requestId = ProviderLocator.getStatisticsProvider().getRequestId();
        String token;
        AuthorizedApiClient client = new AuthorizedApiClient();
        // The second argument to setHost is 1 only when dataHost ends with ":443", and 0 for any
        // other port or none. dataHost must not be null, or endsWith throws NullPointerException.
        client.setHost(dataHost, dataHost.endsWith(":443") ? 1 : 0);
        token = ProviderLocator.getAccountProvider().getAuthUser();
        String dataToken = ProviderLocator.getAccountProvider().getAuthPassword();

        // A "token/" prefix is sent as "uuid\" followed by the bare token.
        if (token.startsWith("token/")) {
            // replace removes every occurrence of "token/", not only the leading one. For example,
            // "token/ab12" becomes "uuid\ab12".
            token = token.replace("token/", "");
            token = "uuid\\" + token;
        }

        client.setAuth(token, dataToken);
        PtzMove.Response response = (PtzMove.Response) client.execute(request, requestId, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * businessType is the enum constant's name, so renaming a constant of UploadType changes the
     * value sent.
     */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int number, int timeout) throws BusinessException {
        GetFileToken request = new GetFileToken();
        request.data.businessType = uploadType.name();
        request.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass keeps the target type at runtime so the converter can
        // build an UploadInfo.
        return (UploadInfo) ResponseConverter.convert(response.data, new TypeToken<UploadInfo>() {
        }.getType());
    }

    @Override
    public CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException {
        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCurWifiInfo(response);
    }

    /**
     * Returns true whenever any response comes back, even one without data.
     */
    @Override
    public boolean isBound(String deviceId, int timeout) throws BusinessException {
        Wakeup request = new Wakeup();
        request.data.deviceId = deviceId;
        Wakeup.Response response = (Wakeup.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The time range, alarm id bounds and count are sent unchanged. No ordering or range check
     * happens here.
     */
    @Override
    public List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetDeviceAlarmMessage request = new GetDeviceAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmMessageList(response);
    }

    /**
     * The secret key and access token are passed through unchanged. Returns true on a response
     * with data.
     */
    @Override
    public boolean setDeviceAuth(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        SecretKeyAdd request = new SecretKeyAdd();
        request.data.deviceId = deviceId;
        request.data.accessToken = accessToken;
        request.data.secretKey = secretKey;
        SecretKeyAdd.Response response = (SecretKeyAdd.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Same status mapping as fetchUpgradeStatus, but built from UpgradePercentGet with only the
     * device id.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException {
        UpgradePercentGet request = new UpgradePercentGet();
        request.data.deviceId = deviceId;
        UpgradePercentGet.Response response = (UpgradePercentGet.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
        upgradeStatusInfo.setPercent(response.data.percent);
        upgradeStatusInfo.setStatus(response.data.status);
        return upgradeStatusInfo;
    }

    /**
     * Returns the response's status string unchanged.
     */
    @Override
    public String getDeviceUuid(String deviceId, int timeout) throws BusinessException {
        StorageFormat request = new StorageFormat();
        request.data.deviceId = deviceId;
        StorageFormat.Response response = (StorageFormat.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.status;
        }
        throw new BusinessException(9);
    }

    /**
     * Returns the picUrl from the response. A response without data throws rather than returning
     * null.
     */
    @Override
    public String getShareCode(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
        ChannelPicModify request = new ChannelPicModify();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.pictureData = pictureData;
        request.data.picType = picType;
        ChannelPicModify.Response response = (ChannelPicModify.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.picUrl;
        }
        throw new BusinessException(9);
    }

    /**
     * The names list is sent unchanged. An empty list is not short-circuited and still makes a
     * call.
     */
    @Override
    public boolean setGroupMembers(String deviceId, String channelId, List<String> names, int timeout) throws BusinessException {
        DeleteCollection request = new DeleteCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.names = names;
        DeleteCollection.Response response = (DeleteCollection.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * type is sent as its decimal string in index, for example 2 becomes "2".
     */
    @Override
    public boolean setPermissions(int type, List<String> bellIds, int timeout) throws BusinessException {
        LinkedBellTestRing request = new LinkedBellTestRing();
        request.data.index = String.valueOf(type);
        request.data.bellIds = bellIds;
        Log.i("33084", "  linkedBellTestRing start");
        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The success line is logged only after a non-null response with data. A failed call logs
        // just the start line and then throws.
        Log.i("33084", "  linkedBellTestRing success");
        return true;
    }

    /**
     * Integer.valueOf throws NumberFormatException for a null or non-numeric channelId, before any
     * request is sent. Only this one channel is queried.
     */
    @Override
    public List<CruiseConfig> getCruiseConfig(String deviceId, String channelId, int timeout) throws BusinessException {
        CruiseQuery request = new CruiseQuery();
        request.data.deviceId = deviceId;
        request.data.content.channels.add(Integer.valueOf(channelId));
        CruiseQuery.Response response = (CruiseQuery.Response) ApiClient.getInstance().execute(request, timeout);
        // A response whose channels list is null is treated as a failure, just like a missing
        // response.
        if (response != null && response.data != null && response.data.channels != null) {
            return ResponseConverter.toCruiseConfigs(response.data.channels);
        }
        throw new BusinessException(9);
    }

    /**
     * Both apId and deviceId go in the same request, and the converter maps the whole response
     * data.
     */
    @Override
    public DeviceShareInfo queryDeviceShare(String deviceId, String apId, int timeout) throws BusinessException {
        ApSharedListGet request = new ApSharedListGet();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        ApSharedListGet.Response response = (ApSharedListGet.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toDeviceShareInfo(response.data);
        }
        throw new BusinessException(9);
    }

    /**
     * The group list comes back through the generic converter rather than a dedicated mapping.
     */
    @Override
    public List<DHGroup> listGroups(int timeout) throws BusinessException {
        SynDeviceGroup request = new SynDeviceGroup();
        SynDeviceGroup.Response response = (SynDeviceGroup.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // A TypeToken is needed here because List<DHGroup> loses its element type to erasure.
        // Without it the elements would not be typed as DHGroup.
        return (List) ResponseConverter.convert(response.data.groupList, new TypeToken<List<DHGroup>>() {
        }.getType());
    }

    /**
     * Every requested type goes in one call, and the converter maps the whole response data.
     */
    @Override
    public List<GearInfo> getGearInfo(String deviceId, List<String> type, int timeout) throws BusinessException {
        GetGear request = new GetGear();
        request.data.deviceId = deviceId;
        request.data.type = type;
        GetGear.Response response = (GetGear.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toGearInfoList(response.data);
        }
        throw new BusinessException(9);
    }
}
