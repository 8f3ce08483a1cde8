package app.device.api;

import android.text.TextUtils;
import android.util.SparseArray;
import com.telberen.client.api.advertisement.message.StartUpAdvertOperate;
import com.telberen.client.api.ag.operate.SetApPlan;
import com.telberen.client.api.ai.geofence.GetPresetDeviceActionConfig;
import com.telberen.client.api.client.config.GetRecommendDeviceNames;
import com.telberen.client.api.cloud.message.PostUserFeedback;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.group.DeviceGroupBatchDelete;
import com.telberen.client.api.device.group.GetGroupDeviceList;
import com.telberen.client.api.device.group.GroupChannelListPageGet;
import com.telberen.client.api.device.linkage.DeviceLinkageSet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.live.CreatePublicLive;
import com.telberen.client.api.things.collection.RenameCollection;
import com.telberen.client.api.things.control.GetRemoteDeviceElectric;
import com.telberen.client.api.things.control.OpenDoor;
import com.telberen.client.api.transfer.device.AddSound;
import com.telberen.client.api.transfer.device.DefenceDelayTimeSet;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.SIMContactSet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeSet;
import com.telberen.client.api.transfer.device.SirenLightsStatusQuery;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeConfig;
import com.telberen.client.api.transfer.media.VideoDirectionSet;
import com.telberen.client.api.transfer.record.LocalRecordParamGet;
import com.telberen.client.api.transfer.record.LocalRecordPlanGet;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.api.GetGoogleAuthCode;
import com.mm.android.mobilecommon.entity.api.QueryBindStatusSync;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;

import app.client.api.device.DeviceApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each method builds one request object, fills its data fields, sends it through the shared
 * ApiClient instance with the caller's timeout and maps the reply. Failure handling differs per
 * method: some throw BusinessException(9) on a null response, some also on null response data, and
 * some return false instead, so keep each method's check as it stands when editing.
 */
public class DeviceApiImpl implements DeviceApi {

    @Override
    public boolean updateLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        DeviceLinkageSet deviceLinkageSet = new DeviceLinkageSet();
        deviceLinkageSet.data.deviceId = deviceId;
        deviceLinkageSet.data.channelId = channelId;
        deviceLinkageSet.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        deviceLinkageSet.data.linkChannelId = linkageInfo.getLinkChannelId();
        // The boolean flag goes over the wire as 1 for true and 0 for false.
        deviceLinkageSet.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        // A null response gives false here rather than an exception, so callers must check the
        // returned value.
        return ApiClient.getInstance().request(deviceLinkageSet, timeout) != null;
    }

    @Override
    public List<GroupChannelInfo> listGroupChannels(Long bindId, int limit, int timeout) throws BusinessException {
        GroupChannelListPageGet groupChannelListPageGet = new GroupChannelListPageGet();
        groupChannelListPageGet.data.bindId = bindId;
        groupChannelListPageGet.data.limit = limit;
        GroupChannelListPageGet.Response response = (GroupChannelListPageGet.Response) ApiClient.getInstance().request(groupChannelListPageGet, timeout);
        if (response != null) {
            return ResponseConverter.toGroupChannelList(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public SparseArray<List<TimeSlice>> getTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException {
        LocalRecordPlanGet localRecordPlanGet = new LocalRecordPlanGet();
        localRecordPlanGet.data.deviceId = deviceId;
        List<Integer> arrayList = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException when channelId is null or not a decimal
        // number, before any request is sent. The request always carries exactly one channel.
        arrayList.add(Integer.valueOf(channelId));
        localRecordPlanGet.data.content.channels = arrayList;
        LocalRecordPlanGet.Response response = (LocalRecordPlanGet.Response) ApiClient.getInstance().request(localRecordPlanGet, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toTimeSliceArray(response);
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setChannelEnabled(String deviceId, int index, int timeout) throws BusinessException {
        BellMusicConfig bellMusicConfig = new BellMusicConfig();
        bellMusicConfig.data.deviceId = deviceId;
        bellMusicConfig.data.content.index = index;
        BellMusicConfig.Response response = (BellMusicConfig.Response) ApiClient.getInstance().request(bellMusicConfig, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setChannelRecord(String deviceId, int percent, int timeout) throws BusinessException {
        CallVolumeSizeConfig callVolumeSizeConfig = new CallVolumeSizeConfig();
        callVolumeSizeConfig.data.deviceId = deviceId;
        callVolumeSizeConfig.data.content.percent = percent;
        CallVolumeSizeConfig.Response response = (CallVolumeSizeConfig.Response) ApiClient.getInstance().request(callVolumeSizeConfig, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean saveApGuardPlan(String deviceId, String apId, ApGuardPlanInfo apGuardPlanInfo, int timeout) throws BusinessException {
        SetApPlan setApPlan = new SetApPlan();
        setApPlan.data.deviceId = deviceId;
        setApPlan.data.apId = apId;
        // A null area type falls back to "delay"; any non-null value, even an empty one, is sent
        // unchanged.
        setApPlan.data.defenceAreaType = apGuardPlanInfo.getDefenceAreaType() == null ? "delay" : apGuardPlanInfo.getDefenceAreaType();
        setApPlan.data.enableDelay = apGuardPlanInfo.getEnableDelay();
        List<TimeSlice> rules = apGuardPlanInfo.getRules();
        List<SetApPlan.RequestData.RulesElement> arrayList = new ArrayList<>();
        // The rules list must not be null. Each TimeSlice becomes one rule in the same order, and
        // an empty list sends an empty rules list.
        for (TimeSlice timeSlice : rules) {
            SetApPlan.RequestData.RulesElement rulesElement = new SetApPlan.RequestData.RulesElement();
            rulesElement.beginTime = timeSlice.getBeginTime();
            rulesElement.endTime = timeSlice.getEndTime();
            rulesElement.period = timeSlice.getPeriod();
            arrayList.add(rulesElement);
        }
        setApPlan.data.rules = arrayList;
        SetApPlan.Response response = (SetApPlan.Response) ApiClient.getInstance().request(setApPlan, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public GeofencePresetInfo getGeofencePreset(List<String> presetIds, int timeout) throws BusinessException {
        GetPresetDeviceActionConfig getPresetDeviceActionConfig = new GetPresetDeviceActionConfig();
        getPresetDeviceActionConfig.data.presetId = presetIds;
        GetPresetDeviceActionConfig.Response response = (GetPresetDeviceActionConfig.Response) ApiClient.getInstance().request(getPresetDeviceActionConfig, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toGeofencePresetInfo(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean uploadRing(String deviceId, String channel, UploadRingRequest uploadRingRequest, int timeout) throws BusinessException {
        AddSound addSound = new AddSound();
        addSound.data.deviceId = deviceId;
        addSound.data.content.name = uploadRingRequest.getName();
        addSound.data.content.type = uploadRingRequest.getRingType();
        addSound.data.content.url = uploadRingRequest.getUrl();
        // getRelateType() must not be null; the enum constant's name is sent as the value.
        addSound.data.content.relateType = uploadRingRequest.getRelateType().name();
        // TextUtils.isEmpty is true for both null and "", so sn and chan stay unset unless a
        // channel is given. When set, sn carries the same deviceId as the outer request.
        if (!TextUtils.isEmpty(channel)) {
            AddSound.RequestData.Content content = addSound.data.content;
            content.sn = deviceId;
            content.chan = channel;
        }
        AddSound.Response response = (AddSound.Response) ApiClient.getInstance().request(addSound, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public List<DHDevice> getDevicesByLite(List<BaseDeviceLite> devices, int timeout) throws BusinessException {
        DeviceDetailsInfoGetByDeviceIds deviceDetailsInfoGetByDeviceIds = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> arrayList = new ArrayList<>();
        for (BaseDeviceLite baseDeviceLite : devices) {
            DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement deviceListElement = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            deviceListElement.deviceId = baseDeviceLite.getDeviceId();
            deviceListElement.apList = baseDeviceLite.getApIdList();
            deviceListElement.channelList = baseDeviceLite.getChannelIdList();
            arrayList.add(deviceListElement);
        }
        deviceDetailsInfoGetByDeviceIds.data.deviceList = arrayList;
        DeviceDetailsInfoGetByDeviceIds.Response response = (DeviceDetailsInfoGetByDeviceIds.Response) ApiClient.getInstance().request(deviceDetailsInfoGetByDeviceIds, timeout);
        // Only the response itself is checked here; response.data goes to the converter unchecked.
        if (response != null) {
            return ResponseConverter.toDeviceList(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setMute(String deviceId, int index, int timeout) throws BusinessException {
        SearchLightWorkModeSet searchLightWorkModeSet = new SearchLightWorkModeSet();
        searchLightWorkModeSet.data.deviceId = deviceId;
        // The index is sent as its decimal string, for example 2 becomes "2".
        searchLightWorkModeSet.data.content.index = String.valueOf(index);
        // Any non-null response counts as success; its data is not inspected.
        if (ApiClient.getInstance().request(searchLightWorkModeSet, timeout) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean checkStatus(String deviceId, int timeout) throws BusinessException {
        OpenDoor openDoor = new OpenDoor();
        openDoor.data.deviceId = deviceId;
        // A null response gives false rather than an exception.
        return ApiClient.getInstance().request(openDoor, timeout) != null;
    }

    @Override
    public boolean assignTags(String deviceId, List<String> phones, int timeout) throws BusinessException {
        SIMContactSet simContactSet = new SIMContactSet();
        simContactSet.data.deviceId = deviceId;
        List<SIMContactSet.RequestData.Content.DetailsElement> arrayList = new ArrayList<>();
        // Each phone's zero-based position in the list becomes its index string, so ["a", "b"] is
        // sent as index "0" and index "1". An empty list sends no details.
        for (int index = 0; index < phones.size(); index++) {
            SIMContactSet.RequestData.Content.DetailsElement detailsElement = new SIMContactSet.RequestData.Content.DetailsElement();
            detailsElement.index = index + "";
            detailsElement.phone = phones.get(index);
            arrayList.add(detailsElement);
        }
        simContactSet.data.content.details = arrayList;
        SIMContactSet.Response response = (SIMContactSet.Response) ApiClient.getInstance().request(simContactSet, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setLock(String deviceId, String time, int timeout) throws BusinessException {
        DefenceDelayTimeSet defenceDelayTimeSet = new DefenceDelayTimeSet();
        defenceDelayTimeSet.data.deviceId = deviceId;
        defenceDelayTimeSet.data.content.time = time;
        DefenceDelayTimeSet.Response response = (DefenceDelayTimeSet.Response) ApiClient.getInstance().request(defenceDelayTimeSet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public GetGoogleAuthCode.ResponseData getGoogleAuthCode(String clientId, String redirectUrl, int timeout) throws BusinessException {
        GetGoogleAuthCode getGoogleAuthCode = new GetGoogleAuthCode();
        GetGoogleAuthCode.RequestData requestData = getGoogleAuthCode.data;
        requestData.clientId = clientId;
        requestData.redirectUrl = redirectUrl;
        GetGoogleAuthCode.Response response = (GetGoogleAuthCode.Response) ApiClient.getInstance().request(getGoogleAuthCode, timeout);
        if (response != null && response.data != null) {
            return response.data;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean[] getRecordExistence(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        QueryCloudRecordBitmap queryCloudRecordBitmap = new QueryCloudRecordBitmap();
        queryCloudRecordBitmap.data.deviceId = deviceId;
        queryCloudRecordBitmap.data.channelId = channelId;
        queryCloudRecordBitmap.data.year = year;
        queryCloudRecordBitmap.data.month = month;
        // A null event type is sent as an empty string rather than left null.
        queryCloudRecordBitmap.data.type = eventType == null ? "" : eventType.getDescription();
        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) ApiClient.getInstance().request(queryCloudRecordBitmap, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toBooleanArray(response.data.bitmap);
        }
        throw new BusinessException(9);
    }

    @Override
    public List<DHGroupDeviceLite> listGroupDevices(long groupId, long bindId, int limit, int timeout) throws BusinessException {
        GetGroupDeviceList getGroupDeviceList = new GetGroupDeviceList();
        getGroupDeviceList.data.bindId = bindId;
        getGroupDeviceList.data.limit = limit;
        getGroupDeviceList.data.groupId = groupId;
        GetGroupDeviceList.Response response = (GetGroupDeviceList.Response) ApiClient.getInstance().request(getGroupDeviceList, timeout);
        if (response != null) {
            return ResponseConverter.toGroupDeviceList(response.data, groupId);
        }
        throw new BusinessException(9);
    }

    @Override
    public ResponseMapInfo getResponseMap(String deviceId, int timeout) throws BusinessException {
        LightTimeGet lightTimeGet = new LightTimeGet();
        lightTimeGet.data.deviceId = deviceId;
        LightTimeGet.Response response = (LightTimeGet.Response) ApiClient.getInstance().request(lightTimeGet, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toLightTimeInfo(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public SoundCameraStatusInfo getSoundCameraState(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        SirenLightsStatusQuery sirenLightsStatusQuery = new SirenLightsStatusQuery();
        sirenLightsStatusQuery.data.deviceId = deviceId;
        sirenLightsStatusQuery.data.content.clientLocalTime = clientLocalTime;
        SirenLightsStatusQuery.Response response = (SirenLightsStatusQuery.Response) ApiClient.getInstance().request(sirenLightsStatusQuery, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(DateUtils.parseTime(response.data.clientLocalTime));
        // "on".equals is null-safe and case-sensitive: a null, "ON" or any other value gives
        // false.
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));
        soundCameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));
        return soundCameraStatusInfo;
    }

    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException {
        AbilityEnableQuery abilityEnableQuery = new AbilityEnableQuery();
        abilityEnableQuery.data.deviceId = deviceId;
        // Null or empty type lists add nothing to the request; the lists already held by the
        // request object are appended to, not replaced.
        if (deviceTypes != null && !deviceTypes.isEmpty()) {
            for (String type : deviceTypes) {
                AbilityEnableQuery.RequestData.DeviceElement deviceElement = new AbilityEnableQuery.RequestData.DeviceElement();
                deviceElement.type = type;
                abilityEnableQuery.data.device.add(deviceElement);
            }
        }
        if (channelTypes != null && !channelTypes.keySet().isEmpty()) {
            // Channels are added in the map's own key iteration order. A key mapped to null sends
            // a null type list for that channel.
            for (String channelId : channelTypes.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement channelsElement = new AbilityEnableQuery.RequestData.ChannelsElement();
                List<String> types = channelTypes.get(channelId);
                // Map keys must be decimal strings; Integer.valueOf throws NumberFormatException
                // on any other key, aborting the whole call before it is sent.
                channelsElement.channelId = Integer.valueOf(channelId);
                channelsElement.type = types;
                abilityEnableQuery.data.channels.add(channelsElement);
            }
        }
        AbilityEnableQuery.Response response = (AbilityEnableQuery.Response) ApiClient.getInstance().request(abilityEnableQuery, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The converter receives the request as well as the response, so the device and channel
        // lists built above must not be changed after sending.
        return ResponseConverter.toAbilityStatusInfo(abilityEnableQuery, response);
    }

    @Override
    public boolean deleteEntries(List<Long> groupIds, int timeout) throws BusinessException {
        DeviceGroupBatchDelete deviceGroupBatchDelete = new DeviceGroupBatchDelete();
        deviceGroupBatchDelete.data.groupId = groupIds;
        // Only a non-null response is required here; a response with null data still counts as
        // success.
        if (((DeviceGroupBatchDelete.Response) ApiClient.getInstance().request(deviceGroupBatchDelete, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setDeviceName(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
        VideoDirectionSet videoDirectionSet = new VideoDirectionSet();
        videoDirectionSet.data.deviceId = deviceId;
        videoDirectionSet.data.channelId = channelId;
        videoDirectionSet.data.content.direction = direction;
        VideoDirectionSet.Response response = (VideoDirectionSet.Response) ApiClient.getInstance().request(videoDirectionSet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public boolean setUserStatus(long advertisementId, String operation, int timeout) throws BusinessException {
        StartUpAdvertOperate startUpAdvertOperate = new StartUpAdvertOperate();
        startUpAdvertOperate.data.advertisementId = advertisementId;
        startUpAdvertOperate.data.operation = operation;
        if (((StartUpAdvertOperate.Response) ApiClient.getInstance().request(startUpAdvertOperate, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean[] getPermissions(int timeout) throws BusinessException {
        QueryBindStatusSync queryBindStatusSync = new QueryBindStatusSync();
        QueryBindStatusSync.Response response = (QueryBindStatusSync.Response) ApiClient.getInstance().request(queryBindStatusSync, timeout);
        if (response != null && response.data != null) {
            // The array order is fixed: index 0 is the Google link status and index 1 the Alexa
            // link status. Callers read these by position.
            return new boolean[]{response.data.googleLinkStatus, response.data.alexaLinkStatus};
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean setSwitch(String content, String email, int timeout) throws BusinessException {
        PostUserFeedback postUserFeedback = new PostUserFeedback();
        postUserFeedback.data.content = content;
        postUserFeedback.data.email = email;
        if (((PostUserFeedback.Response) ApiClient.getInstance().request(postUserFeedback, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    @Override
    public boolean updateDeviceConfig(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException {
        RenameCollection renameCollection = new RenameCollection();
        renameCollection.data.deviceId = deviceId;
        renameCollection.data.channelId = channelId;
        renameCollection.data.oldName = oldName;
        renameCollection.data.newName = newName;
        RenameCollection.Response response = (RenameCollection.Response) ApiClient.getInstance().request(renameCollection, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    @Override
    public UniPublicLiveInfo getPublicLive(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException {
        CreatePublicLive createPublicLive = new CreatePublicLive();
        createPublicLive.data.deviceId = deviceId;
        createPublicLive.data.channelId = channelId;
        createPublicLive.data.publicTime = publicTime;
        CreatePublicLive.Response response = (CreatePublicLive.Response) ApiClient.getInstance().request(createPublicLive, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo uniPublicLiveInfo = new UniPublicLiveInfo();
        uniPublicLiveInfo.setPage(response.data.page);
        // The expiry is the caller's publicTime, not a value from the response; only the page
        // comes from the server.
        uniPublicLiveInfo.setPublicExpire(publicTime);
        return uniPublicLiveInfo;
    }

    @Override
    public DeviceEletricInfo getBatteryInfo(String deviceId, int channel, int timeout) throws BusinessException {
        List<Integer> arrayList = new ArrayList<>();
        // The channel is boxed into a one-element list, so the reply concerns that single channel.
        arrayList.add(Integer.valueOf(channel));
        GetRemoteDeviceElectric getRemoteDeviceElectric = new GetRemoteDeviceElectric();
        getRemoteDeviceElectric.data.deviceId = deviceId;
        getRemoteDeviceElectric.data.channels = arrayList;
        GetRemoteDeviceElectric.Response response = (GetRemoteDeviceElectric.Response) ApiClient.getInstance().request(getRemoteDeviceElectric, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toElectricInfo(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public ResponseMapInfo queryResponseMap(String deviceId, int timeout) throws BusinessException {
        SearchLightWorkModeGet searchLightWorkModeGet = new SearchLightWorkModeGet();
        searchLightWorkModeGet.data.deviceId = deviceId;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) ApiClient.getInstance().request(searchLightWorkModeGet, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toSearchLightModeInfo(response.data);
        }
        throw new BusinessException(9);
    }

    @Override
    public String getAccessToken(String deviceId, String channelId, int timeout) throws BusinessException {
        LocalRecordParamGet localRecordParamGet = new LocalRecordParamGet();
        localRecordParamGet.data.deviceId = deviceId;
        // The channel is added to the list the request object already holds. Integer.valueOf
        // throws NumberFormatException for a null or non-numeric channelId.
        localRecordParamGet.data.content.channels.add(Integer.valueOf(channelId));
        LocalRecordParamGet.Response response = (LocalRecordParamGet.Response) ApiClient.getInstance().request(localRecordParamGet, timeout);
        // An empty channel list is turned into BusinessException(9) here, so the get(0) below
        // never sees an empty list.
        if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }
        // Only one channel was requested, so the first entry's streamType is the answer.
        return response.data.channels.get(0).streamType;
    }

    @Override
    public List<String> listNames(String deviceModelName, String language, int timeout) throws BusinessException {
        GetRecommendDeviceNames getRecommendDeviceNames = new GetRecommendDeviceNames();
        getRecommendDeviceNames.data.deviceModelName = deviceModelName;
        getRecommendDeviceNames.data.language = language;
        List<String> arrayList = new ArrayList<>();
        // The response is cast and dereferenced directly, with no null check as the other methods
        // have. Names are collected in response order.
        for (GetRecommendDeviceNames.ResponseData.NamesElement namesElement : ((GetRecommendDeviceNames.Response) ApiClient.getInstance().request(getRecommendDeviceNames, timeout)).data.names) {
            arrayList.add(namesElement.name);
        }
        return arrayList;
    }

    @Override
    public boolean verifyAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int timeout) throws BusinessException {
        GetValidCode getValidCode = new GetValidCode();
        // getAccountType() and getUsage() must not be null. Usage is sent as the enum constant's
        // name.
        getValidCode.data.type = uniAccountUniversalInfo.getAccountType().type;
        getValidCode.data.account = uniAccountUniversalInfo.getAccount();
        getValidCode.data.usage = uniAccountUniversalInfo.getUsage().name();
        getValidCode.data.areaCode = uniAccountUniversalInfo.getAreaCode();
        // Any non-null response counts as success; its data is not inspected.
        if (ApiClient.getInstance().request(getValidCode, timeout) != null) {
            return true;
        }
        throw new BusinessException(9);
    }
}
