/*
 * Declares one interface, extending Provider, whose methods have no bodies and take device and
 * channel identifiers, account objects, entity objects or lists of them. They return booleans,
 * strings, ints, entity objects, lists, maps, boolean arrays or Android sparse arrays. Most
 * methods end in an int whose name changes between runs of declarations (businessId, timeout, seq,
 * timeOutMillis, mode, requestId), and the declarations give it no meaning or unit beyond its
 * type. Most also declare BusinessException, so each such call needs a catch or a throws clause at
 * the call site. No shared state or call order is declared; several names are overloaded with
 * different parameter lists, and many methods share identical parameter and return types under
 * different names.
 */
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
 * No method here has a default body, so adding or changing a declaration forces an edit to every
 * non-abstract class implementing this interface, or that class stops compiling. Extending
 * Provider means such a class can also be used wherever a Provider is expected.
 */
public interface DeviceApi extends Provider {
    /**
     * The three doubles horizontal, vertical and zoom are told apart only by position, so swapping
     * any two of them still compiles. controlPtz takes exactly this parameter list, and
     * controlPtzByStreamEntry and setLocation take the same double triple followed by a long.
     */
    boolean setGeofence(String deviceId, String channelId, double horizontal, double vertical, double zoom, long seconds, int businessId) throws BusinessException;
    /**
     * queryRecordList and queryCloudRecords have the same parameter and return types, each taking
     * one RecordQuery and returning List<RecordInfo>. The compiler treats the three as unrelated
     * methods, so each needs its own implementation and a caller chooses among them by name alone.
     */
    List<RecordInfo> queryRecords(RecordQuery query, int businessId) throws BusinessException;
    /**
     * Five Strings (appkey, devtoken, langauge, timeFormat, typeID) are followed by two ints
     * (timezoneID, businessId), all placed by position only. Exchanging appkey with devtoken, or
     * timezoneID with businessId, is not caught at compile time.
     */
    boolean updateDeviceInfo(String appkey, String devtoken, String langauge, String timeFormat, String typeID, int timezoneID, int businessId) throws BusinessException;
    /**
     * Overloaded with unbindChannel(String, int), and Java picks the overload from the argument
     * list at compile time. unbindChannel(id, type, list, n) binds here and unbindChannel(id, n)
     * binds to the two-argument form. channelList is declared as a single String, so a selection
     * of several channels has to arrive already combined into that one string.
     */
    boolean unbindChannel(String deviceId, String deviceType, String channelList, int businessId) throws BusinessException;
    /**
     * Returns DeviceAddInfo, while addRemoteDevice returns DeviceBindResult and addDeviceByCode
     * returns DevIntroductionInfo. The three add-style calls are declared with three different
     * result types.
     */
    DeviceAddInfo addDevice(String devSn, String devID, String insID, String devModel, String accessToken, int businessId) throws BusinessException;
    /**
     * Shares its parameter and return types with removeIds: two Strings, a List<Long> and an int,
     * returning boolean. The ids are boxed Long values, so the list type allows null elements.
     */
    boolean deleteItems(String deviceId, String apId, List<Long> alarmIds, int businessId) throws BusinessException;
    /**
     * fetchUpgradeInfo, getLatestUpgrade, queryUpgradeInfo and queryDeviceUpgradeInfo also return
     * UpgradeInfo from one String and an int. checkUpgrade and queryChannelUpgradeInfo add a
     * second String before the int.
     */
    UpgradeInfo getUpgradeInfo(String devID, int businessId) throws BusinessException;
    /**
     * Both account arguments have the same type, so passing the new value where the old one
     * belongs compiles. changeAccount has exactly these parameter and return types. The name is
     * also overloaded by an eight-parameter updateAccountInfo that ends in a String country
     * instead of an int.
     */
    boolean updateAccountInfo(UniAccountUniversalInfo userOld, UniAccountUniversalInfo userNew, int businessId) throws BusinessException;
    boolean checkPermission(String deviceId, String time, int businessId) throws BusinessException;
    /**
     * Returns void and has no throws clause. Its int businessId is seventh of eight parameters,
     * because a String token follows it; the Strings isCall and code stand where other methods
     * might take a boolean or an int.
     */
    void notifyDeviceStatus(String sn, String channelNo, String fromWhichName, String isCall, String intent, String code, int businessId, String token);
    /**
     * fetchUpgradeStatus and queryChannelUpgradeStatus take two Strings and an int and return
     * UpgradeStatusInfo, the same as this method. getUpgradeStatus and queryDeviceUpgradeStatus
     * return the same type from a single String and an int.
     */
    UpgradeStatusInfo queryUpgradeStatus(String deviceId, String apId, int businessId) throws BusinessException;
    MotionRegionInfo getMotionRegion(String deviceId, String channelId, int businessId) throws BusinessException;
    /**
     * The region goes in as one String named jsonArray, while getMotionRegion and
     * queryMotionRegion return MotionRegionInfo. Reading a region and writing it back therefore
     * needs a conversion from that object to the string on the caller's side.
     */
    boolean setMotionRegion(String deviceId, String channelId, String jsonArray, int businessId) throws BusinessException;
    /**
     * Returns one UniUserPushMessageInfo for one long id, whereas listUserPushMessages takes a
     * long msgId and an int count and returns a list of the same type.
     */
    UniUserPushMessageInfo getUserPushMessage(long seriId, int businessId) throws BusinessException;
    String getDeviceProperty(String deviceId, String accessoryId, int businessId) throws BusinessException;
    boolean enableFeature(String deviceId, String apId, int businessId) throws BusinessException;
    boolean saveLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int businessId) throws BusinessException;
    boolean submitRecommendations(List<RecommendElement> parms, int businessId) throws BusinessException;
    boolean removeItem(String deviceId, String channelId, int businessId) throws BusinessException;
    /**
     * groupId is a String here, while listGroupDevices takes a primitive long groupId and
     * createGroup a boxed Long. The parameters named groupId therefore have three different types
     * across these declarations. The List<Integer> holds boxed values, so it can contain null.
     */
    List<ZoomFocusInfo> listDeviceStatus(String groupId, List<Integer> numberList, int businessId) throws BusinessException;
    String getServerUrl(String deviceId, int businessId) throws BusinessException;
    /**
     * Takes a ChannelRequest like getCloudStorage and queryCloudStorage, but returns a single
     * CloudStateInfo where those two return List<CloudStorageInfo>.
     */
    CloudStateInfo getCloudState(ChannelRequest channels, int businessId) throws BusinessException;
    /**
     * assignTags, setTags, removeBatch, modifyIdList and removeItems have the same (String,
     * List<String>, int) to boolean shape. With only the types to check, the compiler cannot stop
     * a caller picking the wrong one of these six.
     */
    boolean addTags(String doorbellAccessCode, List<String> tagIds, int businessId) throws BusinessException;
    /**
     * Takes only a List<Long> and the trailing int, the same types as deleteEntries; neither
     * method takes a device identifier alongside the ids.
     */
    boolean removeEntries(List<Long> seriIdList, int businessId) throws BusinessException;
    /**
     * Nine Strings precede the int, and each is placed by position only. longitude and latitude
     * are Strings here, whereas loginByLocation and login take them as doubles. A caller holding
     * doubles has to turn them into text first, and the declaration fixes no format for that text.
     */
    DeviceBindResult addRemoteDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude, String latitude, String deviceUsername, String devicePassword, String accessToken, int businessId) throws BusinessException;
    /**
     * getSoundCameraState, querySoundCameraState and checkSoundCameraStatus share this (String,
     * String, int) parameter list and the SoundCameraStatusInfo result. clientLocalTime is a
     * String, so the type fixes no time format.
     */
    SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException;
    List<UniSystemMessageInfo> getSystemMessages(int businessId) throws BusinessException;
    /**
     * The elements are SetEnable.RequestData.SwitchesElement, whereas getSwitches returns
     * GetEnable.ResponseData.SwitchesElement. Java generics are invariant, so the list returned by
     * getSwitches cannot be passed here directly, and a new list of this element type has to be
     * built.
     */
    boolean setSwitches(List<SetEnable.RequestData.SwitchesElement> switchesElement, int businessId) throws BusinessException;
    String getDeviceName(String deviceId, int businessId) throws BusinessException;
    String getDeviceSn(String deviceId, int businessId) throws BusinessException;
    boolean updateLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException;
    /**
     * bindId is a boxed Long here, so null is a legal argument, while listGroupDevices,
     * listDevices and queryDeviceLites take bindId as a primitive long. Unboxing a null Long into
     * a long throws NullPointerException, so a value moved from here to those methods needs a null
     * check.
     */
    List<GroupChannelInfo> listGroupChannels(Long bindId, int limit, int timeout) throws BusinessException;
    /**
     * The result is an Android SparseArray keyed by int. Its get(key) returns null for a key with
     * no entry, so reading an absent key gives null rather than an empty list. queryWeekPlan has
     * the same parameter and return types.
     */
    SparseArray<List<TimeSlice>> getTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * Two ints follow the String, index first and then the trailing one, and they are told apart
     * only by position. The same holds for setChannelRecord, setMute and setChannelLevel, which
     * share this (String, int, int) shape.
     */
    boolean setChannelEnabled(String deviceId, int index, int timeout) throws BusinessException;
    boolean setChannelRecord(String deviceId, int percent, int timeout) throws BusinessException;
    boolean saveApGuardPlan(String deviceId, String apId, ApGuardPlanInfo apGuardPlanInfo, int timeout) throws BusinessException;
    /**
     * The returned object holds the presets whose device actions setGeofencePresets sends.
     */
    GeofencePresetInfo getGeofencePreset(List<String> presetIds, int timeout) throws BusinessException;
    boolean uploadRing(String deviceId, String channel, UploadRingRequest uploadRingRequest, int timeout) throws BusinessException;
    /**
     * fetchDevices and queryDevices have the same List<BaseDeviceLite> to List<DHDevice> shape.
     * listAllDevices and getDeviceList return List<DHDevice> from the trailing int alone.
     */
    List<DHDevice> getDevicesByLite(List<BaseDeviceLite> devices, int timeout) throws BusinessException;
    boolean setMute(String deviceId, int index, int timeout) throws BusinessException;
    boolean checkStatus(String deviceId, int timeout) throws BusinessException;
    boolean assignTags(String deviceId, List<String> phones, int timeout) throws BusinessException;
    boolean setLock(String deviceId, String time, int timeout) throws BusinessException;
    GetGoogleAuthCode.ResponseData getGoogleAuthCode(String clientId, String redirectUrl, int timeout) throws BusinessException;
    /**
     * year and month are plain ints with no range in the type, so the declaration does not settle
     * whether month counts from zero or from one. checkRecordEvents takes the same parameter types
     * and also returns boolean[], and neither signature fixes the array length.
     */
    boolean[] getRecordExistence(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;
    /**
     * Two longs (groupId, bindId) and then two ints (limit and the trailing one) sit side by side,
     * so swapping either pair still compiles.
     */
    List<DHGroupDeviceLite> listGroupDevices(long groupId, long bindId, int limit, int timeout) throws BusinessException;
    ResponseMapInfo getResponseMap(String deviceId, int timeout) throws BusinessException;
    SoundCameraStatusInfo getSoundCameraState(String deviceId, String clientLocalTime, int timeout) throws BusinessException;
    /**
     * channelTypes maps a String key to a list of Strings, and queryAbilityStatus has the same
     * parameter and return types. setAbilityStatus and modifyAbilityStatus take an
     * AbilityStatusInfo back, together with a String configName.
     */
    AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException;
    boolean deleteEntries(List<Long> groupIds, int timeout) throws BusinessException;
    boolean setDeviceName(String deviceId, String channelId, String direction, int timeout) throws BusinessException;
    boolean setUserStatus(long advertisementId, String operation, int timeout) throws BusinessException;
    /**
     * Returns boolean[] from the trailing int alone, as getServiceStates does. Neither signature
     * fixes the array length or the meaning of an index, and reading past the actual length throws
     * ArrayIndexOutOfBoundsException.
     */
    boolean[] getPermissions(int timeout) throws BusinessException;
    boolean setSwitch(String content, String email, int timeout) throws BusinessException;
    boolean updateDeviceConfig(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException;
    UniPublicLiveInfo getPublicLive(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException;
    /**
     * Overloaded with getBatteryInfo(String, int). getBatteryInfo(id, ch, t) binds here while
     * getBatteryInfo(id, t) binds to the other, so dropping the channel argument switches to the
     * other method instead of failing to compile.
     */
    DeviceEletricInfo getBatteryInfo(String deviceId, int channel, int timeout) throws BusinessException;
    ResponseMapInfo queryResponseMap(String deviceId, int timeout) throws BusinessException;
    String getAccessToken(String deviceId, String channelId, int timeout) throws BusinessException;
    List<String> listNames(String deviceModelName, String language, int timeout) throws BusinessException;
    boolean verifyAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int timeout) throws BusinessException;
    boolean setDeviceAlias(String deviceSn, String channelId, String deviceAlias, int seq) throws BusinessException;
    boolean logoutAccount(UniAccountUniversalInfo account, int seq) throws BusinessException;
    /**
     * Takes the same types as modifyChannelStates: a String, an int flag, a SparseBooleanArray and
     * the trailing int. A SparseBooleanArray returns false from get for any key never put into it,
     * so an omitted channel and a channel explicitly set to false look alike to whoever reads it.
     */
    boolean setChannelFlags(String sn, int flag, SparseBooleanArray booleanArray, int seq) throws BusinessException;
    /**
     * queryLinkageMessages and queryLinkage take the same two Strings, a long and an int, and
     * return List<UniLinkageMessageInfo>. The long is named alarmId here and recordId in
     * queryLinkageMessages.
     */
    List<UniLinkageMessageInfo> getLinkageMessages(String sn, String chn, long alarmId, int seq) throws BusinessException;
    boolean isSupported(String serialNo, int seq) throws BusinessException;
    int getCount(String newConfig, int seq) throws BusinessException;
    List<LinkageInfo> listLinkages(String deviceSn, String chnId, int seq) throws BusinessException;
    /**
     * getUnlockRecords shares this exact parameter list: a String, a long id and three ints
     * (count, timeOffset and the trailing one). Mixing up the three ints is not caught by the
     * compiler.
     */
    List<CallRecordInfo> getCallRecords(String serialNo, long id, int count, int timeOffset, int seq) throws BusinessException;
    List<UnlockRecordInfo> getUnlockRecords(String serialNo, long id, int count, int timeOffset, int seq) throws BusinessException;
    boolean unbindUser(long advertId, String deviceName, int seq) throws BusinessException;
    List<UniLinkageMessageInfo> queryLinkageMessages(String serialNo, String id, long recordId, int seq) throws BusinessException;
    String getDeviceAddress(String req, String updateTime, String type, int seq) throws BusinessException;
    List<CloudStorageInfo> getCloudStorage(ChannelRequest imeis, int seq) throws BusinessException;
    boolean[] checkRecordEvents(String deviceSn, String chnId, int year, int month, RecordInfo.RecordEventType type, int seq) throws BusinessException;
    /**
     * modifySimInfo takes the same String and SIMInfo and returns boolean. getSimInfo and
     * querySimInfo return a SIMInfo from a String and an int.
     */
    boolean bindSim(String deviceSn, SIMInfo simInfo, int seq) throws BusinessException;
    boolean setFlag(String serialNo, int newName, int seq) throws BusinessException;
    boolean checkAccount(UniAccountUniversalInfo account, int seq) throws BusinessException;
    /**
     * status is a String, and the RecordInfo list comes first, ahead of the device and channel
     * Strings, unlike the many methods here that start with a device identifier.
     */
    boolean saveRecords(List<RecordInfo> list, String deviceSn, String chnId, String status, int seq) throws BusinessException;
    /**
     * Returns a String, as shareByEmail does. sharePerUser, shareByUserId and shareAccess take a
     * List<ShareInfo> with a device and a channel and return boolean.
     */
    String createShareLink(String url, String name, List<ShareInfo> shareInfo, int seq) throws BusinessException;
    /**
     * Has the same parameter types as login: two doubles, a String and the int. The third
     * parameter is named type here and password in login; the names differ but the types do not.
     */
    UniLoginInfo loginByLocation(double longitude, double latitude, String type, int seq) throws BusinessException;
    List<GetEnable.ResponseData.SwitchesElement> getSwitches(String unbind, int seq) throws BusinessException;
    boolean setGroupName(String serialNo, String type, int seq) throws BusinessException;
    RecordInfo getRecord(String deviceSn, String recordId, String type, int seq) throws BusinessException;
    boolean removeConfig(String deviceSn, String config, int seq) throws BusinessException;
    boolean resetConfig(String id, String newConfig, int seq) throws BusinessException;
    boolean setCapability(String sn, int type, int seq) throws BusinessException;
    boolean unregisterAccount(UniAccountUniversalInfo account, int seq) throws BusinessException;
    /**
     * DHDevice.RelateType comes first, ahead of the device String, and the int modify comes just
     * before the trailing int. modifyRelateState takes the identical parameter list.
     */
    boolean setRelation(DHDevice.RelateType modifyType, String deviceSn, String chnId, int modify, int seq) throws BusinessException;
    boolean hasPermission(String pushId, int seq) throws BusinessException;
    /**
     * hPosition is an int while vPosition is a String, with a boolean bCruise between them.
     * addCollectionPoint takes the same seven parameter types. listCollectionPoints, queryChannels
     * and queryCollectionPoints return List<CollectionPointInfo>.
     */
    String createCollectionPoint(String deviceSn, String chnId, CollectionPointInfo point, int hPosition, boolean bCruise, String vPosition, int seq) throws BusinessException;
    UniPublicLiveInfo getPublicLiveUrl(String deviceSn, String chnId, int seq) throws BusinessException;
    /**
     * Returns DevIntroductionInfo, the same type that getDeviceAddState returns from two Strings
     * with no trailing int.
     */
    DevIntroductionInfo addDeviceByCode(String language, String devModel, String devProductId, int timeout) throws BusinessException;
    String getStatusText(int timeout) throws BusinessException;
    /**
     * Five Strings come before the int. registerDevice takes the same first five Strings in the
     * same order and adds one more String before its int.
     */
    boolean updateCredentials(String deviceId, String apId, String apType, String apModel, String userId, int timeout) throws BusinessException;
    /**
     * queryRings has the same (String, int) parameters and List<RingsInfo> result. listChimes and
     * queryRelateChimes likewise pair up on List<RelateChimeInfo>.
     */
    List<RingsInfo> getRings(String deviceId, int timeout) throws BusinessException;
    AccountCancellationInfo getCancellationStatus(int timeout) throws BusinessException;
    /**
     * Overloaded with bindAccount(UniAccountUniversalInfo, int), which returns UniUserInfo instead
     * of boolean. Java allows overloads to differ in return type as long as the parameter lists
     * differ, and a call resolves by its arguments alone. bindDevice and setTimeZone(String,
     * String, String, int) share this parameter list.
     */
    boolean bindAccount(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException;
    List<TimeSlice> getTimeSliceList(String deviceId, String channel, int timeout) throws BusinessException;
    /**
     * needApInfo is a String rather than a boolean, and type is a String too, so these two are
     * placed by position only. queryDeviceLites has the same parameter list and return type.
     */
    List<DHDeviceLite> listDevices(long bindId, int limit, String type, String needApInfo, int timeout) throws BusinessException;
    boolean setAccountInfo(UniAccountUniversalInfo info, int timeout) throws BusinessException;
    /**
     * getApKeyList shares this (String, String, int) signature and its List<ApKeyInfo> result.
     * listDevKeys and getDevKeyList return List<DevKeyInfo> from a String and an int.
     */
    List<ApKeyInfo> listApKeys(String deviceId, String accessoryId, int timeout) throws BusinessException;
    /**
     * getPublicLiveUrl, getPublicLiveInfo and cancelPublicLive share this (String, String, int)
     * form and also return UniPublicLiveInfo. getPublicLive, getPublicLiveByTime,
     * queryPublicLiveByTime and queryPublicLiveHistory add a long before the int.
     */
    UniPublicLiveInfo getLiveChannelInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * The list elements are GeofencePresetInfo.ActionConfig.DeviceAction, the type nested in what
     * getGeofencePreset returns.
     */
    boolean setGeofencePresets(String presetId, List<GeofencePresetInfo.ActionConfig.DeviceAction> actions, int timeout) throws BusinessException;
    /**
     * getElectricInfo is overloaded three ways: (String, int) here, (String, int, int), and
     * (String, List<Integer>, int), which returns a List. getElectricInfo(id, t) binds here and
     * getElectricInfo(id, ch, t) binds to the (String, int, int) form, so adding or dropping one
     * int argument changes which method runs.
     */
    DeviceEletricInfo getElectricInfo(String deviceId, int timeout) throws BusinessException;
    List<DHDevice> fetchDevices(List<BaseDeviceLite> baseDevices, int timeout) throws BusinessException;
    DHNetworkSignal getNetworkSignal(String deviceId, int timeout) throws BusinessException;
    boolean setGlobalSwitch(boolean open, int timeout) throws BusinessException;
    /**
     * msgId is a long and comes first. count and the trailing int are adjacent ints, so only their
     * order keeps them apart.
     */
    List<VideoMessageInfo> getVideoMessages(long msgId, String devId, String channel, int count, int timeout) throws BusinessException;
    /**
     * Returns ZoomFocusInfo from a String type and a double value, the same parameter and return
     * types as setZoomFocus.
     */
    ZoomFocusInfo getLocationInfo(String devId, String channel, String type, double value, int timeout) throws BusinessException;
    boolean setBooleanOption(String devId, String channel, boolean open, int timeout) throws BusinessException;
    boolean isFeatureEnabled(int timeout) throws BusinessException;
    boolean unbindDevice(String devId, String channel, int timeout) throws BusinessException;
    /**
     * Returns the volume as an int, but setSoundVolume and modifySoundVolume take it back as a
     * String value, so a value read here has to be turned into text before it is written.
     * querySoundVolume matches this signature.
     */
    int getSoundVolume(String deviceId, DHDevice.SoundVolumeType content, int timeout) throws BusinessException;
    boolean deleteShare(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException;
    boolean revokeShare(String deviceId, String accessToken, int timeout) throws BusinessException;
    List<DevKeyInfo> listDevKeys(String deviceId, int timeout) throws BusinessException;
    String getKeyTag(int timeout) throws BusinessException;
    /**
     * Overloaded with changePassword(String, String, int), whose parameters are oldPassword and
     * newPassword. A call with three Strings and an int binds here; a call with two Strings and an
     * int binds to the other.
     */
    boolean changePassword(String deviceId, String channelId, String passValue, int timeout) throws BusinessException;
    /**
     * setSecretKeyInfo has the identical (String, SecretKeyInfo, int) to boolean signature.
     */
    boolean setSecretKey(String deviceId, SecretKeyInfo secretKeyInfo, int timeout) throws BusinessException;
    /**
     * setSchedule, modifyTimePlan and modifyAlarmPlan share this (String, String, List<TimeSlice>,
     * int) form. getTimeSliceList and queryAlarmPlan return List<TimeSlice> from two Strings and
     * an int.
     */
    boolean setTimeSlices(String devId, String channel, List<TimeSlice> times, int timeout) throws BusinessException;
    boolean setVolume(String deviceId, String channelId, int volume, int timeout) throws BusinessException;
    boolean setAutoLock(String oldPassword, String newPassword, int timeout) throws BusinessException;
    boolean sharePerUser(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;
    boolean setAlarmLevel(String deviceId, String channelId, int level, int timeout) throws BusinessException;
    /**
     * Overloaded with a seven-parameter setTimeZone that takes six Strings and the int. Both
     * return boolean, and the call resolves by argument count, four against seven.
     */
    boolean setTimeZone(String deviceId, String apId, String packageUrl, int timeout) throws BusinessException;
    boolean checkDevice(String deviceId, int timeout) throws BusinessException;
    String getDeviceModel(String deviceId, int timeout) throws BusinessException;
    String getDefaultRegion(int timeout) throws BusinessException;
    boolean setWifiMode(String deviceId, int deviceWifiMode, int timeout) throws BusinessException;
    /**
     * queryDeviceLabel has the same (String, int) parameters and also returns DeviceLabelInfo.
     */
    DeviceLabelInfo getDeviceLabel(String deviceId, int timeout) throws BusinessException;
    /**
     * channelCount is an int, isFormat a boolean and isAll a String. setChannelLevelWithOption
     * takes exactly these types in this order.
     */
    boolean setNotification(String deviceId, int channelCount, boolean isFormat, String isAll, int timeout) throws BusinessException;
    UniUserInfo getUserInfo(int timeOffset, int timeout) throws BusinessException;
    /**
     * groupId is a boxed Long, so null can be passed. The two List<BaseDeviceLite> arguments,
     * toAdd and then toRemove, have the same type, so passing them in reverse order compiles.
     */
    DHGroup createGroup(Long groupId, String name, List<BaseDeviceLite> toAddDeviceLitesAll, List<BaseDeviceLite> toRemoveDeviceLitesAll, int timeout) throws BusinessException;
    /**
     * bytes is declared as a String, not a byte array, so a byte[] cannot be passed without first
     * turning it into text. uploadUserIcon has the same parameter and return types.
     */
    UniUserInfo.UserIcon getUserIcon(String bytes, int timeout) throws BusinessException;
    /**
     * Five Strings (deviceId, ssid, bssid, link, password) come before the int, and addDeviceInfo
     * takes the same five in the same order. Only position separates ssid from bssid or link from
     * password.
     */
    boolean setPushToken(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException;
    boolean setDeviceLocation(String deviceId, String apId, int timeout) throws BusinessException;
    /**
     * setTimeSetting and setSummerTime take the same seven parameters, six Strings and an int.
     * This method and setTimeSetting return boolean, while setSummerTime returns void.
     */
    boolean updateDeviceSettings(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException;
    String getDeviceStatus(String deviceId, int timeout) throws BusinessException;
    int getChannelCount(String deviceId, int timeout) throws BusinessException;
    boolean setChannelLabel(String deviceId, String sound, int timeout) throws BusinessException;
    /**
     * Has the same parameter and return types as getElectricInfo(String, List<Integer>, int). The
     * List<Integer> elements are boxed, so the argument type allows null elements.
     */
    List<DeviceEletricInfo> listBatteryInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    /**
     * msgId is a long and count an int ahead of the trailing int. getSystemMessages and
     * querySystemMessages return the same list type from the int alone, and getSystemMessage
     * returns a single item.
     */
    List<UniSystemMessageInfo> getSystemMessagePage(long msgId, int count, int timeout) throws BusinessException;
    /**
     * deviceId, username, oldPassword and newPassword are four Strings in that order.
     * bindDeviceAccount and modifyAccount take the same list, so swapping the two password
     * arguments compiles unnoticed.
     */
    boolean setAlarmEnabled(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException;
    boolean addUser(String deviceId, String channelId, String region, int timeout) throws BusinessException;
    AccountCancellationInfo cancelAccount(UniAccountUniversalInfo accountUniversalInfo, int timeout) throws BusinessException;
    List<DHDevice> listAllDevices(int timeout) throws BusinessException;
    boolean setCruiseConfig(String deviceId, String capability, List<CruiseConfig> cruiseConfig, int timeout) throws BusinessException;
    /**
     * The coordinates and range are all Strings and policy is a boolean. updateAccountDetails
     * takes exactly this parameter list.
     */
    boolean setRecordPolicy(String sensorId, String longitude, String latitude, String range, String label, boolean policy, int timeout) throws BusinessException;
    /**
     * Takes a String with no trailing int, unlike getDeviceTypeInfo, which returns the same
     * DeviceTypeInfo from a model, a language and an int.
     */
    DeviceTypeInfo getDeviceType(String deviceName) throws BusinessException;
    /**
     * deviceId is the fourth parameter here, after channelId and two longs. Both are Strings, so
     * putting deviceId first, as setSchedule and setVolume do, compiles and silently exchanges
     * device and channel.
     */
    boolean setTimeRange(String channelId, long startTime, long endTime, String deviceId, String type, int timeout) throws BusinessException;
    List<LinkageInfo> listLinkagesByChannel(List<DHChannel> dhChannels, int timeout) throws BusinessException;
    List<String> listDeviceTags(String deviceId, int timeout) throws BusinessException;
    boolean setSoundVolume(String deviceId, DHDevice.SoundVolumeType type, String value, int timeOutMillis) throws BusinessException;
    /**
     * queryHoverAlarm has the same parameters and HoverAlarmInfo result. getDistance and
     * queryHoverDistance return DHDevice.Distance, which setDistance and modifyDistance take back.
     */
    HoverAlarmInfo getHoverAlarm(String deviceId, int timeOutMillis) throws BusinessException;
    boolean setDeviceProperty(String deviceId, String apId, String beginTime, String endTime, int timeOutMillis) throws BusinessException;
    List<ServerInfo> listServers(int timeOutMillis) throws BusinessException;
    /**
     * queryPirArea shares this (String, int) to PIRAreaInfo signature.
     */
    PIRAreaInfo getPirArea(String deviceId, int timeOutMillis) throws BusinessException;
    UpgradeInfo checkUpgrade(String deviceId, String apId, int timeOutMillis) throws BusinessException;
    UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo univerInfo, int timeOutMillis) throws BusinessException;
    List<String> listChannelNames(String deviceId, int timeOutMillis) throws BusinessException;
    AppVersionInfo getAppVersion(int timeOutMillis) throws BusinessException;
    AddApResult addAccessPoint(String deviceId, String apId, String psk, int timeOutMillis) throws BusinessException;
    List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int timeOutMillis) throws BusinessException;
    /**
     * Returns List<UserInviteInfo> from a list of the same type, as sendInvites does.
     * inviteMembers and shareToUsers take the same arguments and return boolean.
     */
    List<UserInviteInfo> inviteUsers(String deviceId, List<UserInviteInfo> inviteList, int timeOutMillis) throws BusinessException;
    boolean setSchedule(String deviceId, String channel, List<TimeSlice> timeSlices, int timeOutMillis) throws BusinessException;
    boolean setPushEnabled(String deviceId, int channel, int timeOutMillis) throws BusinessException;
    String getDescription(String deviceId, int timeOutMillis) throws BusinessException;
    List<Long> listIds(String deviceId, int timeOutMillis) throws BusinessException;
    List<RelateChimeInfo> listChimes(String deviceId, int timeOutMillis) throws BusinessException;
    boolean setDeviceSecret(String deviceId, String apId, String type, String enable, int timeOutMillis) throws BusinessException;
    boolean setDeviceAccess(String deviceId, String format, int timeOutMillis) throws BusinessException;
    /**
     * SparseBooleanArray.get returns false for any key that was never put, so a requested channel
     * missing from the result reads as false. indexOfKey returns a negative value for an absent
     * key and tells the two cases apart. queryChannelStates has the same signature.
     */
    SparseBooleanArray getChannelStates(String deviceId, List<Integer> channels, int timeOutMillis) throws BusinessException;
    List<CollectionPointInfo> listCollectionPoints(String deviceId, String channelId, int timeOutMillis) throws BusinessException;
    boolean setRegistered(String deviceId, int timeOutMillis) throws BusinessException;
    /**
     * queryWifiConfig has the same (String, int) parameters and WifiConfig result.
     */
    WifiConfig getWifiConfig(String deviceId, int timeOutMillis) throws BusinessException;
    /**
     * getTimeSetting, queryTimeSettings and queryTimeSetting share this (String, int) to
     * TimeSettingInfo signature.
     */
    TimeSettingInfo getDeviceDetail(String deviceId, int timeOutMillis) throws BusinessException;
    String getAccountToken(UniAccountUniversalInfo univerInfo, int timeOutMillis) throws BusinessException;
    boolean setDeviceTags(String deviceId, String addrTye, List<String> addrs, int timeOutMillis) throws BusinessException;
    SIMInfo getSimInfo(String deviceId, int timeOutMillis) throws BusinessException;
    boolean setDeviceStream(String deviceId, String channelId, String name, String psk, int timeOutMillis) throws BusinessException;
    boolean setFirmwareUrl(String deviceId, String apId, String type, int timeOutMillis) throws BusinessException;
    /**
     * With no return value, the declared BusinessException is the way this signature reports a
     * failure.
     */
    void setAutoUpdate(boolean enable, int timeOutMillis) throws BusinessException;
    boolean isRecording(String country, int timeOutMillis) throws BusinessException;
    /**
     * Overloaded with getBatteryLevel(String, String, int), which returns int rather than
     * DeviceEletricInfo. getBatteryLevel(id, t) binds here, and getBatteryLevel(id, ch, t) with a
     * String channel binds to the other.
     */
    DeviceEletricInfo getBatteryLevel(String deviceId, int timeOutMillis) throws BusinessException;
    /**
     * The trailing int is named mode here and through the run of declarations that follows.
     * modifyDeviceMode takes an int mode before its own trailing int, so in that method the two
     * ints are separated by position only.
     */
    boolean setDeviceMode(String deviceId, String secretKey, int mode) throws BusinessException;
    UniSystemMessageInfo getSystemMessage(long id, int type) throws BusinessException;
    DHDevice.Distance getDistance(String deviceId, int mode) throws BusinessException;
    SoundCameraStatusInfo querySoundCameraState(String deviceId, String localTime, int mode) throws BusinessException;
    SirenDurationInfo getSirenDuration(String deviceId, int mode) throws BusinessException;
    boolean setNickname(String deviceId, String username, String password, int mode) throws BusinessException;
    boolean setPlayMode(String deviceId, String channelId, String startTime, String endTime, int mode) throws BusinessException;
    /**
     * pageSize and the trailing int are the only parameters and are both ints, so their order
     * alone separates them.
     */
    GroupListPageInfo getGroupPage(int pageSize, int mode) throws BusinessException;
    String getDeviceKey(String time, String token, int mode) throws BusinessException;
    List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int mode) throws BusinessException;
    /**
     * beginAlarmId and endAlarmId are adjacent longs, and startTime and endTime are adjacent
     * Strings, so reversing either pair compiles. queryAlarmMessages and queryRange take the same
     * eight parameter types, while getAlarmMessage passes its time as a long.
     */
    List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String apId, String startTime, String endTime, long beginAlarmId, long endAlarmId, int count, int mode) throws BusinessException;
    boolean isLoggedIn(int mode) throws BusinessException;
    String getSignature(String deviceId, String type, int mode) throws BusinessException;
    boolean setStreamType(String deviceId, int stayTime, int mode) throws BusinessException;
    /**
     * Five leading Strings are followed by three ints (status, timezoneOffset and the trailing
     * one), with the List<String> receiveTime between the second and third. Every argument is
     * placed by position only.
     */
    boolean configureDevice(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int mode) throws BusinessException;
    WifiStateInfo getWifiState(String deviceId, int channel, int mode) throws BusinessException;
    /**
     * Adds a String token after the boolean. setRecordEnabled and modifyRecordState take the same
     * deviceId, apId, apName and boolean, followed directly by the int.
     */
    boolean setAlarmSound(String deviceId, String apId, String apName, boolean enabled, String token, int mode) throws BusinessException;
    /**
     * updateLinkages and saveLinkages share this (String, String, List<LinkageInfo>, int) form.
     * The variants that take a single LinkageInfo are saveLinkage, updateLinkage, bindLinkage and
     * setLinkage.
     */
    boolean setLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int mode) throws BusinessException;
    /**
     * queryRingtoneConfig takes the same three Strings and int and also returns RingstoneConfig.
     */
    RingstoneConfig getRingtoneConfig(String deviceId, String chan, String relateType, int mode) throws BusinessException;
    WifiStateInfo queryWifiState(String deviceId, int mode) throws BusinessException;
    List<SignalStrengthInfo> getSignalStrengths(String deviceId, List<String> accessoryId, int mode) throws BusinessException;
    boolean setDeviceRemark(String deviceId, String action, int mode) throws BusinessException;
    /**
     * listLinkages and getChannelLinkages also return List<LinkageInfo> from two Strings and an
     * int. listLinkagesByChannel and getLinkageInfos take a List<DHChannel> instead, and
     * listAllLinkages takes only the int.
     */
    List<LinkageInfo> queryLinkages(String deviceId, String apId, int mode) throws BusinessException;
    boolean setLinkageEnabled(String deviceId, String channelId, String name, int mode) throws BusinessException;
    boolean isEnabled(String nickname, int mode) throws BusinessException;
    boolean inviteMembers(String deviceId, List<UserInviteInfo> userInviteInfos, int mode) throws BusinessException;
    DeviceShareInfo getDeviceShare(String deviceId, String channelId, int mode) throws BusinessException;
    boolean setDistance(String deviceId, DHDevice.Distance distance, int mode) throws BusinessException;
    String getLinkageName(String deviceId, String accessoryId, int mode) throws BusinessException;
    List<StartUpAdvertiseInfo> getStartUpAds(int mode) throws BusinessException;
    List<String> listSharedUsers(String deviceId, String type, int mode) throws BusinessException;
    boolean setTags(String doorId, List<String> bellIds, int mode) throws BusinessException;
    UpgradeStatusInfo fetchUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException;
    String getChannelName(String deviceId, int timeout) throws BusinessException;
    boolean setAbilityStatus(String deviceId, String configName, AbilityStatusInfo abilityStatusInfo, int timeout) throws BusinessException;
    boolean setDeviceNote(String deviceId, String username, String password, int timeout) throws BusinessException;
    boolean setEnabledState(String deviceId, boolean enable, String type, int timeout) throws BusinessException;
    int getCapabilityValue(String deviceId, int timeout) throws BusinessException;
    List<RecordInfo> queryRecordList(RecordQuery query, int timeout) throws BusinessException;
    boolean setCustomConfig(String deviceId, String chan, int index, String relateType, int timeout) throws BusinessException;
    ApGuardPlanInfo getApGuardPlan(String deviceId, String apId, int timeout) throws BusinessException;
    boolean removeIds(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException;
    boolean setOptionFlag(String deviceId, String channelId, String type, boolean enable, int timeout) throws BusinessException;
    /**
     * The result is keyed by String. Standard maps such as HashMap return null from get for a key
     * with no entry, not an empty list, so lookups on the result need a null check.
     */
    Map<String, List<UniAlarmMessageInfo>> getAlarmMessagesByDevice(List<BaseDeviceLite> devices, boolean flag, int timeout) throws BusinessException;
    UniUserInfo getCurrentUser(int timeout) throws BusinessException;
    boolean setLocation(String deviceId, String configName, String dataHost, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException;
    UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int number, int timeout) throws BusinessException;
    CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException;
    boolean isBound(String deviceId, int timeout) throws BusinessException;
    List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;
    boolean setDeviceAuth(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException;
    UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException;
    String getDeviceUuid(String deviceId, int timeout) throws BusinessException;
    String getShareCode(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException;
    boolean setGroupMembers(String deviceId, String channelId, List<String> names, int timeout) throws BusinessException;
    boolean setPermissions(int type, List<String> bellIds, int timeout) throws BusinessException;
    /**
     * getCruiseList has the same parameters and List<CruiseConfig> result. setCruiseConfig and
     * modifyCruiseConfig both take two Strings, a List<CruiseConfig> and an int, with the second
     * String named capability in the first and channelId in the second.
     */
    List<CruiseConfig> getCruiseConfig(String deviceId, String channelId, int timeout) throws BusinessException;
    DeviceShareInfo queryDeviceShare(String deviceId, String apId, int timeout) throws BusinessException;
    List<DHGroup> listGroups(int timeout) throws BusinessException;
    List<GearInfo> getGearInfo(String deviceId, List<String> type, int timeout) throws BusinessException;
    /**
     * channelId is an int here, while most methods declare channelId as a String. modifyLockState
     * takes the same (String, int, boolean, int) list.
     */
    boolean setChannelSwitch(String deviceId, int channelId, boolean on, int requestId) throws BusinessException;
    boolean setOnlineFlag(String deviceId, String onLine, int requestId) throws BusinessException;
    /**
     * The declared return type is the concrete HashMap, so an implementation has to return a
     * HashMap or a subclass of it. get on a key with no entry returns null.
     */
    HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int requestId) throws BusinessException;
    WifiStateInfo getWifiStatus(String deviceId, int requestId) throws BusinessException;
    UniPushConfigInfo getPushConfig(String clientId, String token, int requestId) throws BusinessException;
    /**
     * timestamp is a String, so the declaration fixes no time unit or format. getSecretKeyInfo has
     * the same parameter list, and setSecretKey and setSecretKeyInfo take a SecretKeyInfo back.
     */
    SecretKeyInfo getSecretKey(String deviceId, String keyType, String timestamp, int requestId) throws BusinessException;
    /**
     * width, height and the trailing int are three adjacent ints, so only position keeps width
     * apart from height.
     */
    UniImageValidCodeInfo getImageValidCode(int width, int height, int requestId) throws BusinessException;
    List<LinkageInfo> listAllLinkages(int requestId) throws BusinessException;
    UniPublicLiveInfo getPublicLiveByTime(String deviceId, String channelId, long time, int requestId) throws BusinessException;
    /**
     * Takes four Strings and an int, identical in types to changeSecurityInfo, so each argument's
     * role is fixed by its position alone.
     */
    boolean setRemoteAccess(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    boolean setDeviceVisible(String codeId, String validCode, String type, int requestId) throws BusinessException;
    /**
     * queryLatest has identical parameter and return types. The boolean update sits between the
     * list and the trailing int.
     */
    List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> paramsList, boolean update, int requestId) throws BusinessException;
    boolean setRecordEnabled(String deviceId, String apId, String apName, boolean enabled, int requestId) throws BusinessException;
    /**
     * getDeviceInfo has the same (String, int) to DHDevice signature.
     */
    DHDevice getDevice(String devId, int requestId) throws BusinessException;
    boolean saveLinkages(String deviceId, String apId, List<LinkageInfo> linkageInfos, int requestId) throws BusinessException;
    /**
     * Has no trailing int; its two Strings are deviceId and model.
     */
    DevIntroductionInfo getDeviceAddState(String deviceId, String model) throws BusinessException;
    boolean setFunctionEnabled(String deviceId, int isOpen, int requestId) throws BusinessException;
    /**
     * Returns void, has no throws clause and takes a String key and value. clearDeviceCache and
     * initReport have the same signature, and restoreSession and uploadToken have the same types
     * under the names userName and token.
     */
    void notifyUserChange(String key, String value);
    DeviceTypeInfo getDeviceTypeInfo(String deviceModel, String language, int requestId) throws BusinessException;
    boolean setAccountPassword(UniAccountUniversalInfo info, String language, int requestId) throws BusinessException;
    VerifyEncryptInfo verifyEncrypt(String deviceId, String password, int requestId) throws BusinessException;
    /**
     * The two position ints and the trailing int are adjacent, so exchanging ptzPanoPositionX and
     * ptzPanoPositionY compiles.
     */
    boolean setVideoStream(String deviceId, int ptzPanoPositionX, int ptzPanoPositionY, int requestId) throws BusinessException;
    boolean setChannelMode(String deviceId, String type, int value, int requestId) throws BusinessException;
    String getDeviceSecret(String deviceId, String channelId, int requestId) throws BusinessException;
    /**
     * beginTime is a long here, while getAlarmMessages and queryAlarmMessages take their begin and
     * end times as Strings. queryAlarmDetail has this exact parameter list, with alarmId in the
     * long slot.
     */
    UniAlarmMessageInfo getAlarmMessage(String deviceId, String channelId, long beginTime, String alarmType, int requestId) throws BusinessException;
    int getStatusCode(String deviceId, String id, int requestId) throws BusinessException;
    UpgradeInfo getLatestUpgrade(String deviceId, int requestId) throws BusinessException;
    void clearDeviceCache(String key, String value);
    /**
     * areaId is a String here and in the seven-parameter setTimeZone, but an int in
     * modifyTimeSetting and modifyDeviceTimeSetting. A caller holding one form has to convert it
     * before calling the other.
     */
    boolean setDeviceOption(String deviceId, String areaId, String id, String startTime, String endTime, String timeZoneOffset, int requestId) throws BusinessException;

    // Called by the modules.
    List<StartUpAdvertiseInfo> getStartUpAdvertises(int timeout) throws BusinessException;
    void loadAdvertise(boolean isHome, int timeout) throws BusinessException;
    /**
     * reportAdvertiseShow, setUserStatus and unbindUser share this (long, String, int) to boolean
     * form.
     */
    boolean reportAdvertiseClick(long advertId, String operation, int timeout) throws BusinessException;
    String queryAdvertise(int timeout) throws BusinessException;
    boolean reportAdvertiseShow(long advertId, String operation, int timeout) throws BusinessException;
    /**
     * setGeofence takes exactly this list. controlPtzByStreamEntry and setLocation insert a third
     * String before the three doubles and the long.
     */
    boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException;
    boolean controlPtzByStreamEntry(String deviceId, String channelId, String dataHost, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException;
    List<RecordInfo> queryCloudRecords(RecordQuery query, int timeout) throws BusinessException;
    /**
     * Returns a String, where shareByUserId, sharePerUser and shareAccess, with the same parameter
     * types, return boolean.
     */
    String shareByEmail(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;
    boolean shareByUserId(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;
    void setSummerTime(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException;
    DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    List<SignalStrengthInfo> getSignalStrength(String deviceId, List<String> accessoryIds, int timeout) throws BusinessException;
    List<UserInviteInfo> sendInvites(String deviceId, List<UserInviteInfo> invites, int timeout) throws BusinessException;
    DeviceEletricInfo getDoorbellElectric(String deviceId, int timeout) throws BusinessException;
    WifiStateInfo getApWifiState(String deviceId, int timeout) throws BusinessException;
    WifiStateInfo getWifiStateByDevice(String deviceId, int timeout) throws BusinessException;
    boolean shareToUsers(String deviceId, List<UserInviteInfo> invites, int timeout) throws BusinessException;
    TimeSettingInfo getTimeSetting(String deviceId, int timeout) throws BusinessException;
    boolean shareAccess(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException;
    List<CruiseConfig> getCruiseList(String deviceId, String channelId, int timeout) throws BusinessException;
    DHDevice getDeviceInfo(String deviceId, int timeout) throws BusinessException;
    /**
     * password comes before userName here and in unbind, the reverse of setNickname and
     * setDeviceNote, which take username then password. All of them are Strings, so following the
     * other order compiles and swaps the two values.
     */
    boolean bind(String deviceId, String password, String userName, int timeout) throws BusinessException;
    boolean bindLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int timeout) throws BusinessException;
    List<CollectionPointInfo> queryChannels(String deviceId, String channelId, int timeout) throws BusinessException;
    /**
     * duration is written as an int, but getSearchLightTime returns a ResponseMapInfo, so the
     * value read back is not of the type written.
     */
    boolean setSearchLightTime(String deviceId, int duration, int timeout) throws BusinessException;
    /**
     * getResponseMap, queryResponseMap, getSearchLightMode, getLightWorkMode and queryLightMode
     * share this (String, int) to ResponseMapInfo signature.
     */
    ResponseMapInfo getSearchLightTime(String deviceId, int timeout) throws BusinessException;
    boolean checkOnline(String deviceId, int timeout) throws BusinessException;
    boolean updateChannels(String deviceId, String channelId, List<String> names, int timeout) throws BusinessException;
    UpgradeInfo fetchUpgradeInfo(String deviceId, int timeout) throws BusinessException;
    String addCollectionPoint(String deviceId, String channelId, CollectionPointInfo point, int hPosition, boolean bCruise, String vPosition, int timeout) throws BusinessException;
    boolean setSearchLightMode(String deviceId, int mode, int timeout) throws BusinessException;
    TimeSettingInfo queryTimeSettings(String deviceId, int timeout) throws BusinessException;
    /**
     * oldName then newName follow deviceId and channelId, and updateDeviceConfig takes the same
     * list, so swapping the old and new names compiles.
     */
    boolean configureChannel(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException;
    ResponseMapInfo getSearchLightMode(String deviceId, int timeout) throws BusinessException;
    boolean setChannelName(String deviceId, String channelId, String name, int timeout) throws BusinessException;
    boolean registerDevice(String deviceId, String apId, String apType, String apModel, String userId, String unused, int timeout) throws BusinessException;
    boolean modifyAccess(String deviceId, String channelId, String type, boolean enable, int timeout) throws BusinessException;
    boolean unbind(String deviceId, String password, String userName, int timeout) throws BusinessException;
    boolean checkChannelStatus(String deviceId, String channelId, int timeout) throws BusinessException;
    UniPublicLiveInfo getPublicLiveInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean addChannel(String deviceId, String channelId, String value, int timeout) throws BusinessException;
    String getChannelState(String deviceId, String accessoryId, int timeout) throws BusinessException;
    String getDeviceCode(String deviceId, int timeout) throws BusinessException;
    boolean updateChannel(String deviceId, String channelId, String region, int timeout) throws BusinessException;
    List<ZoomFocusInfo> getZoomFocusInfos(String deviceId, List ids, int timeout) throws BusinessException;
    UniPublicLiveInfo queryPublicLiveByTime(String deviceId, String channelId, long time, int timeout) throws BusinessException;
    boolean refreshChannel(String deviceId, int timeout) throws BusinessException;
    UniPublicLiveInfo queryPublicLiveHistory(String deviceId, String channelId, long time, int timeout) throws BusinessException;
    ZoomFocusInfo setZoomFocus(String deviceId, String channelId, String type, double value, int timeout) throws BusinessException;
    SoundCameraStatusInfo checkSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException;
    UniPublicLiveInfo cancelPublicLive(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean startSearch(String deviceId, int timeout) throws BusinessException;
    boolean sendConfig(String deviceId, String action, int timeout) throws BusinessException;
    boolean setFlipStatus(String deviceId, String channelId, String direction, int timeout) throws BusinessException;
    String getFlipStatus(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean bindDeviceAccount(String deviceId, String userName, String oldPassword, String newPassword, int timeout) throws BusinessException;
    boolean modifyDeviceName(String deviceId, String channelId, String name, int timeout) throws BusinessException;
    boolean setTimeSetting(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException;
    /**
     * Returns void, where sendValidCode with the same parameters returns boolean, so the declared
     * exception is how a failed check shows up.
     */
    void checkValidCode(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean sendValidCode(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    UniLoginInfo login(double longitude, double latitude, String password, int timeout) throws BusinessException;
    int queryAccountFlag(int timeout) throws BusinessException;
    boolean verifyPassword(String password, int timeout) throws BusinessException;
    boolean changeCountry(String country, int timeout) throws BusinessException;
    boolean updateNickName(String nickname, int timeout) throws BusinessException;
    UniUserInfo queryUserInfo(int timeout) throws BusinessException;
    boolean resetPassword(UniAccountUniversalInfo account, String language, int timeout) throws BusinessException;
    UniUserInfo.UserIcon uploadUserIcon(String bytes, int timeout) throws BusinessException;
    boolean updateAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean changeSecurityInfo(String p0, String p1, String p2, String p3, int p4) throws BusinessException;
    /**
     * cancelAccount takes the same parameter types and also returns AccountCancellationInfo.
     * getCancellationStatus returns that type from the int alone.
     */
    AccountCancellationInfo getCancellationInfo(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    String getVerifyCode(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean changeAccount(UniAccountUniversalInfo userOld, UniAccountUniversalInfo userNew, int timeout) throws BusinessException;
    boolean checkAccountBound(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean isAccountRegistered(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean isAccountLinked(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean bindDevice(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException;
    String loadAvatar(int timeout) throws BusinessException;
    /**
     * Has the same parameter and return types as getGeofencePreset, whose name differs only in the
     * final letter. Both take a List<String> named presetIds and return GeofencePresetInfo.
     */
    GeofencePresetInfo getGeofencePresets(List<String> presetIds, int timeout) throws BusinessException;
    boolean updateAccountDetails(String sensorId, String longitude, String latitude, String range, String label, boolean policy, int timeout) throws BusinessException;
    List<DHDevice> queryDevices(List<BaseDeviceLite> lites, int timeout) throws BusinessException;
    List<DHDeviceLite> queryDeviceLites(long bindId, int limit, String type, String needApInfo, int timeout) throws BusinessException;
    String queryDeviceName(String deviceId, String sceneMode, int timeout) throws BusinessException;
    List<String> queryDeviceList(String deviceId, String type, int timeout) throws BusinessException;
    boolean checkDevices(String deviceId, String addrType, List<String> addrs, int timeout) throws BusinessException;
    boolean modifySimInfo(String deviceId, SIMInfo simInfo, int timeout) throws BusinessException;
    boolean modifyRecordLimit(String deviceId, String type, int value, int timeout) throws BusinessException;
    boolean modifyName(String deviceId, String apId, String type, int timeout) throws BusinessException;
    boolean modifyAccount(String deviceId, String userName, String oldPassword, String newPassword, int timeout) throws BusinessException;
    boolean clearAlarmMessageCount(String deviceId, int channel, int timeout) throws BusinessException;
    UpgradeStatusInfo queryChannelUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException;
    List<TimeSlice> queryAlarmPlan(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifyCruiseConfig(String deviceId, String channelId, List<CruiseConfig> configs, int timeout) throws BusinessException;
    boolean modifyRecordState(String deviceId, String apId, String apName, boolean enabled, int timeout) throws BusinessException;
    boolean removeShare(String deviceId, String account, int timeout) throws BusinessException;
    boolean resetEncryptMode(String deviceId, String accessToken, int timeout) throws BusinessException;
    boolean modifyTimeSetting(String deviceId, int areaId, String id, String startTime, String endTime, String timeZoneOffset, int timeout) throws BusinessException;
    TimeSettingInfo queryTimeSetting(String deviceId, int timeout) throws BusinessException;
    boolean checkChannelState(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifyDetectSwitch(String deviceId, boolean enable, String type, int timeout) throws BusinessException;
    boolean modifyTimePlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;
    int queryAbility(String deviceId, int timeout) throws BusinessException;
    String queryChannelInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    CurWifiInfo queryCurrentWifi(String deviceId, int timeout) throws BusinessException;
    int querySoundVolume(String deviceId, DHDevice.SoundVolumeType type, int timeout) throws BusinessException;
    boolean modifyChannelVolume(String deviceId, String channelId, int volume, int timeout) throws BusinessException;
    String queryDeviceData(String deviceId, int timeout) throws BusinessException;
    SparseBooleanArray queryChannelStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    List<RelateChimeInfo> queryRelateChimes(String deviceId, int timeout) throws BusinessException;
    PIRAreaInfo queryPirArea(String deviceId, int timeout) throws BusinessException;
    boolean queryDeviceSwitch(String deviceId, int timeout) throws BusinessException;
    /**
     * Returns a String from two Strings named time and token, the same types as getDeviceKey.
     */
    String modifyAlias(String time, String token, int timeout) throws BusinessException;
    boolean modifyLockState(String deviceId, int channelId, boolean on, int timeout) throws BusinessException;
    String modifySceneMode(String deviceId, String type, int timeout) throws BusinessException;
    boolean modifyRelateConfig(String deviceId, String channelId, int index, String relateType, int timeout) throws BusinessException;
    boolean bindChannelDevice(String deviceId, String channelId, String streamType, int timeout) throws BusinessException;
    List<RingsInfo> queryRings(String deviceId, int timeout) throws BusinessException;
    boolean modifyGuardPlan(String deviceId, String apId, ApGuardPlanInfo plan, int timeout) throws BusinessException;
    boolean modifyRemindStatus(String deviceId, String channelId, boolean open, int timeout) throws BusinessException;
    boolean removeBatch(String doorbellAccessCode, List<String> tagIds, int timeout) throws BusinessException;
    UpgradeInfo queryUpgradeInfo(String deviceId, int timeout) throws BusinessException;
    boolean addDeviceInfo(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException;
    List<String> queryList(String deviceId, int timeout) throws BusinessException;
    List<Long> queryIdList(String deviceId, int timeout) throws BusinessException;
    WifiConfig queryWifiConfig(String deviceId, int timeout) throws BusinessException;
    int queryChannelValue(String deviceId, String id, int timeout) throws BusinessException;
    boolean modifyRelateState(DHDevice.RelateType type, String deviceId, String channelId, int modify, int timeout) throws BusinessException;
    DeviceShareInfo queryShareInfo(String deviceId, String apId, int timeout) throws BusinessException;
    DeviceEletricInfo queryChannelElectric(String deviceId, int channel, int timeout) throws BusinessException;
    boolean modifyChannelStates(String deviceId, int flag, SparseBooleanArray states, int timeout) throws BusinessException;
    DeviceEletricInfo queryBatteryInfo(String deviceId, int timeout) throws BusinessException;
    String queryFrameDirection(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifyDeviceValue(String deviceId, int percent, int timeout) throws BusinessException;
    List<GearInfo> queryGears(String deviceId, List<String> types, int timeout) throws BusinessException;
    SparseArray<List<TimeSlice>> queryWeekPlan(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifyTimeValue(String deviceId, int stayTime, int timeout) throws BusinessException;
    boolean modifyEnableState(String deviceId, String apId, String type, String enable, int timeout) throws BusinessException;
    boolean uploadRingtone(String deviceId, String channelId, UploadRingRequest request, int timeout) throws BusinessException;
    AbilityStatusInfo queryAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException;
    List<CollectionPointInfo> queryCollectionPoints(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifyEncryptKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException;
    boolean modifyDistance(String deviceId, DHDevice.Distance distance, int timeout) throws BusinessException;
    UpgradeStatusInfo queryDeviceUpgradeStatus(String deviceId, int timeout) throws BusinessException;
    boolean modifyRegion(String deviceId, String apId, String type, int timeout) throws BusinessException;
    boolean modifyIdList(String doorId, List<String> bellIds, int timeout) throws BusinessException;
    DeviceEletricInfo queryElectric(String deviceId, int timeout) throws BusinessException;
    boolean modifyLevel(String deviceId, int value, int timeout) throws BusinessException;
    String queryChannelConfig(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifyFrameDirection(String deviceId, String channelId, String direction, int timeout) throws BusinessException;
    List<CloudStorageInfo> queryCloudStorage(ChannelRequest request, int timeout) throws BusinessException;
    boolean modifyStreamValue(String deviceId, String channelId, int level, int timeout) throws BusinessException;
    UpgradeInfo queryDeviceUpgradeInfo(String deviceId, int timeout) throws BusinessException;
    int queryDeviceValue(String deviceId, int timeout) throws BusinessException;
    boolean modifyAbilityStatus(String deviceId, String configName, AbilityStatusInfo info, int timeout) throws BusinessException;
    boolean modifyAlarmPlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException;
    ApGuardPlanInfo queryGuardPlan(String deviceId, String apId, int timeout) throws BusinessException;
    boolean modifyDeviceTimeSetting(String deviceId, int areaId, String id, String startTime, String endTime, String timeZoneOffset, int timeout) throws BusinessException;
    boolean modifyChannelName(String deviceId, String channelId, String name, int timeout) throws BusinessException;
    UpgradeInfo queryChannelUpgradeInfo(String deviceId, String apId, int timeout) throws BusinessException;
    MotionRegionInfo queryMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean modifySwitch(String deviceId, String format, int timeout) throws BusinessException;
    boolean modifyDeviceMode(String deviceId, int mode, int timeout) throws BusinessException;
    RingstoneConfig queryRingtoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException;
    List<String> querySubList(String deviceId, int timeout) throws BusinessException;
    SIMInfo querySimInfo(String deviceId, int timeout) throws BusinessException;
    DeviceLabelInfo queryDeviceLabel(String deviceId, int timeout) throws BusinessException;
    boolean modifyDisplayName(String deviceId, String channelId, String name, int timeout) throws BusinessException;
    String querySwitchState(String deviceId, int timeout) throws BusinessException;
    boolean modifySoundVolume(String deviceId, DHDevice.SoundVolumeType type, String value, int timeout) throws BusinessException;
    String modifyCover(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException;
    /**
     * Returns void. The int type comes first and the trailing int last, with the List<String>
     * between them; setPermissions has that same parameter list but returns boolean.
     */
    void deleteRecordList(int type, List<String> ids, int timeout) throws BusinessException;
    boolean removeItems(String deviceId, List<String> phones, int timeout) throws BusinessException;
    List<SignalStrengthInfo> querySignalStrength(String deviceId, List<String> accessoryIds, int timeout) throws BusinessException;
    HoverAlarmInfo queryHoverAlarm(String deviceId, int timeout) throws BusinessException;
    DHDevice.Distance queryHoverDistance(String deviceId, int timeout) throws BusinessException;
    boolean modifyRelation(String id, String newConfig, int timeout) throws BusinessException;
    DeviceShareInfo queryChannelShareInfo(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean bindDeviceSecret(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException;
    SecretKeyInfo getSecretKeyInfo(String deviceId, String keyType, String timestamp, int timeout) throws BusinessException;
    boolean setSecretKeyInfo(String deviceId, SecretKeyInfo info, int timeout) throws BusinessException;
    List<DevKeyInfo> getDevKeyList(String deviceId, int timeout) throws BusinessException;
    List<ApKeyInfo> getApKeyList(String deviceId, String accessoryId, int timeout) throws BusinessException;
    /**
     * Returns an int, and setAlarmVolume writes it back through an int parameter named seconds.
     */
    int getAlarmVolume(String deviceId, int timeout) throws BusinessException;
    String getAlarmSoundType(String deviceId, int timeout) throws BusinessException;
    /**
     * getAlarmSoundType and this method share (String, int) to String, and setAlarmSoundType and
     * setAlarmSoundTypeLegacy share (String, String, int) to boolean, so each pair differs only by
     * name.
     */
    String getAlarmSoundTypeLegacy(String deviceId, int timeout) throws BusinessException;
    boolean setAlarmVolume(String deviceId, int seconds, int timeout) throws BusinessException;
    boolean setAlarmSoundType(String deviceId, String soundType, int timeout) throws BusinessException;
    boolean setAlarmSoundTypeLegacy(String deviceId, String soundType, int timeout) throws BusinessException;
    /**
     * getDoorbellWifiState, getApWifiState, getWifiStateByDevice, getWifiStatus and queryWifiState
     * also map (String, int) to WifiStateInfo. getWifiState adds an int channel, and
     * listWifiStates and getChannelWifiStates return a List for a List<Integer>.
     */
    WifiStateInfo getWiredDoorbellWifiState(String deviceId, int timeout) throws BusinessException;
    WifiStateInfo getDoorbellWifiState(String deviceId, int timeout) throws BusinessException;
    List<WifiStateInfo> getChannelWifiStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    List<LinkageInfo> getLinkageInfos(List<DHChannel> channels, int timeout) throws BusinessException;
    boolean updateLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int timeout) throws BusinessException;
    List<DHDevice> getDeviceList(int timeout) throws BusinessException;
    List<LinkageInfo> getChannelLinkages(String deviceId, String channelId, int timeout) throws BusinessException;
    boolean setLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException;
    boolean setChannelLevelWithOption(String deviceId, int channelCount, boolean isFormat, String isAll, int timeout) throws BusinessException;
    boolean setChannelLevel(String deviceId, int value, int timeout) throws BusinessException;
    void initReport(String key, String value);
    AppVersionInfo checkAppVersion(int timeout) throws BusinessException;
    void restoreSession(String userName, String token);
    boolean[] getServiceStates(int timeout) throws BusinessException;
    ResponseMapInfo getLightWorkMode(String deviceId, int timeout) throws BusinessException;
    ResponseMapInfo queryLightMode(String deviceId, int timeout) throws BusinessException;
    boolean setLinkageVideo(String deviceId, String channelId, String linkage, int timeout) throws BusinessException;
    UniUserInfo bindAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException;
    boolean changePassword(String oldPassword, String newPassword, int timeout) throws BusinessException;
    DeviceEletricInfo getBatteryInfo(String deviceId, int timeout) throws BusinessException;
    /**
     * Returns a plain int and takes channelId as a String, whereas getBatteryInfo and
     * getElectricInfo take their channel as an int.
     */
    int getBatteryLevel(String deviceId, String channelId, int timeout) throws BusinessException;
    List<DeviceEletricInfo> getElectricInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException;
    DeviceEletricInfo getElectricInfo(String deviceId, int channel, int timeout) throws BusinessException;
    boolean setTimeZone(String deviceId, String areaId, String id, String startTime, String endTime, String timeZoneOffset, int timeout) throws BusinessException;
    boolean unbindChannel(String deviceId, int timeout) throws BusinessException;
    /**
     * Ends in a String country rather than an int. initiative, its only int, is seventh after six
     * Strings, so this overload and updateAccountInfo(UniAccountUniversalInfo,
     * UniAccountUniversalInfo, int) never match the same call.
     */
    boolean updateAccountInfo(String account, String type, String language, String timeFormat, String clientType, String token, int initiative, String country) throws BusinessException;
    List<UniChannelLatestMessageInfo> queryLatest(List<UniChannelLatestMessageParams> params, boolean update, int timeout) throws BusinessException;
    List<UniAlarmMessageInfo> queryRange(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException;
    /**
     * queryChannelAlarms has the same parameter types. Both return boolean for a List<String> of
     * alarmTypes.
     */
    boolean queryApAlarms(String deviceId, String apId, List<String> alarmTypes, int timeout) throws BusinessException;
    boolean queryChannelAlarms(String deviceId, String channelId, List<String> alarmTypes, int timeout) throws BusinessException;
    List<UniSystemMessageInfo> querySystemMessages(int timeout) throws BusinessException;
    UniAlarmMessageInfo queryAlarmDetail(String deviceId, String channelId, long alarmId, String alarmType, int timeout) throws BusinessException;
    List<UniLinkageMessageInfo> queryLinkage(String deviceId, String channelId, long alarmId, int timeout) throws BusinessException;
    void uploadToken(String userName, String token);
    SirenDurationInfo getSirenDurationInfo(String deviceId, int timeout) throws BusinessException;
    /**
     * duration is an int here, while setSirenTime takes its duration as a String and getSirenTime
     * returns a String. getSirenDurationInfo and getSirenDuration return SirenDurationInfo from
     * the same (String, int) parameters.
     */
    boolean setSirenDuration(String deviceId, int duration, int timeout) throws BusinessException;
    String getSirenTime(String deviceId, int timeout) throws BusinessException;
    boolean setSirenTime(String deviceId, String duration, int timeout) throws BusinessException;
}
