/*
 * Callback for Wi-Fi connection whose connect hooks default to no-ops; implementers supply
 * clearCache2 and submitPairInfo.
 */
package com.mm.android.deviceaddmodule.contract;

public interface WifiConnectListener {
    default void onConnect(String first, String second, String third) {
    }

    default void onConnectStart() {
    }

    void clearCache2();

    void submitPairInfo(String deviceSn, String deviceType, String deviceCode);
}
