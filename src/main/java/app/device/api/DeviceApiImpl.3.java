package app.device.api;

import android.text.TextUtils;
import android.util.SparseBooleanArray;
import app.provider.ProviderLocator;
import app.client.api.device.DeviceApi;
import com.telberen.client.api.advertisement.info.OperateAdvertisement;
import com.telberen.client.api.ai.geofence.ImplementPresetAction;
import com.telberen.client.api.client.config.IntroductionInfosCheck;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetCallRecordList;
import com.telberen.client.api.cloud.message.GetDeviceLinkageMessage;
import com.telberen.client.api.cloud.message.GetOpenDoorRecord;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.device.linkage.DeviceLinkagesGet;
import com.telberen.client.api.device.live.GetPublicLive;
import com.telberen.client.api.share.device.ShareDeviceAdd;
import com.telberen.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.telberen.client.api.things.collection.SetCollection;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.device.DeleteSound;
import com.telberen.client.api.transfer.device.LightTimeSet;
import com.telberen.client.api.transfer.device.RemoteDebugSet;
import com.telberen.client.api.transfer.device.RestartDevice;
import com.telberen.client.api.transfer.device.SIMInfoSet;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.telberen.client.api.transfer.record.LocalRecordParamSet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPasswordYale;
import com.telberen.client.api.user.account.GetTokenYale;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.switches.GetEnable;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

// Device, record, sharing and account requests: each call sends a request through the API client
// and converts the response, or throws a BusinessException when there is no usable response.
public class DeviceApiImpl implements DeviceApi {

    /**
     * Sends one channel entry in a LocalRecordParamSet request. The alias string is carried in
     * streamType.
     */
    @Override
    public boolean setDeviceAlias(String deviceSn, String channelId, String
            deviceAlias, int seq) throws BusinessException {
        LocalRecordParamSet request = new LocalRecordParamSet();
        request.data.deviceId = deviceSn;
        LocalRecordParamSet.RequestData.Content.ChannelsElement channelsElement = new LocalRecordParamSet.RequestData.Content.ChannelsElement();
        // Integer.valueOf throws NumberFormatException for a null or non-numeric channelId, so the
        // call fails before any request is sent and not with a BusinessException.
        channelsElement.channelId = Integer.valueOf(channelId);
        channelsElement.streamType = deviceAlias;
        request.data.content.channels.add(channelsElement);

        LocalRecordParamSet.Response response = (LocalRecordParamSet.Response) ApiClient.getInstance().request(request, seq);
        // A response, or a response without data, is treated as failure with code 9, the same code
        // every method in this class uses.
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a ForgetPasswordYale request built from the account's type, account, code and
     * password. Any non-null response counts as success.
     */
    @Override
    public boolean logoutAccount_(UniAccountUniversalInfo account, int seq) throws BusinessException {
        ForgetPasswordYale request = new ForgetPasswordYale();
        request.data.type = account.getAccountType().type;
        request.data.account = account.getAccount();
        request.data.validCode = account.getValideCode();
        request.data.password = account.getPassword();

        ForgetPasswordYale.Response response = (ForgetPasswordYale.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * The flag goes into radius, and each array entry becomes one shapedEnable element.
     */
    @Override
    public boolean setChannelFlags(String sn, int flag, SparseBooleanArray booleanArray, int seq) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> list = new ArrayList();

        // SparseBooleanArray keeps its keys in ascending order, so the elements go out sorted by
        // index. For example, {2: true, 0: false} is sent as index 0 "off", then index 2 "on". An
        // empty array sends an empty list.
        for (int i = 0; i < booleanArray.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement element = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            element.index = booleanArray.keyAt(i);
            element.enable = booleanArray.valueAt(i) ? "on" : "off";
            list.add(element);
        }
        request.data.deviceId = sn;
        request.data.content.radius = flag;
        request.data.content.shapedEnable = list;
        PirRadiusSet.Response response = (PirRadiusSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }


    /**
     * Only a null response is treated as failure. Conversion of the payload is left to
     * ResponseConverter.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String sn, String chn, long alarmId, int seq) throws BusinessException {
        GetDeviceLinkageMessage request = new GetDeviceLinkageMessage();
        request.data.alarmId = alarmId;
        request.data.channelId = chn;
        request.data.deviceId = sn;
        GetDeviceLinkageMessage.Response response = (GetDeviceLinkageMessage.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toDeviceLinkageMessages(response);
        }
    }

    /**
     * Sends a RestartDevice request for the serial number. Success needs both a response and its
     * data.
     */
    @Override
    public boolean isSupported(String serialNo, int seq) throws BusinessException {
        RestartDevice request = new RestartDevice();
        request.data.deviceId = serialNo;
        RestartDevice.Response response = (RestartDevice.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Returns the percent value reported for the device id passed in.
     */
    @Override
    public int getCount(String newConfig, int seq) throws BusinessException {
        CallVolumeSizeQuery request = new CallVolumeSizeQuery();
        request.data.deviceId = newConfig;

        CallVolumeSizeQuery.Response response = (CallVolumeSizeQuery.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.percent;
        }
    }

    /**
     * Builds one LinkageInfo per returned element, in response order.
     */
    @Override
    public List<LinkageInfo> listLinkages(String deviceSn, String chnId, int seq) throws BusinessException {
        DeviceLinkagesGet request = new DeviceLinkagesGet();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        DeviceLinkagesGet.Response response = (DeviceLinkagesGet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            List<LinkageInfo> infos = new ArrayList();
            List<DeviceLinkagesGet.ResponseData.LinkagesElement> linkages = response.data.linkages;

            for (DeviceLinkagesGet.ResponseData.LinkagesElement linkage : linkages) {
                LinkageInfo linkageInfo = new LinkageInfo();
                linkageInfo.setLinkDeviceId(linkage.linkDeviceId);
                linkageInfo.setLinkChannelId(linkage.linkChannelId);
                // Only a hasPreset value of exactly 1 counts as true. 0, 2 or any other value maps
                // to false.
                linkageInfo.setHasPreset(linkage.hasPreset == 1);
                infos.add(linkageInfo);
            }

            return infos;
        }
    }

    /**
     * Pages through call records starting at the given record id, with count entries and the
     * caller's timezone offset.
     */
    @Override
    public List<CallRecordInfo> getCallRecords(String serialNo, long id, int count, int timeOffset, int seq) throws BusinessException {
        GetCallRecordList request = new GetCallRecordList();
        request.data.deviceId = serialNo;
        request.data.timezoneOffset = timeOffset;
        request.data.callRecordId = id;
        request.data.count = count;
        GetCallRecordList.Response response = (GetCallRecordList.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return ResponseConverter.toCallRecords(response);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Same paging scheme as the call records: start id, count and timezone offset.
     */
    @Override
    public List<UnlockRecordInfo> getUnlockRecords(String serialNo, long id, int count, int timeOffset, int seq) throws BusinessException {
        GetOpenDoorRecord request = new GetOpenDoorRecord();
        request.data.timezoneOffset = timeOffset;
        request.data.deviceId = serialNo;
        request.data.recordId = id;
        request.data.count = count;
        GetOpenDoorRecord.Response response = (GetOpenDoorRecord.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return ResponseConverter.toUnlockRecords(response);
        } else {
            throw new BusinessException(9);
        }
    }


    /**
     * Sends an OperateAdvertisement request. The second argument is sent as the operation.
     */
    @Override
    public boolean unbindUser(long advertId, String deviceName, int seq) throws BusinessException {
        OperateAdvertisement request = new OperateAdvertisement();
        request.data.advertisementId = advertId;
        request.data.operation = deviceName;
        OperateAdvertisement.Response response = (OperateAdvertisement.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Queries linkage messages for one access point of the device. The record id is sent as
     * alarmId.
     */
    @Override
    public List<UniLinkageMessageInfo> queryLinkageMessages(String serialNo, String id, long recordId, int seq) throws BusinessException {
        GetApLinkageMessage request = new GetApLinkageMessage();
        request.data.alarmId = recordId;
        request.data.apId = id;
        request.data.deviceId = serialNo;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toApLinkageMessages(response);
        }
    }

    @Override
    public String getDeviceAddress(String req, String updateTime, String type, int seq) throws BusinessException {
        IntroductionInfosCheck request = new IntroductionInfosCheck();
        request.data.deviceModelName = req;
        request.data.updateTime = updateTime;
        // Unlike the other calls, this one goes through requestWithParam, which also receives the
        // type string alongside the request.
        IntroductionInfosCheck.Response response = (IntroductionInfosCheck.Response) ApiClient.getInstance().requestWithParam(request, type, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return response.data.isUpdated;
        }
    }

    /**
     * Each requested channel becomes one device-list element, so a single request covers the whole
     * batch.
     */
    @Override
    public List<CloudStorageInfo> getCloudStorage(ChannelRequest imeis, int seq) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean channel : imeis.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement data = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            data.deviceId = channel.getDeviceId();
            data.channelId = channel.getChannelId();
            request.data.deviceList.add(data);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toCloudStorageInfos(response.data);
        }
    }

    /**
     * Asks for the month's record bitmap and converts it to one flag per entry.
     */
    @Override
    public boolean[] checkRecordEvents(String deviceSn, String chnId, int year, int month, RecordInfo.RecordEventType type, int seq) throws BusinessException {
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.year = year;
        request.data.month = month;
        // A null event type is sent as an empty string, so the request never carries a null type.
        request.data.type = type == null ? "" : type.getDescription();
        GetLocalRecordBitmap.Response response = (GetLocalRecordBitmap.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return ResponseConverter.toRecordBitmap(response.data.bitmap);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Copies all five SIM fields from simInfo. A null simInfo throws before the request is sent.
     */
    @Override
    public boolean bindSim(String deviceSn, SIMInfo simInfo, int seq) throws BusinessException {
        SIMInfoSet request = new SIMInfoSet();
        request.data.deviceId = deviceSn;
        request.data.content.apn = simInfo.getApn();
        request.data.content.authMode = simInfo.getAuthMode();
        request.data.content.userName = simInfo.getUserName();
        request.data.content.userPW = simInfo.getUserPW();
        request.data.content.number = simInfo.getNumber();
        SIMInfoSet.Response response = (SIMInfoSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * The int argument is sent as the percent value.
     */
    @Override
    public boolean setFlag(String serialNo, int newName, int seq) throws BusinessException {
        MusicVolumeSizeConfig request = new MusicVolumeSizeConfig();
        request.data.deviceId = serialNo;
        request.data.content.percent = newName;
        MusicVolumeSizeConfig.Response response = (MusicVolumeSizeConfig.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends type, account and code from the account. Any non-null response counts as success.
     */
    @Override
    public boolean checkAccount(UniAccountUniversalInfo account, int seq) throws BusinessException {
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = account.getAccountType().type;
        request.data.account = account.getAccount();
        request.data.validCode = account.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }


    /**
     * Each record contributes its id and region. An empty list sends a request with no records.
     */
    @Override
    public boolean saveRecords(List<RecordInfo> list, String deviceSn, String chnId, String status, int seq) throws BusinessException {
        DeleteCloudRecordByRecordIds request = new DeleteCloudRecordByRecordIds();

        for (RecordInfo recordInfo : list) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement recordsElement = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            recordsElement.recordId = recordInfo.getId();
            recordsElement.region = recordInfo.getRegion();
            request.data.records.add(recordsElement);
        }

        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.type = status;
        DeleteCloudRecordByRecordIds.Response response = (DeleteCloudRecordByRecordIds.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Returns the userId field of the response.
     */
    @Override
    public String createShareLink(String url, String name, List<ShareInfo> shareInfo, int seq) throws BusinessException {
        ShareDeviceAdd request = new ShareDeviceAdd();
        request.data.deviceId = url;
        // A null or empty name leaves channelId at its request default instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(name)) {
            request.data.channelId = name;
        }

        // A null or empty share list leaves shareInfos at its request default. Otherwise the
        // entries are copied in the caller's order.
        if (shareInfo != null && !shareInfo.isEmpty()) {
            List<ShareDeviceAdd.RequestData.ShareInfosElement> list = new ArrayList();

            for (ShareInfo info : shareInfo) {
                ShareDeviceAdd.RequestData.ShareInfosElement shareInfoEntity = new ShareDeviceAdd.RequestData.ShareInfosElement();
                shareInfoEntity.account = info.getAccount();
                shareInfoEntity.accountType = info.getAccountType();
                shareInfoEntity.functions = info.getFunctions();
                list.add(shareInfoEntity);
            }

            request.data.shareInfos = list;
        }

        ShareDeviceAdd.Response response = (ShareDeviceAdd.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            String res = response.data.userId;
            return res;
        }
    }

    /**
     * The type argument is sent in the password field alongside the GPS position.
     */
    @Override
    public UniLoginInfo loginByLocation(double longitude, double latitude, String type, int seq) throws BusinessException {
        GetTokenYale request = new GetTokenYale();
        request.data.gpsInfo.latitude = latitude;
        request.data.gpsInfo.longitude = longitude;
        request.data.password = type;
        GetTokenYale.Response response = (GetTokenYale.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toLoginInfo(response);
        }
    }

    /**
     * Asks for exactly one switch, named by the argument.
     */
    @Override
    public List<GetEnable.ResponseData.SwitchesElement> getSwitches(String unbind, int seq) throws BusinessException {
        GetEnable request = new GetEnable();
        List<String> list = new ArrayList();
        list.add(unbind);
        request.data.switches = list;
        GetEnable.Response response = (GetEnable.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            List<GetEnable.ResponseData.SwitchesElement> responseSwitches = response.data.switches;
            // The switches list is returned as received, so a response without it yields null, not
            // an empty list.
            return responseSwitches == null ? null : responseSwitches;
        } else {
            throw new BusinessException(9);
        }
    }

    @Override
    public boolean setGroupName(String serialNo, String type, int seq) throws BusinessException {
        RemoteDebugSet request = new RemoteDebugSet();
        request.data.deviceId = serialNo;
        request.data.content.log = type;
        // Debug is always sent as "off" whatever the caller passes. Only log follows the type
        // argument.
        request.data.content.debug = "off";
        RemoteDebugSet.Response response = (RemoteDebugSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * The device id and type are passed on to the converter along with the response.
     */
    @Override
    public RecordInfo getRecord(String deviceSn, String recordId, String type, int seq) throws BusinessException {
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceSn;
        request.data.alarmId = recordId;
        request.data.type = type;
        GetRecordByAlarmId.Response response = (GetRecordByAlarmId.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toRecordInfo(response, deviceSn, type);
        }
    }

    /**
     * The config string is sent as the package URL.
     */
    @Override
    public boolean removeConfig(String deviceSn, String config, int seq) throws BusinessException {
        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = deviceSn;
        request.data.content.packageUrl = config;
        UpgradeExcute.Response response = (UpgradeExcute.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends a single preset action built from the two arguments.
     */
    @Override
    public boolean resetConfig(String id, String newConfig, int seq) throws BusinessException {
        ImplementPresetAction request = new ImplementPresetAction();
        List<ImplementPresetAction.RequestData.PresetActionElement> list = new ArrayList();
        ImplementPresetAction.RequestData.PresetActionElement element = new ImplementPresetAction.RequestData.PresetActionElement();
        element.presetId = id;
        element.actionType = newConfig;
        list.add(element);
        request.data.presetAction = list;
        ImplementPresetAction.Response response = (ImplementPresetAction.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public boolean setCapability(String sn, int type, int seq) throws BusinessException {
        LightTimeSet request = new LightTimeSet();
        request.data.deviceId = sn;
        // The int is sent in text form. For example, 3 becomes "3".
        request.data.content.index = String.valueOf(type);
        LightTimeSet.Response response = (LightTimeSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * The account value sent comes from getExport(), not getAccount().
     */
    @Override
    public boolean unregisterAccount(UniAccountUniversalInfo account, int seq) throws BusinessException {
        ExportAccountInfo request = new ExportAccountInfo();
        // When the app type is 1 the account type is always sent as "email" and
        // account.getAccountType() is not read, so only the other app types need the account to
        // carry a type.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            request.data.type = "email";
        } else {
            request.data.type = account.getAccountType().type;
        }

        request.data.account = account.getExport();
        request.data.validCode = account.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }


    @Override
    public boolean setRelation(DHDevice.RelateType modifyType, String deviceSn, String chnId, int modify, int seq) throws BusinessException {
        DeleteSound request = new DeleteSound();
        request.data.deviceId = deviceSn;
        request.data.content.index = modify;
        // The enum constant's name is sent as-is. A null modifyType throws NullPointerException
        // here, before the request is sent.
        request.data.content.relateType = modifyType.name();
        // The sn and chan fields are filled only for a non-empty channel id, and sn repeats the
        // device id. With a null or empty chnId both fields stay at their request defaults.
        if (!TextUtils.isEmpty(chnId)) {
            request.data.content.sn = deviceSn;
            request.data.content.chan = chnId;
        }
        DeleteSound.Response response = (DeleteSound.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    @Override
    public boolean hasPermission(String pushId, int seq) throws BusinessException {
        Logout request = new Logout();
        request.data.clientPushId = pushId;
        Logout.Response response = (Logout.Response) ApiClient.getInstance().request(request, seq);
        // Unlike the other calls, a missing response is reported as false and never as a
        // BusinessException, so callers must check the return value.
        return response != null;
    }

    @Override
    public String createCollectionPoint(String deviceSn, String chnId, CollectionPointInfo point, int hPosition, boolean bCruise, String vPosition, int seq) throws BusinessException {
        SetCollection request = new SetCollection();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.name = point.getName();
        request.data.bCruise = bCruise;
        // The picture is attached only when its URL is non-empty. The returned picUrl comes from
        // the response, not from the point.
        if (!TextUtils.isEmpty(point.getPicUrl())) {
            request.data.pic = point.getPicUrl();
        }

        SetCollection.Response response = (SetCollection.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return response.data.picUrl;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Copies only page and publicTime. publicTime is stored as the public expiry.
     */
    @Override
    public UniPublicLiveInfo getPublicLiveUrl(String deviceSn, String chnId, int seq) throws BusinessException {
        GetPublicLive request = new GetPublicLive();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        GetPublicLive.Response response = (GetPublicLive.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            UniPublicLiveInfo res = new UniPublicLiveInfo();
            res.setPage(response.data.page);
            res.setPublicExpire(response.data.publicTime);
            return res;
        } else {
            throw new BusinessException(9);
        }
    }
}
