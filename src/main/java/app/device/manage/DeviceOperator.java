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

/**
 * Calls that take a Handler return nothing, so their outcome can reach the caller only through
 * that handler.
 */
public interface DeviceOperator<T extends DHDevice> extends Provider {
    /**
     * Declares BusinessException as a checked exception, so every caller must catch or rethrow it.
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

    /**
     * Takes no handler and declares no exception, so the caller gets no report of success or
     * failure.
     */
    void updateFlag(String deviceId, String linkageDeviceId, boolean isAutoCancel);

    // 修改设备名称
    void renameDevice(String deviceId, String newName, Handler handler);

    // 刷新单个设备
    void refreshDevice(String deviceId, Handler handler);

    /**
     * Can throw BusinessException, so a failed check is a separate outcome from a plain false
     * result.
     */
    boolean hasPermission() throws BusinessException;

    // 重置设备
    void resetDevice(String deviceId, Handler handler);

    boolean canOperate(DHDevice device);

    // 同步设备
    void syncDevice(String linkageId, Handler handler);

    // 根据device token 发送设备命令
    void sendCommand(String deviceToken, String command, Handler handler);

    void sendRequest(String deviceId, String requestCode, Handler handler);

    void updateChannels(String deviceId, int type, ArrayList<String> ports, Handler handler);

    void loadDetail(String demoDeviceId, Handler handler);

    void addCollectionPoint(String demoDeviceId, int cameraId, CollectionPointInfo collectionPointInfo, Handler handler);

    /**
     * Returns the token directly, unlike most calls here, with no handler involved.
     */
    String getDeviceToken(String deviceId);

    /**
     * Takes no handler and returns nothing, so storing the token gives the caller no confirmation.
     */
    void storeCredential(String deviceId, String token);

    void setAlarmEnabled(String deviceId, String token, boolean enabled, Handler handler);

    void removeChannel(String deviceId, int channelId, Handler handler);

    void requestStatus(String deviceId, Handler handler);

    void configureChannel(String deviceId, int channelId, String channelName, String channelType, Handler handler);

    void fetchConfig(String deviceId, Handler handler);

    void setChannelName(String deviceId, int channelId, String channelName, Handler handler);

    void pushSetting(String deviceId, String value, String key, Handler handler);

    void registerDevice(String deviceId, String ownerId, String devicePlace, String name, String note, Handler handler);

    void modifyAccess(String deviceId, String userId, String accessType, boolean enabled, Handler handler);

    void unbindDevice(String deviceId, String ownerId, Handler handler);

    /**
     * Returns the status directly as a String rather than through a handler.
     */
    String getDeviceStatus(String deviceId);

    // Called by the modules.
    void queryChannelState(String p0, String p1, boolean p2, Handler p3);
    void queryDeviceInfo(String p0, boolean p1, Handler p2);
    boolean isDeviceMuted(DHDevice p0);
    void loadDevice(String p0, boolean p1, Handler p2);
    DHDevice loadDevice(String p0) throws BusinessException;
    String getDeviceName(String p0);
    void updatePassword(String p0, String p1, Handler p2);
    void queryTimeSetting(String p0, Handler p1);
    void saveTimeSetting(String p0, String p1, String p2, String p3, String p4, Handler p5);
    void saveDeviceInfo(DHDevice p0);
    DHDevice getDevice(String p0);
    boolean deleteGroups(List<Long> p0, int p1) throws BusinessException;
    DHGroup saveGroup(long p0, String p1, List<BaseDeviceLite> p2, List<BaseDeviceLite> p3, int p4) throws BusinessException;
    List<GroupChannelInfo> getGroupChannelList(long p0, int p1, int p2) throws BusinessException;
    void loadDeviceModes(Handler p0);
    void loadDeviceList(int p0, String p1, Handler p2);
    List<DHDevice> queryDeviceDetails(List<BaseDeviceLite> p0, int p1) throws BusinessException;
    List<DHDevice> queryGroupDeviceDetails(List<BaseDeviceLite> p0, int p1) throws BusinessException;
    List<DHGroupDeviceLite> getGroupDeviceLites(long p0, long p1, int p2, int p3) throws BusinessException;
    List<DHGroup> getGroupList(int p0) throws BusinessException;
    GroupListPageInfo getGroupListPage(int p0, int p1) throws BusinessException;
    List<DHDeviceLite> getDeviceLiteList(long p0, int p1, String p2, String p3, int p4) throws BusinessException;
    DHChannel getChannel(String p0, String p1);
    void requestDeviceInfo(String p0, String p1, String p2, Handler p3);
    void queryDeviceByUuid(String p0, boolean p1, Handler p2);
    void deleteAlarmId(String p0);
    void wakeDevice(String p0, Handler p1);
    void getWorkMode(String p0, Handler p1);
    void setWorkMode(String p0, int p1, Handler p2);
    void getPirValue(String p0, Handler p1);
    void setPirValue(String p0, int p1, Handler p2);
    void updateSdcardStatus(String p0, String p1);
    void requestUpgradeInfo(String p0, Handler p1);
    void wakeUpDevice(String p0, Handler p1);
    void updateDeviceName(String p0, String p1);
    void saveDevice(String p0, String p1, Handler p2);
    void clearCache();
    DHDeviceExtra getDeviceExtra(String p0);
    void removeDeviceCache(String p0);
    void setSdcardStatus(String p0, String p1);
    void setCameraStatus(String p0, String p1, String p2);
    void setBatteryStatus(String p0, String p1, String p2, String p3, String p4);
    void setDoorStatus(String p0, String p1, String p2);
    void setApChannelStatus(String p0, String p1, String p2);
    void refreshDeviceStatus(String p0, String p1);
    void setDeviceStatus(String p0, String p1);
    void setChannelStatus(String p0, String p1, String p2);
    void setDeviceListStatus(String p0, String p1);
    void setAbilitySwitch(String p0, String p1, String p2, boolean p3, Handler p4);
    void savePassword(String p0, String p1);
    void savePassword(String p0, String p1, boolean p2);
    String getPassword(String p0);
    String getDeviceKey(String p0);
    void checkDevicePassword(String p0, String p1, String p2, Handler p3);
    String resolveSnCode(String p0);
    void saveRingtone(String p0, String p1);
    void verifyPassword(String p0, String p1, String p2, Handler p3);
    void saveDevicePassword(String p0, String p1, boolean p2);
    boolean isOffline() throws BusinessException;
    String getEncryptKey(String p0);
    String getSavedPassword(String p0);
    String getMappedDeviceName(String p0);
    void getCollectionPoints(String p0, int p1, Handler p2);
    void turnToCollectionPoint(String p0, int p1, String p2, Handler p3);
    void saveDeviceKey(String p0, String p1, boolean p2);
    void savePanoramaUrl(String p0, String p1, boolean p2);
    void queryWeather(String p0, String p1, Handler p2);
    void queryRegion(String p0, String p1, Handler p2);
    void querySpeechState(String p0, String p1, Handler p2);
    void updateDeviceKey(String p0, String p1);
    void setAbilityStatus(String p0, String p1, String p2, boolean p3, Handler p4);
    String getEncryptFilePath(String p0);
    String getDeviceRecordPassword(String p0);
    String getCloudPassword(String p0);
    boolean isDeviceListLoaded() throws BusinessException;
    void saveCloudPassword(String p0, String p1);
    String getStoredPassword(String p0);
    void saveStoredPassword(String p0, String p1);
    void refreshDeviceInfo(String p0, String p1, boolean p2);
    Map<String, List<UniAlarmMessageInfo>> getAlarmMessages(List<BaseDeviceLite> p0, int p1, int p2) throws BusinessException;
    void startResetActivity(FragmentActivity p0, int p1, String p2, String p3, boolean p4);
    void openUserProtocol(FragmentActivity p0);
    void openCloudStorage(FragmentActivity p0, Bundle p1);
    String getDevicePassword(String p0);
    void deleteDevice(String p0, String p1, String p2, Handler p3);
}
