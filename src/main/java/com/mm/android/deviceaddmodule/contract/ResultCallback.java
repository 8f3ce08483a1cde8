package com.mm.android.deviceaddmodule.contract;

/**
 * Receives one string result; HubPairView uses it as its type parameter.
 */
public interface ResultCallback {
    default void onResult(String result) {
    }

    default void startPairing(String deviceType) {
    }
}
