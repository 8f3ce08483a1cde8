package app.client.api.device;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.telberen.client.api.user.switches.GetEnable;
import com.telberen.client.api.user.switches.SetEnable;
import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.api.GetGoogleAuthCode;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method here is abstract, so each implementation has to provide all of them, and adding a
 * method breaks every existing implementation. Nearly every method declares the checked
 * BusinessException, so callers must catch it or declare it themselves. Almost every method also
 * ends with an int argument.
 */
public interface DeviceApi extends Provider {
    boolean setGeofence(String p0, String p1, double p2, double p3, double p4, long p5, int p6) throws BusinessException;
    List<RecordInfo> queryRecords(RecordQuery p0, int p1) throws BusinessException;
    boolean updateDeviceInfo(String p0, String p1, String p2, String p3, String p4, int p5, int p6) throws BusinessException;
    boolean unbindChannel(String p0, String p1, String p2, int p3) throws BusinessException;
    DeviceAddInfo addDevice(String p0, String p1, String p2, String p3, String p4, int p5) throws BusinessException;
    boolean deleteItems(String p0, String p1, List<Long> p2, int p3) throws BusinessException;
    UpgradeInfo getUpgradeInfo(String p0, int p1) throws BusinessException;
    boolean updateAccountInfo(UniAccountUniversalInfo p0, UniAccountUniversalInfo p1, int p2) throws BusinessException;
    boolean checkPermission(String p0, String p1, int p2) throws BusinessException;
    /**
     * This method declares no checked exception and returns nothing, so the signature gives the
     * caller no result and no failure to handle.
     */
    void notifyDeviceStatus(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7);
    UpgradeStatusInfo queryUpgradeStatus(String p0, String p1, int p2) throws BusinessException;
    MotionRegionInfo getMotionRegion(String p0, String p1, int p2) throws BusinessException;
    boolean setMotionRegion(String p0, String p1, String p2, int p3) throws BusinessException;
    UniUserPushMessageInfo getUserPushMessage(long p0, int p1) throws BusinessException;
    String getDeviceProperty(String p0, String p1, int p2) throws BusinessException;
    boolean enableFeature(String p0, String p1, int p2) throws BusinessException;
    boolean saveLinkage(String p0, String p1, LinkageInfo p2, int p3) throws BusinessException;
    boolean submitRecommendations(List<RecommendElement> p0, int p1) throws BusinessException;
    boolean removeItem(String p0, String p1, int p2) throws BusinessException;
    List<ZoomFocusInfo> listDeviceStatus(String p0, List<Integer> p1, int p2) throws BusinessException;
    String getServerUrl(String p0, int p1) throws BusinessException;
    CloudStateInfo getCloudState(ChannelRequest p0, int p1) throws BusinessException;
    boolean addTags(String p0, List<String> p1, int p2) throws BusinessException;
    boolean removeEntries(List<Long> p0, int p1) throws BusinessException;
    DeviceBindResult addRemoteDevice(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, int p9) throws BusinessException;
    SoundCameraStatusInfo getSoundCameraStatus(String p0, String p1, int p2) throws BusinessException;
    List<UniSystemMessageInfo> getSystemMessages(int p0) throws BusinessException;
    /**
     * The list element type is SetEnable's nested class, while getSwitches returns GetEnable's.
     * Java generics are invariant, so a List returned by getSwitches can't be passed here as it
     * stands and has to be converted element by element.
     */
    boolean setSwitches(List<SetEnable.RequestData.SwitchesElement> p0, int p1) throws BusinessException;
    String getDeviceName(String p0, int p1) throws BusinessException;
    String getDeviceSn(String p0, int p1) throws BusinessException;
    boolean updateLinkage(String p0, String p1, LinkageInfo p2, int p3) throws BusinessException;
    /**
     * The first argument is a boxed Long, so callers can pass null. listGroupDevices takes
     * primitive longs, which can't be null.
     */
    List<GroupChannelInfo> listGroupChannels(Long p0, int p1, int p2) throws BusinessException;
    /**
     * SparseArray keys are ints and need not be contiguous, so walk the result with size(),
     * keyAt() and valueAt(). get() on a key that isn't present returns null.
     */
    SparseArray<List<TimeSlice>> getTimeSlices(String p0, String p1, int p2) throws BusinessException;
    boolean setChannelEnabled(String p0, int p1, int p2) throws BusinessException;
    boolean setChannelRecord(String p0, int p1, int p2) throws BusinessException;
    boolean saveApGuardPlan(String p0, String p1, ApGuardPlanInfo p2, int p3) throws BusinessException;
    /**
     * The returned object holds the presets whose device actions setGeofencePresets sends.
     */
    GeofencePresetInfo getGeofencePreset(List<String> p0, int p1) throws BusinessException;
    boolean uploadRing(String p0, String p1, UploadRingRequest p2, int p3) throws BusinessException;
    List<DHDevice> getDevicesByLite(List<BaseDeviceLite> p0, int p1) throws BusinessException;
    boolean setMute(String p0, int p1, int p2) throws BusinessException;
    boolean checkStatus(String p0, int p1) throws BusinessException;
    boolean assignTags(String p0, List<String> p1, int p2) throws BusinessException;
    boolean setLock(String p0, String p1, int p2) throws BusinessException;
    GetGoogleAuthCode.ResponseData getGoogleAuthCode(String p0, String p1, int p2) throws BusinessException;
    /**
     * The array length isn't fixed by the return type, so check length before indexing into the
     * result.
     */
    boolean[] getRecordExistence(String p0, String p1, int p2, int p3, RecordInfo.RecordEventType p4, int p5) throws BusinessException;
    List<DHGroupDeviceLite> listGroupDevices(long p0, long p1, int p2, int p3) throws BusinessException;
    ResponseMapInfo getResponseMap(String p0, int p1) throws BusinessException;
    SoundCameraStatusInfo getSoundCameraState(String p0, String p1, int p2) throws BusinessException;
    AbilityStatusInfo getAbilityStatus(String p0, List<String> p1, Map<String, List<String>> p2, int p3) throws BusinessException;
    boolean deleteEntries(List<Long> p0, int p1) throws BusinessException;
    boolean setDeviceName(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean setUserStatus(long p0, String p1, int p2) throws BusinessException;
    /**
     * The array length isn't fixed by the return type, so check length before indexing into the
     * result.
     */
    boolean[] getPermissions(int p0) throws BusinessException;
    boolean setSwitch(String p0, String p1, int p2) throws BusinessException;
    boolean updateDeviceConfig(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    UniPublicLiveInfo getPublicLive(String p0, String p1, long p2, int p3) throws BusinessException;
    DeviceEletricInfo getBatteryInfo(String p0, int p1, int p2) throws BusinessException;
    ResponseMapInfo queryResponseMap(String p0, int p1) throws BusinessException;
    String getAccessToken(String p0, String p1, int p2) throws BusinessException;
    List<String> listNames(String p0, String p1, int p2) throws BusinessException;
    boolean verifyAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean setDeviceAlias(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean logoutAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    /**
     * The flags go in a SparseBooleanArray keyed by int. A key that isn't put in the array isn't
     * sent as false; it just isn't present.
     */
    boolean setChannelFlags(String p0, int p1, SparseBooleanArray p2, int p3) throws BusinessException;
    List<UniLinkageMessageInfo> getLinkageMessages(String p0, String p1, long p2, int p3) throws BusinessException;
    boolean isSupported(String p0, int p1) throws BusinessException;
    int getCount(String p0, int p1) throws BusinessException;
    List<LinkageInfo> listLinkages(String p0, String p1, int p2) throws BusinessException;
    List<CallRecordInfo> getCallRecords(String p0, long p1, int p2, int p3, int p4) throws BusinessException;
    List<UnlockRecordInfo> getUnlockRecords(String p0, long p1, int p2, int p3, int p4) throws BusinessException;
    boolean unbindUser(long p0, String p1, int p2) throws BusinessException;
    List<UniLinkageMessageInfo> queryLinkageMessages(String p0, String p1, long p2, int p3) throws BusinessException;
    String getDeviceAddress(String p0, String p1, String p2, int p3) throws BusinessException;
    List<CloudStorageInfo> getCloudStorage(ChannelRequest p0, int p1) throws BusinessException;
    /**
     * Same parameter list and return type as getRecordExistence. The array length isn't fixed by
     * the type, so check it before indexing.
     */
    boolean[] checkRecordEvents(String p0, String p1, int p2, int p3, RecordInfo.RecordEventType p4, int p5) throws BusinessException;
    boolean bindSim(String p0, SIMInfo p1, int p2) throws BusinessException;
    boolean setFlag(String p0, int p1, int p2) throws BusinessException;
    boolean checkAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean saveRecords(List<RecordInfo> p0, String p1, String p2, String p3, int p4) throws BusinessException;
    String createShareLink(String p0, String p1, List<ShareInfo> p2, int p3) throws BusinessException;
    UniLoginInfo loginByLocation(double p0, double p1, String p2, int p3) throws BusinessException;
    /**
     * The element type is GetEnable's nested class, not the SetEnable one that setSwitches takes.
     * A List of one can't be assigned to a List of the other.
     */
    List<GetEnable.ResponseData.SwitchesElement> getSwitches(String p0, int p1) throws BusinessException;
    boolean setGroupName(String p0, String p1, int p2) throws BusinessException;
    RecordInfo getRecord(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean removeConfig(String p0, String p1, int p2) throws BusinessException;
    boolean resetConfig(String p0, String p1, int p2) throws BusinessException;
    boolean setCapability(String p0, int p1, int p2) throws BusinessException;
    boolean unregisterAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean setRelation(DHDevice.RelateType p0, String p1, String p2, int p3, int p4) throws BusinessException;
    boolean hasPermission(String p0, int p1) throws BusinessException;
    String createCollectionPoint(String p0, String p1, CollectionPointInfo p2, int p3, boolean p4, String p5, int p6) throws BusinessException;
    UniPublicLiveInfo getPublicLiveUrl(String p0, String p1, int p2) throws BusinessException;
    DevIntroductionInfo addDeviceByCode(String p0, String p1, String p2, int p3) throws BusinessException;
    String getStatusText(int p0) throws BusinessException;
    boolean updateCredentials(String p0, String p1, String p2, String p3, String p4, int p5) throws BusinessException;
    List<RingsInfo> getRings(String p0, int p1) throws BusinessException;
    AccountCancellationInfo getCancellationStatus(int p0) throws BusinessException;
    boolean bindAccount(String p0, String p1, String p2, int p3) throws BusinessException;
    List<TimeSlice> getTimeSliceList(String p0, String p1, int p2) throws BusinessException;
    List<DHDeviceLite> listDevices(long p0, int p1, String p2, String p3, int p4) throws BusinessException;
    boolean setAccountInfo(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    List<ApKeyInfo> listApKeys(String p0, String p1, int p2) throws BusinessException;
    UniPublicLiveInfo getLiveChannelInfo(String p0, String p1, int p2) throws BusinessException;
    /**
     * The list elements are GeofencePresetInfo.ActionConfig.DeviceAction, the type nested in what
     * getGeofencePreset returns.
     */
    boolean setGeofencePresets(String p0, List<GeofencePresetInfo.ActionConfig.DeviceAction> p1, int p2) throws BusinessException;
    DeviceEletricInfo getElectricInfo(String p0, int p1) throws BusinessException;
    List<DHDevice> fetchDevices(List<BaseDeviceLite> p0, int p1) throws BusinessException;
    DHNetworkSignal getNetworkSignal(String p0, int p1) throws BusinessException;
    boolean setGlobalSwitch(boolean p0, int p1) throws BusinessException;
    List<VideoMessageInfo> getVideoMessages(long p0, String p1, String p2, int p3, int p4) throws BusinessException;
    ZoomFocusInfo getLocationInfo(String p0, String p1, String p2, double p3, int p4) throws BusinessException;
    boolean setBooleanOption(String p0, String p1, boolean p2, int p3) throws BusinessException;
    boolean isFeatureEnabled(int p0) throws BusinessException;
    boolean unbindDevice(String p0, String p1, int p2) throws BusinessException;
    /**
     * The level comes back as an int here, but setSoundVolume takes it as a String, so
     * round-tripping a value needs a conversion.
     */
    int getSoundVolume(String p0, DHDevice.SoundVolumeType p1, int p2) throws BusinessException;
    boolean deleteShare(String p0, String p1, int p2) throws BusinessException;
    boolean revokeShare(String p0, String p1, int p2) throws BusinessException;
    List<DevKeyInfo> listDevKeys(String p0, int p1) throws BusinessException;
    String getKeyTag(int p0) throws BusinessException;
    boolean changePassword(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean setSecretKey(String p0, SecretKeyInfo p1, int p2) throws BusinessException;
    boolean setTimeSlices(String p0, String p1, List<TimeSlice> p2, int p3) throws BusinessException;
    boolean setVolume(String p0, String p1, int p2, int p3) throws BusinessException;
    boolean setAutoLock(String p0, String p1, int p2) throws BusinessException;
    boolean sharePerUser(String p0, String p1, List<ShareInfo> p2, int p3) throws BusinessException;
    boolean setAlarmLevel(String p0, String p1, int p2, int p3) throws BusinessException;
    boolean setTimeZone(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean checkDevice(String p0, int p1) throws BusinessException;
    String getDeviceModel(String p0, int p1) throws BusinessException;
    String getDefaultRegion(int p0) throws BusinessException;
    boolean setWifiMode(String p0, int p1, int p2) throws BusinessException;
    DeviceLabelInfo getDeviceLabel(String p0, int p1) throws BusinessException;
    boolean setNotification(String p0, int p1, boolean p2, String p3, int p4) throws BusinessException;
    UniUserInfo getUserInfo(int p0, int p1) throws BusinessException;
    /**
     * The first argument is a boxed Long, so null can be passed. Both device lists share the
     * BaseDeviceLite element type.
     */
    DHGroup createGroup(Long p0, String p1, List<BaseDeviceLite> p2, List<BaseDeviceLite> p3, int p4) throws BusinessException;
    UniUserInfo.UserIcon getUserIcon(String p0, int p1) throws BusinessException;
    boolean setPushToken(String p0, String p1, String p2, String p3, String p4, int p5) throws BusinessException;
    boolean setDeviceLocation(String p0, String p1, int p2) throws BusinessException;
    boolean updateDeviceSettings(String p0, String p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    String getDeviceStatus(String p0, int p1) throws BusinessException;
    int getChannelCount(String p0, int p1) throws BusinessException;
    boolean setChannelLabel(String p0, String p1, int p2) throws BusinessException;
    List<DeviceEletricInfo> listBatteryInfo(String p0, List<Integer> p1, int p2) throws BusinessException;
    List<UniSystemMessageInfo> getSystemMessagePage(long p0, int p1, int p2) throws BusinessException;
    boolean setAlarmEnabled(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean addUser(String p0, String p1, String p2, int p3) throws BusinessException;
    AccountCancellationInfo cancelAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    List<DHDevice> listAllDevices(int p0) throws BusinessException;
    boolean setCruiseConfig(String p0, String p1, List<CruiseConfig> p2, int p3) throws BusinessException;
    boolean setRecordPolicy(String p0, String p1, String p2, String p3, String p4, boolean p5, int p6) throws BusinessException;
    /**
     * Unlike nearly every other method, this one takes no trailing int argument.
     */
    DeviceTypeInfo getDeviceType(String p0) throws BusinessException;
    boolean setTimeRange(String p0, long p1, long p2, String p3, String p4, int p5) throws BusinessException;
    List<LinkageInfo> listLinkagesByChannel(List<DHChannel> p0, int p1) throws BusinessException;
    List<String> listDeviceTags(String p0, int p1) throws BusinessException;
    /**
     * The level is passed as a String, while getSoundVolume returns an int.
     */
    boolean setSoundVolume(String p0, DHDevice.SoundVolumeType p1, String p2, int p3) throws BusinessException;
    HoverAlarmInfo getHoverAlarm(String p0, int p1) throws BusinessException;
    boolean setDeviceProperty(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    List<ServerInfo> listServers(int p0) throws BusinessException;
    PIRAreaInfo getPirArea(String p0, int p1) throws BusinessException;
    UpgradeInfo checkUpgrade(String p0, String p1, int p2) throws BusinessException;
    UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    List<String> listChannelNames(String p0, int p1) throws BusinessException;
    AppVersionInfo getAppVersion(int p0) throws BusinessException;
    AddApResult addAccessPoint(String p0, String p1, String p2, int p3) throws BusinessException;
    List<UniUserPushMessageInfo> listUserPushMessages(long p0, int p1, int p2) throws BusinessException;
    List<UserInviteInfo> inviteUsers(String p0, List<UserInviteInfo> p1, int p2) throws BusinessException;
    boolean setSchedule(String p0, String p1, List<TimeSlice> p2, int p3) throws BusinessException;
    boolean setPushEnabled(String p0, int p1, int p2) throws BusinessException;
    String getDescription(String p0, int p1) throws BusinessException;
    List<Long> listIds(String p0, int p1) throws BusinessException;
    List<RelateChimeInfo> listChimes(String p0, int p1) throws BusinessException;
    boolean setDeviceSecret(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean setDeviceAccess(String p0, String p1, int p2) throws BusinessException;
    /**
     * SparseBooleanArray.get() returns false for a key that isn't present. A channel missing from
     * the result therefore reads the same as one reported false, unless the caller checks
     * indexOfKey() first.
     */
    SparseBooleanArray getChannelStates(String p0, List<Integer> p1, int p2) throws BusinessException;
    List<CollectionPointInfo> listCollectionPoints(String p0, String p1, int p2) throws BusinessException;
    boolean setRegistered(String p0, int p1) throws BusinessException;
    WifiConfig getWifiConfig(String p0, int p1) throws BusinessException;
    TimeSettingInfo getDeviceDetail(String p0, int p1) throws BusinessException;
    String getAccountToken(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean setDeviceTags(String p0, String p1, List<String> p2, int p3) throws BusinessException;
    SIMInfo getSimInfo(String p0, int p1) throws BusinessException;
    boolean setDeviceStream(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean setFirmwareUrl(String p0, String p1, String p2, int p3) throws BusinessException;
    /**
     * Returns void but still declares BusinessException, so a failure shows up only as that
     * exception.
     */
    void setAutoUpdate(boolean p0, int p1) throws BusinessException;
    boolean isRecording(String p0, int p1) throws BusinessException;
    DeviceEletricInfo getBatteryLevel(String p0, int p1) throws BusinessException;
    boolean setDeviceMode(String p0, String p1, int p2) throws BusinessException;
    UniSystemMessageInfo getSystemMessage(long p0, int p1) throws BusinessException;
    /**
     * Returns the same DHDevice.Distance type that setDistance takes, so a value read here can be
     * passed back unchanged.
     */
    DHDevice.Distance getDistance(String p0, int p1) throws BusinessException;
    SoundCameraStatusInfo querySoundCameraState(String p0, String p1, int p2) throws BusinessException;
    SirenDurationInfo getSirenDuration(String p0, int p1) throws BusinessException;
    boolean setNickname(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean setPlayMode(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    GroupListPageInfo getGroupPage(int p0, int p1) throws BusinessException;
    String getDeviceKey(String p0, String p1, int p2) throws BusinessException;
    List<WifiStateInfo> listWifiStates(String p0, List<Integer> p1, int p2) throws BusinessException;
    List<UniAlarmMessageInfo> getAlarmMessages(String p0, String p1, String p2, String p3, long p4, long p5, int p6, int p7) throws BusinessException;
    boolean isLoggedIn(int p0) throws BusinessException;
    String getSignature(String p0, String p1, int p2) throws BusinessException;
    boolean setStreamType(String p0, int p1, int p2) throws BusinessException;
    boolean configureDevice(String p0, String p1, String p2, String p3, String p4, int p5, int p6, List<String> p7, int p8) throws BusinessException;
    WifiStateInfo getWifiState(String p0, int p1, int p2) throws BusinessException;
    boolean setAlarmSound(String p0, String p1, String p2, boolean p3, String p4, int p5) throws BusinessException;
    boolean setLinkages(String p0, String p1, List<LinkageInfo> p2, int p3) throws BusinessException;
    RingstoneConfig getRingtoneConfig(String p0, String p1, String p2, int p3) throws BusinessException;
    WifiStateInfo queryWifiState(String p0, int p1) throws BusinessException;
    List<SignalStrengthInfo> getSignalStrengths(String p0, List<String> p1, int p2) throws BusinessException;
    boolean setDeviceRemark(String p0, String p1, int p2) throws BusinessException;
    List<LinkageInfo> queryLinkages(String p0, String p1, int p2) throws BusinessException;
    boolean setLinkageEnabled(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean isEnabled(String p0, int p1) throws BusinessException;
    boolean inviteMembers(String p0, List<UserInviteInfo> p1, int p2) throws BusinessException;
    DeviceShareInfo getDeviceShare(String p0, String p1, int p2) throws BusinessException;
    boolean setDistance(String p0, DHDevice.Distance p1, int p2) throws BusinessException;
    String getLinkageName(String p0, String p1, int p2) throws BusinessException;
    List<StartUpAdvertiseInfo> getStartUpAds(int p0) throws BusinessException;
    List<String> listSharedUsers(String p0, String p1, int p2) throws BusinessException;
    boolean setTags(String p0, List<String> p1, int p2) throws BusinessException;
    UpgradeStatusInfo fetchUpgradeStatus(String p0, String p1, int p2) throws BusinessException;
    String getChannelName(String p0, int p1) throws BusinessException;
    boolean setAbilityStatus(String p0, String p1, AbilityStatusInfo p2, int p3) throws BusinessException;
    boolean setDeviceNote(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean setEnabledState(String p0, boolean p1, String p2, int p3) throws BusinessException;
    int getCapabilityValue(String p0, int p1) throws BusinessException;
    List<RecordInfo> queryRecordList(RecordQuery p0, int p1) throws BusinessException;
    boolean setCustomConfig(String p0, String p1, int p2, String p3, int p4) throws BusinessException;
    ApGuardPlanInfo getApGuardPlan(String p0, String p1, int p2) throws BusinessException;
    boolean removeIds(String p0, String p1, List<Long> p2, int p3) throws BusinessException;
    boolean setOptionFlag(String p0, String p1, String p2, boolean p3, int p4) throws BusinessException;
    /**
     * The result maps String keys to lists. A key with no entry gives null from get(), not an
     * empty list.
     */
    Map<String, List<UniAlarmMessageInfo>> getAlarmMessagesByDevice(List<BaseDeviceLite> p0, boolean p1, int p2) throws BusinessException;
    UniUserInfo getCurrentUser(int p0) throws BusinessException;
    boolean setLocation(String p0, String p1, String p2, double p3, double p4, double p5, long p6, int p7) throws BusinessException;
    UploadInfo getUploadInfo(UploadInfo.UploadType p0, int p1, int p2) throws BusinessException;
    CurWifiInfo getCurrentWifi(String p0, int p1) throws BusinessException;
    boolean isBound(String p0, int p1) throws BusinessException;
    List<UniAlarmMessageInfo> queryAlarmMessages(String p0, String p1, String p2, String p3, long p4, long p5, int p6, int p7) throws BusinessException;
    boolean setDeviceAuth(String p0, String p1, String p2, int p3) throws BusinessException;
    UpgradeStatusInfo getUpgradeStatus(String p0, int p1) throws BusinessException;
    String getDeviceUuid(String p0, int p1) throws BusinessException;
    String getShareCode(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean setGroupMembers(String p0, String p1, List<String> p2, int p3) throws BusinessException;
    boolean setPermissions(int p0, List<String> p1, int p2) throws BusinessException;
    List<CruiseConfig> getCruiseConfig(String p0, String p1, int p2) throws BusinessException;
    DeviceShareInfo queryDeviceShare(String p0, String p1, int p2) throws BusinessException;
    List<DHGroup> listGroups(int p0) throws BusinessException;
    List<GearInfo> getGearInfo(String p0, List<String> p1, int p2) throws BusinessException;
    boolean setChannelSwitch(String p0, int p1, boolean p2, int p3) throws BusinessException;
    boolean setOnlineFlag(String p0, String p1, int p2) throws BusinessException;
    /**
     * The return type is the concrete HashMap, not Map. Implementations must return a HashMap or a
     * subclass of it, and changing this to Map changes the method descriptor that compiled callers
     * link against.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> p0, int p1) throws BusinessException;
    WifiStateInfo getWifiStatus(String p0, int p1) throws BusinessException;
    UniPushConfigInfo getPushConfig(String p0, String p1, int p2) throws BusinessException;
    SecretKeyInfo getSecretKey(String p0, String p1, String p2, int p3) throws BusinessException;
    UniImageValidCodeInfo getImageValidCode(int p0, int p1, int p2) throws BusinessException;
    List<LinkageInfo> listAllLinkages(int p0) throws BusinessException;
    UniPublicLiveInfo getPublicLiveByTime(String p0, String p1, long p2, int p3) throws BusinessException;
    boolean setRemoteAccess(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean setDeviceVisible(String p0, String p1, String p2, int p3) throws BusinessException;
    List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> p0, boolean p1, int p2) throws BusinessException;
    boolean setRecordEnabled(String p0, String p1, String p2, boolean p3, int p4) throws BusinessException;
    DHDevice getDevice(String p0, int p1) throws BusinessException;
    boolean saveLinkages(String p0, String p1, List<LinkageInfo> p2, int p3) throws BusinessException;
    /**
     * Takes no trailing int argument, unlike nearly every other method here.
     */
    DevIntroductionInfo getDeviceAddState(String p0, String p1) throws BusinessException;
    boolean setFunctionEnabled(String p0, int p1, int p2) throws BusinessException;
    /**
     * Declares no checked exception and returns nothing, so callers get neither a result nor a
     * failure through the signature.
     */
    void notifyUserChange(String p0, String p1);
    DeviceTypeInfo getDeviceTypeInfo(String p0, String p1, int p2) throws BusinessException;
    boolean setAccountPassword(UniAccountUniversalInfo p0, String p1, int p2) throws BusinessException;
    VerifyEncryptInfo verifyEncrypt(String p0, String p1, int p2) throws BusinessException;
    boolean setVideoStream(String p0, int p1, int p2, int p3) throws BusinessException;
    boolean setChannelMode(String p0, String p1, int p2, int p3) throws BusinessException;
    String getDeviceSecret(String p0, String p1, int p2) throws BusinessException;
    UniAlarmMessageInfo getAlarmMessage(String p0, String p1, long p2, String p3, int p4) throws BusinessException;
    int getStatusCode(String p0, String p1, int p2) throws BusinessException;
    UpgradeInfo getLatestUpgrade(String p0, int p1) throws BusinessException;
    /**
     * Declares no checked exception and returns nothing, so callers get neither a result nor a
     * failure through the signature.
     */
    void clearDeviceCache(String p0, String p1);
    boolean setDeviceOption(String p0, String p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;

    // Called by the modules.
    List<StartUpAdvertiseInfo> getStartUpAdvertises(int p0) throws BusinessException;
    void loadAdvertise(boolean p0, int p1) throws BusinessException;
    boolean reportAdvertiseClick(long p0, String p1, int p2) throws BusinessException;
    String queryAdvertise(int p0) throws BusinessException;
    boolean reportAdvertiseShow(long p0, String p1, int p2) throws BusinessException;
    boolean controlPtz(String p0, String p1, double p2, double p3, double p4, long p5, int p6) throws BusinessException;
    boolean controlPtzByStreamEntry(String p0, String p1, String p2, double p3, double p4, double p5, long p6, int p7) throws BusinessException;
    List<RecordInfo> queryCloudRecords(RecordQuery p0, int p1) throws BusinessException;
    String shareByEmail(String p0, String p1, List<ShareInfo> p2, int p3) throws BusinessException;
    boolean shareByUserId(String p0, String p1, List<ShareInfo> p2, int p3) throws BusinessException;
    void setSummerTime(String p0, String p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    DeviceShareInfo getDeviceShareInfo(String p0, String p1, int p2) throws BusinessException;
    List<SignalStrengthInfo> getSignalStrength(String p0, List<String> p1, int p2) throws BusinessException;
    List<UserInviteInfo> sendInvites(String p0, List<UserInviteInfo> p1, int p2) throws BusinessException;
    DeviceEletricInfo getDoorbellElectric(String p0, int p1) throws BusinessException;
    WifiStateInfo getApWifiState(String p0, int p1) throws BusinessException;
    WifiStateInfo getWifiStateByDevice(String p0, int p1) throws BusinessException;
    boolean shareToUsers(String p0, List<UserInviteInfo> p1, int p2) throws BusinessException;
    TimeSettingInfo getTimeSetting(String p0, int p1) throws BusinessException;
    boolean shareAccess(String p0, String p1, List<ShareInfo> p2, int p3) throws BusinessException;
    List<CruiseConfig> getCruiseList(String p0, String p1, int p2) throws BusinessException;
    DHDevice getDeviceInfo(String p0, int p1) throws BusinessException;
    boolean bind(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean bindLinkage(String p0, String p1, LinkageInfo p2, int p3) throws BusinessException;
    List<CollectionPointInfo> queryChannels(String p0, String p1, int p2) throws BusinessException;
    boolean setSearchLightTime(String p0, int p1, int p2) throws BusinessException;
    ResponseMapInfo getSearchLightTime(String p0, int p1) throws BusinessException;
    boolean checkOnline(String p0, int p1) throws BusinessException;
    boolean updateChannels(String p0, String p1, List<String> p2, int p3) throws BusinessException;
    UpgradeInfo fetchUpgradeInfo(String p0, int p1) throws BusinessException;
    String addCollectionPoint(String p0, String p1, CollectionPointInfo p2, int p3, boolean p4, String p5, int p6) throws BusinessException;
    boolean setSearchLightMode(String p0, int p1, int p2) throws BusinessException;
    TimeSettingInfo queryTimeSettings(String p0, int p1) throws BusinessException;
    boolean configureChannel(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    ResponseMapInfo getSearchLightMode(String p0, int p1) throws BusinessException;
    boolean setChannelName(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean registerDevice(String p0, String p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    boolean modifyAccess(String p0, String p1, String p2, boolean p3, int p4) throws BusinessException;
    boolean unbind(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean checkChannelStatus(String p0, String p1, int p2) throws BusinessException;
    UniPublicLiveInfo getPublicLiveInfo(String p0, String p1, int p2) throws BusinessException;
    boolean addChannel(String p0, String p1, String p2, int p3) throws BusinessException;
    String getChannelState(String p0, String p1, int p2) throws BusinessException;
    String getDeviceCode(String p0, int p1) throws BusinessException;
    boolean updateChannel(String p0, String p1, String p2, int p3) throws BusinessException;
    List<ZoomFocusInfo> getZoomFocusInfos(String p0, List p1, int p2) throws BusinessException;
    UniPublicLiveInfo queryPublicLiveByTime(String p0, String p1, long p2, int p3) throws BusinessException;
    boolean refreshChannel(String p0, int p1) throws BusinessException;
    UniPublicLiveInfo queryPublicLiveHistory(String p0, String p1, long p2, int p3) throws BusinessException;
    ZoomFocusInfo setZoomFocus(String p0, String p1, String p2, double p3, int p4) throws BusinessException;
    SoundCameraStatusInfo checkSoundCameraStatus(String p0, String p1, int p2) throws BusinessException;
    UniPublicLiveInfo cancelPublicLive(String p0, String p1, int p2) throws BusinessException;
    boolean startSearch(String p0, int p1) throws BusinessException;
    boolean sendConfig(String p0, String p1, int p2) throws BusinessException;
    boolean setFlipStatus(String p0, String p1, String p2, int p3) throws BusinessException;
    String getFlipStatus(String p0, String p1, int p2) throws BusinessException;
    boolean bindDeviceAccount(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean modifyDeviceName(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean setTimeSetting(String p0, String p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    void checkValidCode(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean sendValidCode(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    UniLoginInfo login(double p0, double p1, String p2, int p3) throws BusinessException;
    int queryAccountFlag(int p0) throws BusinessException;
    boolean verifyPassword(String p0, int p1) throws BusinessException;
    boolean changeCountry(String p0, int p1) throws BusinessException;
    boolean updateNickName(String p0, int p1) throws BusinessException;
    UniUserInfo queryUserInfo(int p0) throws BusinessException;
    boolean resetPassword(UniAccountUniversalInfo p0, String p1, int p2) throws BusinessException;
    UniUserInfo.UserIcon uploadUserIcon(String p0, int p1) throws BusinessException;
    boolean updateAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean changeSecurityInfo(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    AccountCancellationInfo getCancellationInfo(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    String getVerifyCode(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean changeAccount(UniAccountUniversalInfo p0, UniAccountUniversalInfo p1, int p2) throws BusinessException;
    boolean checkAccountBound(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean isAccountRegistered(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean isAccountLinked(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean bindDevice(String p0, String p1, String p2, int p3) throws BusinessException;
    String loadAvatar(int p0) throws BusinessException;
    GeofencePresetInfo getGeofencePresets(List<String> p0, int p1) throws BusinessException;
    boolean updateAccountDetails(String p0, String p1, String p2, String p3, String p4, boolean p5, int p6) throws BusinessException;
    List<DHDevice> queryDevices(List<BaseDeviceLite> p0, int p1) throws BusinessException;
    List<DHDeviceLite> queryDeviceLites(long p0, int p1, String p2, String p3, int p4) throws BusinessException;
    String queryDeviceName(String p0, String p1, int p2) throws BusinessException;
    List<String> queryDeviceList(String p0, String p1, int p2) throws BusinessException;
    boolean checkDevices(String p0, String p1, List<String> p2, int p3) throws BusinessException;
    boolean modifySimInfo(String p0, SIMInfo p1, int p2) throws BusinessException;
    boolean modifyRecordLimit(String p0, String p1, int p2, int p3) throws BusinessException;
    boolean modifyName(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean modifyAccount(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean clearAlarmMessageCount(String p0, int p1, int p2) throws BusinessException;
    UpgradeStatusInfo queryChannelUpgradeStatus(String p0, String p1, int p2) throws BusinessException;
    List<TimeSlice> queryAlarmPlan(String p0, String p1, int p2) throws BusinessException;
    boolean modifyCruiseConfig(String p0, String p1, List<CruiseConfig> p2, int p3) throws BusinessException;
    boolean modifyRecordState(String p0, String p1, String p2, boolean p3, int p4) throws BusinessException;
    boolean removeShare(String p0, String p1, int p2) throws BusinessException;
    boolean resetEncryptMode(String p0, String p1, int p2) throws BusinessException;
    boolean modifyTimeSetting(String p0, int p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    TimeSettingInfo queryTimeSetting(String p0, int p1) throws BusinessException;
    boolean checkChannelState(String p0, String p1, int p2) throws BusinessException;
    boolean modifyDetectSwitch(String p0, boolean p1, String p2, int p3) throws BusinessException;
    boolean modifyTimePlan(String p0, String p1, List<TimeSlice> p2, int p3) throws BusinessException;
    int queryAbility(String p0, int p1) throws BusinessException;
    String queryChannelInfo(String p0, String p1, int p2) throws BusinessException;
    CurWifiInfo queryCurrentWifi(String p0, int p1) throws BusinessException;
    int querySoundVolume(String p0, DHDevice.SoundVolumeType p1, int p2) throws BusinessException;
    boolean modifyChannelVolume(String p0, String p1, int p2, int p3) throws BusinessException;
    String queryDeviceData(String p0, int p1) throws BusinessException;
    SparseBooleanArray queryChannelStates(String p0, List<Integer> p1, int p2) throws BusinessException;
    List<RelateChimeInfo> queryRelateChimes(String p0, int p1) throws BusinessException;
    PIRAreaInfo queryPirArea(String p0, int p1) throws BusinessException;
    boolean queryDeviceSwitch(String p0, int p1) throws BusinessException;
    String modifyAlias(String p0, String p1, int p2) throws BusinessException;
    boolean modifyLockState(String p0, int p1, boolean p2, int p3) throws BusinessException;
    String modifySceneMode(String p0, String p1, int p2) throws BusinessException;
    boolean modifyRelateConfig(String p0, String p1, int p2, String p3, int p4) throws BusinessException;
    boolean bindChannelDevice(String p0, String p1, String p2, int p3) throws BusinessException;
    List<RingsInfo> queryRings(String p0, int p1) throws BusinessException;
    boolean modifyGuardPlan(String p0, String p1, ApGuardPlanInfo p2, int p3) throws BusinessException;
    boolean modifyRemindStatus(String p0, String p1, boolean p2, int p3) throws BusinessException;
    boolean removeBatch(String p0, List<String> p1, int p2) throws BusinessException;
    UpgradeInfo queryUpgradeInfo(String p0, int p1) throws BusinessException;
    boolean addDeviceInfo(String p0, String p1, String p2, String p3, String p4, int p5) throws BusinessException;
    List<String> queryList(String p0, int p1) throws BusinessException;
    List<Long> queryIdList(String p0, int p1) throws BusinessException;
    WifiConfig queryWifiConfig(String p0, int p1) throws BusinessException;
    int queryChannelValue(String p0, String p1, int p2) throws BusinessException;
    boolean modifyRelateState(DHDevice.RelateType p0, String p1, String p2, int p3, int p4) throws BusinessException;
    DeviceShareInfo queryShareInfo(String p0, String p1, int p2) throws BusinessException;
    DeviceEletricInfo queryChannelElectric(String p0, int p1, int p2) throws BusinessException;
    boolean modifyChannelStates(String p0, int p1, SparseBooleanArray p2, int p3) throws BusinessException;
    DeviceEletricInfo queryBatteryInfo(String p0, int p1) throws BusinessException;
    String queryFrameDirection(String p0, String p1, int p2) throws BusinessException;
    boolean modifyDeviceValue(String p0, int p1, int p2) throws BusinessException;
    List<GearInfo> queryGears(String p0, List<String> p1, int p2) throws BusinessException;
    SparseArray<List<TimeSlice>> queryWeekPlan(String p0, String p1, int p2) throws BusinessException;
    boolean modifyTimeValue(String p0, int p1, int p2) throws BusinessException;
    boolean modifyEnableState(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean uploadRingtone(String p0, String p1, UploadRingRequest p2, int p3) throws BusinessException;
    AbilityStatusInfo queryAbilityStatus(String p0, List<String> p1, Map<String, List<String>> p2, int p3) throws BusinessException;
    List<CollectionPointInfo> queryCollectionPoints(String p0, String p1, int p2) throws BusinessException;
    boolean modifyEncryptKey(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean modifyDistance(String p0, DHDevice.Distance p1, int p2) throws BusinessException;
    UpgradeStatusInfo queryDeviceUpgradeStatus(String p0, int p1) throws BusinessException;
    boolean modifyRegion(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean modifyIdList(String p0, List<String> p1, int p2) throws BusinessException;
    DeviceEletricInfo queryElectric(String p0, int p1) throws BusinessException;
    boolean modifyLevel(String p0, int p1, int p2) throws BusinessException;
    String queryChannelConfig(String p0, String p1, int p2) throws BusinessException;
    boolean modifyFrameDirection(String p0, String p1, String p2, int p3) throws BusinessException;
    List<CloudStorageInfo> queryCloudStorage(ChannelRequest p0, int p1) throws BusinessException;
    boolean modifyStreamValue(String p0, String p1, int p2, int p3) throws BusinessException;
    UpgradeInfo queryDeviceUpgradeInfo(String p0, int p1) throws BusinessException;
    int queryDeviceValue(String p0, int p1) throws BusinessException;
    boolean modifyAbilityStatus(String p0, String p1, AbilityStatusInfo p2, int p3) throws BusinessException;
    boolean modifyAlarmPlan(String p0, String p1, List<TimeSlice> p2, int p3) throws BusinessException;
    ApGuardPlanInfo queryGuardPlan(String p0, String p1, int p2) throws BusinessException;
    boolean modifyDeviceTimeSetting(String p0, int p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    boolean modifyChannelName(String p0, String p1, String p2, int p3) throws BusinessException;
    UpgradeInfo queryChannelUpgradeInfo(String p0, String p1, int p2) throws BusinessException;
    MotionRegionInfo queryMotionRegion(String p0, String p1, int p2) throws BusinessException;
    boolean modifySwitch(String p0, String p1, int p2) throws BusinessException;
    boolean modifyDeviceMode(String p0, int p1, int p2) throws BusinessException;
    RingstoneConfig queryRingtoneConfig(String p0, String p1, String p2, int p3) throws BusinessException;
    List<String> querySubList(String p0, int p1) throws BusinessException;
    SIMInfo querySimInfo(String p0, int p1) throws BusinessException;
    DeviceLabelInfo queryDeviceLabel(String p0, int p1) throws BusinessException;
    boolean modifyDisplayName(String p0, String p1, String p2, int p3) throws BusinessException;
    String querySwitchState(String p0, int p1) throws BusinessException;
    boolean modifySoundVolume(String p0, DHDevice.SoundVolumeType p1, String p2, int p3) throws BusinessException;
    String modifyCover(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    void deleteRecordList(int p0, List<String> p1, int p2) throws BusinessException;
    boolean removeItems(String p0, List<String> p1, int p2) throws BusinessException;
    List<SignalStrengthInfo> querySignalStrength(String p0, List<String> p1, int p2) throws BusinessException;
    HoverAlarmInfo queryHoverAlarm(String p0, int p1) throws BusinessException;
    DHDevice.Distance queryHoverDistance(String p0, int p1) throws BusinessException;
    boolean modifyRelation(String p0, String p1, int p2) throws BusinessException;
    DeviceShareInfo queryChannelShareInfo(String p0, String p1, int p2) throws BusinessException;
    boolean bindDeviceSecret(String p0, String p1, String p2, int p3) throws BusinessException;
    SecretKeyInfo getSecretKeyInfo(String p0, String p1, String p2, int p3) throws BusinessException;
    boolean setSecretKeyInfo(String p0, SecretKeyInfo p1, int p2) throws BusinessException;
    List<DevKeyInfo> getDevKeyList(String p0, int p1) throws BusinessException;
    List<ApKeyInfo> getApKeyList(String p0, String p1, int p2) throws BusinessException;
    int getAlarmVolume(String p0, int p1) throws BusinessException;
    String getAlarmSoundType(String p0, int p1) throws BusinessException;
    String getAlarmSoundTypeLegacy(String p0, int p1) throws BusinessException;
    boolean setAlarmVolume(String p0, int p1, int p2) throws BusinessException;
    boolean setAlarmSoundType(String p0, String p1, int p2) throws BusinessException;
    boolean setAlarmSoundTypeLegacy(String p0, String p1, int p2) throws BusinessException;
    WifiStateInfo getWiredDoorbellWifiState(String p0, int p1) throws BusinessException;
    WifiStateInfo getDoorbellWifiState(String p0, int p1) throws BusinessException;
    List<WifiStateInfo> getChannelWifiStates(String p0, List<Integer> p1, int p2) throws BusinessException;
    List<LinkageInfo> getLinkageInfos(List<DHChannel> p0, int p1) throws BusinessException;
    boolean updateLinkages(String p0, String p1, List<LinkageInfo> p2, int p3) throws BusinessException;
    List<DHDevice> getDeviceList(int p0) throws BusinessException;
    List<LinkageInfo> getChannelLinkages(String p0, String p1, int p2) throws BusinessException;
    boolean setLinkage(String p0, String p1, LinkageInfo p2, int p3) throws BusinessException;
    boolean setChannelLevelWithOption(String p0, int p1, boolean p2, String p3, int p4) throws BusinessException;
    boolean setChannelLevel(String p0, int p1, int p2) throws BusinessException;
    void initReport(String p0, String p1);
    AppVersionInfo checkAppVersion(int p0) throws BusinessException;
    void restoreSession(String p0, String p1);
    boolean[] getServiceStates(int p0) throws BusinessException;
    ResponseMapInfo getLightWorkMode(String p0, int p1) throws BusinessException;
    ResponseMapInfo queryLightMode(String p0, int p1) throws BusinessException;
    boolean setLinkageVideo(String p0, String p1, String p2, int p3) throws BusinessException;
    UniUserInfo bindAccount(UniAccountUniversalInfo p0, int p1) throws BusinessException;
    boolean changePassword(String p0, String p1, int p2) throws BusinessException;
    DeviceEletricInfo getBatteryInfo(String p0, int p1) throws BusinessException;
    int getBatteryLevel(String p0, String p1, int p2) throws BusinessException;
    List<DeviceEletricInfo> getElectricInfo(String p0, List<Integer> p1, int p2) throws BusinessException;
    DeviceEletricInfo getElectricInfo(String p0, int p1, int p2) throws BusinessException;
    boolean setTimeZone(String p0, String p1, String p2, String p3, String p4, String p5, int p6) throws BusinessException;
    boolean unbindChannel(String p0, int p1) throws BusinessException;
    boolean updateAccountInfo(String p0, String p1, String p2, String p3, String p4, String p5, int p6, String p7) throws BusinessException;
    List<UniChannelLatestMessageInfo> queryLatest(List<UniChannelLatestMessageParams> p0, boolean p1, int p2) throws BusinessException;
    List<UniAlarmMessageInfo> queryRange(String p0, String p1, String p2, String p3, long p4, long p5, int p6, int p7) throws BusinessException;
    boolean queryApAlarms(String p0, String p1, List<String> p2, int p3) throws BusinessException;
    boolean queryChannelAlarms(String p0, String p1, List<String> p2, int p3) throws BusinessException;
    List<UniSystemMessageInfo> querySystemMessages(int p0) throws BusinessException;
    UniAlarmMessageInfo queryAlarmDetail(String p0, String p1, long p2, String p3, int p4) throws BusinessException;
    List<UniLinkageMessageInfo> queryLinkage(String p0, String p1, long p2, int p3) throws BusinessException;
    void uploadToken(String p0, String p1);
    SirenDurationInfo getSirenDurationInfo(String p0, int p1) throws BusinessException;
    boolean setSirenDuration(String p0, int p1, int p2) throws BusinessException;
    String getSirenTime(String p0, int p1) throws BusinessException;
    boolean setSirenTime(String p0, String p1, int p2) throws BusinessException;
}
