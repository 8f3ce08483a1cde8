/*
 * Declares the local store of devices, channels, groups and AP entries that other modules read and
 * update. Nearly every method is synchronous. Reads return DHDevice, DHChannel, DHAp, DHGroup or
 * lite lists directly. Writes return void, and no signature here declares an exception. Only
 * loadDeviceAsync, syncGateway and updateDeviceStatus take a Handler, so their results cannot come
 * back as return values. Most writes address a record by string ids and pass the new value as
 * text, including statuses, share states and electric levels.
 */
package app.device.linkage;

import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;

import java.util.List;
import java.util.Map;

public interface DeviceRepository extends Provider {
    /**
     * Both ids are strings, so their order is easy to swap; here manageId comes before userId,
     * while setDeviceTime takes userId first.
     */
    void clearDevice(String manageId, String userId);

    DHDevice getDevice(String deviceId);

    void loadDeviceAsync(String deviceId, Handler handler);

    void deleteGroups(List<DHGroup> groups);

    /**
     * clearAll, clear and clearCaches are separate entry points; only clearCaches takes a flag,
     * named restore.
     */
    void clearAll();

    void clearCaches(boolean restore);

    void setDeviceTime(String userId, String manageId, long time);

    void setDeviceType(String groupId, String deviceSpecial);

    void addAp(DHAp dhAp);

    void setDeviceName(String deviceId, String name);

    /**
     * Filters lite entries by a long time and a boolean; listLiteSince takes the time alone.
     */
    List<BaseDeviceLite> listLiteByFlag(long time, boolean isAutoAdd);

    void setDeviceLocation(String deviceId, String location);

    /**
     * setSyncFlags, updateFlags and setFlags all take the same two booleans in the order
     * groupLoaded then groupSynced; passing them swapped still compiles.
     */
    void setSyncFlags(boolean groupLoaded, boolean groupSynced);

    void setChannelOption(String cameraId, String access, boolean deviceToken, String cameraId2);

    /**
     * The long comes after the list here and in updateChannels, but before the list in
     * saveDeviceList, saveLiteDevices, saveDevices and saveDeviceLites.
     */
    void saveChannels(List<DHChannel> count, long time);

    void setDeviceExtra(String groupId, String specialFlag, String deviceToken, String deviceType);

    List<DHChannel> listChannels(String deviceId);

    void setChannelInfo(String deviceId, String channelId, String accessToken);

    DHDeviceLite getLiteDevice(String groupId);

    /**
     * AP entries are addressed by two strings, named gateWayDeviceId then deviceId here and in
     * getAp and updateAp, but deviceId then apId in findDevice and the three-argument
     * updateShareState.
     */
    void removeAp(String gateWayDeviceId, String deviceId);

    void setChannelLabel(String deviceId, String devicePlace);

    void setDeviceUser(String deviceId, String oemCode);

    void setDeviceCredential(String deviceId, String token, String manageId);

    void setDeviceFlag(String mainDeviceId, String specialDevice, boolean deviceToken);

    void setDeviceRegion(String deviceId, String region, String type);

    /**
     * Overloaded with a six-string saveElectricInfo; this form stores a whole DeviceEletricInfo
     * list under one string key, and the argument count picks which one runs.
     */
    void saveElectricInfo(String groupId, List<DeviceEletricInfo> manageId);

    void saveDeviceList(long time, List<DHDevice> manageId);

    void setChannelExtra(String specialFlag, String devicePlace, String deviceToken, String deviceId);

    void updateDevice(DHDevice dhDevice);

    void setDeviceMac(String deviceId, String mac);

    /**
     * The wildcard lets callers pass a list of any BaseDeviceLite subtype, while reads such as
     * listLiteSince return List<BaseDeviceLite>.
     */
    void saveLiteDevices(long time, List<? extends BaseDeviceLite> deviceList);

    void removeDeviceById(String groupId);

    void saveDeviceDetail(String groupId, String deviceId, String devicePlace, String deviceType, String userId);

    void setDoorLockState(String mainDeviceId, DHDoorLockState relationDevice);

    List<DHDevice> listDevicesByAp(String podeviceIdWithSrcId);

    /**
     * Removes by a list of Long keys, unlike removeDeviceById and removeDevice, which take one
     * string id.
     */
    void removeDevices(List<Long> index);

    void setChannelAuth(String deviceId, String cameraId, String deviceId2, String code);

    void saveDeviceConfig(String deviceId, String deviceId2, String specialFlag, String devicePlace, String deviceToken, String deviceType);

    void setDeviceNote(String groupId, String deviceType);

    void setDeviceTitle(String deviceId, String shop);

    void saveChannelExtra(String deviceId, String cameraId, String address, String port, String responseMsg);

    /**
     * listAllDevices, listDevices, getDevices, getDeviceList and getAllDevices all take no
     * arguments and return List<DHDevice>; the signatures do not show how their contents differ.
     */
    List<DHDevice> listAllDevices();

    void setDeviceVersion(String deviceId, String version);

    List<BaseDeviceLite> listLiteSince(long time);

    void setChannelEnabled(String deviceId, String cameraId, boolean deviceToken);

    List<DHDevice> listDevices();

    void removeChannels(String deviceId);

    void setDeviceOwner(String deviceId, String deviceId2, String deviceType);

    /**
     * The online state is a boolean here, while setStatus, updateStatus and setDeviceStatus pass a
     * status as a string.
     */
    void setDeviceOnline(String accessToken, boolean status, String message);

    List<DHDeviceLite> listLiteDevices();

    void setDeviceModel(String groupId, String model, String version);

    void setDeviceSerial(String groupId, String serial);

    /**
     * Returns one DHAp for a pair of string ids, whereas listAps returns a list for a single
     * string key.
     */
    DHAp getAp(String gateWayDeviceId, String deviceId);

    List<DHGroup> listGroups();

    void setDeviceExpire(String deviceId, String groupId, long time, String deviceToken);

    void saveGroups(List<DHGroup> devices);

    void updateAp(String gateWayDeviceId, String deviceId, String location);

    void setDeviceSsid(String groupId, String ssid);

    void saveWifiStates(String groupId, List<WifiStateInfo> deviceState);

    List<DHAp> listAps(String instanceGuid);

    DHChannelExtra getChannelExtra(String deviceId, String cameraId);

    void setChannelCount(String deviceId, int channelCount);

    DHChannel getChannel(String deviceId, String channelId);

    /**
     * addDevice, updateDevice and cacheDevice each take a whole DHDevice, unlike the many setters
     * that change a single field.
     */
    void addDevice(DHDevice deviceWrapper);

    void setPreviewUrl(String cameraId, String preShowUrl);

    void setDeviceModelName(String placeId, String placeName);

    void setNetworkSignal(String deviceId, DHNetworkSignal dhNetworkSignal);

    void setChannelType(String groupId, String devicePlace, String cameraId);

    void setChannelName(String deviceId, String channelId, String name);

    void setDeviceIp(String deviceId, String ip, String groupId);

    void setDeviceStatus(String groupId, String devicePlace);

    void setChannelUrl(String cameraId, String deviceId, String remoteRegion);

    void setChannelState(String deviceId, String channelId, String state);

    List<DHDevice> listDevicesByTime(long time);

    void setDeviceTags(long time, List<String> tags);

    DHDeviceExtra getDeviceExtra(String deviceId);

    /**
     * updateGroup has the same parameter types in the same order: a group, two BaseDeviceLite
     * lists and a Map from string to Long.
     */
    void updateGroupMembers(DHGroup dhGroup, List<BaseDeviceLite> gateWayDeviceId, List<BaseDeviceLite> gateWayDeviceId2, Map<String, Long> skipDevices);

    void setChannelTitle(String cameraId, String deviceType);

    void setDeviceProperty(String deviceId, String key, String value);

    void setDeviceRemark(String deviceId, String remark);

    void setChannelProperty(String deviceId, String channelId, String key, String value);

    // Called by the modules.
    List<DHDevice> getDevices();
    /**
     * Overloaded: the two-argument form passes the share state as a string, and the three-argument
     * form adds an AP id and passes it as a boolean.
     */
    void updateShareState(String deviceId, String shareToOthers);
    void updateShareState(String deviceId, String apId, boolean shareToOthers);
    void updateCloudStorageStatus(String deviceId, String channelId, String status, String expireTime);
    void setStatus(String deviceId, String status);
    void setCachedPassword(String deviceId, String password);
    void saveDeviceName(String deviceId, String name);
    void savePassword(String deviceId, String password);
    void updateCoverMode(String deviceId, String channelId, String mode, String path);
    void updateNetworkSignal(String deviceId, DHNetworkSignal signal);
    void saveBattery(String deviceId, String channelId, String electric);
    void saveElectricState(String deviceId, String electricType, String electric, String alkElec, String litElec);
    void saveWifiState(String deviceId, String channelId, String linkEnable, String ssid, String intensity);
    void saveWifiStateNoAp(String deviceId, String linkEnable, String ssid, String intensity);
    void saveSignalIntensity(String deviceId, String apId, String intensity);
    void cacheDevice(DHDevice dev);
    /**
     * findDevice is overloaded on arity and return type: one string yields a DHDevice, two strings
     * yield a DHAp.
     */
    DHAp findDevice(String deviceId, String apId);
    DHDevice findDevice(String deviceId);
    void updatePassword(String deviceId, String password);
    List<DHAp> getAps(String deviceId);
    void updateStatus(String deviceId, String status);
    DHDeviceExtra getExtra(String deviceId);
    void saveCredential(String deviceId, String credential);
    void updateCameraStatus(String deviceId, String channelId, String cameraStatus);
    void updateStorageStrategy(String deviceId, String channelId, String status, String expireTime);
    void updateDeviceCode(String deviceId, String code);
    void updateGroup(DHGroup group, List<BaseDeviceLite> added, List<BaseDeviceLite> removed, Map<String,Long> groupMap);
    List<DHDeviceLite> getDeviceLites();
    void saveDevices(long groupId, List<DHDevice> devices);
    void saveDeviceLites(long groupId, List<? extends BaseDeviceLite> lites);
    /**
     * getDevicesInGroup and getBaseDevices share the (long, boolean) signature, and
     * getGroupDevices takes the long without the flag.
     */
    List<BaseDeviceLite> getDevicesInGroup(long groupId, boolean refresh);
    void clear();
    List<BaseDeviceLite> getGroupDevices(long groupId);
    void updateFlags(boolean groupLoaded, boolean groupSynced);
    DHDeviceLite getDeviceLite(String deviceId);
    /**
     * setEncryptKey, updateEncryptKey and saveEncryptKey share one signature, as do setEncryptMode
     * and updateEncryptMode, so callers must choose by name.
     */
    void setEncryptMode(String deviceId, String encryptMode);
    void setEncryptKey(String deviceId, String encryptedPassword);
    List<DHDevice> getDeviceList();
    List<DHDeviceLite> getLiteDevices();
    List<BaseDeviceLite> getBaseDevices(long groupId, boolean refresh);
    void setFlags(boolean groupLoaded, boolean groupSynced);
    void renameDevice(String deviceId, String name);
    void updateAccount(String deviceId, String sign);
    void refreshRecordState(String deviceId, String recordMode, String channelId);
    void updateEncryptMode(String deviceId, String encryptMode);
    void updateEncryptKey(String deviceId, String encryptedPassword);
    void updateSpeechState(String deviceId, String speechState);
    void updateRemindStatus(String deviceId, String channelId, String remindStatus);
    void updateElectric(String deviceId, String channelId, String electricType, String electric, String alkElec, String litElec);
    void updateApEnable(String deviceId, String apId, String apEnable);
    void saveEncryptKey(String deviceId, String encryptedPassword);
    void updateChannels(List<DHChannel> channels, long groupId);
    /**
     * Sets a name for a device id; the three-argument overload puts an AP id after the gateway id.
     */
    void updateDeviceName(String deviceId, String name);
    void updateDeviceName(String gatewayId, String apId, String name);
    void updateChannelName(String deviceId, String channelId, String name);
    void updateCover(String deviceId, String channelId, String picType, String picUrl);
    void setChannelVolume(String deviceId, String channelId, String volume);
    void setOverturnStatus(String deviceId, String channelId, String status);
    void updateGroupDeviceOrder(long groupId, List<String> deviceIds);
    /**
     * getDeviceById, getDeviceBySn, getDevice and findDevice(String) all map one string to a
     * DHDevice, and none of these signatures states what is returned when no device matches.
     */
    DHDevice getDeviceById(String deviceId);
    void updateSceneMode(String deviceId, String sceneMode);
    List<DHDevice> getAllDevices();
    List<DHDevice> getDevicesByType(String type);
    void updateWifiState(String deviceId, String linkEnable, String ssid, String intensity);
    void updateElectricInfo(String deviceId, List<DeviceEletricInfo> infoList);
    void updateChannelWifiStates(String deviceId, List<WifiStateInfo> infoList);
    List<DHChannel> getChannels(String deviceId);
    void removeDevice(String deviceId);
    void updateGroupLevel(String deviceId, int channelCount);
    /**
     * One of the three Handler-taking methods here, so its work is not reflected in a return
     * value.
     */
    void syncGateway(String deviceId, Handler handler);
    void updateDeviceStatus(String deviceId, Handler handler);
    void updateChannelStorageStatus(String deviceId, String channelId, String status, String expireTime);
    List<DHDevice> getDevicesByGroup(long groupId);
    List<DHGroup> getGroups();
    List<DHDevice> getDevicesByGroupId(long groupId);
    DHDevice getDeviceBySn(String deviceId);
    void updateDevicePassword(String deviceId, String password);
    /**
     * getChannelByIndex, findChannel and getChannel all take the channel id as a string, not an
     * int index.
     */
    DHChannel getChannelByIndex(String deviceId, String channelId);
    DHChannel findChannel(String deviceId, String channelId);
    /**
     * The expiry is a long here, while the cloud storage updaters pass expireTime as a string.
     */
    void setPublicLiveInfo(String deviceId, String channelId, long expireTime, String token);
    void setPublicLiveExpire(String deviceId, String channelId, long expireTime);
    void updateWeather(String deviceId, String temperature, String dayWeather, String nightWeather);
    void updateRegion(String deviceId, String region);
    void saveElectricInfo(String deviceId, String channelId, String electricType, String electric, String alkElec, String litElec);
}
