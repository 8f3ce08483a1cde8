/*
 * Declares the data operations behind a device's security screens: snap keys, unlock and call
 * records, AP keys and secret keys, with paging and deletion. Every operation returns void and
 * takes an android.os.Handler as its last argument, so any result can only come back through that
 * handler, never as a return value.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;

public interface DeviceSecurityModel extends Releasable {
    void refreshSnapKeys(String deviceId, String username, Handler handler);

    void refreshUnlockRecords(String deviceId, String username, Handler handler);

    void getApKeyList(String deviceId, String username, Handler handler);

    /**
     * The paging calls take a targetId and an accessToken, not the deviceId and username that the
     * refresh calls use.
     */
    void loadMoreUnlockRecords(String targetId, String accessToken, Handler handler);

    void getSecretKey(String deviceId, Handler handler);

    void loadMoreSnapKeys(String targetId, String accessToken, Handler handler);

    void getSnapKey(String publicKey, String privateKey, String nonce, String timestamp, Handler handler);

    void setApKey(String deviceId, String username, ApKeyInfo apKeyInfo, Handler handler);

    void setSecretKey(String deviceId, SecretKeyInfo info, Handler handler);

    void getUnlockRecords(String deviceId, long lastId, Handler handler);

    void getCallRecords(String deviceId, long lastId, Handler handler);

    void removeAccess(String deviceId, String username, String id, Handler handler);

    void deleteDevKey(String deviceId, String keyType, String keyId, Handler handler);

    void getSecretKeyInfo(String deviceId, String keyType, String keyId, Handler handler);

    void release();
}
