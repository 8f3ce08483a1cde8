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

/**
 * Every method except loadDeviceAsync returns its result directly, and none declares a checked
 * exception, so failures are not signalled through any signature.
 */
public interface DeviceRepository extends Provider {
    void clearDevice(String manageId, String userId);

    DHDevice getDevice(String deviceId);

    /**
     * This is the only call here that takes a Handler, while getDevice takes the same deviceId and
     * returns directly.
     */
    void loadDeviceAsync(String deviceId, Handler handler);

    void deleteGroups(List<DHGroup> groups);

    /**
     * Takes no arguments, so unlike clearDevice it is not limited to one manageId and userId pair.
     */
    void clearAll();

    void clearCaches(boolean restore);

    void setDeviceTime(String userId, String manageId, long time);

    void setDeviceType(String groupId, String deviceSpecial);

    void addAp(DHAp dhAp);

    void setDeviceName(String deviceId, String name);

    /**
     * Takes a long time, as do listLiteSince, listDevicesByTime, saveLiteDevices and
     * saveDeviceList.
     */
    List<BaseDeviceLite> listLiteByFlag(long time, boolean isAutoAdd);

    void setDeviceLocation(String deviceId, String location);

    /**
     * The two booleans are unnamed, so at a call site only their order tells them apart.
     */
    void setSyncFlags(boolean b, boolean b1);

    void setChannelOption(String cameraId, String access, boolean deviceToken, String cameraId2);

    void saveChannels(List<DHChannel> count, long time);

    void setDeviceExtra(String groupId, String specialFlag, String deviceToken, String deviceType);

    List<DHChannel> listChannels(String deviceId);

    void setChannelInfo(String deviceId, String channelId, String accessToken);

    DHDeviceLite getLiteDevice(String groupId);

    void removeAp(String gateWayDeviceId, String deviceId);

    void setChannelLabel(String deviceId, String devicePlace);

    void setDeviceUser(String deviceId, String oemCode);

    void setDeviceCredential(String deviceId, String token, String manageId);

    void setDeviceFlag(String mainDeviceId, String specialDevice, boolean deviceToken);

    void setDeviceRegion(String deviceId, String region, String type);

    void saveElectricInfo(String groupId, List<DeviceEletricInfo> manageId);

    void saveDeviceList(long time, List<DHDevice> manageId);

    void setChannelExtra(String specialFlag, String devicePlace, String deviceToken, String deviceId);

    void updateDevice(DHDevice dhDevice);

    void setDeviceMac(String deviceId, String mac);

    void saveLiteDevices(long time, List<? extends BaseDeviceLite> deviceList);

    void removeDeviceById(String groupId);

    void saveDeviceDetail(String groupId, String deviceId, String devicePlace, String deviceType, String userId);

    void setDoorLockState(String mainDeviceId, DHDoorLockState relationDevice);

    List<DHDevice> listDevicesByAp(String podeviceIdWithSrcId);

    /**
     * Removes by a List of Long values, while removeDeviceById takes a single String id.
     */
    void removeDevices(List<Long> index);

    void setChannelAuth(String deviceId, String cameraId, String deviceId2, String code);

    void saveDeviceConfig(String deviceId, String deviceId2, String specialFlag, String devicePlace, String deviceToken, String deviceType);

    void setDeviceNote(String groupId, String deviceType);

    void setDeviceTitle(String deviceId, String shop);

    void saveChannelExtra(String deviceId, String cameraId, String address, String port, String responseMsg);

    List<DHDevice> listAllDevices();

    void setDeviceVersion(String deviceId, String version);

    List<BaseDeviceLite> listLiteSince(long time);

    void setChannelEnabled(String deviceId, String cameraId, boolean deviceToken);

    List<DHDevice> listDevices();

    void removeChannels(String deviceId);

    void setDeviceOwner(String deviceId, String deviceId2, String deviceType);

    void setDeviceOnline(String accessToken, boolean status, String message);

    List<DHDeviceLite> listLiteDevices();

    void setDeviceModel(String groupId, String model, String version);

    void setDeviceSerial(String groupId, String serial);

    DHAp getAp(String gateWayDeviceId, String deviceId);

    List<DHGroup> listGroups();

    void setDeviceExpire(String deviceId, String groupId, long time, String deviceToken);

    void saveGroups(List<DHGroup> devices);

    void updateAp(String gateWayDeviceId, String deviceId, String location);

    void setDeviceSsid(String groupId, String ssid);

    void saveWifiStates(String groupId, List<WifiStateInfo> deviceState);

    List<DHAp> listAps(String instanceGuid);

    DHChannelExtra getChannelExtra(String deviceId, String cameraId);

    /**
     * channelCount is a plain int, so nothing in the signature rules out zero or negative values.
     */
    void setChannelCount(String deviceId, int channelCount);

    DHChannel getChannel(String deviceId, String channelId);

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
     * Takes two lists of the same BaseDeviceLite type plus a Map from String to Long, and the two
     * lists are told apart only by position.
     */
    void updateGroupMembers(DHGroup dhGroup, List<BaseDeviceLite> gateWayDeviceId, List<BaseDeviceLite> gateWayDeviceId2, Map<String, Long> skipDevices);

    void setChannelTitle(String cameraId, String deviceType);

    void setDeviceProperty(String deviceId, String key, String value);

    void setDeviceRemark(String deviceId, String remark);

    void setChannelProperty(String deviceId, String channelId, String key, String value);

    // Called by the modules.
    List<DHDevice> getDevices();
    void updateShareState(String p0, String p1);
    void updateShareState(String p0, String p1, boolean p2);
    void updateCloudStorageStatus(String p0, String p1, String p2, String p3);
    void setStatus(String p0, String p1);
    void setCachedPassword(String p0, String p1);
    void saveDeviceName(String p0, String p1);
    void savePassword(String p0, String p1);
    void updateCoverMode(String p0, String p1, String p2, String p3);
    void updateNetworkSignal(String p0, DHNetworkSignal p1);
    void saveBattery(String p0, String p1, String p2);
    void saveElectricState(String p0, String p1, String p2, String p3, String p4);
    void saveWifiState(String p0, String p1, String p2, String p3, String p4);
    void saveWifiStateNoAp(String p0, String p1, String p2, String p3);
    void saveSignalIntensity(String p0, String p1, String p2);
    void cacheDevice(DHDevice p0);
    DHAp findDevice(String p0, String p1);
    DHDevice findDevice(String p0);
    void updatePassword(String p0, String p1);
    List<DHAp> getAps(String p0);
    void updateStatus(String p0, String p1);
    DHDeviceExtra getExtra(String p0);
    void saveCredential(String p0, String p1);
    void updateCameraStatus(String p0, String p1, String p2);
    void updateStorageStrategy(String p0, String p1, String p2, String p3);
    void updateDeviceCode(String p0, String p1);
    void updateGroup(DHGroup p0, List<BaseDeviceLite> p1, List<BaseDeviceLite> p2, Map<String,Long> p3);
    List<DHDeviceLite> getDeviceLites();
    void saveDevices(long p0, List<DHDevice> p1);
    void saveDeviceLites(long p0, List<? extends BaseDeviceLite> p1);
    List<BaseDeviceLite> getDevicesInGroup(long p0, boolean p1);
    void clear();
    List<BaseDeviceLite> getGroupDevices(long p0);
    void updateFlags(boolean p0, boolean p1);
    DHDeviceLite getDeviceLite(String p0);
    void setEncryptMode(String p0, String p1);
    void setEncryptKey(String p0, String p1);
    List<DHDevice> getDeviceList();
    List<DHDeviceLite> getLiteDevices();
    List<BaseDeviceLite> getBaseDevices(long p0, boolean p1);
    void setFlags(boolean p0, boolean p1);
    void renameDevice(String p0, String p1);
    void updateAccount(String p0, String p1);
    void refreshRecordState(String p0, String p1, String p2);
    void updateEncryptMode(String p0, String p1);
    void updateEncryptKey(String p0, String p1);
    void updateSpeechState(String p0, String p1);
    void updateRemindStatus(String p0, String p1, String p2);
    void updateElectric(String p0, String p1, String p2, String p3, String p4, String p5);
    void updateApEnable(String p0, String p1, String p2);
    void saveEncryptKey(String p0, String p1);
    void updateChannels(List<DHChannel> p0, long p1);
    void updateDeviceName(String p0, String p1);
    void updateDeviceName(String p0, String p1, String p2);
    void updateChannelName(String p0, String p1, String p2);
    void updateCover(String p0, String p1, String p2, String p3);
    void setChannelVolume(String p0, String p1, String p2);
    void setOverturnStatus(String p0, String p1, String p2);
    void updateGroupDeviceOrder(long p0, List<String> p1);
    DHDevice getDeviceById(String p0);
    void updateSceneMode(String p0, String p1);
    List<DHDevice> getAllDevices();
    List<DHDevice> getDevicesByType(String p0);
    void updateWifiState(String p0, String p1, String p2, String p3);
    void updateElectricInfo(String p0, List<DeviceEletricInfo> p1);
    void updateChannelWifiStates(String p0, List<WifiStateInfo> p1);
    List<DHChannel> getChannels(String p0);
    void removeDevice(String p0);
    void updateGroupLevel(String p0, int p1);
    void syncGateway(String p0, Handler p1);
    void updateDeviceStatus(String p0, Handler p1);
    void updateChannelStorageStatus(String p0, String p1, String p2, String p3);
    List<DHDevice> getDevicesByGroup(long p0);
    List<DHGroup> getGroups();
    List<DHDevice> getDevicesByGroupId(long p0);
    DHDevice getDeviceBySn(String p0);
    void updateDevicePassword(String p0, String p1);
    DHChannel getChannelByIndex(String p0, String p1);
    DHChannel findChannel(String p0, String p1);
    void setPublicLiveInfo(String p0, String p1, long p2, String p3);
    void setPublicLiveExpire(String p0, String p1, long p2);
    void updateWeather(String p0, String p1, String p2, String p3);
    void updateRegion(String p0, String p1);
    void saveElectricInfo(String p0, String p1, String p2, String p3, String p4, String p5);
}
