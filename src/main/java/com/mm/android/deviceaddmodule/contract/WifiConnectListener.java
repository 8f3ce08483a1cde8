package com.mm.android.deviceaddmodule.contract;

/**
 * onConnect takes three strings in declared order; onConnectStart has no arguments.
 */
public interface WifiConnectListener {
    void onConnect(String first, String second, String third);

    void onConnectStart();
}
