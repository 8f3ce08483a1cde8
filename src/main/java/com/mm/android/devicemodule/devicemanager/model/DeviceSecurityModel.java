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
    void checkDeviceCredentials(String str, String str2, Handler handler);

    void disableDeviceSecurity(String str, String str2, Handler handler);

    void enableDeviceSecurity(String str, String str2, Handler handler);

    void getDeviceKeyState(String str, String str2, Handler handler);

    void getSecretKey(String str, Handler handler);

    void resetDeviceKey(String str, String str2, Handler handler);

    void saveDeviceKeyPair(String str, String str2, String str3, String str4, Handler handler);

    void setApKey(String str, String str2, ApKeyInfo apKeyInfo, Handler handler);

    void setSecretKey(String str, SecretKeyInfo info, Handler handler);

    void setTimeoutValue(String str, long j, Handler handler);

    void setUpdateInterval(String str, long j, Handler handler);

    void updateDeviceCredentials(String str, String str2, String str3, Handler handler);

    void bindDeviceCredentials(String str, String username, String password, Handler handler);

    void unbindDeviceCredentials(String str, String username, String password, Handler handler);

    void release();
}
