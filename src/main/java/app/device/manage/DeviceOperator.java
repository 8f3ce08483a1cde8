package app.device.manage;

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
}
