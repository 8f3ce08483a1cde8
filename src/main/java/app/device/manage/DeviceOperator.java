/*
 * Declares the main device operations: binding and deletion, channels and names, passwords and
 * keys, status setters, group and page queries, alarm messages and screen launches. Two calling
 * styles are mixed here. Methods taking a Handler return void, so their results cannot come back
 * as return values. Methods that return a value do so directly. Every one with an int timeout also
 * declares BusinessException for the caller to catch. Many getters and setters share identical
 * signatures, so the method name alone selects the behaviour.
 */
package app.device.manage;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import java.util.Map;

import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import java.util.List;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.entity.P2PDeviceRequest;

import java.util.ArrayList;

public interface DeviceOperator<T extends DHDevice> extends Provider {
    /**
     * Overloaded with a four-argument deleteDevice; this form returns directly and may throw
     * BusinessException, while the other takes a Handler.
     */
    void deleteDevice(String deviceId) throws BusinessException;

    void bindDevice(String linkageId, String deviceName, String linkageType, Handler handler);

    // 设备是否初始化绑定
    boolean isRegistered(String deviceId);

    // 绑定联动
    void bindLinkage(String linkageId, String linkageDeviceId, LinkageInfo linkageInfo, Handler handler);

    void queryChannel(String deviceId, int linkageVtoNum, Handler handler);

    // 连接P2P服务
    void connectP2p(P2PDeviceRequest request, Handler handler);

    // 开启设备和通道
    void startChannel(String linkageDeviceId, int linkageCameraId, Handler handler);

    void setEnabled(String deviceId, boolean enabled, Handler handler);

    void updateFlag(String deviceId, String linkageDeviceId, boolean isAutoCancel);

    // 修改设备名称
    void renameDevice(String deviceId, String newName, Handler handler);

    // 刷新单个设备
    void refreshDevice(String deviceId, Handler handler);

    /**
     * hasPermission, isOffline and isDeviceListLoaded take no arguments yet declare
     * BusinessException, so even these yes-or-no checks can fail.
     */
    boolean hasPermission() throws BusinessException;

    // 重置设备
    void resetDevice(String deviceId, Handler handler);

    /**
     * Takes a DHDevice rather than a string id and declares no exception.
     */
    boolean canOperate(DHDevice device);

    // 同步设备
    void syncDevice(String linkageId, Handler handler);

    // 根据device token 发送设备命令
    void sendCommand(String deviceToken, String command, Handler handler);

    void sendRequest(String deviceId, String requestCode, Handler handler);

    /**
     * ports must be an ArrayList, not just any List, because the parameter is typed as the
     * concrete class.
     */
    void updateChannels(String deviceId, int type, ArrayList<String> ports, Handler handler);

    void loadDetail(String demoDeviceId, Handler handler);

    void addCollectionPoint(String demoDeviceId, int cameraId, CollectionPointInfo collectionPointInfo, Handler handler);

    /**
     * Like getDeviceStatus, returns a string at once, with no Handler and no declared exception.
     */
    String getDeviceToken(String deviceId);

    void storeCredential(String deviceId, String token);

    void setAlarmEnabled(String deviceId, String token, boolean enabled, Handler handler);

    /**
     * channelId is an int in removeChannel, configureChannel and setChannelName, but a string in
     * getChannel, setChannelStatus and setCameraStatus, so callers must convert between the two
     * forms.
     */
    void removeChannel(String deviceId, int channelId, Handler handler);

    void requestStatus(String deviceId, Handler handler);

    void configureChannel(String deviceId, int channelId, String channelName, String channelType, Handler handler);

    void fetchConfig(String deviceId, Handler handler);

    void setChannelName(String deviceId, int channelId, String channelName, Handler handler);

    void pushSetting(String deviceId, String value, String key, Handler handler);

    /**
     * All five leading arguments are strings, so the compiler cannot catch them being passed out
     * of order.
     */
    void registerDevice(String deviceId, String ownerId, String devicePlace, String name, String note, Handler handler);

    void modifyAccess(String deviceId, String userId, String accessType, boolean enabled, Handler handler);

    void unbindDevice(String deviceId, String ownerId, Handler handler);

    String getDeviceStatus(String deviceId);

    // Called by the modules.
    void queryChannelState(String deviceId, String channelId, boolean enabled, Handler handler);
    void queryDeviceInfo(String deviceId, boolean refresh, Handler handler);
    boolean isDeviceMuted(DHDevice device);
    /**
     * loadDevice is overloaded: this form takes a refresh flag and a Handler, while the
     * one-argument form returns the DHDevice and may throw BusinessException.
     */
    void loadDevice(String deviceId, boolean refresh, Handler handler);
    DHDevice loadDevice(String deviceId) throws BusinessException;
    String getDeviceName(String deviceId);
    void updatePassword(String deviceId, String password, Handler handler);
    void queryTimeSetting(String deviceId, Handler handler);
    void saveTimeSetting(String deviceId, String areaIndex, String timeZone, String beginTime, String endTime, Handler handler);
    void saveDeviceInfo(DHDevice device);
    DHDevice getDevice(String deviceId);
    /**
     * Groups are deleted by a list of Long ids; the boolean result is the only feedback besides a
     * BusinessException.
     */
    boolean deleteGroups(List<Long> groupIds, int timeout) throws BusinessException;
    /**
     * Takes the added and removed device lists in one call and returns a DHGroup.
     */
    DHGroup saveGroup(long groupId, String name, List<BaseDeviceLite> added, List<BaseDeviceLite> removed, int timeout) throws BusinessException;
    /**
     * Paging here uses a long bindId and an int limit; getGroupDeviceLites puts a group id in
     * front, and getDeviceLiteList adds a type and a needApInfo string.
     */
    List<GroupChannelInfo> getGroupChannelList(long bindId, int limit, int timeout) throws BusinessException;
    void loadDeviceModes(Handler handler);
    void loadDeviceList(int type, String startHost, Handler handler);
    List<DHDevice> queryDeviceDetails(List<BaseDeviceLite> devices, int timeout) throws BusinessException;
    List<DHDevice> queryGroupDeviceDetails(List<BaseDeviceLite> devices, int timeout) throws BusinessException;
    List<DHGroupDeviceLite> getGroupDeviceLites(long groupId, long bindId, int limit, int timeout) throws BusinessException;
    List<DHGroup> getGroupList(int timeout) throws BusinessException;
    /**
     * Pages by pageSize only and returns a GroupListPageInfo instead of a plain list.
     */
    GroupListPageInfo getGroupListPage(int pageSize, int timeout) throws BusinessException;
    List<DHDeviceLite> getDeviceLiteList(long bindId, int limit, String type, String needApInfo, int timeout) throws BusinessException;
    DHChannel getChannel(String deviceId, String channelId);
    void requestDeviceInfo(String deviceId, String deviceModel, String imei, Handler handler);
    void queryDeviceByUuid(String deviceId, boolean refresh, Handler handler);
    void deleteAlarmId(String alarmId);
    /**
     * wakeDevice and wakeUpDevice have identical signatures, so only the name picks one.
     */
    void wakeDevice(String deviceId, Handler handler);
    void getWorkMode(String deviceId, Handler handler);
    void setWorkMode(String deviceId, int mode, Handler handler);
    void getPirValue(String deviceId, Handler handler);
    void setPirValue(String deviceId, int value, Handler handler);
    void updateSdcardStatus(String deviceId, String status);
    void requestUpgradeInfo(String deviceId, Handler handler);
    void wakeUpDevice(String deviceId, Handler handler);
    void updateDeviceName(String deviceId, String name);
    void saveDevice(String deviceId, String password, Handler handler);
    void clearCache();
    DHDeviceExtra getDeviceExtra(String deviceId);
    void removeDeviceCache(String deviceId);
    void setSdcardStatus(String deviceId, String status);
    void setCameraStatus(String deviceId, String channelId, String status);
    /**
     * The battery levels arrive as four strings, so callers format any numbers themselves.
     */
    void setBatteryStatus(String deviceId, String electricType, String electric, String alkElec, String litElec);
    void setDoorStatus(String deviceId, String apId, String status);
    void setApChannelStatus(String deviceId, String apId, String status);
    void refreshDeviceStatus(String deviceId, String status);
    void setDeviceStatus(String deviceId, String status);
    void setChannelStatus(String deviceId, String channelId, String status);
    void setDeviceListStatus(String deviceId, String status);
    void setAbilitySwitch(String deviceId, String channelId, String ability, boolean enabled, Handler handler);
    /**
     * savePassword is overloaded; the three-argument form adds skipIfSameAsId, which
     * saveDevicePassword and refreshDeviceInfo also take.
     */
    void savePassword(String deviceId, String password);
    void savePassword(String deviceId, String password, boolean skipIfSameAsId);
    /**
     * getPassword, getDeviceKey, getEncryptKey, getSavedPassword, getStoredPassword,
     * getCloudPassword, getDeviceRecordPassword and getDevicePassword each map one device id
     * string to a string, so a call to the wrong one still compiles.
     */
    String getPassword(String deviceId);
    String getDeviceKey(String deviceId);
    void checkDevicePassword(String deviceId, String userName, String password, Handler handler);
    /**
     * Maps one string code to another, with no Handler and no declared exception.
     */
    String resolveSnCode(String snCode);
    void saveRingtone(String channelId, String tone);
    void verifyPassword(String deviceId, String userName, String password, Handler handler);
    void saveDevicePassword(String deviceId, String password, boolean skipIfSameAsId);
    boolean isOffline() throws BusinessException;
    String getEncryptKey(String deviceId);
    String getSavedPassword(String deviceId);
    String getMappedDeviceName(String name);
    void getCollectionPoints(String deviceId, int channel, Handler handler);
    void turnToCollectionPoint(String deviceId, int channel, String name, Handler handler);
    /**
     * saveDeviceKey and savePanoramaUrl share the (String, String, boolean replace) shape.
     */
    void saveDeviceKey(String deviceId, String filePath, boolean replace);
    void savePanoramaUrl(String deviceId, String url, boolean replace);
    void queryWeather(String deviceId, String region, Handler handler);
    /**
     * queryRegion and querySpeechState both carry a second string named unused, which callers must
     * still pass.
     */
    void queryRegion(String deviceId, String unused, Handler handler);
    void querySpeechState(String deviceId, String unused, Handler handler);
    void updateDeviceKey(String deviceId, String value);
    void setAbilityStatus(String deviceId, String channelId, String ability, boolean enabled, Handler handler);
    String getEncryptFilePath(String filePath);
    String getDeviceRecordPassword(String deviceId);
    String getCloudPassword(String deviceId);
    boolean isDeviceListLoaded() throws BusinessException;
    void saveCloudPassword(String deviceId, String password);
    String getStoredPassword(String deviceId);
    void saveStoredPassword(String deviceId, String password);
    void refreshDeviceInfo(String deviceId, String password, boolean skipIfSameAsId);
    /**
     * Returns alarm lists grouped in a Map keyed by string; count and timeout are both ints, so
     * their order matters.
     */
    Map<String, List<UniAlarmMessageInfo>> getAlarmMessages(List<BaseDeviceLite> devices, int count, int timeout) throws BusinessException;
    void startResetActivity(FragmentActivity activity, int requestCode, String deviceId, String catalog, boolean shared);
    void openUserProtocol(FragmentActivity activity);
    void openCloudStorage(FragmentActivity activity, Bundle bundle);
    String getDevicePassword(String deviceId);
    void deleteDevice(String deviceId, String deviceModel, String imei, Handler handler);
}
