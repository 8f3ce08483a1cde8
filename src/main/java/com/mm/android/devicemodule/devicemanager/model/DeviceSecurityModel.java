package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

/**
 * All methods return void and take a Handler as their last parameter, so any result or failure
 * reaches the caller through that Handler, not through a return value.
 */
public interface DeviceSecurityModel extends Releasable {
    void checkDeviceCredentials(String deviceId, String username, Handler handler);

    void disableDeviceSecurity(String deviceId, String username, Handler handler);

    void enableDeviceSecurity(String deviceId, String username, Handler handler);

    void getDeviceKeyState(String targetId, String accessToken, Handler handler);

    void getSecretKey(String deviceId, Handler handler);

    void resetDeviceKey(String targetId, String accessToken, Handler handler);

    void saveDeviceKeyPair(String publicKey, String privateKey, String nonce, String timestamp, Handler handler);

    void setApKey(String deviceId, String username, ApKeyInfo apKeyInfo, Handler handler);

    void setSecretKey(String deviceId, SecretKeyInfo info, Handler handler);

    void setTimeoutValue(String id, long timeout, Handler handler);

    void setUpdateInterval(String id, long interval, Handler handler);

    void updateDeviceCredentials(String deviceId, String username, String id, Handler handler);

    void bindDeviceCredentials(String deviceId, String username, String password, Handler handler);

    void unbindDeviceCredentials(String deviceId, String username, String password, Handler handler);

    void release();
}
